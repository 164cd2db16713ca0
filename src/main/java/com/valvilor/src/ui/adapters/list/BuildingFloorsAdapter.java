/*
 * Shows building floors by name, one per row, with the text drawn in the app's primary color. It
 * starts empty and expects floors to be added through the ArrayAdapter methods. getView reuses a
 * recycled row when it gets one.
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
import com.valvilor.src.models.core.BuildingFloor;

@SuppressWarnings("unchecked")
public class BuildingFloorsAdapter extends ArrayAdapter<BuildingFloor> {

  private LayoutInflater inflater;

  /**
   * Like the refresh-options adapter, this starts with no data.
   */
  public BuildingFloorsAdapter(Context context) {
    super(context, R.layout.list_item_building_floor);
    inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    if (view == null) {
      view = inflater.inflate(
              R.layout.list_item_building_floor,
              parent,
              false);
    }

    TextView textView = (TextView) view.findViewById(R.id.title);

    // The color is read on every bind, so a change in ColorsPicker shows up on rows as they are
    // rebound.
    int textColor = ColorsPicker.getInstance().getPrimaryAppColor();

    BuildingFloor buildingFloor = getItem(position);
    String floorName = buildingFloor.getName();

    textView.setText(floorName);
    textView.setTextColor(textColor);

    return view;
  }
}
