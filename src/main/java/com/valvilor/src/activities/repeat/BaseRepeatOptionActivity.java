package com.valvilor.src.activities.repeat;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvilor.src.R;
import com.valvilor.src.activities.AppCompatHockeyActivity;
import com.valvilor.src.controllers.ColorsPicker;
import com.valvilor.src.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Base of the repeat pickers: a list of options (frequencies, intervals or week days) with check
 * marks, under a title bar with a back button and a Done action. Subclasses give the options, the
 * positions chosen so far, whether several may be chosen, and what Done returns.
 */
public abstract class BaseRepeatOptionActivity extends AppCompatHockeyActivity implements AdapterView.OnItemClickListener {

    /**
     * The options shown, as returned by getRepeatOptions; a selected index points into it.
     */
    protected String[] mRepeatOptions;
    protected OptionsAdapter itemAdapter;
    protected ListView listView;

    /**
     * Positions to start with, or null for none. Returned to the caller under the same key so
     * the picker reopens with them.
     */
    protected abstract ArrayList<Integer> getChosenPositions();

    protected abstract String[] getRepeatOptions();

    protected abstract String getTitleString();

    /**
     * True to let several options be chosen at once; false makes a tap replace the choice.
     */
    protected abstract boolean multiplySelection();

    /**
     * Runs when Done is tapped: checks itemAdapter's selection, sets the result and finishes.
     */
    protected abstract void determineEventOption();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_option);
        setActionBar();

        mRepeatOptions = getRepeatOptions();
        if (mRepeatOptions == null) {
            mRepeatOptions = new String[0];
        }
        ArrayList<Integer> chosenPositions = getChosenPositions();
        listView = (ListView) findViewById(R.id.repeat_options_list);
        itemAdapter = new OptionsAdapter(this, mRepeatOptions, multiplySelection(), chosenPositions);
        listView.setAdapter(itemAdapter);
        listView.setOnItemClickListener(this);
        // Long lists (e.g. 52 weeks) open at the current choice.
        ArrayList<Integer> selected = itemAdapter.getSelectedIndexes();
        if (!selected.isEmpty()) {
            listView.setSelection(selected.get(0));
        }
    }

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.actionbar_title_left_aligned);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // Back leaves without a result, so the caller keeps its current choice.
        actionBar.getCustomView().findViewById(R.id.actionbar_back_button).setOnClickListener(v -> finish());
        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(getTitleString());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        MenuItem doneItem = menu.findItem(R.id.action_done);
        View actionView = MenuItemCompat.getActionView(doneItem);
        // The done item uses a custom action view, so its tap is handled on done_tv.
        actionView.findViewById(R.id.done_tv).setOnClickListener(v -> determineEventOption());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemAdapter.toggle(position);
    }

    /**
     * Option rows with a check mark on the chosen ones. In single mode a tap on another row moves
     * the choice there and a tap on the chosen row keeps it; in multiple mode a tap flips the row.
     */
    public static class OptionsAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final Context context;
        private final String[] options;
        private final boolean multipleSelection;
        private final ArrayList<Integer> selectedIndexes = new ArrayList<>();
        private final int selectionColor;
        private final int deselectionColor;

        public OptionsAdapter(Context context, String[] options, boolean multipleSelection, ArrayList<Integer> chosenPositions) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.options = options;
            this.multipleSelection = multipleSelection;
            this.selectionColor = ColorsPicker.getInstance().getPrimaryAppColor();
            this.deselectionColor = context.getResources().getColor(R.color.primary_grey_text_color);
            if (chosenPositions != null) {
                for (Integer position : chosenPositions) {
                    if (position != null && position >= 0 && position < options.length
                            && !selectedIndexes.contains(position)) {
                        selectedIndexes.add(position);
                        if (!multipleSelection) {
                            break;
                        }
                    }
                }
            }
            Collections.sort(selectedIndexes);
        }

        public void toggle(int position) {
            if (position < 0 || position >= options.length) {
                return;
            }
            Integer boxed = position;
            if (multipleSelection) {
                if (selectedIndexes.contains(boxed)) {
                    selectedIndexes.remove(boxed);
                } else {
                    selectedIndexes.add(boxed);
                    Collections.sort(selectedIndexes);
                }
            } else {
                selectedIndexes.clear();
                selectedIndexes.add(boxed);
            }
            notifyDataSetChanged();
        }

        /**
         * The chosen positions in list order, as a new list the caller may keep.
         */
        public ArrayList<Integer> getSelectedIndexes() {
            return new ArrayList<>(selectedIndexes);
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_item_event_repeat, parent, false);
                ImageView checkView = (ImageView) convertView.findViewById(R.id.check_option_imageview);
                checkView.setImageDrawable(UIUtils.changeDrawableColor(context, R.drawable.ic_item_selected, selectionColor));
            }
            TextView optionTv = (TextView) convertView.findViewById(R.id.repeat_option_textview);
            ImageView checkView = (ImageView) convertView.findViewById(R.id.check_option_imageview);
            boolean selected = selectedIndexes.contains(position);
            optionTv.setText(options[position]);
            optionTv.setTextColor(selected ? selectionColor : deselectionColor);
            checkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
