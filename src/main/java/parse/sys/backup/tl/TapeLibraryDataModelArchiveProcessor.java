/*
 * Adapts the generic data-model archive processor for tape library data by overriding its
 * end-of-collection hook and its license check.
 */
package parse.sys.backup.tl;

import com.tektools.datamodel.utils.DataModelArchiveProcessor;
import com.tektools.utils.Collectible;
import com.tektools.utils.license.LicenseUtils;

import org.apache.log4j.Logger;

public class TapeLibraryDataModelArchiveProcessor extends DataModelArchiveProcessor {

	private static final String CN = "TapeLibraryDataModelArchiveProcessor";
	private Logger m_Logger = Logger.getLogger(TapeLibraryDataModelArchiveProcessor.class.getName());

	public TapeLibraryDataModelArchiveProcessor() {
		super();
	}
	
	@Override
	public void postamble(Collectible c) {
		// A non-null collectible needs no further work here; only a null one is logged.
		if (null == c) {
			m_Logger.error(CN + " Collectible object null!");
			return;
		}
	}

	@Override
	public boolean isLicensed(Collectible c, Object requestor) {
		// Both arguments are ignored, so every collectible and requestor gets the same server-wide
		// license answer.
		return LicenseUtils.getInstance().isServerLicensed();
	}
}
