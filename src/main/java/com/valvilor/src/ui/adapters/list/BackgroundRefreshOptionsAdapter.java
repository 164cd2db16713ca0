/*
 * Lists refresh-interval option strings with a checkmark on the chosen row and dividers between
 * rows. The constructor fixes the selected position and starts with no items, so options must be
 * added before display. getView tints the checkmark with the app's primary color, then shows it
 * and the divider according to the row's position.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;

@SuppressWarnings("unchecked")
public class BackgroundRefreshOptionsAdapter extends ArrayAdapter<String> {

  private LayoutInflater inflater;
  private int selectedIndex;

  /**
   * No item list is passed, so the adapter starts empty. The selected index never changes after
   * this, and an index outside the item range just leaves every checkmark hidden.
   */
  public BackgroundRefreshOptionsAdapter(Context context, int selectedIndex) {
    super(context, R.layout.list_item_background_refresh);
    inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.selectedIndex = selectedIndex;
  }

  public int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (view == null) {
      view = inflater.inflate(
              R.layout.list_item_background_refresh,
              parent,
              false);
    }

    TextView textView = (TextView) view.findViewById(R.id.title);
    ImageView selectedIcon = (ImageView) view.findViewById(R.id.selected_icon);
    View horizontalDivider = view.findViewById(R.id.horizontal_divider);

    String option = getItem(position);

    int selectedColor = ColorsPicker.getInstance().getPrimaryAppColor();

    selectedIcon.setColorFilter(selectedColor);

    textView.setText(option);

    if (position == selectedIndex) {
      selectedIcon.setVisibility(View.VISIBLE);
    } else {
      selectedIcon.setVisibility(View.GONE);
    }

    // The last row has no divider; with 3 options, positions 0 and 1 show one and position 2 does
    // not.
    if (position < (getCount() - 1)) {
      horizontalDivider.setVisibility(View.VISIBLE);
    } else {
      horizontalDivider.setVisibility(View.GONE);
    }

    return view;
  }
}
