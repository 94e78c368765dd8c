// Stand-in for the agent framework (not served): least-squares line through usage points and the
// date it reaches a percentage.
package com.tektools.datamodel.utils;

import java.util.List;

public class TrendingUtils {

	/** {intercept, slope} of y over x; {0, 0} when fewer than two distinct x. */
	public static double[] calculateLRCoeff(List x, List y) {
		int n = x == null ? 0 : Math.min(x.size(), y.size());
		double sx = 0, sy = 0, sxx = 0, sxy = 0;
		for (int i = 0; i < n; i++) {
			double xi = ((Number) x.get(i)).doubleValue(), yi = ((Number) y.get(i)).doubleValue();
			sx += xi;
			sy += yi;
			sxx += xi * xi;
			sxy += xi * yi;
		}
		double d = n * sxx - sx * sx;
		if (n < 2 || d == 0) {
			return new double[] { 0, 0 };
		}
		double slope = (n * sxy - sx * sy) / d;
		return new double[] { (sy - slope * sx) / n, slope };
	}

	/**
	 * Time (ms) at which intercept + slope * t reaches percent. 0: never (flat or falling), 1: already
	 * past, 2: not a representable time.
	 */
	public static long calculateLRDate(double intercept, double slope, int percent) {
		if (slope <= 0) {
			return 0;
		}
		double t = (percent - intercept) / slope;
		if (Double.isNaN(t) || t > Long.MAX_VALUE) {
			return 2;
		}
		return t < System.currentTimeMillis() ? 1 : (long) t;
	}
}
