/*
 * Implementers turn a Calendar date and an hour value into display strings.
 */
package com.valvilor.src.ui.views.weekview;

import java.util.Calendar;

public interface DateTimeInterpreter {
	String interpretDate(Calendar date);
	String interpretTime(int hour);
}
