/*
 * Supplies the rows of a spinner wheel that lists calendar months from a minimum month up to a
 * maximum month, each labelled with the month name and year. The row count is fixed in the
 * constructor. Position and date convert both ways by counting months from minDate: position 0 is
 * minDate's month. Rows reuse a cached holder kept in the view's tag.
 */
package com.valvilor.src.ui.adapters.list.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvilor.src.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MonthWheelAdapter extends AbstractWheelAdapter {

	private static final int MONTH_IN_YEAR = 12;

	private final Context context;

	private LayoutInflater inflater;


	/**
	 * Default locale, so a row reads like "March 2024" on an English device.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy"); // month name and year

	private final Date minDate;

	private final Date maxDate;

	private final int itemCount;


	public MonthWheelAdapter(Context context, Calendar minCalendar, Calendar maxcalendar) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.minDate = minCalendar.getTime();
		this.maxDate = maxcalendar.getTime();

		// Counts whole calendar months, both ends included, and ignores the day. For example, a March
		// minimum and a January maximum one year later give 1*12 + (0 - 2) + 1 = 11.
		int diffYear = maxcalendar.get(Calendar.YEAR) - minCalendar.get(Calendar.YEAR);
		// A maximum month earlier than the minimum gives a count of zero or below.
		this.itemCount = (diffYear * MONTH_IN_YEAR) + (maxcalendar.get(Calendar.MONTH) - minCalendar.get(Calendar.MONTH)) + 1;
	}

	@Override
	public int getItemsCount() {
		return itemCount;
	}

	@Override
	public View getItem(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_month, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Date date = getDateFromPosition(position);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		holder.month.setText(sdf.format(date));
		return convertView;
	}

	/**
	 * Returns the number of whole months from minDate's month to the given date's month, ignoring
	 * days. For example, a March minimum and a date in January of the next year give 1*12 + 0 - 2
	 * = 10, and a date before the minimum gives a negative position.
	 */
	public int getPositionFromDate(Date date) {
		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(minDate);

		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(date);

		int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
		return diffYear * MONTH_IN_YEAR + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
	}

	/**
	 * Moves forward from minDate by whole years and then by the remaining months; position 14 adds
	 * one year and two months. Calendar.add keeps minDate's day of month when it exists and clamps
	 * it otherwise, so a 31st moved by one month can land on the 30th or an earlier day.
	 */
	public Calendar getCalendarFromPosition(int position) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(minDate);
		calendar.add(Calendar.YEAR, position / MONTH_IN_YEAR);
		calendar.add(Calendar.MONTH, position % MONTH_IN_YEAR);
		return calendar;
	}

	public Date getDateFromPosition(int position) {
		return getCalendarFromPosition(position).getTime();
	}


	static class ViewHolder {

		@Bind(R.id.month)
		TextView month;

		public ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}

}
