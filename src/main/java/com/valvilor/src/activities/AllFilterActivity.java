package com.valvilor.src.activities;

import android.app.Activity;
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
import com.valvilor.src.utils.SkinUtil;

import java.util.ArrayList;
import java.util.Date;

/**
 * Filter screen for date range, time and tags. It is launched for a result under
 * ALL_FILTER_REQUEST_CODE and returns selections under the same extra keys it reads.
 */
public class AllFilterActivity extends AppCompatHockeyActivity implements AllEventFilterFragment.AllEventFilterListener {

    public static final int ALL_FILTER_REQUEST_CODE = 134;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private Date mStartDate, mEnddate;
    private String mSelectedTime;


    private ArrayList<String> mSelectedTags;
    private ArrayList<String> mUnSelectedTags;
    private ArrayList<String> mOriginalTagList;


    private AllEventFilterFragment allEventFilterFragment;

    /**
     * Fields get non-null defaults before onCreate replaces them from the intent.
     */
    public AllFilterActivity() {
        mStartDate = new Date();
        mEnddate = new Date();
        mSelectedTags = new ArrayList<>();
        mUnSelectedTags = new ArrayList<>();
        mOriginalTagList = new ArrayList<>();

    }


    /**
     * Starts without extras and not for a result. In onCreate both dates become -1 ms and the tag
     * lists null.
     */
    public static void start(Context context) {

        Intent intent = new Intent(context, AllFilterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dates travel as epoch milliseconds, so both Date arguments must be non-null. The info type
     * travels as a Serializable extra.
     */
    public static void start(Activity activity, Date mStartDate, Date mEnddate, String mSelectedTime, ArrayList<String> mSelectedTags, ArrayList<String> mUnSelectedTags,ArrayList<String> mOriginalTagList,String mSource,AllEventFilterFragment.InfoType mInfoType) {

        Intent intent = new Intent(activity, AllFilterActivity.class);
        intent.putExtra("extra_filter_start_date", mStartDate.getTime());
        intent.putExtra("extra_filter_end_date", mEnddate.getTime());
        intent.putExtra("extra_filter_time", mSelectedTime);
        intent.putExtra("extra_selected_tags_list", mSelectedTags);
        intent.putExtra("extra_unselected_tags_list", mUnSelectedTags);
        intent.putExtra("extra_original_tags_list", mOriginalTagList);
        intent.putExtra("EXTRA_SOURCE_ID", mSource);
        intent.putExtra("EXTRA_INFO_TYPE", mInfoType);

        activity.startActivityForResult(intent, ALL_FILTER_REQUEST_CODE);
    }

    /**
     * Same as the previous overload, plus latitude and longitude strings. Without them onCreate
     * reads null for both.
     */
    public static void start(Activity activity, Date mStartDate, Date mEnddate, String mSelectedTime, ArrayList<String> mSelectedTags, ArrayList<String> mUnSelectedTags,ArrayList<String> mOriginalTagList,String mSource,AllEventFilterFragment.InfoType mInfoType,String mLatitude,String mLongitude) {

        Intent intent = new Intent(activity, AllFilterActivity.class);
        intent.putExtra("extra_filter_start_date", mStartDate.getTime());
        intent.putExtra("extra_filter_end_date", mEnddate.getTime());
        intent.putExtra("extra_filter_time", mSelectedTime);
        intent.putExtra("extra_selected_tags_list", mSelectedTags);
        intent.putExtra("extra_unselected_tags_list", mUnSelectedTags);
        intent.putExtra("extra_original_tags_list", mOriginalTagList);
        intent.putExtra("EXTRA_SOURCE_ID", mSource);
        intent.putExtra("EXTRA_INFO_TYPE", mInfoType);
        intent.putExtra("EXTRA_LATITUDE", mLatitude);
        intent.putExtra("EXTRA_LONGITUDE", mLongitude);

        activity.startActivityForResult(intent, ALL_FILTER_REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_event);
        ButterKnife.bind(this);
        // A missing date extra sets the date to -1 ms, one millisecond before the epoch.
        mStartDate.setTime(getIntent().getLongExtra("extra_filter_start_date", -1));
        mEnddate.setTime(getIntent().getLongExtra("extra_filter_end_date", -1));
        mSelectedTime = getIntent().getStringExtra("extra_filter_time");
        mSelectedTags = getIntent().getStringArrayListExtra("extra_selected_tags_list");
        mUnSelectedTags = getIntent().getStringArrayListExtra("extra_unselected_tags_list");
        mOriginalTagList.clear();
        mOriginalTagList = getIntent().getStringArrayListExtra("extra_original_tags_list");
        String mSourceID = getIntent().getStringExtra("EXTRA_SOURCE_ID");
        String mLatitude = getIntent().getStringExtra("EXTRA_LATITUDE");
        String mLongitude = getIntent().getStringExtra("EXTRA_LONGITUDE");

        if (savedInstanceState == null) {
            allEventFilterFragment = AllEventFilterFragment.newInstance(mStartDate, mEnddate, mSelectedTime, mSelectedTags, mUnSelectedTags,mOriginalTagList, (AllEventFilterFragment.InfoType) getIntent().getSerializableExtra("EXTRA_INFO_TYPE"),mSourceID,mLatitude,mLongitude);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, allEventFilterFragment, AllEventFilterFragment.class.getName())
                    .commit();
        } else {
            allEventFilterFragment = (AllEventFilterFragment) getSupportFragmentManager().findFragmentByTag(AllEventFilterFragment.class.getName());
        }

        setActionBar();
    }

    private void setActionBar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setElevation(0);
        Drawable backArrow = getResources().getDrawable(R.drawable.ic_actionbar_back);
        // mutate() comes before tinting so the color filter does not change other users of the
        // same drawable.
        int color = SkinUtil.getColor(SkinUtil.PRIMARY);
        backArrow.mutate();
        backArrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
    }

    /**
     * Returns RESULT_OK with the chosen dates and time, plus the tag lists last given to
     * onTagLoad, or the intent's lists if it never ran.
     */
    @Override
    public void onApplyFilter(Date selectedStartDate, Date selectedEndDate, String selectedTimeDate) {

        Intent intent = new Intent();
        intent.putExtra("extra_filter_start_date", selectedStartDate.getTime());
        intent.putExtra("extra_filter_end_date", selectedEndDate.getTime());
        intent.putExtra("extra_filter_time", selectedTimeDate);

        intent.putExtra("extra_selected_tags_list", mSelectedTags);
        intent.putExtra("extra_unselected_tags_list", mUnSelectedTags);
        intent.putExtra("extra_original_tags_list", mOriginalTagList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Stores the fragment's tag lists by reference so both apply and back return them.
     */
    @Override
    public void onTagLoad(ArrayList<String> mSelectedTags, ArrayList<String> mUnSelectedTags,ArrayList<String> mOriginalTagList) {

        this.mSelectedTags = mSelectedTags;
        this.mUnSelectedTags = mUnSelectedTags;
        this.mOriginalTagList = mOriginalTagList;
    }

    /**
     * Back also returns RESULT_OK, but only with the tag lists. The caller receives no date or
     * time extras.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        intent.putExtra("extra_selected_tags_list", mSelectedTags);
        intent.putExtra("extra_unselected_tags_list", mUnSelectedTags);
        intent.putExtra("extra_original_tags_list", mOriginalTagList);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
