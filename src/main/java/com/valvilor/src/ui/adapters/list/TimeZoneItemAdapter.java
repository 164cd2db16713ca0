/*
 * Renders time-zone rows, each showing the zone's value and the first space-separated word of its
 * name; for example, a name "GMT+1 Berlin" shows "GMT+1". Every call inflates a fresh row and
 * casts the item to TimeZone.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.models.core.SelectableEntity;
import com.valvilor.src.models.core.TimeZone;

public class TimeZoneItemAdapter extends ArrayAdapter<SelectableEntity> {

  private LayoutInflater inflater;

  public TimeZoneItemAdapter(Context context) {
    super(context, R.layout.list_item_time_zone);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public View getView(final int position, View view, ViewGroup parent) {
    // A new row is inflated on each call; the recycled view passed in is not used.
    View rowView = inflater.inflate(R.layout.list_item_time_zone, parent, false);
    TimeZone item = ((TimeZone)getItem(position));
    TextView timeZone=(TextView) rowView.findViewById(R.id.time_zone);
    timeZone.setText(item.getValue());

    String timeZoneName =  ((TimeZone)getItem(position)).getName();
    // A name without spaces comes back from split as a single element, so the whole name is shown.
    String[] timeZoneStr = timeZoneName.split(" ");
    String timeZoneVAl = timeZoneStr[0];
    TextView timeZoneValue=(TextView) rowView.findViewById(R.id.time_zone_value);
    timeZoneValue.setText(timeZoneVAl);

    return rowView;
  }
}
