/*
 * Drives a horizontally scrolling strip of day cells that is treated as endless. Position
 * POSITION_INITIAL_OFFSET is today, and any position p stands for today plus (p - offset) days.
 * One selected position is kept in mSelectedPosition; setSelectedPosition (from a date) and
 * onItemClick change it, and every change redraws all cells. onBindViewHolder styles a cell in
 * three passes: first selected, today, has-events or plain; then track-mode dimming from the
 * sorted eventDateList; then fading of days outside the optional start/end range. Each cell is one
 * seventh of the screen width, so seven days fill a row.
 */
package com.valvilor.src.ui.adapters.list.agenda;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.controllers.EventsController;
import com.valvilor.src.controllers.ValvilorApplication;
import com.valvilor.src.utils.DateUtils;
import com.valvilor.src.utils.SkinUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AgendaWeekCalendarAdapter extends RecyclerView.Adapter<AgendaWeekCalendarAdapter.WeekCalendarCellHolder> {

    /**
     * Equals 1073741823, the middle of the Integer.MAX_VALUE item range, so about a billion days
     * can be scrolled in either direction from today.
     */
    public static int POSITION_INITIAL_OFFSET = Integer.MAX_VALUE/2;

    /**
     * -1 means nothing is selected yet. While it is -1, both first-visible-position helpers also
     * return -1.
     */
    private int mSelectedPosition = -1;
    private Context mContext;
    /**
     * The screen width is divided as an int before widening. For example, 1080 / 7 gives 154, not
     * 154.28, so 2 px of the row are left over.
     */
    private final float mCellWidth;

    private Drawable mCellHasEventsBackground;
    private LayerDrawable mCellTodayBackground, mCellSelectedBackground, mCellTodayDisabledBackground;
    private ColorDrawable mCellUnselectedBackground;
    private Date mStartDate;
    private Date mEnddate;
    private EventsController eventsController;

    /**
     * Dates as yyyy-MM-dd strings. The list must be sorted ascending because hasTrackEvents
     * binary-searches it.
     */
    private List<String> eventDateList = new ArrayList<>();

    /**
     * When true, only days listed in eventDateList keep normal styling, and all other days are
     * greyed out.
     */
    private boolean mFromTrackNonAgenda = false;

    /**
     * This form leaves the start/end range null, so no days are faded, and keeps track mode off.
     */
    public AgendaWeekCalendarAdapter(Context context, EventsController eventsController) {
        super();
        this.mContext = context;

        Point point = ValvilorApplication.getInstance().getScreenDimensions();
        final int screenWidth = point.x;
        mCellWidth = (screenWidth / 7);

        this.eventsController = eventsController;

        updateCellBackgroundStates(context);
    }

    public AgendaWeekCalendarAdapter(Context context, EventsController eventsController, Date startDate, Date endDate, boolean fromTrackNonAgenda) {
        super();
        this.mContext = context;

        Point point = ValvilorApplication.getInstance().getScreenDimensions();
        final int screenWidth = point.x;
        mCellWidth = (screenWidth / 7);

        this.eventsController = eventsController ;
        this.mStartDate = startDate;
        this.mEnddate = endDate;
        this.mFromTrackNonAgenda = fromTrackNonAgenda;

        updateCellBackgroundStates(context);
    }

    /**
     * Builds the cell backgrounds once per adapter. It reads mCellWidth, so both constructors call
     * it only after setting that field.
     */
    private void updateCellBackgroundStates(Context context){

        final int cellHeight = (int) context.getResources().getDimension(R.dimen.calendar_cell_height);
        final int cellSelectionCircularDiameter = (int) context.getResources().getDimension(R.dimen.calendar_cell_circle_diameter);
        // The insets centre a circle inside the cell. For example, with a 154 px wide, 60 px tall
        // cell and a 40 px circle, that gives 57 px on each side and 10 px above and below.
        final int cellSelectionCircularPaddingSide = (int) ((mCellWidth - cellSelectionCircularDiameter) / 2f);
        final int cellSelectionCircularPaddingUpDown = (cellHeight - cellSelectionCircularDiameter) / 2;

        final Drawable backgroundD1 = context.getResources().getDrawable(R.drawable.months_calendar_selected_bg);

        Drawable[] layersS = new Drawable[1];
        layersS[0] = SkinUtil.applyDrawableTint(backgroundD1, SkinUtil.PRIMARY);
        mCellSelectedBackground = new LayerDrawable(layersS);

        // The casts need these drawable resources to be layer-lists, because setLayerInset below
        // works on layer 0.
        mCellTodayBackground = (LayerDrawable) context.getResources().getDrawable(R.drawable.months_calendar_today_bg);
        mCellTodayDisabledBackground = (LayerDrawable) context.getResources().getDrawable(R.drawable.month_calendar_today_disabled_bg);
        mCellHasEventsBackground = context.getResources().getDrawable(R.drawable.months_calendar_has_events_bg);
        mCellHasEventsBackground = SkinUtil.applyDrawableTint(mCellHasEventsBackground, SkinUtil.PRIMARY);

        mCellUnselectedBackground = new ColorDrawable(Color.WHITE);

        mCellSelectedBackground.setLayerInset(0, cellSelectionCircularPaddingSide, cellSelectionCircularPaddingUpDown,
                cellSelectionCircularPaddingSide, cellSelectionCircularPaddingUpDown);

        mCellTodayBackground.setLayerInset(0, cellSelectionCircularPaddingSide, cellSelectionCircularPaddingUpDown,
                cellSelectionCircularPaddingSide,cellSelectionCircularPaddingUpDown);

        mCellTodayDisabledBackground.setLayerInset(0, cellSelectionCircularPaddingSide, cellSelectionCircularPaddingUpDown,
                cellSelectionCircularPaddingSide,cellSelectionCircularPaddingUpDown);
    }

    /**
     * Turns a date into a strip position: the offset plus the day difference between normalized
     * today and the normalized target. That cell is then selected.
     */
    public void setSelectedPosition(Date currentTime) {
        final Date currentDate = Calendar.getInstance().getTime();
        int difference = DateUtils.getDateDifference(DateUtils.normalizedDate(currentDate), DateUtils.normalizedDate(currentTime), "DAYS");
        int pos = POSITION_INITIAL_OFFSET + difference;
        selectItemCell(pos);
    }

    /**
     * Returns the position of the first day of the week that holds the selected date, using the
     * calendar's first-day-of-week setting. For example, with Sunday (1) first and a Wednesday (4)
     * selected, (4-1+7)%7=3, so the selection minus 3. With Monday (2) first and a Sunday (1)
     * selected, (1-2+7)%7=6.
     */
    public int getFirstVisibleItemPositionWithRespectToSelectedDate() {
        int position = -1;
        if (mSelectedPosition != -1) {
            Calendar calendarObj = Calendar.getInstance();
            int difference = mSelectedPosition - POSITION_INITIAL_OFFSET;
            calendarObj.add(Calendar.DATE, difference);
            // Adding 7 before the modulo keeps the result in 0..6 when the day-of-week value is
            // smaller than the first day of the week.
            int firstDayOfWeekDifference = (calendarObj.get(Calendar.DAY_OF_WEEK) - calendarObj.getFirstDayOfWeek() + 7) % 7;
            position = mSelectedPosition - firstDayOfWeekDifference;
        }

        return position;
    }

    public int getFirstVisibleItemPositionPuttingSelectedDateInMiddle() {
        int position = -1;
        if (mSelectedPosition != -1) {
            // Starting three cells earlier puts the selection fourth of the seven visible cells,
            // which is the middle one.
            position = mSelectedPosition - 3;
        }
        return position;
    }

    /**
     * Unlike setSelectedPosition, this passes currentTime to getDateDifference without normalizing
     * it first.
     */
    public int getFirstVisibleItemPositionWithRespectToCurrentVisibleDate(Date currentTime) {
        final Date currentDate = Calendar.getInstance().getTime();
        int difference = DateUtils.getDateDifference(DateUtils.normalizedDate(currentDate), currentTime, "DAYS");
        return POSITION_INITIAL_OFFSET + difference;
    }

    
    public void onItemClick(RecyclerView parent, View v, int position) {
            selectItemCell(position);

    }

    /**
     * Redrawing the whole set is needed so the previously selected cell loses its selected style
     * as well.
     */
    private void selectItemCell(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }


    // Returns the view of the item at the given position, if it is shown, null if not
    private View getRecycleListItem(RecyclerView parentListView, int position) {
        // The cast requires the RecyclerView to use a LinearLayoutManager. The child index counts
        // from the first visible item.
        LinearLayoutManager myLayoutManager = (LinearLayoutManager) parentListView.getLayoutManager();
        int firstListItemPosition = myLayoutManager.findFirstVisibleItemPosition();

        int childIndex = position - firstListItemPosition;
        return (childIndex >= 0 && childIndex < myLayoutManager.getChildCount()) ? myLayoutManager.getChildAt(childIndex) : null;
    }

    @Override
    public WeekCalendarCellHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_agenda_week_calendar, parent, false);

        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // A fixed width of one seventh of the screen makes seven cells span the row.
        lp.width = (int) mCellWidth;
        itemView.setLayoutParams(lp);

        return new WeekCalendarCellHolder(itemView,this);
    }

    @Override
    public void onBindViewHolder(WeekCalendarCellHolder itemHolder, int position) {

        // Maps the position to a date. For example, offset+5 becomes today plus 5 days, keeping
        // the current time of day.
        final int difference = position - POSITION_INITIAL_OFFSET;
        final Calendar calendar = Calendar.getInstance();

        calendar.add(Calendar.DATE, difference);
        Date time = calendar.getTime();

        boolean isToday = position == POSITION_INITIAL_OFFSET ? true : false;

        boolean isEventDate = eventsController.hasEvents(time);

        // Formats in the default locale, for example "Mon 05". Splitting on the space gives the
        // weekday, upper-cased to "MON", and the day number "05".
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd");
        String dateString = sdf.format(time);

        String[] dateParts = dateString.split(" ");
        String weekDay = dateParts[0];
        String dayNumberString = dateParts[1];

        itemHolder.setWeekDay(weekDay.toUpperCase());
        itemHolder.setDayNumber(dayNumberString);

        // Priority is selected, then today, then has-events, then plain. The selected cell gets a
        // white background, the visible slider and primary-colored text.
        if(position == mSelectedPosition){
            itemHolder.setDayBackground(mCellUnselectedBackground);
            itemHolder.setSlider(true);
            itemHolder.setDayTextColor(ColorsPicker.getInstance().getPrimaryAppColor());
        } else if (isToday){

            itemHolder.setDayBackground(mCellTodayBackground);
            itemHolder.setSlider(false);
            itemHolder.setDayTextColor(Color.BLACK);

        }else if(isEventDate) {

            itemHolder.setSlider(false);

            // Setting a background drawable can replace the view's padding with the drawable's
            // own. The padding is saved here and restored after the background is set, so the text
            // stays where it was.
            TextView mDayNumber =  itemHolder.mDayNumber;

            int left = mDayNumber.getPaddingLeft();
            int top = mDayNumber.getPaddingTop();
            int right = mDayNumber.getPaddingRight();
            int bottom = mDayNumber.getPaddingBottom();


            if(!mFromTrackNonAgenda) {
                mDayNumber.setBackgroundDrawable(mCellHasEventsBackground);
                itemHolder.setDayTextColor(Color.parseColor("#9b9b9b"));
                mDayNumber.setPadding(left, top, right, bottom);
            }
            else {
                itemHolder.setSlider(false);
                itemHolder.setDayBackground(mCellUnselectedBackground);
                itemHolder.setDayTextColor(Color.parseColor("#9b9b9b"));
            }
        }
        else {
            itemHolder.setSlider(false);
            itemHolder.setDayBackground(mCellUnselectedBackground);
            itemHolder.setDayTextColor(Color.parseColor("#9b9b9b"));
        }

        // In track mode, days missing from eventDateList get light day text and a grey weekday. If
        // such a day is today and not selected, it also gets the disabled today background. Days
        // that are in the list keep the styling set above.
        if (mFromTrackNonAgenda) {
            if(hasTrackEvents(time)){
            }else{
                if ((isToday) && position !=mSelectedPosition) {
                    itemHolder.setDayBackground(mCellTodayDisabledBackground);
                }
                itemHolder.setDayTextColor(Color.parseColor("#e5e5e5"));
                itemHolder.setWeekDayColor(Color.parseColor("#9b9b9b"));
            }
        }

        // Only runs when both range bounds are set. Days that fail the compareWIthoutTime checks
        // against the bounds get translucent grey text. This runs last, so it overrides every
        // color set above.
        if(mStartDate != null && mEnddate != null){

            if(DateUtils.compareWIthoutTime(time,mEnddate ) > 0 || DateUtils.compareWIthoutTime(time,mStartDate) <= -1){

                itemHolder.setDayTextColor(Color.parseColor("#409b9b9b"));
            }
        }
    }

    /**
     * Looks up the day as a yyyy-MM-dd string. In that format, string order matches date order, so
     * the binary search is correct as long as the list is sorted ascending.
     */
    private boolean hasTrackEvents(Date time) {

        String text = DateUtils.convertDateToText(time, "yyyy-MM-dd");
        int indexFound = Collections.binarySearch(eventDateList, text);

        return indexFound >= 0;

    }

    @Override
    public int getItemCount() {
        // Reports the largest possible count so the strip behaves as endless, with today placed at
        // the midpoint.
        return Integer.MAX_VALUE;
    }

    public float getCellWidth() {
        return mCellWidth;
    }

    /**
     * Holds the two text views and the selection slider of one cell. The slider gets the primary
     * app color once, when the holder is created.
     */
    public static class WeekCalendarCellHolder extends RecyclerView.ViewHolder {

        private AgendaWeekCalendarAdapter mAdapter;
        private TextView mWeekDay, mDayNumber;
        private View slider;

        public WeekCalendarCellHolder(final View itemView, AgendaWeekCalendarAdapter adapter) {
            super(itemView);

            mAdapter = adapter;
            mWeekDay = (TextView) itemView.findViewById(R.id.week_day);
            mDayNumber = (TextView) itemView.findViewById(R.id.day_number);

            slider = itemView.findViewById(R.id.slider);

            slider.setBackgroundColor(ColorsPicker.getInstance().getPrimaryAppColor());
        }

        public void setWeekDay(String weekDay) {
            mWeekDay.setText(weekDay);
        }

        public void setDayNumber(String dayNumber) {
            mDayNumber.setText(dayNumber);
        }

        public void setDayBackgroundColor(int color) {
            mDayNumber.setBackgroundColor(color);
        }

        public void setDayBackground(Drawable drawable) {
            mDayNumber.setBackgroundDrawable(drawable);
        }

        /**
         * Sets the day and weekday together. Because of that, onBindViewHolder has to call
         * setWeekDayColor afterwards to give only the weekday a different color.
         */
        public void setDayTextColor(int color) {
            mDayNumber.setTextColor(color);
            mWeekDay.setTextColor(color);
        }
        public void setWeekDayColor(int color) {

            mWeekDay.setTextColor(color);
        }

        public void setSlider(boolean yes){

            if(yes){
                slider.setVisibility(View.VISIBLE);
            }else {
                // GONE also removes the slider's space from the layout, not just its drawing.
                slider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws. The caller must pass it sorted
     * ascending as yyyy-MM-dd strings.
     */
    public void setEventDatesList(List<String> eventDates){
        this.eventDateList = eventDates;
        notifyDataSetChanged();
    }

}
