// Stand-in for the agent framework (not served): the host's credential store. This stand-in keeps
// credentials in clear in the agent's config and returns them unchanged.
package com.tektools.utils;

public class CryptUtils {

	public static String decrypt(String value) {
		return value;
	}
}
