/*
 * Lets the user edit an event's recurrence and, on Done, returns a newly built rule. It reads a
 * RecurrenceRule from the launching intent and shows frequency, interval, weekdays and end
 * condition in four option panels, each opening its own picker activity. onCreate binds views,
 * initUI derives the chosen labels and list positions from the rule, and setUIValues renders them.
 * Each picker result updates those same fields in onActivityResult and redraws through
 * setUIValues. Changing the frequency resets the dependent choices, and applyRepeatEvent turns the
 * labels back into rule fields.
 */
package com.valvilor.src.activities.repeat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.activities.AppCompatHockeyActivity;
import com.valvilor.src.models.core.RecurrenceRule;
import com.valvilor.src.ui.views.RepeatOptionView;

import java.util.ArrayList;
import java.util.List;

public class EventRepeatMainActivity extends AppCompatHockeyActivity {

    public static final String EXTRA_RECURRENCE_RULE = "EXTRA_RECURRENCE_RULE";
    public static final String EXTRA_REPEAT_OPTION = "Repeat";
    public static final String EXTRA_REPEAT_CHOSEN_POSITIONS = "chosenRepeatPosition";
    public static final String EXTRA_INTERVAL_OPTION = "Interval";
    public static final String EXTRA_INTERVAL_CHOSEN_POSITIONS = "chosenIntervalPosition";
    public static final String EXTRA_ON_DAYS_OPTION = "On Days";
    public static final String EXTRA_ON_DAYS_CHOSEN_POSITIONS = "chosenDaysPositions";
    public static final String EXTRA_UNTIL_OPTION = "Repeat Until";
    public static final String EXTRA_AFTER_OCCURRENCES_OPTION = "extra_after_occurrences_option";
    public static final String EXTRA_UNTIL_CHOSEN_DATE = "untilDate";
    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    private int REPEAT_OPTION_REQUEST = 100;
    private int INTERVAL_OPTION_REQUEST = 200;
    private int ON_DAYS_OPTION_REQUEST = 300;
    private int UNTIL_OPTION_REQUEST = 400;
    private String mNoneText;
    private String mDailyText;
    private String mWeeklyText;
    private String mMonthlyText;
    private String mYearlyText;
    /**
     * Displayed interval label. An empty value means setRepeatOptionValue must look it up again
     * from baseRepeatIntervalValueIndex.
     */
    private String mChosenInterval = "";
    private String mChosenRepeatOption;
    private String mRepeatEndOption;
    private String mChosenDays;
    private String mChosenUntilDate;
    private ArrayList<Integer> mChosenDaysPositions;
    private ArrayList<Integer> mChosenIntervalPosition;
    private ArrayList<Integer> mChosenRepeatPosition;
    private String[] mWeekDaysArray;
    private RecurrenceRule mRecurrenceRule;

    /**
     * Zero-based position in the interval array, one less than the rule interval. daysOccurrences
     * holds the rule count used by the after-occurrences end option.
     */
    private int baseRepeatIntervalValueIndex;
    private int daysOccurrences;

    @Bind(R.id.repeat_option_panel)
    RepeatOptionView repeatOptionView;
    @Bind(R.id.interval_option_panel)
    RepeatOptionView intervalOptionView;
    @Bind(R.id.on_days_option_panel)
    RepeatOptionView onDaysOptionView;
    @Bind(R.id.until_option_panel)
    RepeatOptionView untilOptionView;

    @Bind(R.id.interval_option_divider)
    View intervalDivider;
    @Bind(R.id.on_days_option_divider)
    View onDaysDivider;
    @Bind(R.id.until_option_divider)
    View untilDivider;

    /**
     * Repeat position whose dependent choices are currently held. reinitializeUIValues resets
     * those choices when a newly picked position differs from it.
     */
    private int mLastRepeat = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind. initUI must run before setUIValues,
        // because setUIValues reads the labels that initUI fills.
        setContentView(R.layout.activity_repeat_event);

        setActionBar();

        ButterKnife.bind(this);
        initUI();
        setUIValues();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // go back
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishing without setResult hands RESULT_CANCELED to the caller, so all
                        // edits are discarded.
                        finish();
                    }
                });

        TextView title = (TextView) actionBar.getCustomView().findViewById(
                R.id.title);
        title.setText(R.string.activity_repeat_event_action_bar_title);
    }

    private void initUI() {

        // Positions 0 to 4 are read as none, daily, weekly, monthly and yearly.
        // EventRepeatIntervalOptionActivity relies on the same positions.
        String[] mRepeatArray = getResources().getStringArray(R.array.repeat_options);
        mNoneText = mRepeatArray[0];
        mDailyText = mRepeatArray[1];
        mWeeklyText = mRepeatArray[2];
        mMonthlyText = mRepeatArray[3];
        mYearlyText = mRepeatArray[4];

        mWeekDaysArray = getResources().getStringArray(R.array.week_days);

        mChosenDaysPositions = new ArrayList<Integer>();
        mChosenIntervalPosition = new ArrayList<Integer>();
        mChosenRepeatPosition = new ArrayList<>();

        Intent intent = getIntent();
        mRecurrenceRule = intent.getParcelableExtra(EXTRA_RECURRENCE_RULE);
        mChosenDays = intent.getStringExtra(EXTRA_ON_DAYS_OPTION);
        mChosenRepeatOption = mRecurrenceRule.getFrequency();
        mChosenUntilDate = mRecurrenceRule.getUntilDate();
        mRepeatEndOption = mRecurrenceRule.getEndOption();
        // A rule interval of 3 gives index 2; an interval of 0 or less is clamped to index 0.
        baseRepeatIntervalValueIndex = Math.max(mRecurrenceRule.getInterval() - 1, 0);
        mChosenIntervalPosition.add(baseRepeatIntervalValueIndex);
        daysOccurrences = mRecurrenceRule.getCount();

        // Runs before the frequency default below, so it compares against the raw rule frequency.
        setSelectedDays();

        if (mChosenRepeatOption != null && !mChosenRepeatOption.isEmpty()) {
            for (int i = 0; i < mRepeatArray.length; i++) {
                String repeat = mRepeatArray[i];
                // This is an exact, case-sensitive match. If no entry matches, no position is
                // recorded and mLastRepeat stays 0.
                if (repeat.equals(mChosenRepeatOption)) {
                    mChosenRepeatPosition.add(i);
                    mLastRepeat = i;
                    break;
                }
            }
        } else {
            mChosenRepeatOption = mRepeatArray[0];
            mChosenRepeatPosition.add(0);
        }

        // A count-based end hides the until date. Otherwise a rule without a date is shown as the
        // forever option, with end option never.
        if ("after_n_occurrences".equals(mRepeatEndOption)) {
            mChosenUntilDate = null;
        } else if (TextUtils.isEmpty(mChosenUntilDate)) {
            mChosenUntilDate = getResources().getString(R.string.activity_repeat_event_until_forever_option);
            mRepeatEndOption = "never";
        }
    }

    private void setSelectedDays() {
        List<String> chosenWeekDays = mRecurrenceRule.getByDayForWeekly();
        // Weekday codes are only restored for a weekly rule. Each code is matched, ignoring case,
        // against the first two letters of a week_days entry, mirroring the upper-cased prefixes
        // that applyRepeatEvent writes.
        if (chosenWeekDays != null && chosenWeekDays.size() > 0 && mChosenRepeatOption.equalsIgnoreCase(mWeeklyText)) {
            StringBuilder sb = new StringBuilder();
            for (String chosenDay : chosenWeekDays) {
                if (sb.length() > 0) {
                    sb.append(",");
                }

                for (int i = 0; i < mWeekDaysArray.length; i++) {
                    String dayName = mWeekDaysArray[i];
                    if (dayName.substring(0, 2).equalsIgnoreCase(chosenDay)) {
                        sb.append(dayName);
                        mChosenDaysPositions.add(i);
                        break;
                    }
                }
            }
            mChosenDays = sb.toString();
        } else {
            // Without stored weekdays, position 1 is preselected. Its name is shown unless the
            // intent already supplied day text.
            mChosenDaysPositions.add(1);
            if (TextUtils.isEmpty(mChosenDays)) {
                mChosenDays = mWeekDaysArray[1];
            }
        }
    }

    private void reinitializeUIValues() {
        // Dependent choices are reset only when the repeat position differs from mLastRepeat,
        // which starts at the loaded rule's position.
        if(mLastRepeat != mChosenRepeatPosition.get(0)){
            // The frequency changed, so interval, weekdays and end condition revert to defaults:
            // interval index 0, weekday position 1, and forever. For example, a weekly rule
            // switched to daily drops its weekdays and gets interval index 0 of the daily list.
            // Clearing mChosenInterval makes setRepeatOptionValue fetch that new label.
            daysOccurrences = 0;
            baseRepeatIntervalValueIndex = 0;
            mChosenInterval = "";
            mChosenDays = mWeekDaysArray[1];
            mChosenUntilDate = getString(R.string.activity_repeat_event_until_forever_option);
            mRepeatEndOption = "never";

            mChosenDaysPositions = new ArrayList<>();
            mChosenIntervalPosition = new ArrayList<>();
            mChosenDaysPositions.add(1);
            mChosenIntervalPosition.add(0);

            // Recorded after the reset, so picking the same frequency again keeps the current
            // choices.
            mLastRepeat = mChosenRepeatPosition.get(0);
        }
    }

    private void setUIValues() {
        repeatOptionView.setValue(mChosenRepeatOption);

        // The occurrence text is formatted from daysOccurrences. Any other end option shows the
        // stored date or the forever label.
        if ("after_n_occurrences".equals(mRepeatEndOption)) {
            untilOptionView.setValue(getString(R.string.after_occurrences, daysOccurrences));
        } else {
            untilOptionView.setValue(mChosenUntilDate);
        }

        // Any frequency other than none shows the interval and until panels; only weekly also
        // shows the weekdays panel.
        if (!mChosenRepeatOption.equalsIgnoreCase(mNoneText)) {

            intervalOptionView.setVisibility(View.VISIBLE);
            intervalDivider.setVisibility(View.VISIBLE);
            untilOptionView.setVisibility(View.VISIBLE);
            untilDivider.setVisibility(View.VISIBLE);

            if (mChosenRepeatOption.equalsIgnoreCase(mWeeklyText)) {
                setRepeatOptionValue(R.array.weeks_array, true);
            } else if (mChosenRepeatOption.equalsIgnoreCase(mDailyText)) {
                setRepeatOptionValue(R.array.days_array, false);
            } else if (mChosenRepeatOption.equalsIgnoreCase(mYearlyText)) {
                setRepeatOptionValue(R.array.years_array, false);
            } else if (mChosenRepeatOption.equalsIgnoreCase(mMonthlyText)) {
                setRepeatOptionValue(R.array.months_array, false);
            }

        } else {
            intervalOptionView.setVisibility(View.GONE);
            intervalDivider.setVisibility(View.GONE);
            untilOptionView.setVisibility(View.GONE);
            untilDivider.setVisibility(View.GONE);
            onDaysOptionView.setVisibility(View.GONE);
            onDaysDivider.setVisibility(View.GONE);
        }
    }

    private void setRepeatOptionValue(int optionsResId, boolean showDaysPanel) {
        onDaysOptionView.setVisibility(showDaysPanel? View.VISIBLE : View.GONE);
        onDaysDivider.setVisibility(!showDaysPanel? View.GONE: View.VISIBLE);
        onDaysOptionView.setValue(mChosenDays);

        // The label is looked up only when empty, so a label returned by the interval picker
        // survives later redraws. baseRepeatIntervalValueIndex must lie within the chosen array.
        if (mChosenInterval.isEmpty()) {
            String[] repeatOptions = getResources().getStringArray(optionsResId);
            mChosenInterval = repeatOptions[baseRepeatIntervalValueIndex];
        }

        intervalOptionView.setValue(mChosenInterval);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        MenuItem positionItem = menu.findItem(R.id.action_done);
        View actionView = MenuItemCompat.getActionView(positionItem);
        // Done lives in the menu item's action view, so its click is wired here by hand to build
        // and return the rule.
        actionView.findViewById(R.id.done_tv).setOnClickListener(v -> applyRepeatEvent());
        return super.onCreateOptionsMenu(menu);
    }

    @OnClick({R.id.repeat_option_panel, R.id.interval_option_panel,
	    R.id.on_days_option_panel, R.id.until_option_panel})
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.repeat_option_panel:
	    choseRepeatOption();
	    break;
	case R.id.interval_option_panel:
	    choseRepeatInterval();
	    break;
	case R.id.on_days_option_panel:
	    choseRepeatOnDays();
	    break;
	case R.id.until_option_panel:
	    choseRepeatUntilDate();
	    break;

	default:
	    break;
	}
    }

    private void choseRepeatOption() {
        Intent goToEventRepeatOption = new Intent(this,
                EventRepeatOptionActivity.class);
        goToEventRepeatOption.putExtra("option", EXTRA_REPEAT_OPTION);
        goToEventRepeatOption.putIntegerArrayListExtra(
                EXTRA_REPEAT_CHOSEN_POSITIONS, mChosenRepeatPosition);
        startActivityForResult(goToEventRepeatOption,
                REPEAT_OPTION_REQUEST);
    }

    private void choseRepeatInterval() {
        Intent goToEventRepeatInterval = new Intent(this,
                EventRepeatIntervalOptionActivity.class);
        goToEventRepeatInterval.putExtra("option", EXTRA_INTERVAL_OPTION);
        // The interval picker chooses its list by matching this label against repeat_options.
        goToEventRepeatInterval.putExtra(EventRepeatIntervalOptionActivity.EXTRA_REPEAT, mChosenRepeatOption);
        goToEventRepeatInterval.putIntegerArrayListExtra(
                EXTRA_INTERVAL_CHOSEN_POSITIONS, mChosenIntervalPosition);
        startActivityForResult(goToEventRepeatInterval,
                INTERVAL_OPTION_REQUEST);
    }

    private void choseRepeatOnDays() {
        Intent goToEventRepeatOnDays = new Intent(this,
                EventRepeatOnDaysOptionActivity.class);
        goToEventRepeatOnDays.putExtra("option", EXTRA_ON_DAYS_OPTION);
        goToEventRepeatOnDays.putIntegerArrayListExtra(
                EXTRA_ON_DAYS_CHOSEN_POSITIONS, mChosenDaysPositions);
        startActivityForResult(goToEventRepeatOnDays, ON_DAYS_OPTION_REQUEST);
    }

    private void choseRepeatUntilDate() {
        Intent goToEventRepeatUntil = new Intent(this,
                EventRepeatUntilOptionActivity.class);
        goToEventRepeatUntil.putExtra("option", EXTRA_UNTIL_OPTION);
        goToEventRepeatUntil.putExtra(EXTRA_UNTIL_CHOSEN_DATE, mChosenUntilDate);
        goToEventRepeatUntil.putExtra(EXTRA_AFTER_OCCURRENCES_OPTION, daysOccurrences);
        startActivityForResult(goToEventRepeatUntil, UNTIL_OPTION_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves all choices unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REPEAT_OPTION_REQUEST) {
                mChosenRepeatOption = data.getStringExtra(EXTRA_REPEAT_OPTION);
                mChosenRepeatPosition = data
                        .getIntegerArrayListExtra(EXTRA_REPEAT_CHOSEN_POSITIONS);

                // Must run after the new position is stored and before setUIValues. It compares
                // that position with mLastRepeat and may reset values that the redraw shows.
                reinitializeUIValues();
                setUIValues();

            } else if (requestCode == INTERVAL_OPTION_REQUEST) {
                mChosenInterval = data.getStringExtra(EXTRA_INTERVAL_OPTION);
                mChosenIntervalPosition = data
                        .getIntegerArrayListExtra(EXTRA_INTERVAL_CHOSEN_POSITIONS);
                setUIValues();
            } else if (requestCode == ON_DAYS_OPTION_REQUEST) {
                mChosenDays = data.getStringExtra(EXTRA_ON_DAYS_OPTION);
                mChosenDaysPositions = data
                        .getIntegerArrayListExtra(EXTRA_ON_DAYS_CHOSEN_POSITIONS);
                setUIValues();
            } else if (requestCode == UNTIL_OPTION_REQUEST) {
                String forEverRepeatOption = getResources().getString(R.string.activity_repeat_event_until_forever_option);
                mChosenUntilDate = data.getStringExtra(EXTRA_UNTIL_OPTION);
                daysOccurrences = data.getIntExtra(EXTRA_AFTER_OCCURRENCES_OPTION, 0);

                // A positive count selects after_n_occurrences, but the forever label or any
                // non-empty date then overrides it. With a count of 0 and an empty date, the
                // previous end option is kept.
                if (daysOccurrences > 0) {
                    mRepeatEndOption = "after_n_occurrences";
                } 
                
                if(forEverRepeatOption.equals(mChosenUntilDate)) {
                    mRepeatEndOption = "never";
                } else if (!TextUtils.isEmpty(mChosenUntilDate)) {
                    mRepeatEndOption = "on_date";
                }
                
                setUIValues();
            }
        }
    }

    private void applyRepeatEvent() {
        // A fresh rule is built. For the none frequency it is returned with no fields set.
        mRecurrenceRule = new RecurrenceRule();
        if (!mChosenRepeatOption.equalsIgnoreCase(mNoneText)) {
            ArrayList<String> chosenWeekDays = new ArrayList<>();

            // The interval is the integer before the first space of the label, so a label such as
            // "2 ..." yields 2. A label that does not start with a number makes Integer.valueOf
            // throw.
            mRecurrenceRule.setInterval(Integer.valueOf(mChosenInterval.split(" ")[0]));
            mRecurrenceRule.setFrequency(mChosenRepeatOption);
            mRecurrenceRule.setUntilDate(mChosenUntilDate);
            mRecurrenceRule.setEndOption(mRepeatEndOption);
            mRecurrenceRule.setCount(daysOccurrences);

            // Weekdays are written only for weekly, as upper-cased two-letter prefixes of
            // week_days entries. Other frequencies get an empty list.
            if (mChosenDaysPositions.size() > 0 && mChosenRepeatOption.equalsIgnoreCase(mWeeklyText)) {
                for (int i = 0; i < mChosenDaysPositions.size(); i++) {
                    Integer chosenPosition = mChosenDaysPositions.get(i);
                    String weekDayAbbreviated = mWeekDaysArray[chosenPosition].substring(0, 2);
                    weekDayAbbreviated = weekDayAbbreviated.toUpperCase();
                    chosenWeekDays.add(weekDayAbbreviated);
                }
            }

            mRecurrenceRule.setByDayForWeekly(chosenWeekDays);
        }

        Intent repeatIntent = new Intent();
        // The caller receives both the frequency label and the rule.
        repeatIntent.putExtra(EXTRA_REPEAT_OPTION, mChosenRepeatOption);
        repeatIntent.putExtra(EXTRA_RECURRENCE_RULE, mRecurrenceRule);
        setResult(RESULT_OK, repeatIntent);
        finish();
    }
}
