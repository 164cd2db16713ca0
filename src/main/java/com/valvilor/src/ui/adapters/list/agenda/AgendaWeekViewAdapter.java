/*
 * An ArrayAdapter that always reports 78 rows, whatever has been added to it. getItem works the
 * text out from today's date: positions 0, 1 and 2 give the day-of-month of yesterday, today and
 * tomorrow, and every other position gives an empty string. For positions 1 to 3, getView inflates
 * a fresh row, fills it from getItem and passes that as the convert view to the base getView.
 * Other positions reuse the given view.
 */
package com.valvilor.src.ui.adapters.list.agenda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvilor.src.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AgendaWeekViewAdapter extends ArrayAdapter<String> {
    Context context;

    public AgendaWeekViewAdapter(Context context) {
        super(context, R.layout.item_day_in_week_agenda);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view;

        // These positions never reuse convertView. The cast below needs the item layout's root to
        // be a TextView.
        if (position == 1 || position ==2 || position ==3) {

            View dayDateLayout = inflater.inflate(
                    R.layout.item_day_in_week_agenda, parent, false);

            TextView dayDate = (TextView) dayDateLayout;
            dayDate.setText(getItem(position));

            view = super.getView(position, dayDateLayout, parent);

        } else {

            view = super.getView(position, convertView, parent);

        }

        return view;
    }

    @Override
    public int getCount() {
        // A fixed count, so the number of rows doesn't depend on any items added to the adapter.
        return 78;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public String getItem(int position) {
        String day = "";

        // Only positions 0 to 2 produce text. Position 3, although it gets a freshly inflated row
        // in getView, ends up with an empty string.
        if ( position ==0 || position ==1 || position ==2) {

            // Day of month of today, shifted by the position
            SimpleDateFormat dayFormat = new SimpleDateFormat("d",
                    Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            // Shifted by position - 1 days, wrapping across months.
            calendar.add(Calendar.DAY_OF_MONTH, position - 1);
            Date date = calendar.getTime();
            String currentDay = dayFormat.format(date);
            // Pattern "d" already has no leading zero, so turning the text into an int and back
            // leaves it unchanged, for example "7" stays "7".
            int dayInt = new Integer(currentDay);

            day = "" + dayInt;

        }


        return day;
    }
}
