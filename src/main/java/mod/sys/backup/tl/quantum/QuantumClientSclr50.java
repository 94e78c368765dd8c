/*
 * Reuses the QuantumClientPX500 URL builders unchanged, so requests go to configuration.xml and
 * status.xml. Its initialize only delegates to the parent.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibrarySubModule;

public class QuantumClientSclr50 extends QuantumClientPX500 {

	protected void initialize(GenericParserModule gpm
				, ParserMgr parserMgr
				, TapeLibrarySubModule tapeLibrarySubModule)
	throws InvalidTapeLibraryClientException {
		
		super.initialize(gpm, parserMgr, tapeLibrarySubModule);
	}
	
}
