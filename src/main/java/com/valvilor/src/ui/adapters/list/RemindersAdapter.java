/*
 * Renders reminder option strings as rows and highlights the row at the index given to the
 * constructor. The highlighted row shows white text on the app's primary color. Other rows show
 * primary-color text on white.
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

/**
 * Adapter for reminders options.
 */
public class RemindersAdapter extends ArrayAdapter<String> {

    private LayoutInflater inflater;
    /**
     * Fixed at construction; no method changes it.
     */
    private int selectedIndex;

    public RemindersAdapter(Context context, int index) {
        super(context, R.layout.list_item_reminder);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedIndex = index;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_reminder, parent, false);
        }

        TextView textView = (TextView) view.findViewById(R.id.title);

        int pressedColor = ColorsPicker.getInstance().getPrimaryAppColor();
        int normalColor = getContext().getResources().getColor(R.color.white);

        textView.setText(getItem(position));

        // Position 0 is never highlighted. For example, index 2 highlights row 2, while index 0
        // leaves every row in normal colors.
        if (position == selectedIndex && position != 0) {
            textView.setBackgroundColor(pressedColor);
            textView.setTextColor(normalColor);
        } else {
            textView.setBackgroundColor(normalColor);
            textView.setTextColor(pressedColor);
        }

        return view;
    }
}
