/*
 * Shows calendars in a RecyclerView, one row per calendar with a colored swatch, a name and a
 * check box, and keeps a list of the ids of selected calendars. addAll appends calendars and
 * collects the ids of any that are already selected. After that, row taps and user check-box
 * changes add or remove ids through modifyCalendarItem and flip the calendar's selected flag. Each
 * row recolors its swatch in place from the calendar's color string, and the name's font and text
 * color follow the selected state.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;
import com.valvilor.src.controllers.FontsFactory;
import com.valvilor.src.models.core.GoogleCalendar;
import com.valvilor.src.ui.views.skinable.SkinableCheckBox;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GoogleCalendarsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    private List<GoogleCalendar> calendars;

    private List<String> selectedCalendarsIds;

    /**
     * The given list is kept and grown by addAll, not copied. The id list starts empty, so
     * calendars passed here that are already selected are counted only once addAll runs.
     */
    public GoogleCalendarsAdapter(Context context, List<GoogleCalendar> calendars) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.calendars = calendars;

        selectedCalendarsIds = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.list_item_google_calendar, parent, false);
        return new ItemVH(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemVH) holder).bind(calendars.get(position));
    }

    @Override
    public int getItemCount() {
        return calendars.size();
    }


    public void addAll(Collection<GoogleCalendar> newCalendars) {
        int insertPoint = calendars.size();
        calendars.addAll(newCalendars);
        // The insert is reported before the scan. Example: 3 existing calendars plus 2 new ones
        // reports the range (3, 2).
        notifyItemRangeInserted(insertPoint, newCalendars.size());
        // Walks the whole list, not only the new items, so calendars from the constructor are
        // picked up too; the contains check keeps each id at most once.
        for (int i = 0; i < calendars.size(); i++) {
            GoogleCalendar item = calendars.get(i);
            if (item.isSelected() && !selectedCalendarsIds.contains(item.getGoogleCalendarId()))
                selectedCalendarsIds.add(item.getGoogleCalendarId());
        }
    }

    /**
     * Returns the adapter's own list object, so the caller sees later selection changes, and any
     * change the caller makes reaches the adapter.
     */
    public List<String> getSelectedCalendars() {
        return selectedCalendarsIds;
    }

    /**
     * Adding does not check for an id already present; removing with List.remove(Object) drops one
     * occurrence.
     */
    private void modifyCalendarItem(boolean isMarkedSelected, final GoogleCalendar item) {
        String googleId = item.getGoogleCalendarId();
        if (isMarkedSelected) {
            selectedCalendarsIds.add(googleId);
        } else
            selectedCalendarsIds.remove(googleId);
    }

    /**
     * Recolors the swatch drawable while keeping its shape by branching on the drawable type.
     * mutate() comes first so the change applies to this drawable only and is not shared with
     * other views using the same resource. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse. Any other drawable type is logged and left as it is.
     */
    private void setBackgroundColorAndRetainShape(String colorString, Drawable background) {
        if (background instanceof ShapeDrawable) {
            // cast to 'ShapeDrawable'
            ShapeDrawable shapeDrawable = (ShapeDrawable) background.mutate();
            shapeDrawable.getPaint().setColor(Color.parseColor(colorString));
        } else if (background instanceof GradientDrawable) {
            // cast to 'GradientDrawable'
            GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
            gradientDrawable.setColor(Color.parseColor(colorString));
        } else if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background.mutate();
            colorDrawable.setColor(Color.parseColor(colorString));
        } else if (background instanceof LayerDrawable) {
            // cast to 'LayerDrawable'
            LayerDrawable layerDrawable = (LayerDrawable) background.mutate();
            // Only the stroke of the layer with id outer_circle is recolored, and that layer must
            // be a GradientDrawable.
            GradientDrawable outerCircle = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.outer_circle);
            // getDimension returns pixels as a float, truncated here to an int stroke width.
            int strokeWidth = (int) mContext.getResources().getDimension(R.dimen.google_calendar_color_width);
            outerCircle.setStroke(strokeWidth,Color.parseColor(colorString));
        } else {
            Log.d("error", "Not a valid background type" + background);
        }

    }

    /**
     * Holds one row's views and the calendar bound to it last; both typefaces are fetched once per
     * holder.
     */
    public class ItemVH extends RecyclerView.ViewHolder {

        @Bind(R.id.calendar_switcher)
        SkinableCheckBox switcherView;

        @Bind(R.id.calendar_name)
        TextView nameView;

        @Bind(R.id.calendar_color)
        ImageView color;

        @Bind(R.id.google_calendar_layout)
        View googleCalendarLayout;


        private Typeface typeface_selected = FontsFactory.getInstance().get(R.string.font_roboto_medium);
        private Typeface typeface_unselected = FontsFactory.getInstance().get(R.string.font_roboto_regular);

        private GoogleCalendar item;


        ItemVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final GoogleCalendar item) {
            this.item = item;

            // The swatch is recolored on every bind because recycled rows keep the previous
            // calendar's color.
            setBackgroundColorAndRetainShape(item.getColor(),color.getBackground());

            // bind the data
            if (item.isSelected()) {
                nameView.setTypeface(typeface_selected);
                nameView.setTextColor(Color.parseColor("#525252"));
                // setChecked runs while the previous bind's listener is still attached, so that
                // listener can fire for this change.
                switcherView.setChecked(true);
            } else {
                switcherView.setChecked(false);
                nameView.setTextColor(Color.parseColor("#999999"));
                nameView.setTypeface(typeface_unselected);
            }

            nameView.setText(item.getName());

            // A new listener replaces the old one on each bind, so it acts on the calendar bound
            // here.
            switcherView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        nameView.setTypeface(typeface_selected);
                        nameView.setTextColor(Color.parseColor("#525252"));
                    } else {
                        nameView.setTextColor(Color.parseColor("#999999"));
                        nameView.setTypeface(typeface_unselected);
                    }

                    // only user-initiated changes update the selection
                    if (buttonView.isPressed()) {
                        // Example: an unselected calendar whose box the user checks gives
                        // isChecked true, so the id is added and the flag flips from false to
                        // true.
                        boolean isSelected = item.isSelected();
                        modifyCalendarItem(isChecked, item);
                        item.setSelected(!isSelected);
                    }
                }
            });

            googleCalendarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles from the calendar's flag. For example, a
                    // selected calendar has its id removed, its flag set to false and its box
                    // unchecked. That setChecked fires the check-box listener, which restyles the
                    // name.
                    boolean isSelected = item.isSelected();
                    modifyCalendarItem(!isSelected,item);
                    item.setSelected(!isSelected);
                    switcherView.setChecked(!isSelected);
                }
            });

        }

    }


}
