/*
 * Stand-in for the Caldroid calendar library fork (com.roomorama.caldroid), which is not served here:
 * the callbacks a CaldroidFragment makes to its host. Not the library's code.
 */
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public interface CaldroidListener {

    /** A day cell was tapped; date is that day at local midnight. */
    void onSelectDate(Date date, View view);

    /** The shown month changed (also called once for the first month); month is 1-12. */
    void onChangeMonth(int month, int year);

    /** A day cell was long-pressed. */
    void onLongClickDate(Date date, View view);

    /** The calendar's view has been created. */
    void onCaldroidViewCreated();

    /** Asked for each shown day: true gives its cell the "has events" state. */
    boolean onCellEventsCheck(Date date);
}
