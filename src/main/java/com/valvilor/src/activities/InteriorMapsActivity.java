/*
 * Hosts an InteriorMapsFragment for a list of links, under a custom action bar that shows the
 * given title. start packs the links and the title into intent extras. onCreate reads them back
 * and finishes at once if the list is missing or empty; otherwise, on first creation, it adds the
 * fragment to the main_panel container.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.Link;
import com.valvilor.src.ui.fragments.InteriorMapsFragment;

import java.util.ArrayList;

public class InteriorMapsActivity extends HockeyActionBarActivity {
    public static final String TAG = InteriorMapsActivity.class.getName();

    public static void start(Context context, ArrayList<Link> links, String title) {
        Intent intent = new Intent(context, InteriorMapsActivity.class);
        intent.putExtra("links", links);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout supplies the main_panel container that the fragment is added to.
        setContentView(R.layout.activity_announcement);

        String title = getIntent().getStringExtra("title");
        // The title is set before the links are checked, so it is applied even when the activity
        // finishes straight away.
        setActionBar(title);

        ArrayList<Link> links =  getIntent().getParcelableArrayListExtra("links");
        if (links == null || links.size() == 0) {
            finish();
            return;
        }

        // After the activity is recreated, the fragment manager restores the fragment itself, and
        // adding it again would give a duplicate.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_panel, InteriorMapsFragment.getInstance(links),
                            InteriorMapsFragment.class.getName()).commit();
    }

    private void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        // An empty drawable as icon keeps any default icon from showing beside the custom title
        // view.
        actionBar.setIcon(R.drawable.empty);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back button simply closes this screen, returning to whatever screen
                // started it.
                finish();
            }
        });

        TextView titleTV = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        titleTV.setText(title);
    }
}
