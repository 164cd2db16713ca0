/*
 * Shows repeat options with a check mark and lets the user choose one option or, in multiple mode,
 * several. The selection is kept as positions in the caller's list, which the adapter changes in
 * place and returns from getChosenPositions. Taps restyle rows directly rather than calling
 * notifyDataSetChanged. selectItem styles the tapped row, and deselectItem finds a visible row
 * through the ListView. getView restores each row's styling from the chosen positions whenever the
 * row is rebuilt.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;

public class RepeatEventOptionsAdapter extends BaseAdapter {

    private String[] options;
    private String chosenOption;
    private int selectionColor;
    private int deselectionColor;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be non-null, because getView calls contains on it for every row.
     */
    private ArrayList<Integer> chosenPositions;

    private boolean multipleSelectionMode;


    /**
     * Used only to find the on-screen row to restyle when an option is deselected.
     */
    private ListView listView;


    /**
     * options needs at least one entry, since options[0] is read here.
     */
    public RepeatEventOptionsAdapter(Context context, ListView list, String[] options, boolean multipleSelection, ArrayList<Integer> chosenPositions) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.options = options;
        this.listView = list;
        this.chosenOption = options[0];
        this.deselectionColor = context.getResources().getColor(R.color.primary_grey_text_color);
        this.selectionColor = ColorsPicker.getInstance().getPrimaryAppColor();
        this.multipleSelectionMode = multipleSelection;
        this.chosenPositions = chosenPositions;
    }


    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; rows are told apart by position only.
        return 0;
    }

    public String getChosenOption() {
        return chosenOption;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_event_repeat, parent, false);
        }

        final TextView repeatOptionTextView = (TextView) convertView.findViewById(R.id.repeat_option_textview);
        final ImageView checkOptionImageView = (ImageView) convertView.findViewById(R.id.check_option_imageview);
        // Styling is worked out from chosenPositions on each call, so a recycled row always
        // matches the stored selection.
        boolean selected = chosenPositions.contains(position);

        repeatOptionTextView.setText(options[position]);

        // The check icon is tinted on every bind but shown only when the position is chosen.
        Drawable checkpointBg = UIUtils.changeDrawableColor(context, R.drawable.ic_item_selected, selectionColor);
        checkOptionImageView.setImageDrawable(checkpointBg);

        if (selected) {
            checkOptionImageView.setVisibility(View.VISIBLE);
            repeatOptionTextView.setTextColor(selectionColor);
        } else {
            checkOptionImageView.setVisibility(View.GONE);
            repeatOptionTextView.setTextColor(deselectionColor);
        }

        // The listener captures this row's position and is replaced on each bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked again at click time, because other taps may have changed the selection
                // since bind.
                boolean selected = chosenPositions.contains(position);

                // Tapping a chosen row clears it in both modes, so single mode can end with
                // nothing chosen.
                if (selected) {
                    deselectItem(position);
                } else {
                    // If multiple mode off then first remove selection and than select the new item
                    if (!multipleSelectionMode) {
                        // deselectItem greys the row of the current choice and removes the tapped
                        // position, which is absent; selectItem then clears the list and adds the
                        // tap. Example: with [1] chosen, tapping 3 greys row 1 and leaves [3].
                        deselectItem(position);
                        selectItem(position, v);
                    } else if (multipleSelectionMode) {
                        selectItem(position, v);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * v is the tapped row itself, so it is styled without a lookup.
     */
    private void selectItem(int position, View v) {
        TextView valueName = (TextView) v.findViewById(R.id.repeat_option_textview);
        ImageView checkValue = (ImageView) v.findViewById(R.id.check_option_imageview);

        checkValue.setVisibility(View.VISIBLE);
        valueName.setTextColor(selectionColor);

        if (!multipleSelectionMode) {
            chosenPositions.clear();
            chosenPositions.add(position);
        } else {
            chosenPositions.add(position);
        }
    }

    private void deselectItem(int position) {
        // An empty list returns early, so entry 0 below is only read when it exists.
        if (chosenPositions == null || chosenPositions.size() == 0) {
            return;
        }
        // Single mode restyles the row of the first chosen position; multiple mode the given one.
        int indexOfChosenPosition = multipleSelectionMode ? position : chosenPositions.get(0);
        // Null when that row is scrolled off screen; getView restyles it later from
        // chosenPositions.
        View lastSelectedView = getListItem(listView, indexOfChosenPosition);
        if (lastSelectedView != null) {
            TextView valueName = (TextView) lastSelectedView.findViewById(R.id.repeat_option_textview);
            ImageView checkValue = (ImageView) lastSelectedView.findViewById(R.id.check_option_imageview);

            lastSelectedView.setBackgroundColor(Color.WHITE);
            checkValue.setVisibility(View.GONE);
            valueName.setTextColor(deselectionColor);
        }

        // Boxed so List.remove(Object) removes the value rather than the element at index
        // position.
        chosenPositions.remove(new Integer(position));
    }

    private View getListItem(ListView listView, int position) {
        // Turns an adapter position into a child index among the visible rows. With first visible
        // position 5, no headers and 8 children, positions 5 to 12 map to children 0 to 7; any
        // other position returns null.
        final int firstListItemPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Returns the same list the adapter changes, not a copy.
     */
    public ArrayList<Integer> getChosenPositions() {
        return chosenPositions;
    }
}
