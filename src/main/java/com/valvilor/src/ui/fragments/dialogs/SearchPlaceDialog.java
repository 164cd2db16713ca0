package com.valvilor.src.ui.fragments.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.services.api.retrofit.ApiBuilder;
import com.valvilor.src.services.api.retrofit.BuildingsService;
import com.valvilor.src.ui.adapters.list.location.BaseLocationsAdapter;

/**
 * Base of the place pickers: a search box over a list of matches. The typed text is also offered
 * as the list's header row, so a place that is not found can still be used as typed. Subclasses
 * supply the adapter and decide how a search is run; they report picks themselves.
 *
 * @param <T> the kind of place listed
 */
public abstract class SearchPlaceDialog<T> extends DialogFragment {

    /**
     * Text the search box starts with, usually the place already chosen.
     */
    protected static final String EXTRA_LOCATION = "extra_location";

    /**
     * Typing pauses this long before a search runs, so a fast typist sends one request.
     */
    private static final long SEARCH_DELAY_MS = 300;

    @Bind(R.id.list_locations)
    protected RecyclerView listLocations;
    @Bind(R.id.edit_search)
    protected EditText editSearch;
    @Bind(R.id.progress_bar)
    protected View progressBar;

    protected BuildingsService service;
    /**
     * The request in flight, if any. Raw because subclasses keep callbacks of different reply
     * types here.
     */
    protected ApiBuilder.CancelableCallback callback;
    protected BaseLocationsAdapter<T> adapter;

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (editSearch != null) {
                searchText(editSearch.getText().toString().trim());
            }
        }
    };

    protected abstract BaseLocationsAdapter<T> createAdapter();

    /**
     * Runs a search for the text, which may be empty. Implementations hide the progress bar when
     * they are done.
     */
    protected abstract void searchText(String text);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        service = ApiBuilder.getInstance().obtainBuildingsService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_search_place, container, false);
        ButterKnife.bind(this, view);
        initUi(view, savedInstanceState);
        return view;
    }

    /**
     * Sets up the list and the search box. The initial text is put in last, so its search runs
     * with everything in place.
     */
    void initUi(View view, Bundle savedState) {
        adapter = createAdapter();
        listLocations.setLayoutManager(new LinearLayoutManager(getActivity()));
        listLocations.setAdapter(adapter);
        hideProgress();

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                adapter.setHeader(text);
                showProgress();
                editSearch.removeCallbacks(searchRunnable);
                editSearch.postDelayed(searchRunnable, SEARCH_DELAY_MS);
            }
        });

        String initialText = getArguments() != null ? getArguments().getString(EXTRA_LOCATION) : null;
        if (savedState == null && initialText != null && initialText.length() > 0) {
            editSearch.setText(initialText);
            editSearch.setSelection(editSearch.getText().length());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() != null ? getDialog().getWindow() : null;
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Cancels the request in flight so its reply no longer reaches the list.
     */
    protected void cancelRequest() {
        if (callback != null) {
            callback.cancel();
            callback = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (editSearch != null) {
            editSearch.removeCallbacks(searchRunnable);
        }
        cancelRequest();
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
