/*
 * Lists links passed in the arguments and opens the one the user taps. Image links are downloaded
 * behind a progress dialog and shown in the attachment viewer, and all other links open in the
 * embedded browser. onViewCreated reads the list from the arguments that getInstance writes. The
 * start and stop callbacks also report to an application state monitor, and a trace field is kept
 * for the tracing interface.
 */
package com.valvilor.src.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.valvilor.src.R;
import com.valvilor.src.activities.AttachmentViewerActivity;
import com.valvilor.src.activities.EmbeddedBrowserActivity;
import com.valvilor.src.models.core.Link;
import com.valvilor.src.ui.views.skinable.SkinableProgressDialog;
import com.valvilor.src.utils.AttachmentUtils;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import java.util.ArrayList;

@Instrumented
public class InteriorMapsFragment extends ListFragment implements AdapterView.OnItemClickListener, TraceFieldInterface {

    private static final String EXTRA_PARAM_LINKS = "links";
    public Trace _nr_trace;
    private LinksAdapter mAdapter;

    /**
     * The links are stored as a parcelable list in the arguments, which Android restores when it
     * recreates the fragment.
     */
    public static InteriorMapsFragment getInstance(ArrayList<Link> links) {
        InteriorMapsFragment fragment = new InteriorMapsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_PARAM_LINKS, links);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list must be in the arguments under this key, so instances are meant to come from
        // getInstance.
        ArrayList<Link> links = getArguments().getParcelableArrayList(EXTRA_PARAM_LINKS);
        mAdapter = new LinksAdapter(getActivity());
        mAdapter.addAll(links);
        getListView().setAdapter(mAdapter);
        getListView().setOnItemClickListener(this);
        // Switches the ListFragment from its loading indicator to the list.
        setListShown(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Link link = mAdapter.getItem(position);
        // The dialog is created on every tap but shown only for image links.
        final ProgressDialog progressDialog = new SkinableProgressDialog(getActivity());
        // Only these exact suffixes count as images. For example, "plan.png" is downloaded, while
        // "plan.Png" or a URL with a query after ".png" opens in the browser.
        if (link.url.endsWith(".jpg") || link.url.endsWith("JPG") || link.url.endsWith(".jpeg") || link.url.endsWith(".JPEG") || link.url.endsWith(".png") || link.url.endsWith(".PNG")) {
            progressDialog.show();
            loadAndOpenFile(progressDialog, link.url, link.getName());
        } else {
            EmbeddedBrowserActivity.start(getActivity(), link.getName(), link.url, false);
        }
    }

    /**
     * The load callback may arrive after the user has left, so the activity is checked before the
     * dialog is dismissed or the viewer is started.
     */
    private void loadAndOpenFile(final ProgressDialog progressDialog, String url, final String title) {
        AttachmentUtils.loadFile(getContext(), url, new AttachmentUtils.FileLoadedCallback() {
            @Override
            public void onFileLoaded(String filePath) {
                if (getActivity() != null && progressDialog != null && !getActivity().isFinishing()) {
                    progressDialog.dismiss();
                }

                if (getActivity() != null) {
                    // An empty file path means the load failed, and a toast reports it.
                    if (!TextUtils.isEmpty(filePath)) {
                        AttachmentViewerActivity.start(getActivity(), filePath, title, true);
                    } else {
                        Toast.makeText(getActivity(), R.string.toast_failed_to_load_attachment, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Shows each link's name in a list_item_name row and reuses recycled rows when they are given.
     */
    private class LinksAdapter extends ArrayAdapter<Link> {
        private LayoutInflater inflater;
        public LinksAdapter(Context context) {
            super(context, R.layout.list_item_name);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.list_item_name, parent, false);

            TextView text = (TextView) convertView.findViewById(R.id.text);
            Link link = getItem(position);
            text.setText(link.name);

            return convertView;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start and stop of this fragment is reported to the state monitor as an activity
        // start or stop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
