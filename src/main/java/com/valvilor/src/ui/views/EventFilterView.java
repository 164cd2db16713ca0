/*
 * Builds a filter bar for event lists with day, time and "all" tabs. Tapping the day or time tab
 * asks EventFilterViewListener to show a sliding popup with the option labels and the current
 * index. The host reports the result back through onPopoverDayItemSelect, onPopoverTimeItemSelect
 * or onPopoverDismiss, which restyle the tabs and store the chosen index. Three parallel lists
 * hold a date label, a start Date and an end Date for each day-filter index. updateDayType maps
 * any picked range onto one of those presets or writes it into the custom slot. setClickListener
 * must run before any tab click or getter, because it creates those lists.
 */
package com.valvilor.src.ui.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvilor.src.R;
import com.valvilor.src.ui.dialogs.MaterialDatePickerDialog;
import com.valvilor.src.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.joda.time.DateTime;

@SuppressWarnings("unused")
public class EventFilterView extends LinearLayout {

    /**
     * String values for mSelectedFilterType, which updateFilterTabs switches on to style the tabs.
     */
    public static final String FILTER_TYPE_NONE = "FILTER_TYPE_NONE";
    public static final String DAY_FILTER_TYPE = "DAY_FILTER_TYPE";
    public static final String TIME_FILTER_TYPE = "TIME_FILTER_TYPE";
    public static final String ALL_FILTER_TYPE = "ALL_FILTER_TYPE";

    /**
     * Ids handed to the listener along with each popup.
     */
    public static final int DAY_FILTER_TYPE_DIALOG_ID = 100;
    public static final int TIME_FILTER_TYPE_DIALOG_ID = 101;

    /**
     * Indices into the day-filter lists. Index 0 is the upcoming entry, whose label is empty and
     * whose dates are placeholders. Index 7 is the custom-range slot that updateDayType
     * overwrites.
     */
    public static final int UPCOMING_EVENT_INDEX = 0;
    public static final int CHOOSE_DATE_INDEX = 7;

    private Context context;
    private FragmentActivity activity;
    private Fragment fragment;
    private EventFilterViewListener clickListener;
    /**
     * The day index selects from the three parallel day lists and from
     * R.array.school_events_day_filter. The time index selects from the time-label list.
     */
    private int selectedDayTypeIndex = UPCOMING_EVENT_INDEX;
    private int selectedTimeTypeIndex = 0;
    /**
     * Label of the custom slot 7. It is empty unless a custom range is selected, and
     * createDayFilterSubArray copies it together with selectedStartDate and selectedEndDate into
     * each rebuild.
     */
    private String chooseDateRange = "";
    private Date selectedStartDate = new Date();
    private Date selectedEndDate = new Date();


    private String mSelectedFilterType = FILTER_TYPE_NONE;
    /**
     * A single flag covers both popups, so tapping either tab while any popup is open only closes
     * it instead of switching popups.
     */
    private boolean mPopupOpen;

    @Bind(R.id.day_filter)
    View mDayFilterPanel;
    @Bind(R.id.time_filter)
    View mTimeFilterPanel;
    @Bind(R.id.all_filter)
    View mAllFilterPanel;
    @Bind(R.id.day_filter_arrow)
    ImageView mDayFilterArrow;
    @Bind(R.id.time_filter_Arrow)
    ImageView mTimeFilterArrow;
    @Bind(R.id.selected_date_filter_tv)
    TextView selectedDateFilter;
    @Bind(R.id.selected_time_filter_tv)
    TextView selectedTimeFilter;

    @Bind(R.id.all_filter_arrow)
    View allFilterArrow;
    @Bind(R.id.all_filter_text)
    View allFilterText;
    @Bind(R.id.event_type_icon)
    View allFilterTypeIcon;

    // Create Arraylist to hold these parameter.
    private ArrayList<String> eventDayFilterArray;
    /**
     * Each index across these lists describes one day option. All of them stay null until
     * setClickListener creates them.
     */
    private ArrayList<String> eventDayFilterSubArray;
    private ArrayList<String> eventTimeFilterArray;
    private ArrayList<Date> eventStartdateArray; // hold start of upcoming event , and user select day as first day.
    private ArrayList<Date> eventEnddateArray;

    /**
     * Each constructor chains to the three-argument one, which inflates the layout and binds the
     * views.
     */
    public EventFilterView(Context context) {
        this(context, null);
        this.context = context;
    }

    public EventFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public EventFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    private void init(final Context context, AttributeSet attrs) {
        // Adds the event_filter_panel layout as children of this view; the @Bind fields below
        // refer to views inside it.
        inflate(context, R.layout.event_filter_panel, this);

        // In the layout editor preview binding is skipped, so the bound fields remain null there.
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }


    /**
     * If a popup is open, this only closes it. Otherwise it rebuilds the date lists first, so the
     * today and week labels reflect the current date, then dims the other tabs and opens the day
     * popup at the current index.
     */
    @OnClick(R.id.day_filter)
    public void selectDayfilter() {
        if (mPopupOpen) {
            clickListener.removeSlidingFragment();
            mPopupOpen = false;
        } else {
            mPopupOpen = true;
            mSelectedFilterType = DAY_FILTER_TYPE;
            createDayFilterSubArray();
            updateFilterTabs(); // Select the Day filter
            clickListener.showSlidingDayPopup(DAY_FILTER_TYPE_DIALOG_ID, eventDayFilterArray, eventDayFilterSubArray, selectedDayTypeIndex);
        }
    }

    /**
     * Refills all three lists in one fixed order of 8 entries: upcoming, today, tomorrow, this
     * week, this weekend, next week, next weekend, custom. The indices must stay aligned with
     * R.array.school_events_day_filter, whose label at the same index is shown. For example, entry
     * 1 pairs the label "Mar 12" with today as both its start and its end.
     */
    private void createDayFilterSubArray() {
        Date todayDate = DateUtils.getStandardToday();
        String today = formattedString(todayDate);
        Date tomorrowDate = DateUtils.getTomorrowDate();
        Date dummyDate = new Date();

        eventDayFilterSubArray.clear();
        eventStartdateArray.clear();
        eventEnddateArray.clear();

        // Slot 0 gets an empty label and the current time as both dates. No formatted range is
        // empty, so updateDayType never matches this slot.
        eventDayFilterSubArray.add("");
        eventStartdateArray.add(dummyDate);
        eventEnddateArray.add(dummyDate);
        eventDayFilterSubArray.add(today);
        eventStartdateArray.add(todayDate);
        eventEnddateArray.add(todayDate);
        eventDayFilterSubArray.add(formattedString(tomorrowDate));
        eventStartdateArray.add(tomorrowDate);
        eventEnddateArray.add(tomorrowDate);
        eventDayFilterSubArray.add(formattedRangeString(DateUtils.getThisWeekStartDay(), DateUtils.getThisWeekEndDay()));
        eventStartdateArray.add(convertDateTimetoDate(DateUtils.getThisWeekStartDay()));
        eventEnddateArray.add(convertDateTimetoDate(DateUtils.getThisWeekEndDay()));
        eventDayFilterSubArray.add(formattedRangeString(DateUtils.getThisWeekendSatDay(), DateUtils.getThisWeekendSunDay()));
        eventStartdateArray.add(convertDateTimetoDate(DateUtils.getThisWeekendSatDay()));
        eventEnddateArray.add(convertDateTimetoDate(DateUtils.getThisWeekendSunDay()));
        eventDayFilterSubArray.add(formattedRangeString(DateUtils.getNextWeekStartDay(), DateUtils.getNextWeekEndDay()));
        eventStartdateArray.add(convertDateTimetoDate(DateUtils.getNextWeekStartDay()));
        eventEnddateArray.add(convertDateTimetoDate(DateUtils.getNextWeekEndDay()));
        eventDayFilterSubArray.add(formattedRangeString(DateUtils.getNextWeekendSatDay(), DateUtils.getNextWeekendSunDay()));
        eventStartdateArray.add(convertDateTimetoDate(DateUtils.getNextWeekendSatDay()));
        eventEnddateArray.add(convertDateTimetoDate(DateUtils.getNextWeekendSunDay()));
        // The custom slot is refilled from the saved range, so a custom pick survives each
        // rebuild.
        eventDayFilterSubArray.add(chooseDateRange);
        eventStartdateArray.add(selectedStartDate);
        eventEnddateArray.add(selectedEndDate);
    }

    /**
     * Converts a Joda DateTime to a java.util.Date at the same instant.
     */
    private Date convertDateTimetoDate(DateTime dt) {

        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return dt.toDate();
    }

    /**
     * Uses the default locale, so March 12 becomes "Mar 12". This is also the single-day label
     * that updateDayType compares against.
     */
    private String formattedString(Date dt) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d");
        return dateFormatter.format(dt);
    }

    /**
     * Within one month the end shows only its day, e.g. "Mar 9- 15". Across months both ends show
     * the month, e.g. "Mar 30- Apr 5". Unlike the Date overload, this has no same-day case.
     */
    private String formattedRangeString(DateTime dt1, DateTime dt2) {
        String dtStr = null;
        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        Date date1 = dt1.toDate();
        Date date2 = dt2.toDate();

        SimpleDateFormat monthDateFormatter = new SimpleDateFormat("MMM d");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("d");

        if (DateUtils.sameMonth(date1, date2)) {
            dtStr = monthDateFormatter.format(date1) + "- " + dateFormatter.format(date2);
        } else {
            dtStr = monthDateFormatter.format(date1) + "- " + monthDateFormatter.format(date2);
        }

        return dtStr;
    }

    /**
     * Adds a same-day case that prints one date, so a single picked day produces the same label as
     * the today and tomorrow entries.
     */
    private String formattedRangeString(Date date1, Date date2) {

        String dtStr = null;

        SimpleDateFormat monthDateFormatter = new SimpleDateFormat("MMM d");
        SimpleDateFormat dateFormatter = new SimpleDateFormat("d");

        if (DateUtils.sameDay(date1, date2)) {
            dtStr = monthDateFormatter.format(date1);
        } else if (DateUtils.sameMonth(date1, date2)) {
            dtStr = monthDateFormatter.format(date1) + "- " + dateFormatter.format(date2);
        } else {
            dtStr = monthDateFormatter.format(date1) + "- " + monthDateFormatter.format(date2);
        }
        return dtStr;
    }

    /**
     * Same toggle as the day tab, but nothing is rebuilt, because the time labels come straight
     * from a resource array.
     */
    @OnClick(R.id.time_filter)
    public void selectTimefilter() {
        if (mPopupOpen) {
            clickListener.removeSlidingFragment();
            mPopupOpen = false;
        } else {
            mPopupOpen = true;
            mSelectedFilterType = TIME_FILTER_TYPE;
            updateFilterTabs(); // Select the Time filter
            clickListener.showSlidingTimePopup(TIME_FILTER_TYPE_DIALOG_ID, eventTimeFilterArray, selectedTimeTypeIndex);
        }
    }

    /**
     * The open tab gets an up arrow. The other panels' backgrounds drop to alpha 75 of 255, and
     * the all-filter parts drop to 0.3. NONE restores full opacity and down arrows.
     * ALL_FILTER_TYPE leaves everything as it is. Any string outside the four constants takes the
     * default branch.
     */
    private void updateFilterTabs() {

        switch (mSelectedFilterType) {
            case ALL_FILTER_TYPE:
                break;
            case DAY_FILTER_TYPE:
                mDayFilterArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_up_arrow_white));
                mTimeFilterPanel.getBackground().setAlpha(75);
                mAllFilterPanel.getBackground().setAlpha(75);
                allFilterArrow.setAlpha(0.3f);
                allFilterText.setAlpha(0.3f);
                allFilterTypeIcon.setAlpha(0.3f);
                break;
            case TIME_FILTER_TYPE:
                mDayFilterPanel.getBackground().setAlpha(75);
                mAllFilterPanel.getBackground().setAlpha(75);
                mTimeFilterArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_up_arrow_white));
                allFilterArrow.setAlpha(0.3f);
                allFilterText.setAlpha(0.3f);
                allFilterTypeIcon.setAlpha(0.3f);
                break;
            case FILTER_TYPE_NONE:
            default:
                mDayFilterPanel.getBackground().setAlpha(255);
                mAllFilterPanel.getBackground().setAlpha(255);
                mTimeFilterPanel.getBackground().setAlpha(255);
                allFilterArrow.setAlpha(1.0f);
                allFilterText.setAlpha(1.0f);
                allFilterTypeIcon.setAlpha(1.0f);
                mDayFilterArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dropdown_arrow_white));
                mTimeFilterArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dropdown_arrow_white));
                break;
        }
    }

    /**
     * Closes any open popup, then sends the start date, end date and time label for the current
     * indices to the listener. The tab styling is left unchanged.
     */
    @OnClick(R.id.all_filter)
    public void selectAllfilter() {
        if (mPopupOpen) {
            clickListener.removeSlidingFragment();
            mPopupOpen = false;
        }
        mSelectedFilterType = ALL_FILTER_TYPE;
        // TODO Also hilight the shedule view , and change type. and change date field.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E"); // the day of the week abbreviated
        String day = simpleDateformat.format(eventStartdateArray.get(selectedDayTypeIndex));
        clickListener.onAllFilterClicked(eventStartdateArray.get(selectedDayTypeIndex), eventEnddateArray.get(selectedDayTypeIndex), eventTimeFilterArray.get(selectedTimeTypeIndex));
    }

    /**
     * @return true if upcoming is selected
     */
    public boolean isUpcomingSelected() {
        return selectedDayTypeIndex == UPCOMING_EVENT_INDEX;
    }

    /**
     * @return "upcoming" if upcoming is selected
     */
    public String getType() {
        // Any other index yields null rather than an empty string.
        return selectedDayTypeIndex == UPCOMING_EVENT_INDEX ? "upcoming" : null;
    }

    /**
     * For index 0 this returns the placeholder time that was stored when the lists were last
     * built.
     */
    public Date getStartTime() {
        return eventStartdateArray.get(selectedDayTypeIndex);
    }

    public Date getEndTime() {
        return eventEnddateArray.get(selectedDayTypeIndex);
    }

    /**
     * Reads R.array.school_events_time_parameter with the same index as the time labels. Index 0
     * returns an empty string instead of that array's first entry.
     */
    public String getSelectedTime() {
        ArrayList<String> timeParameter = new ArrayList<>();
        timeParameter.addAll(Arrays.asList(getResources().getStringArray(R.array.school_events_time_parameter)));
        return selectedTimeTypeIndex > 0 ? timeParameter.get(selectedTimeTypeIndex) : "";
    }

    /**
     * The fragment is kept so the date picker can be shown on its child fragment manager. The
     * lists are created here and the day lists are filled, which the getters and tab handlers
     * depend on.
     */
    public void setClickListener(Fragment fragment, EventFilterViewListener clickListener) {

        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.clickListener = clickListener;

        eventDayFilterArray = new ArrayList<>();
        eventDayFilterArray.addAll(Arrays.asList(getResources().getStringArray(R.array.school_events_day_filter)));
        eventTimeFilterArray = new ArrayList<>();
        eventTimeFilterArray.addAll(Arrays.asList(getResources().getStringArray(R.array.school_events_time_filter)));
        eventDayFilterSubArray = new ArrayList<>();
        eventStartdateArray = new ArrayList<>();// hold start of upcoming event , and user select day as first day.
        eventEnddateArray = new ArrayList<>();

        createDayFilterSubArray();
    }

    public void onPopoverDayItemSelect(int dialogId, String item, int index) {

        // Choosing the custom entry only opens the picker and leaves the selection unchanged. The
        // picked date arrives later through onChooseDatePickerSelect.
        if (index == CHOOSE_DATE_INDEX) { // Open the material date picker dialog
            MaterialDatePickerDialog datePicker =
                    MaterialDatePickerDialog.newInstance(DateUtils.getStandardToday(), true, false, true);
            datePicker.show(fragment.getChildFragmentManager(), MaterialDatePickerDialog.class.getSimpleName());
        } else {
            mSelectedFilterType = FILTER_TYPE_NONE;
            updateFilterTabs(); // Select None

            // Only a change of preset clears the custom label. Reselecting the same index keeps
            // the text as it is.
            if (selectedDayTypeIndex != index) {
                selectedDayTypeIndex = index;
                selectedDateFilter.setText(getResources().getStringArray(R.array.school_events_day_filter)[selectedDayTypeIndex]);
                chooseDateRange = "";
            }
        }
    }

    /**
     * Styling is reset on every call. The index and the shown label are updated only when the
     * choice changes.
     */
    public void onPopoverTimeItemSelect(int dialogId, String item, int index) {

        mSelectedFilterType = FILTER_TYPE_NONE;
        updateFilterTabs(); // Select None

        if (selectedTimeTypeIndex != index) {
            selectedTimeTypeIndex = index;
            selectedTimeFilter.setText(getResources().getStringArray(R.array.school_events_time_filter)[selectedTimeTypeIndex]);
        }
        mSelectedFilterType = getResources().getStringArray(R.array.school_events_time_filter)[selectedTimeTypeIndex];

    }

    /**
     * Called when the host closes the popup. It clears the flag so the next tab tap opens a popup
     * again.
     */
    public void onPopoverDismiss() {
        mPopupOpen = false;
        mSelectedFilterType = FILTER_TYPE_NONE;

        updateFilterTabs();
    }

    // Date picker Ui
    public void onChooseDatePickerSelect(Date date) {
        updateDayType(date, date); // Date selected only one day type.
    }


    /**
     * Sends the same payload as selectAllfilter, but leaves the popup alone and does nothing when
     * no listener has been set.
     */
    public void onFilterIconClicked() {

        if (clickListener != null) {
            clickListener.onAllFilterClicked(eventStartdateArray.get(selectedDayTypeIndex), eventEnddateArray.get(selectedDayTypeIndex), eventTimeFilterArray.get(selectedTimeTypeIndex));
        }
    }

    /**
     * A time label that is not in the list leaves the time index unchanged, while the day range is
     * always applied.
     */
    public void onAllFilterApply(Date startDate, Date endDate, String time) {
        int timeIndex = eventTimeFilterArray.indexOf(time);
        if (timeIndex >= 0) {
            selectedTimeTypeIndex = timeIndex;
            selectedTimeFilter.setText(getResources().getStringArray(R.array.school_events_time_filter)[selectedTimeTypeIndex]);
        }
        updateDayType(startDate, endDate);
    }

    /**
     * Looks the range label up among the preset labels, so the formats must agree. A single day
     * prints as "Mar 12", the same as formattedString. If today is Mar 12, picking Mar 12 selects
     * index 1 (Today); the same label in another year matches no preset, as its dates differ.
     * indexOf returns the first match, so a preset wins over an equal slot 7.
     */
    private void updateDayType(Date startDate, Date endDate) {
        String range = formattedRangeString(startDate, endDate);
        int index_range = eventDayFilterSubArray.indexOf(range);
        SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyyMMdd");
        // A matching label alone is not enough. Both ends must also fall on the same calendar days
        // as the slot's stored dates, compared as yyyyMMdd strings.
        if (index_range >= 0 && !(dayFormatter.format(startDate).equals(dayFormatter.format(eventStartdateArray.get(index_range)))
                && dayFormatter.format(endDate).equals(dayFormatter.format(eventEnddateArray.get(index_range))))) {
            index_range = -1;
        }
        if (index_range >= 0) { // Date range already created.
            selectedDayTypeIndex = index_range;
            selectedDateFilter.setText(getResources().getStringArray(R.array.school_events_day_filter)[selectedDayTypeIndex]);
            // When the match is the custom slot itself, its range replaces the resource label in
            // the view.
            if (index_range != EventFilterView.CHOOSE_DATE_INDEX) {
                chooseDateRange = "";
            } else {
                chooseDateRange = range;
                selectedDateFilter.setText(chooseDateRange);
            }
        } else { // Date range already not available. Update the Choose Date Array
            // With no match, the range becomes the custom selection. It is also saved in the
            // fields that createDayFilterSubArray copies, so the next rebuild keeps it.
            selectedDayTypeIndex = CHOOSE_DATE_INDEX;
            chooseDateRange = range;
            selectedDateFilter.setText(range);
            selectedStartDate = startDate;
            selectedEndDate = endDate;

            // set needs the lists to already hold 8 entries, which means setClickListener must
            // have run first.
            eventStartdateArray.set(CHOOSE_DATE_INDEX, startDate);
            eventEnddateArray.set(CHOOSE_DATE_INDEX, endDate);

            eventDayFilterSubArray.set(CHOOSE_DATE_INDEX, range);
        }
    }

    /**
     * Lets the host preselect a single day through the same matching as a picked date.
     */
    public void setPresetDate(Date date) {
        updateDayType(date, date);
    }


    /**
     * Implemented by the host to open and close the popups and to receive the combined start, end
     * and time filter.
     */
    public interface EventFilterViewListener {
        void showSlidingDayPopup(int dayfilterDialogId, ArrayList<String> eventDayFilterArray, ArrayList<String> eventDateSubFilterArray, int selectedIndex);

        void showSlidingTimePopup(int timefilterDialogId, ArrayList<String> eventTimeFilterArray, int selectedIndex);

        void onAllFilterClicked(Date startDate, Date endDate, String time);

        void removeSlidingFragment();

    }

}
