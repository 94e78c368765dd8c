// Stand-in for the agent framework (not served): string helpers. A null delimiter means white space.
package com.tektools.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class StringUtils {

	public static int getNumberOfTokens(String s, String delim) {
		return delim == null ? new StringTokenizer(s).countTokens() : new StringTokenizer(s, delim).countTokens();
	}

	/** Returns the 1-based field of s, or null when s has fewer fields. */
	public static String getFieldFromString(String s, int field, String delim) {
		StringTokenizer st = delim == null ? new StringTokenizer(s) : new StringTokenizer(s, delim);
		String token = null;
		for (int i = 0; i < field && st.hasMoreTokens(); i++) {
			token = st.nextToken();
			if (i == field - 1) {
				return token;
			}
		}
		return null;
	}

	public static String getLongToDateString(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}
}
