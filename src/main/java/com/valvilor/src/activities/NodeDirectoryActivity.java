/*
 * Shows the children of one Directory as a list, or an error view when it has none. start puts the
 * directory into an Intent extra, and onCreate reads it back, builds the list or the error view,
 * then fills a custom action bar with the directory title. Selecting a folder row starts another
 * instance of this screen for that folder, so each nesting level is its own activity. Any other
 * row goes to DirectoryOpenHelper, which also receives the onResume and onActivityResult events
 * forwarded from here.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.DirectoryOpenHelper;
import com.valvilor.src.models.core.Directory;
import com.valvilor.src.ui.adapters.list.NodeDirectoryAdapter;
import com.valvilor.src.ui.decoration.DividerItemDecoration;
import com.valvilor.src.ui.decoration.TopBottomLineDecoration;
import com.valvilor.src.ui.views.PageErrorView;

public class NodeDirectoryActivity extends AppCompatHockeyActivity
        implements NodeDirectoryAdapter.AdapterListener {
    /**
     * Key that start writes and onCreate reads; the two must match or onCreate finds no directory.
     */
    private static final String EXTRA_DIRECTORY = "extra_directory";
    /**
     * The node whose children are listed and whose title the action bar shows; set once in
     * onCreate.
     */
    private Directory directory;
    private DirectoryOpenHelper directoryOpenHelper;

    /**
     * onCreate dereferences the extra without a null check, so every launch must carry it under
     * EXTRA_DIRECTORY. That is what this method does, and onCreate reads it back with
     * getParcelableExtra.
     */
    public static void start(Context context, Directory directory) {
        Intent starter = new Intent(context, NodeDirectoryActivity.class);
        starter.putExtra(EXTRA_DIRECTORY, directory);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_node_directory);

        directory = getIntent().getParcelableExtra(EXTRA_DIRECTORY);

        // Created before the branch so onResume, onActivityResult and onItemSelect can use it even
        // when the error view is shown instead of the list.
        directoryOpenHelper = new DirectoryOpenHelper(this, null);
        // A null child list and an empty one both take the error path, so a folder with zero
        // children shows the error view and no list.
        if (directory.getChildren() == null || directory.getChildren().size() == 0) {
            PageErrorView errorView = (PageErrorView) findViewById(R.id.error_view);
            errorView.init(this, null, 2);
            errorView.setVisibility(View.VISIBLE);
        } else {
            NodeDirectoryAdapter adapter = new NodeDirectoryAdapter(this,
                    this, directory.getChildren());
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            // Two decorations are stacked on the same list, a line drawable at the top and bottom
            // and another drawable between rows.
            recyclerView.addItemDecoration(new TopBottomLineDecoration(this, R.drawable.divider_gray_comments));
            recyclerView.addItemDecoration(new DividerItemDecoration(
                    this,
                    R.drawable.list_divider_more_nodes_search));
            recyclerView.setAdapter(adapter);
        }
        // Runs on both branches and reads directory.getTitle(), so it must come after the extra
        // has been read.
        setActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume event so the helper can react when the user comes back from whatever
        // it opened.
        directoryOpenHelper.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The helper gets every result delivered to this activity and decides by requestCode what
        // it handles.
        directoryOpenHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();

        // Passing only DISPLAY_SHOW_CUSTOM clears the other display flags, so the bar shows just
        // the custom layout set next.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        View actionBarCustomView = actionBar.getCustomView();
        View backButton = actionBarCustomView.findViewById(R.id.actionbar_back_button);
        // Back finishes only this level, returning to the parent directory screen if there is one.
        backButton.setOnClickListener(view -> finish());
        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        textView.setText(directory.getTitle());
    }

    @Override
    public void onItemSelect(Directory directory) {
        // The parameter shadows the field. A folder opens a new screen for its own children, while
        // anything else is handed to the helper to open.
        if (directory.isFolder()) {
            NodeDirectoryActivity.start(this, directory);
        } else {
            directoryOpenHelper.openItem(directory);
        }

    }
}
