// Stand-in for the agent framework (not served): start of the hour, day, week and month of a time.
package com.tektools.utils;

import java.util.Calendar;
import java.util.Locale;

public class TimeConversions {

	private static Calendar truncate(long time, Locale locale, int... fields) {
		Calendar c = locale == null ? Calendar.getInstance() : Calendar.getInstance(locale);
		c.setTimeInMillis(time);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		for (int field : fields) {
			c.set(field, field == Calendar.DAY_OF_MONTH ? 1 : 0);
		}
		return c;
	}

	public static long getStartOfHourInMs(long time) {
		return truncate(time, null).getTimeInMillis();
	}

	public static long getStartOfDayInMs(long time) {
		return truncate(time, null, Calendar.HOUR_OF_DAY).getTimeInMillis();
	}

	public static long getStartOfWeekInMs(long time, Locale locale) {
		Calendar c = truncate(time, locale, Calendar.HOUR_OF_DAY);
		while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return c.getTimeInMillis();
	}

	public static long getStartOfMonthInMs(long time) {
		return truncate(time, null, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH).getTimeInMillis();
	}
}
