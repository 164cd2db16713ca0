/*
 * Shows a school events list fragment, optionally starting at a given date, under a toolbar whose
 * back arrow is tinted with the skin's primary colour. It also acts as the listener for both the
 * events fragment and the filter fragment. When the events fragment asks for the full filter, the
 * activity puts a filter fragment on top in the same container with a back-stack entry. When the
 * filter is applied, the activity returns to the events fragment and hands it the chosen dates and
 * time filter. Both fragments are found by their class name used as the tag, so adding and looking
 * them up must keep using the same tag.
 */
package com.valvilor.src.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.ui.fragments.AllEventFilterFragment;
import com.valvilor.src.ui.fragments.home.SchoolEventsFragment;
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.Date;

public class SchoolEventActivity extends AppCompatHockeyActivity implements SchoolEventsFragment.SchoolEventFragmentListener, AllEventFilterFragment.AllEventFilterListener {
    private static final String EXTRA_DATE = "EXTRA_DATE";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    private SchoolEventsFragment schoolEventsFragment;

    public static void start(Context context) {
        Intent starter = new Intent(context, SchoolEventActivity.class);
        context.startActivity(starter);
    }

    /**
     * The Date goes in as a Serializable extra, and onCreate reads it back with
     * getSerializableExtra. When the one-argument start is used the extra is absent and onCreate
     * gets null.
     */
    public static void start(Context context, Date startDate) {
        Intent starter = new Intent(context, SchoolEventActivity.class);
        starter.putExtra(EXTRA_DATE, startDate);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_event);
        ButterKnife.bind(this);
        Date startDate = (Date) getIntent().getSerializableExtra(EXTRA_DATE);
        // The fragment is created only on first creation. After recreation the FragmentManager has
        // already restored it, so it is looked up by tag, because adding a new one would stack a
        // second copy in the container.
        if (savedInstanceState == null) {
            if (startDate != null) {
                schoolEventsFragment = SchoolEventsFragment.newInstance(startDate);
            } else {
                schoolEventsFragment = SchoolEventsFragment.newInstance();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.container, schoolEventsFragment, SchoolEventsFragment.class.getName()).commit();
        } else {
            // The lookup can return null, which is why onTagLoad checks the field before using it.
            SchoolEventsFragment recreatedFragment = (SchoolEventsFragment) getSupportFragmentManager().findFragmentByTag(SchoolEventsFragment.class.getName());
            schoolEventsFragment = recreatedFragment;
        }
        setActionBar();
    }

    private void setActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setElevation(1);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
        int color = SkinUtil.getColor(SkinUtil.PRIMARY);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // places that load the same back-arrow resource.
        backArrow.mutate();
        backArrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    @Override
    public void onALlFilterClicked(Date startDate, Date endDate, String time, ArrayList<String> selectedTags, ArrayList<String> unSelectedTags, ArrayList<String> originalTags) {
        // An existing filter fragment found by tag is reused. Only when none is found are the
        // current dates, time and tag lists passed in to build a new one.
        AllEventFilterFragment allEventFilterFragment = ((AllEventFilterFragment) getSupportFragmentManager().
                findFragmentByTag(AllEventFilterFragment.class.getName()));
        if (allEventFilterFragment == null) {
            allEventFilterFragment = AllEventFilterFragment.newInstance(startDate, endDate, time, selectedTags, unSelectedTags, originalTags, AllEventFilterFragment.InfoType.ALL_EVENT, "");
        }
        // addToBackStack lets the back button or a later popBackStack in onApplyFilter remove the
        // filter fragment and show the events list again.
        getSupportFragmentManager().beginTransaction().add(R.id.container, allEventFilterFragment, AllEventFilterFragment.class.getName()).addToBackStack(null).commit();
    }

    @Override
    public void onApplyFilter(Date startDate, Date endDate, String timeFilter) {
        schoolEventsFragment = (SchoolEventsFragment) getSupportFragmentManager().
                findFragmentByTag(SchoolEventsFragment.class.getName());
        // Either branch leaves the events fragment in the container. Popping the back stack also
        // drops the filter fragment that sat on top.
        if (schoolEventsFragment == null) {
            schoolEventsFragment = SchoolEventsFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.container, schoolEventsFragment, SchoolEventsFragment.class.getName()).commit();
        } else {
            getSupportFragmentManager().popBackStack();
        }
        // The filter is applied to whichever instance the branch above produced. In the add branch
        // that is a fresh, empty-argument fragment.
        schoolEventsFragment.onAllFilterApply(startDate, endDate, timeFilter);
    }

    @Override
    public void onTagLoad(ArrayList<String> selectedTags, ArrayList<String> unSelectedTags, ArrayList<String> originalTags) {
        // The field may still be null, for example if the tag lookup after recreation found
        // nothing, so tag updates are dropped in that case.
        if(schoolEventsFragment != null){
            schoolEventsFragment.updateTags(selectedTags, unSelectedTags, originalTags);
        }
    }
}
