/*
 * Shows an array of strings as dialog choices in the mission_type TextView of list_type_list_item.
 * The entry at selectedIndex gets the app's primary color, and every other entry gets the grey
 * text color from resources. Rows reuse convertView when one is given.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;

public class DialogChoicesAdapter extends ArrayAdapter<String> {
    private Context context;
    private int selectedIndex;

    public DialogChoicesAdapter(Context context, String[] items, int selectedIndex) {
        super(context, R.layout.list_type_list_item, R.id.mission_type, items);
        this.context = context;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.list_type_list_item, null);
        }

        final String name = getItem(position);

        final TextView type = (TextView) rowView.findViewById(R.id.mission_type);

        type.setText(name);

        // selectedIndex is set at construction; a value outside 0..count-1, such as -1, leaves
        // every row grey.
        if (position == selectedIndex) {
            final int selectedColor = ColorsPicker.getInstance().getPrimaryAppColor();
            type.setTextColor(selectedColor);
        } else {
            // The grey color is set explicitly so a reused row that was drawn as selected is
            // reset.
            final int unselectedColor = context.getResources().getColor(R.color.primary_grey_text_color);
            type.setTextColor(unselectedColor);
        }

        return rowView;
    }
}
