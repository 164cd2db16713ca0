/*
 * Shows a list of string values that the user picks by tapping, in single- or multiple-selection
 * mode, with the chosen indexes kept in the chosenPositions list passed in by the caller. getView
 * paints each row from that list and attaches a click handler that toggles the row. Selecting
 * repaints the tapped view directly, while deselecting looks up the row's current on-screen view
 * through the ListView so that a visible earlier choice can be repainted too. The selection tint
 * is read from ColorsPicker each time a row is drawn.
 */
package com.valvilor.src.ui.adapters.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.controllers.ColorsPicker;

import java.util.ArrayList;

public class SubmissionSelectionValuesAdapter extends ArrayAdapter<String> {

  private LayoutInflater inflater;
  /**
   * Refreshed on every getView call, so selectItem paints with the colour read during the most
   * recent row draw.
   */
  private int selectionColor;
  private int selectionBackgroundColor = getContext().getResources().getColor(R.color.activity_create_new_submission_selection_adapter_selection_background);
  private int deselectionColor = getContext().getResources().getColor(R.color.primary_grey_text_color);
  private ArrayList<String> values;
  private boolean multipleSelectionMode;
  /**
   * Shared with the caller and changed in place by clicks; getChosenPositions returns this same
   * list.
   */
  private ArrayList<Integer> chosenPositions;
  private ListView listView;


  public SubmissionSelectionValuesAdapter(Context context, ListView listView,
                                          ArrayList<String> objects, boolean multipleSelectionMode,
                                          ArrayList<Integer> chosenPositions) {
    super(context, R.layout.list_item_new_submission_values, objects);
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.listView = listView;
    values = objects;
    this.multipleSelectionMode = multipleSelectionMode;
    this.chosenPositions = chosenPositions;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.list_item_new_submission_values, parent, false);
    }

    TextView valueName = (TextView) convertView.findViewById(R.id.value_name);
    ImageView checkMarkIcon = (ImageView) convertView.findViewById(R.id.check_image_view);

    //Check if the current item is selected
    boolean selected = chosenPositions.contains(position);
    selectionColor = ColorsPicker.getInstance().getPrimaryAppColor();
    checkMarkIcon.setColorFilter(selectionColor);
    valueName.setText(values.get(position));

    // Both branches set background, check mark and text colour, so a recycled row never keeps the
    // look of the item it showed before.
    if (selected) {
      convertView.setBackgroundColor(selectionBackgroundColor);
      checkMarkIcon.setVisibility(View.VISIBLE);
      valueName.setTextColor(selectionColor);
    } else {
      convertView.setBackgroundColor(Color.WHITE);
      checkMarkIcon.setVisibility(View.GONE);
      valueName.setTextColor(deselectionColor);
    }

    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Re-read when the tap happens rather than reusing the value from getView, because the
        // selection may have changed since the row was drawn.
        boolean selected = chosenPositions.contains(position);
        if (selected) {
          deselectItem(position);
        } else {
          // In single mode the earlier choice, held at index 0, is deselected first. selectItem
          // then clears the list before adding, so an earlier choice that is off screen is dropped
          // there.
          if (!multipleSelectionMode) {
            if (chosenPositions != null && chosenPositions.size() > 0) {
              int lastSelectedPosition = chosenPositions.get(0);
              deselectItem(lastSelectedPosition);
            }
            selectItem(position, v);
          } else if (multipleSelectionMode) {
            selectItem(position, v);
          }
        }
      }
    });

    return convertView;
  }

  private void selectItem(int position, View v) {
    TextView valueName = (TextView) v.findViewById(R.id.value_name);
    ImageView checkValue = (ImageView) v.findViewById(R.id.check_image_view);

    v.setBackgroundColor(selectionBackgroundColor);
    checkValue.setVisibility(View.VISIBLE);
    valueName.setTextColor(selectionColor);

    if ( !multipleSelectionMode){
      chosenPositions.clear();
      chosenPositions.add(position);
    } else {
      chosenPositions.add(position);
    }

  }

  private void deselectItem(int position) {

    final View lastSelectedView = getListItem( listView, position );

    if (lastSelectedView != null) {
      TextView valueName = (TextView) lastSelectedView.findViewById(R.id.value_name);
      ImageView checkValue = (ImageView) lastSelectedView.findViewById(R.id.check_image_view);
      lastSelectedView.setBackgroundColor(Color.WHITE);
      checkValue.setVisibility(View.GONE);
      valueName.setTextColor(deselectionColor);

      // The position is boxed so that remove drops the matching value instead of treating it as an
      // index; this runs only when the row is visible.
      chosenPositions.remove(new Integer(position));
    }
  }

  /**
   * Maps an adapter position to its on-screen child. For example, first visible position 10 with
   * one header gives first 9, so position 12 maps to child 3; any position outside the visible
   * children yields null.
   */
  private View getListItem(ListView listView, int globalPosition) {
    int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
    int localPosition = globalPosition - first;
    if (localPosition < 0 || localPosition >= listView.getChildCount()) {
      return null;
    }
    return listView.getChildAt(localPosition);
  }

  public ArrayList<Integer> getChosenPositions() {
    return this.chosenPositions;
  }

  /**
   * Replaces the list that getView and the clicks read and modify; rows are not repainted until
   * the adapter is notified.
   */
  public void setChosenPositions(ArrayList<Integer> chosenPositions) {
    this.chosenPositions = chosenPositions;
  }

}
