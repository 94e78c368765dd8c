// Stand-in for the agent framework (not served): converts collected strings to Java values.
package com.tektools.utils;

import java.math.BigDecimal;

public class BeanUtils {

	public static Float getFloat(String value) {
		try {
			return Float.valueOf(value.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/** Converts value to the named class (String or a number type); null when it does not convert. */
	public static Object convertStringToClassVal(String value, String className) {
		try {
			if (String.class.getName().equals(className)) {
				return value;
			}
			BigDecimal number = new BigDecimal(value.trim());
			switch (className) {
			case "java.lang.Integer":
				return Integer.valueOf(number.intValueExact());
			case "java.lang.Long":
				return Long.valueOf(number.setScale(0, java.math.RoundingMode.HALF_UP).longValueExact());
			case "java.lang.Float":
				return Float.valueOf(number.floatValue());
			case "java.lang.Double":
				return Double.valueOf(number.doubleValue());
			default:
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
