/*
 * Supplies the shared repeat-option screen with the week-day labels, multi-selection and the
 * positions chosen earlier, read from the launching intent's "chosenDaysPositions" list. On
 * confirm it joins the chosen labels with commas and returns that text together with the position
 * list.
 */
package com.valvilor.src.activities.repeat;

import android.content.Intent;
import android.widget.Toast;

import com.valvilor.src.R;

import java.util.ArrayList;

public class EventRepeatOnDaysOptionActivity extends BaseRepeatOptionActivity {

    @Override
    protected ArrayList<Integer> getChosenPositions() {
        return getIntent().getIntegerArrayListExtra("chosenDaysPositions");
    }

    @Override
    protected String[] getRepeatOptions() {
        return getResources().getStringArray(R.array.week_days);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.activity_repeat_event_on_days_option);
    }

    @Override
    protected boolean multiplySelection() {
        return true;
    }

    @Override
    protected void determineEventOption() {
        ArrayList<Integer> chosenPositions = itemAdapter.getSelectedIndexes();
        // An empty selection keeps the screen open with a toast instead of returning a result.
        if(chosenPositions.size() == 0)
            Toast.makeText(this, "You must select one day at least", Toast.LENGTH_LONG).show();
        else{
            String repeatOption = "";
            // A comma is added only when another label follows, so there is never a trailing
            // comma: positions whose labels are A and B give "A,B", and a single label gives just
            // "A".
            for (int i = 0; i< chosenPositions.size(); i++){
                repeatOption = repeatOption.concat(mRepeatOptions[chosenPositions.get(i)]);
                if(i<chosenPositions.size() - 1)
                    repeatOption = repeatOption.concat(",");
            }
            Intent optionIntent = new Intent();
            optionIntent.putExtra("On Days", repeatOption);
            // The positions go back under the same key getChosenPositions reads, so the caller can
            // pass them in again to restore the selection.
            optionIntent.putIntegerArrayListExtra("chosenDaysPositions", chosenPositions);
            setResult(RESULT_OK, optionIntent);
            finish();
        }
    }
}
