// Stand-in for the agent framework (not served): hands a collected container or bean to the
// database. It writes only when isLicensed answers true, and that check asks the licence stand-in,
// which always refuses. The class used is the agent's archiveProcessor setting.
package com.tektools.datamodel.utils;

import com.tektools.kernel.Module;
import com.tektools.utils.Collectible;
import com.tektools.utils.license.LicenseUtils;

import org.apache.log4j.Logger;

public class DataModelArchiveProcessor {

	private final Logger m_Logger = Logger.getLogger(DataModelArchiveProcessor.class);

	public static DataModelArchiveProcessor getConfigured() {
		String name = Module.getOption("archiveProcessor");
		try {
			return name == null ? new DataModelArchiveProcessor()
					: (DataModelArchiveProcessor) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("archive processor " + name, e);
		}
	}

	public boolean isLicensed(Collectible c, Object requestor) {
		return LicenseUtils.getInstance().isServerLicensed();
	}

	public void postamble(Collectible c) {
	}

	public final void archive(Collectible c, Object requestor) {
		if (isLicensed(c, requestor)) {
			c.insertToDB(c);
		} else {
			m_Logger.warn("not licensed: " + (c == null ? null : c.getArchiveName()) + " not written to the database");
		}
		postamble(c);
	}
}
