/*
 * Keeps one directory on screen for as long as the view lives: onViewCreated wires the list and
 * the filter field and calls loadDirectory, LoadDirectoryTask fetches the directory on a pool
 * thread, and onDirectoryLoaded either shows PageErrorView or builds a fresh
 * SubFolderEntityAdapter. Text typed in the filter field goes to the adapter through setQueryText,
 * and the adapter answers through onFilterFinished, which swaps the list for the empty-filter
 * label. listView doubles as the sign that the view exists: onDestroyView nulls it, and the late
 * callbacks return when it is null. Directories that are not opened on the spot, such as uploads
 * or nodes, go to DirectoryOpenHelper, which reports back through the TracksListener methods.
 */
package com.valvilor.src.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.NodeDirectoryActivity;
import com.valvilor.src.activities.ProfilePageActivity;
import com.valvilor.src.activities.SubFolderActivity;
import com.valvilor.src.controllers.DirectoryOpenHelper;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.models.core.ProfilePage;
import com.valvilor.src.models.core.SubFolderEntity;
import com.valvilor.src.services.api.LoadSingleDirectoryService;
import com.valvilor.src.ui.adapters.list.SubFolderEntityAdapter;
import com.valvilor.src.ui.views.PageErrorView;
import com.valvilor.src.utils.AnalyticsHelper;
import com.segment.analytics.Properties;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * One directory of More pages, loaded by id: its sub folders, then its profile pages, with a field
 * that filters them by name. A sub folder opens in another SubFolderActivity (or, when it carries
 * its entries, in NodeDirectoryActivity), a profile page in ProfilePageActivity, anything else
 * through DirectoryOpenHelper. The directory's name becomes the screen title.
 */
public class SubFolderFragment extends Fragment implements SubFolderEntityAdapter.FilterListener,
        AdapterView.OnItemClickListener,
        DirectoryOpenHelper.TracksListener,
        PageErrorView.PageErrorViewCallback {

    /**
     * Argument keys, read once in onCreate.
     */
    private static final String ARG_ID = "ARG_ID";
    private static final String ARG_PARENT_ID = "ARG_PARENT_ID";
    private static final String ARG_PARENT_NAME = "ARG_PARENT_NAME";
    private static final String ARG_FROM_MORE = "ARG_FROM_MORE";

    /**
     * Set in onCreateView. listView is nulled in onDestroyView so that results arriving afterwards
     * are dropped.
     */
    private EditText filterEditText;
    private ListView listView;
    private TextView emptyFilterView;
    private PageErrorView errorView;
    private View progressBarLayout;

    /**
     * Null until the first load that finds entries, and replaced on every later one, so the filter
     * watcher checks it before use.
     */
    private SubFolderEntityAdapter adapter;
    /**
     * Built in onViewCreated; onResume and onActivityResult forward to it only when it exists.
     */
    private DirectoryOpenHelper directoryOpenHelper;
    /**
     * The running load, if any: cancelled by a new loadDirectory call and by onDestroyView, and
     * cleared once its result arrives.
     */
    private LoadDirectoryTask loadDirectoryTask;

    /**
     * directoryId is the id fetched; parentId and parentName are only passed on to
     * ProfilePageActivity.
     */
    private String directoryId;
    private String parentId;
    private String parentName;
    private boolean fromMore;
    /**
     * The last directory that loaded, null until then; onItemClick then passes a null directory
     * name.
     */
    private Directory directory;

    /**
     * @param directoryId the directory to show
     * @param parentId    id of the directory it was opened from, passed on to profile pages
     * @param parentName  name of that directory
     * @param fromMore    whether it was opened from the More pages
     */
    public static SubFolderFragment getInstance(String directoryId, String parentId, String parentName, boolean fromMore) {
        // The values go into the arguments rather than fields, so they are still there when the
        // system recreates the fragment.
        SubFolderFragment fragment = new SubFolderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, directoryId);
        args.putString(ARG_PARENT_ID, parentId);
        args.putString(ARG_PARENT_NAME, parentName);
        args.putBoolean(ARG_FROM_MORE, fromMore);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null or false, and loadDirectory then shows the
        // empty-folder error without a request.
        Bundle args = getArguments();
        if (args != null) {
            directoryId = args.getString(ARG_ID);
            parentId = args.getString(ARG_PARENT_ID);
            parentName = args.getString(ARG_PARENT_NAME);
            fromMore = args.getBoolean(ARG_FROM_MORE, false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only binds the views; loading starts in onViewCreated, after these fields are set.
        View view = inflater.inflate(R.layout.fragment_sub_folder, container, false);
        filterEditText = (EditText) view.findViewById(R.id.sub_folder_filter);
        listView = (ListView) view.findViewById(R.id.sub_folder_list);
        emptyFilterView = (TextView) view.findViewById(R.id.sub_folder_empty);
        errorView = (PageErrorView) view.findViewById(R.id.error_view);
        progressBarLayout = view.findViewById(R.id.progress_bar_layout);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the attached activity, which it reads once.
        directoryOpenHelper = new DirectoryOpenHelper(this, this);
        listView.setOnItemClickListener(this);
        // Only afterTextChanged acts. Text typed while there is no adapter is not lost:
        // onDirectoryLoaded applies the field's text to each new adapter.
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (adapter != null) {
                    adapter.setQueryText(s.toString());
                }
            }
        });
        // Runs on every view creation, so a view rebuilt from the back stack fetches the directory
        // again.
        loadDirectory();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (directoryOpenHelper != null) {
            directoryOpenHelper.onResume();
        }
    }

    private void loadDirectory() {
        // No id means nothing to fetch; the empty-folder error gets no reload callback (see
        // showError), so there is no retry.
        if (TextUtils.isEmpty(directoryId)) {
            showError(PageErrorView.ERROR_EMPTY_FOLDER);
            return;
        }
        // AsyncTask.cancel makes the task call onCancelled instead of onPostExecute, so an older
        // result never replaces the newer one.
        if (loadDirectoryTask != null) {
            loadDirectoryTask.cancel(true);
        }
        errorView.setVisibility(View.GONE);
        progressBarLayout.setVisibility(View.VISIBLE);
        loadDirectoryTask = new LoadDirectoryTask(this);
        // The thread pool executor lets the load run in parallel instead of queuing behind other
        // AsyncTasks on the default serial executor.
        loadDirectoryTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, directoryId);
    }

    /**
     * LoadSingleDirectoryService hands back a blank directory, without an id, when the request
     * failed.
     */
    private void onDirectoryLoaded(@Nullable Directory loaded) {
        // Cleared first, so that onDestroyView does not cancel a task that has already finished.
        loadDirectoryTask = null;
        // The fragment can still be added after its view is gone (for example, on the back stack);
        // with no views there is nothing to fill.
        if (listView == null) {
            return;
        }
        progressBarLayout.setVisibility(View.GONE);
        // A null comes from a service exception caught in the task. The error type then depends on
        // connectivity: offline gives ERROR_NO_INTERNET, online a generic server error.
        if (loaded == null || TextUtils.isEmpty(loaded.getId())) {
            showError(ValvilorApplication.isNetworkAvailable()
                    ? PageErrorView.ERROR_SERVER_GENERIC_ERROR : PageErrorView.ERROR_NO_INTERNET);
            return;
        }
        directory = loaded;
        setTitle(directory.getName());

        // Sub folders first and profile pages after them; the list shows entries in this order.
        List<SubFolderEntity> entities = new ArrayList<>();
        if (directory.getChildren() != null) {
            entities.addAll(directory.getChildren());
        }
        if (directory.getProfilePages() != null) {
            entities.addAll(directory.getProfilePages());
        }

        // Tracked before the empty check, so an empty folder is still reported, with 0 items.
        AnalyticsHelper.getInstance().trackEvent("View Sub Folder", new Properties()
                .putValue("Folder Name", directory.getName())
                .putValue("Folder ID", directory.getId())
                .putValue("From More", fromMore)
                .putValue("# of Items", entities.size()));

        // Shown without a reload callback, because reloading an empty folder would give the same
        // result.
        if (entities.isEmpty()) {
            showError(PageErrorView.ERROR_EMPTY_FOLDER);
            return;
        }

        // A new adapter each time: the adapter's filter keeps the first list it filtered.
        adapter = new SubFolderEntityAdapter(getContext(), 0, this);
        // The adapter gets its own list, so entities is not shared with it.
        adapter.addAll(entities);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        emptyFilterView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        filterEditText.setVisibility(View.VISIBLE);
        // Applies text typed before this load, for example while the error view was up, to the new
        // adapter.
        if (filterEditText.length() > 0) {
            adapter.setQueryText(filterEditText.getText().toString());
        }
    }

    /**
     * Hides the filter field, list and empty label so that only the error view shows. Only the
     * empty-folder error is shown without this fragment as callback, so only the other errors
     * offer a reload that reaches onReloadClicked.
     */
    private void showError(int errorType) {
        filterEditText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyFilterView.setVisibility(View.GONE);
        errorView.init(getContext(), errorType == PageErrorView.ERROR_EMPTY_FOLDER ? null : this, errorType);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The host's custom action bar has a title view but leaves it empty.
     */
    private void setTitle(String title) {
        // Does nothing unless the host is an AppCompatActivity with a support action bar that has
        // a custom view holding a TextView with id title.
        if (!(getActivity() instanceof AppCompatActivity)) {
            return;
        }
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null || actionBar.getCustomView() == null) {
            return;
        }
        View titleView = actionBar.getCustomView().findViewById(R.id.title);
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(title);
        }
    }

    @Override
    public void onFilterFinished(String constraint, int resultsCount) {
        if (listView == null) {
            return;
        }
        // Both conditions are needed: for example, the query "zz" with 0 results hides the list
        // and shows the empty label, and clearing the query brings the list back.
        boolean nothingMatches = resultsCount == 0 && !TextUtils.isEmpty(constraint);
        listView.setVisibility(nothingMatches ? View.GONE : View.VISIBLE);
        emptyFilterView.setVisibility(nothingMatches ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Entries that are neither a ProfilePage nor a Directory are ignored.
        SubFolderEntity item = adapter.getItem(position);
        String directoryName = directory != null ? directory.getName() : null;
        if (item instanceof ProfilePage) {
            ProfilePage page = (ProfilePage) item;
            // This directory is passed as the page's folder, and this fragment's own parent is
            // passed along as the folder above it.
            ProfilePageActivity.start(getContext(), page.getId(), page.getName(), directoryId, directoryName,
                    parentId, parentName);
        } else if (item instanceof Directory) {
            openDirectory((Directory) item, directoryName);
        }
    }

    /**
     * There are three routes. A folder that carries non-empty children goes to
     * NodeDirectoryActivity with the object itself, without another fetch. Any other folder, or a
     * link whose fileable type is TYPE_DIRECTORY, opens a new SubFolderActivity by id. Everything
     * else goes to the helper.
     */
    private void openDirectory(Directory child, String directoryName) {
        Directory.Fileable fileable = child.getFileable();
        boolean directoryLink = fileable != null && Directory.Fileable.TYPE_DIRECTORY.equals(fileable.type);
        if (child.isFolder() && child.getChildren() != null && !child.getChildren().isEmpty()) {
            NodeDirectoryActivity.start(getContext(), child);
        } else if (child.isFolder() || directoryLink) {
            // A link with a non-empty fileable id opens its target; otherwise the child's own id
            // is used. Either way this directory becomes the new screen's parent.
            String childId = directoryLink && !TextUtils.isEmpty(fileable.id) ? fileable.id : child.getId();
            SubFolderActivity.start(getContext(), childId, directoryId, directoryName, fromMore);
        } else {
            directoryOpenHelper.openItem(child);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed on to the helper after the default handling.
        super.onActivityResult(requestCode, resultCode, data);
        if (directoryOpenHelper != null) {
            directoryOpenHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void trackViewUpload(Directory.Fileable fileable) {
        // Called by DirectoryOpenHelper through TracksListener when an upload is opened.
        AnalyticsHelper.getInstance().trackEvent("View Upload", new Properties()
                .putValue("Upload Name", fileable.title)
                .putValue("Upload ID", fileable.id)
                .putValue("Upload URL", fileable.url));
    }

    @Override
    public void trackEventsViewNode(Directory goal) {
        // Without a fileable, the directory's default node stands in as the node type.
        Directory.Fileable fileable = goal.getFileable();
        AnalyticsHelper.getInstance().trackEvent("View More Node", new Properties()
                .putValue("Node Name", goal.getName())
                .putValue("Node ID", goal.getId())
                .putValue("Node Type", fileable != null ? fileable.type : goal.getDefaultNode())
                .putValue("Folder ID", directoryId));
    }

    /**
     * Opens the dialer with the number, which needs no permission.
     */
    @Override
    public void makePhoneCall(String number) {
        // An empty number opens nothing.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    @Override
    public void onReloadClicked() {
        // Only reached from errors other than the empty-folder error, since only those get this
        // fragment as callback.
        loadDirectory();
    }

    @Override
    public void onDestroyView() {
        // The task is cancelled so that its result is dropped, and listView is nulled so that a
        // filter result arriving late finds no view.
        if (loadDirectoryTask != null) {
            loadDirectoryTask.cancel(true);
            loadDirectoryTask = null;
        }
        listView = null;
        super.onDestroyView();
    }

    /**
     * Loads the directory off the main thread; the fragment is held weakly so a slow request does
     * not keep a closed screen alive.
     */
    private static class LoadDirectoryTask extends AsyncTask<String, Void, Directory> {

        /**
         * Weak, so a finished fragment can be collected while the request is still running.
         */
        private final WeakReference<SubFolderFragment> fragmentReference;

        LoadDirectoryTask(SubFolderFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected Directory doInBackground(String... ids) {
            try {
                // ids[0] is the directoryId given to executeOnExecutor.
                return new LoadSingleDirectoryService().load(ids[0]);
            } catch (RuntimeException e) {
                // A reply without a "directory" object fails inside the service; treat it as a
                // failed load.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Directory directory) {
            SubFolderFragment fragment = fragmentReference.get();
            // isAdded drops the result once the fragment is detached; onDirectoryLoaded also
            // checks for a destroyed view.
            if (fragment != null && fragment.isAdded()) {
                fragment.onDirectoryLoaded(directory);
            }
        }
    }
}
