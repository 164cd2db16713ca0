/*
 * Shows a single-choice list of repeat intervals and returns the picked label and its position to
 * EventRepeatMainActivity. The entries depend on the repeat frequency passed in by that activity.
 * getRepeatOptions matches the EXTRA_REPEAT text against the repeat_options array and returns the
 * interval array for that frequency. determineEventOption then turns the selected index back into
 * its label.
 */
package com.valvilor.src.activities.repeat;

import android.content.Intent;
import android.widget.Toast;

import com.valvilor.src.R;

import java.util.ArrayList;

public class EventRepeatIntervalOptionActivity extends BaseRepeatOptionActivity {

    public static final String EXTRA_REPEAT = "repeat";
    /**
     * Indices into repeat_options. Index 0 is the no-repeat entry, which has no interval list of
     * its own.
     */
    private static final int DAILY = 1;
    private static final int WEEKLY = 2;
    private static final int MONTHLY = 3;
    private static final int YEARLY = 4;


    @Override
    protected ArrayList<Integer> getChosenPositions() {
        return getIntent().getIntegerArrayListExtra(
                EventRepeatMainActivity.EXTRA_INTERVAL_CHOSEN_POSITIONS);
    }

    @Override
    protected String[] getRepeatOptions() {
        //create dynamically the frequencies depending on the repeat value
        String[] repeatArray = getResources().getStringArray(
                R.array.repeat_options);
        String repeatOption = getIntent().getStringExtra(EXTRA_REPEAT);
        // Matching ignores case. A value that matches none of these four entries, such as the
        // no-repeat text, yields an empty list.
        if (repeatOption.equalsIgnoreCase(repeatArray[WEEKLY])) {
            return getResources().getStringArray(R.array.weeks_array);
        } else if (repeatOption.equalsIgnoreCase(repeatArray[MONTHLY])) {
            return getResources().getStringArray(R.array.months_array);
        } else if (repeatOption.equalsIgnoreCase(repeatArray[YEARLY])) {
            return getResources().getStringArray(R.array.years_array);
        } else if (repeatOption.equalsIgnoreCase(repeatArray[DAILY])) {
            return getResources().getStringArray(R.array.days_array);
        }
        return new String[]{};
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.activity_repeat_event_interval_option);
    }

    @Override
    protected boolean multiplySelection() {
        return false;
    }

    @Override
    protected void determineEventOption() {
        // With multiplySelection false, at most one index is expected, so only the first is used.
        // The main activity later parses the number before the first space of the returned label
        // as the rule interval.
        ArrayList<Integer> chosenPositions = itemAdapter.getSelectedIndexes();

        if (chosenPositions.size() == 0) {
            Toast.makeText(this, "You must select an option!", Toast.LENGTH_LONG)
                    .show();
        } else {
            String repeatOption = mRepeatOptions[chosenPositions.get(0)];

            Intent optionIntent = new Intent();
            optionIntent.putExtra(EventRepeatMainActivity.EXTRA_INTERVAL_OPTION, repeatOption);
            optionIntent.putIntegerArrayListExtra(
                    EventRepeatMainActivity.EXTRA_INTERVAL_CHOSEN_POSITIONS, chosenPositions);
            setResult(RESULT_OK, optionIntent);
            finish();
        }
    }
}
