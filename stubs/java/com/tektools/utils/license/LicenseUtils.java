// Stand-in for the agent framework's licence check (not served). It stands for a licence server
// that is not here, so it always refuses: no key, setting or date turns it on.
package com.tektools.utils.license;

public class LicenseUtils {

	private static final LicenseUtils INSTANCE = new LicenseUtils();

	public static LicenseUtils getInstance() {
		return INSTANCE;
	}

	public boolean isServerLicensed() {
		return false;
	}
}
