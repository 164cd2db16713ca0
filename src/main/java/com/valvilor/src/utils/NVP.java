/*
 * A pair of strings whose first element is exposed as the name and second as the value.
 */
package com.valvilor.src.utils;

import android.support.v4.util.Pair;

public class NVP extends Pair<String, String> {

	public NVP(String name, String value) {
		super(name, value);
	}

	public String getName() {
		return first;
	}

	public String getValue() {
		return second;
	}

}
