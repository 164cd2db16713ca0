/*
 * Lets the user choose when a repeating event stops: forever, on a calendar date, or after a typed
 * number of occurrences. onCreate binds the views, initialize restores the earlier choice from the
 * launching intent, setUIValues attaches a month calendar fragment, and the done action calls
 * determineEventOption to return the choice. onClick keeps the three choices exclusive by
 * selecting one row and resetting the others through the unselect helpers. A non-null
 * mSelectedTime marks the date choice as active, and occurrences holds the typed count.
 */
package com.valvilor.src.activities.repeat;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.valvilor.src.R;
import com.valvilor.src.activities.AppCompatHockeyActivity;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;
import com.valvilor.src.utils.UIUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EventRepeatUntilOptionActivity extends AppCompatHockeyActivity implements CaldroidListener, AdapterView.OnItemClickListener {

    @Bind(R.id.forever_tv)
    TextView foreverTv;
    @Bind(R.id.on_date_tv)
    TextView onDateTv;
    @Bind(R.id.occurrences_editText)
    EditText occurrencesEditText;
    @Bind(R.id.after_occurrences_tv)
    TextView afterOccurrencesTv;
    @Bind(R.id.after_occurrences_divider)
    View afterOccurrencesDivider;
    @Bind(R.id.calendar_container)
    View calendarLayout;
    @Bind(R.id.current_date)
    TextView currentDateTextView;
    @Bind(R.id.months_calendar)
    FrameLayout calendarContainer;

    /**
     * The same pattern parses the incoming "untilDate" and formats the returned one, so a returned
     * date can be passed back in and parsed again.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd,yyyy");
    private CaldroidFragment caldroidFragment;
    /**
     * mCurrentTime is the date the calendar opens on and the date that picking the date option
     * starts from. mSelectedTime is the date that will be returned and is null whenever the date
     * option is not active.
     */
    private Date mCurrentTime;
    private Date mSelectedTime;
    /**
     * The typed count. It is 0 when the field is empty or its text cannot be parsed.
     */
    private int occurrences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_repeat_until_option);
        // Binding must come before initialize, which writes to the bound views. initialize must
        // come before setUIValues, because building the calendar reads mCurrentTime.
        ButterKnife.bind(this);

        initialize();
        setUIValues();
        setActionBar();
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The back button finishes without setResult, so the caller gets RESULT_CANCELED and no
        // extras.
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());

        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(R.string.activity_repeat_event_until_action_bar_title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);

        MenuItem positionItem = menu.findItem(R.id.action_done);
        View v = MenuItemCompat.getActionView(positionItem);
        // Done is a custom action view, so its click is caught on the done_tv child and does not
        // go through onOptionsItemSelected.
        v.findViewById(R.id.done_tv).setOnClickListener(doneView -> determineEventOption());

        return super.onCreateOptionsMenu(menu);
    }
    @OnClick({R.id.forever_tv, R.id.on_date_tv, R.id.after_occurrences_tv})
    void onClick(View v) {
        switch (v.getId()){
            case R.id.forever_tv:
                foreverTv.setSelected(true);
                unselectOnDate();
                unselectAfterOccurrences();
                break;
            case R.id.on_date_tv:
                unselectForever();
                unselectAfterOccurrences();
                onDateTv.setSelected(true);
                // Picking the date option always resets the selection to mCurrentTime, the opening
                // date, rather than a date tapped earlier. The same date is pushed into the
                // calendar when the calendar exists.
                onDateTv.setText(getString(R.string.on_date, dateFormat.format(mCurrentTime)));
                afterOccurrencesDivider.setVisibility(View.GONE);
                calendarLayout.setVisibility(View.VISIBLE);
                mSelectedTime = mCurrentTime;
                if(caldroidFragment != null)
                    caldroidFragment.saveSelectedDate(mCurrentTime);
                break;
            case R.id.after_occurrences_tv:
                // Focus, keyboard and a cursor at the end let the user type the count at once. The
                // label shows the current count, which is 0 if nothing was typed.
                occurrencesEditText.requestFocus();
                UIUtils.setImeVisibility(EventRepeatUntilOptionActivity.this, occurrencesEditText, true);
                occurrencesEditText.setSelection(occurrencesEditText.getText().length());
                afterOccurrencesTv.setSelected(true);
                afterOccurrencesTv.setText(getString(R.string.after_occurrences, occurrences));
                unselectForever();
                unselectOnDate();
                break;
        }
    }

    private void unselectForever(){
        foreverTv.setSelected(false);
    }
    private void unselectOnDate(){
        onDateTv.setSelected(false);
        onDateTv.setText(R.string.on_a_date);
        afterOccurrencesDivider.setVisibility(View.VISIBLE);
        calendarLayout.setVisibility(View.GONE);
        // Clearing mSelectedTime is what stops determineEventOption from returning a date.
        mSelectedTime = null;
    }
    private void unselectAfterOccurrences(){
        occurrencesEditText.clearFocus();
        UIUtils.setImeVisibility(EventRepeatUntilOptionActivity.this, occurrencesEditText, false);
        afterOccurrencesTv.setSelected(false);
        // setText("") also fires onTextChanged, which parses the empty text to 0 and rewrites the
        // label with that count. Setting the label afterwards is what restores the generic text.
        occurrences = 0;
        occurrencesEditText.setText("");
        afterOccurrencesTv.setText(R.string.after_number_of_occurrences);
    }

    private void setUIValues() {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // After a configuration change the fragment manager already holds the calendar under the
        // class-name tag. It is reused with the listener pointed at this activity instance, so a
        // second calendar is not added.
        caldroidFragment = (CaldroidFragment) fragmentManager.findFragmentByTag(CaldroidFragment.class.getName());
        if (caldroidFragment != null) {
            caldroidFragment.setCaldroidListener(this);
            return;
        }

        caldroidFragment = createMonthsCalendar();

        FragmentTransaction tansaction = fragmentManager.beginTransaction();

        tansaction.add(R.id.months_calendar, caldroidFragment, CaldroidFragment.class.getName());

        // Commit transaction
        tansaction.commit();

    }

    private void initialize(){
        // Only digits can be typed, so parsing in onTextChanged fails only on empty text or on a
        // number too large for an int.
        occurrencesEditText.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        String chosenDate = getIntent().getStringExtra("untilDate");
        int occurrenceDays = getIntent().getIntExtra("extra_after_occurrences_option", 0);
        // A positive occurrence count takes priority over any untilDate. Otherwise an empty date
        // leaves every option unselected, the forever label selects forever, and any other text is
        // parsed as a date.
        if(occurrenceDays > 0){
            mCurrentTime = new Date();
            afterOccurrencesTv.setSelected(true);
            occurrences = occurrenceDays;
            occurrencesEditText.setText(String.valueOf(occurrenceDays));
            afterOccurrencesTv.setText(getString(R.string.after_occurrences, occurrenceDays));
        }
        else{
            afterOccurrencesTv.setText(R.string.after_number_of_occurrences);
            if(TextUtils.isEmpty(chosenDate)) {
                mCurrentTime = new Date();
            }
            else if(chosenDate.equalsIgnoreCase(getResources().getString(R.string.activity_repeat_event_until_forever_option))){
                mCurrentTime = new Date();
                foreverTv.setSelected(true);
            }
            else{
                // Unparsable text falls back to the current date. The date option is still
                // selected, with that date as the value to return.
                try {
                    mCurrentTime = dateFormat.parse(chosenDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    mCurrentTime = new Date();
                }
                mSelectedTime = mCurrentTime;
                onDateTv.setSelected(true);
                onDateTv.setText(getString(R.string.on_date, dateFormat.format(mCurrentTime)));
                afterOccurrencesDivider.setVisibility(View.GONE);
                calendarLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    private CaldroidFragment createMonthsCalendar() {
        final CaldroidFragment caldroidFragment = CaldroidFragment.newInstance();
        // Setup arguments
        Bundle bundle = new Bundle();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mCurrentTime);
        // Caldroid expects months numbered 1 to 12, while Calendar.MONTH uses 0 to 11. For
        // example, a March date gives Calendar.MONTH 2, which is sent as 3.
        bundle.putInt("month", (calendar.get(Calendar.MONTH) + 1));
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putBoolean("enableSwipe", true);
        bundle.putBoolean("disable_collapse", true);
        bundle.putBoolean("sixWeeksInCalendar", false);
        bundle.putBoolean("squareTextViewCell", false);
        bundle.putInt("themeResource", R.style.CaldroidInvolioEventRepeat);
        bundle.putInt("baseColor", SkinUtil.getColor(SkinUtil.PRIMARY));
        bundle.putParcelable("textColor", getTextColor());

        addSelectedDateToCalendarFragmentArguments(bundle);

        caldroidFragment.setArguments(bundle);

        caldroidFragment.setCaldroidListener(this);
        return caldroidFragment;
    }

    private ColorStateList getTextColor(){
        // A ColorStateList uses the first row whose states all match, so the empty last row is the
        // default for any other cell. A cell that is both selected and today is black, because
        // selected comes before today.
        int [][] states = new int[][] {
                new int[] { R.attr.state_date_disabled }, // disabled
                new int[] { R.attr.state_date_prev_next_month },   //prev - next month
                new int[] { R.attr.state_date_selected },
                new int[] { R.attr.state_date_has_events },
                new int[] { R.attr.state_date_today },
                new int[] {},//enabled
        };

        int[] colors = new int[] {
                ContextCompat.getColor(this, R.color.repeat_month_calendar_text_disabled), // disabled
                ContextCompat.getColor(this, R.color.repeat_month_calendar_text_disabled), //prev - next month
                Color.BLACK,//selected
                SkinUtil.getColor(SkinUtil.PRIMARY),//has events
                SkinUtil.getColor(SkinUtil.PRIMARY), //today
                Color.BLACK,//Enabled
        };

        return new ColorStateList(states, colors);
    }

    private void addSelectedDateToCalendarFragmentArguments(Bundle bundle){
        SimpleDateFormat monthFormatter = new SimpleDateFormat("yyyy-MM-dd");
        // The calendar highlights mCurrentTime, the opening date, even when the date option is not
        // selected.
        final String formattedSelectedTime = monthFormatter.format(mCurrentTime);

        ArrayList<String> selectedDates = new ArrayList<String>() {{
            add(formattedSelectedTime);
        }};

        //Define the dates that will be selected
        bundle.putStringArrayList("selectedDates", selectedDates);
    }

    /**
     * The checks run in the order date, forever, occurrences. onClick keeps one row selected at a
     * time, so usually only one check applies. A count is returned under
     * "extra_after_occurrences_option", the key initialize reads, instead of under "Repeat Until".
     */
    private void determineEventOption(){
        Intent optionIntent = new Intent();
        if(mSelectedTime != null) {
            optionIntent.putExtra("Repeat Until", dateFormat.format(mSelectedTime));
            setResult(RESULT_OK, optionIntent);
            finish();
        }
        else if(foreverTv.isSelected()){
            optionIntent.putExtra("Repeat Until", getResources().getString(R.string.activity_repeat_event_until_forever_option));
            setResult(RESULT_OK, optionIntent);
            finish();
        }
        else if(afterOccurrencesTv.isSelected() && occurrences > 0){
            optionIntent.putExtra("extra_after_occurrences_option", occurrences);
            setResult(RESULT_OK, optionIntent);
            finish();
        }
        else
            Toast.makeText(this, "You have to select an option!", Toast.LENGTH_SHORT).show();

    }
    @OnTextChanged(R.id.occurrences_editText)
    void onTextChanged(CharSequence text){
        try {
            // Integer.valueOf fails on empty text and on values beyond the int range, and both
            // cases become 0. For example, "12" gives 12 and "" gives 0.
            occurrences = Integer.valueOf(text.toString());
        } catch (NumberFormatException e){
            occurrences = 0;
        }
        afterOccurrencesTv.setText(getString(R.string.after_occurrences, occurrences));
    }

    @Override
    public void onSelectDate(Date date, View view) {
        // The cut-off is the current time minus one hour, passed through DateUtils.normalizedDate.
        // A date before the cut-off only shows a warning and leaves mSelectedTime unchanged.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, -1);
        Date today = calendar.getTime();
        today = DateUtils.normalizedDate(today);

        if(date != null){
            if(date.before(today)){
                Toast.makeText(this, getString(R.string.event_create_past_selected_dates_warning_msg), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The date is cloned, so later changes to the calendar's Date object do not alter
                // the stored selection.
                mSelectedTime = (Date) date.clone();
                onDateTv.setText(getString(R.string.on_date, dateFormat.format(mSelectedTime)));
            }
        }
    }

    @Override
    public void onChangeMonth(int month, int year) {
        // The month header always uses English month names through Locale.US, while dateFormat
        // uses the default locale.
        SimpleDateFormat currentDateFormat = new SimpleDateFormat("MMMM yyyy", Locale.US);
        Calendar startOfSelectedMonth = Calendar.getInstance();
        // start at day 1 so months shorter than today's day don't roll over
        startOfSelectedMonth.set(Calendar.DAY_OF_MONTH, 1);
        startOfSelectedMonth.set(Calendar.MONTH, month - 1);//it uses 0 - 11 for encoding months
        startOfSelectedMonth.set(Calendar.YEAR, year);

        Date selectedMonth = startOfSelectedMonth.getTime();

        String currentDate = currentDateFormat.format(selectedMonth);
        currentDateTextView.setText(currentDate);
    }

    @Override
    public void onLongClickDate(Date date, View view) {
    }

    @Override
    public void onCaldroidViewCreated() {
    }

    @Override
    public boolean onCellEventsCheck(Date date) {
        // Returning false marks no date as having events.
        return false;
    }

    /**
     * Required by AdapterView.OnItemClickListener and does nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

}
