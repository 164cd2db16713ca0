/*
 * Turns the search item of an options menu into a search bar whose typed query is reported only
 * after a pause. Subclasses pass a Menu to inflateSearchOptions, which inflates the menu, tints
 * its icons, wires up the EditText inside the search item's action view and installs expand and
 * collapse handling. That handling swaps the action bar background and shows or hides the
 * keyboard. Each text change cancels the pending checker and posts it again, so
 * onSearchQueryChanged fires once typing stops for `delay` ms.
 */
package com.valvilor.src.activities;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;

public abstract class BaseSearchActivity extends HockeyActionBarActivity {

    /**
     * Quiet period in milliseconds, used both as the postDelayed delay and as the elapsed-time
     * threshold in the checker.
     */
    private long delay = 300;
    private long last_text_edit = 0;
    private Handler handler = new Handler();
    protected EditText mSearchView;
    protected MenuItem searchMenuItem;
    /**
     * Latest text, written in afterTextChanged and read by the checker when it runs.
     */
    private String query;
    Drawable searchActionBarBackground;
    Drawable primaryColor;
    View menuItemActionView;
    /**
     * When true, expanding the search item neither focuses the field nor shows the keyboard.
     */
    protected boolean hideKeyboard = false;

    // Reports the query only once typing has paused for at least `delay` ms.
    private Runnable input_finish_checker = new Runnable() {
        @Override
        public void run() {
            // Example: an edit at t=1000 posts the checker for about t=1300; at run time 1300 >=
            // 1000+300, so the query is reported.
            if (System.currentTimeMillis() >= (last_text_edit + delay)) {
                onSearchQueryChanged(query);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initResources();
    }

    private void initResources() {
        TypedArray a = getTheme().obtainStyledAttributes(R.styleable.SearchActionBarStyle);
        // Falls back to white if the theme does not set searchBarBackgroundColor.
        int searchBackgroundColor = a.getColor(R.styleable.SearchActionBarStyle_searchBarBackgroundColor, Color.WHITE);
        searchActionBarBackground = new ColorDrawable(searchBackgroundColor);
        a.recycle();
        // Collapsing always restores a white bar, whatever the theme sets for the search
        // background.
        primaryColor = new ColorDrawable(Color.WHITE);
    }

    protected void inflateSearchOptions(final Menu menu, final boolean expandSearch) {
        inflateSearchOptions(menu, expandSearch, false);
    }

    protected void inflateSearchOptions(final Menu menu, final boolean expandSearch, final boolean preventCollapsing) {
        inflateSearchOptions(menu, R.menu.menu_search, expandSearch, preventCollapsing);
    }

    /**
     * The order matters: searchMenuItem must be found before setSearchUIActions runs, and
     * mSearchView must exist before any expand.
     */
    protected void inflateSearchOptions(final Menu menu, int menuRes, final boolean expandSearch, final boolean preventCollapsing) {
        getMenuInflater().inflate(menuRes, menu);
        searchMenuItem = menu.findItem(R.id.action_search);

        for (int index = 0; index < menu.size(); index++) {
            Drawable icon = menu.getItem(index).getIcon();
            if (icon != null) {
                // mutate() gives this icon its own state, so the tint does not spread to other
                // users of the same drawable.
                icon.mutate();
                icon.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_ATOP);
            }
        }

        setSearchUIActions();
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            public boolean onMenuItemActionExpand(MenuItem item) {
                ActionBar actionBar = getSupportActionBar();
                actionBar.setBackgroundDrawable(searchActionBarBackground);

                if (!hideKeyboard) {
                    mSearchView.requestFocus();
                    UIUtils.setImeVisibility(BaseSearchActivity.this, mSearchView, true);
                }

                onSearchExpand();
                // Posted so it runs after the action view sits in its parent; only the first
                // ImageButton sibling gets tinted.
                mSearchView.post(() -> {
                    ViewGroup parentView = (ViewGroup) menuItemActionView.getParent();
                    int count = parentView.getChildCount();

                    for (int i = 0; i < count; ++i) {
                        View childView = parentView.getChildAt(i);
                        if (childView instanceof ImageButton) {
                            ImageButton imageButton = ((ImageButton) childView);
                            imageButton.setColorFilter(SkinUtil.getColor(SkinUtil.PRIMARY), PorterDuff.Mode.SRC_IN);
                            break;
                        }
                    }
                });

                return true;
            }

            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returning false keeps the view expanded, and the back press goes to the activity
                // instead.
                if (preventCollapsing) {
                    BaseSearchActivity.this.onBackPressed();
                    return false;
                } else {
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.setBackgroundDrawable(primaryColor);
                    // If the field held text, clearing it passes through afterTextChanged and
                    // schedules a report of the empty query.
                    mSearchView.setText("");
                    mSearchView.clearFocus();
                    UIUtils.setImeVisibility(BaseSearchActivity.this, mSearchView, false);
                    onSearchCollapse();
                    return true;
                }
            }
        });

        // Expanding here fires the listener above at once, which is why the listener and the field
        // are set up first.
        if (expandSearch)
            searchMenuItem.expandActionView();

    }

    private void setSearchUIActions() {

        // The action view of the search item must contain a view with id edittext, or the cast and
        // later calls fail.
        menuItemActionView = MenuItemCompat.getActionView(searchMenuItem);
        mSearchView = (EditText) menuItemActionView.findViewById(R.id.edittext);
        mSearchView.setHint(getSearchHintRes());
        mSearchView.setVisibility(View.VISIBLE);
        mSearchView.setOnClickListener(v -> mSearchView.requestFocus());
        mSearchView.addTextChangedListener(new TextWatcher() {

            private int lastQuerySize;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the pending report, so every keystroke restarts the wait.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void afterTextChanged(Editable s) {
                String searchText = s.toString();
                // Skips a change from empty to empty, such as setText("") on a blank field, so an
                // empty query is not reported twice.
                if (searchText.length() == 0 && lastQuerySize == 0) {
                    return;
                }

                lastQuerySize = searchText.length();
                query = s.toString();
                last_text_edit = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, delay);
            }
        });

        mSearchView.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard; the query still reaches subclasses
                // through the delayed checker.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchView.clearFocus();
                    UIUtils.setImeVisibility(BaseSearchActivity.this, mSearchView, false);
                    return true;
                }
                return false;
            }
        });
    }

    public void onSearchExpand() {
    }

    public void onSearchCollapse() {
    }

    /**
     * Supplies the string resource for the field's hint.
     */
    public abstract int getSearchHintRes();

    /**
     * Receives the query after typing pauses, including an empty string when the field is cleared.
     */
    public abstract void onSearchQueryChanged(String query);
}
