/*
 * Shows CustomSection items in a list, one title per row. getView reuses the passed-in row view
 * when there is one and inflates list_item_custom_section only when none is given; it then looks
 * up section_title and sets it to the title of the item at that position.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.CustomSection;

public class CustomSectionsAdapter extends ArrayAdapter<CustomSection> {
    private LayoutInflater inflater;

    public CustomSectionsAdapter(Context context) {
        super(context, R.layout.list_item_custom_section);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null)
            view = inflater.inflate(R.layout.list_item_custom_section, parent, false);
        CustomSection customSection = getItem(position);
        TextView titleView = (TextView) view.findViewById(R.id.section_title);
        titleView.setText(customSection.getTitle());
        return view;
    }
}
