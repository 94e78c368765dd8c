/*
 * Marks a tape library client as invalid, as a configuration error carrying only a message.
 */
package mod.sys.backup.tl;

import com.tektools.kernel.config.ConfigurationException;

public class InvalidTapeLibraryClientException extends ConfigurationException {

	private static final long serialVersionUID = 555871971458901183L;

	public InvalidTapeLibraryClientException (String message) {
		super (message);
	}
	
}
