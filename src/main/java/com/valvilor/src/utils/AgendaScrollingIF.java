/*
 * Implementers move their display to the date passed to goToDate.
 */
package com.valvilor.src.utils;

import java.util.Date;

public interface AgendaScrollingIF {
	void goToDate(Date date);
}
