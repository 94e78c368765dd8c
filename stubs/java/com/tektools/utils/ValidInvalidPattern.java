// Stand-in for the agent framework (not served): compiles the patterns modules match with.
package com.tektools.utils;

import java.util.regex.Pattern;

public class ValidInvalidPattern {

	public static Pattern createPattern(String regex) {
		return Pattern.compile(regex);
	}
}
