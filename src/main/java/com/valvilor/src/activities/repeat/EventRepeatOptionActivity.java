/*
 * Single-choice variant of the shared repeat-option screen: it lists the repeat options, restores
 * the earlier choice from the launching intent's "chosenRepeatPosition" list, and on confirm
 * returns the chosen label under "Repeat" together with the position list.
 */
package com.valvilor.src.activities.repeat;

import android.content.Intent;
import android.widget.Toast;

import com.valvilor.src.R;

import java.util.ArrayList;

public class EventRepeatOptionActivity extends BaseRepeatOptionActivity {
    public static final String EXTRA_OPTION = "option";

    @Override
    protected ArrayList<Integer> getChosenPositions() {
        return getIntent().getIntegerArrayListExtra("chosenRepeatPosition");
    }

    @Override
    protected String[] getRepeatOptions() {
        return getResources().getStringArray(R.array.repeat_options);
    }

    @Override
    protected String getTitleString() {
        return getString(R.string.activity_repeat_event_repeat_option);
    }

    @Override
    protected boolean multiplySelection() {
        return false;
    }

    @Override
    protected void determineEventOption() {
        ArrayList<Integer> chosenPositions = itemAdapter.getSelectedIndexes();
        // With single selection only the first selected index is used, and an empty list shows a
        // toast and keeps the screen open.
        if(chosenPositions.size() == 0)
            Toast.makeText(this, "You must select an option!", Toast.LENGTH_LONG).show();
        else{
            String repeatOption = mRepeatOptions[chosenPositions.get(0)];
            Intent optionIntent = new Intent();
            optionIntent.putExtra("Repeat", repeatOption);
            // The list goes back under the key getChosenPositions reads, so reopening the screen
            // with it restores the choice.
            optionIntent.putIntegerArrayListExtra("chosenRepeatPosition", chosenPositions);
            setResult(RESULT_OK, optionIntent);
            finish();
        }
    }
}
