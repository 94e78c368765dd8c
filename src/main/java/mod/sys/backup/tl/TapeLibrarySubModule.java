/*
 * Drives all configured tape library clients for the parser module: it initializes and starts
 * them, stops them, and passes each parser callback (parsed chunks, unparsed lines, errors) to
 * every client, and each client decides whether the data concerns it. It also turns a manual
 * refresh request into a flag file in the data directory. Each method looks the clients up by name
 * in the module's device set and casts each one to TapeLibraryClient.
 */
package mod.sys.backup.tl;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.GenericParserSubModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.kernel.Module;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import java.io.File;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

public class TapeLibrarySubModule extends GenericParserSubModule implements 
		TapeLibraryModuleConstants {
	
	private static final String CN = "TapeLibrarySubModule";
	private Logger 				m_Logger = Logger.getLogger (TapeLibrarySubModule.class.getName());
	
    public TapeLibrarySubModule (GenericParserCallback gpc, GenericParserModule gpm, ParserMgr parserMgr) {
		// gpc is not kept; only the module and the parser manager go to the super class.
		super  (gpm, parserMgr);
    }
    
	public final void startSubModule() {

		String	logPrefix = CN + ".startSubModule(): ";
		try {
			Set devNames = m_GenericParserModule.getDeviceNames();
			m_Logger.warn (logPrefix + "initializing " + devNames.size() +
					" TapeLibraryClients(s)");
			
			/*
			 * Initialize all configured device clients.
			 */
			for (Iterator nameIter = devNames.iterator(); nameIter.hasNext(); ) {
				String devName = (String) nameIter.next();
				TapeLibraryClient	tlc = (TapeLibraryClient)
							m_GenericParserModule.getDevice (devName);
				// Every client is initialized in this first pass before any thread starts, so each
				// has its repository and parser manager in place.
				tlc.initialize (m_GenericParserModule, m_ParserMgr, this);
				tlc.logTapeLibraryClientInfo ();
			}			
			m_Logger.warn (logPrefix + "starting " + devNames.size() +
					" TapeLibraryClients(s)");
			
			/*
			 * Start all operational device clients, one second apart.
			 */
			for (Iterator nameIter = devNames.iterator(); nameIter.hasNext(); ) {
				String devName = (String) nameIter.next();
				TapeLibraryClient	tlc = (TapeLibraryClient)
							m_GenericParserModule.getDevice (devName);
				if (tlc.isOperational ()) {
					tlc.startTapeLibraryClient ();
				}
				else {
					m_Logger.warn(logPrefix + "operational status (" + tlc.getStatus () + 
							") prevents client (" + tlc.getDeviceIdent() +  ") from starting");					
				}
				// The pause follows every device, including skipped ones, so five devices take
				// about five seconds to start.
				Thread.sleep  (1000);
			}			
		}
		catch (InvalidTapeLibraryClientException itlce) {
			// The exception is unchecked, since the method declares none, and is rethrown so the
			// module sees it.
			m_Logger.error (logPrefix + "caught InvalidTapeLibraryClientException ", itlce);
			throw itlce;
		}
		catch (Exception e) {
			// Any other exception, including an interrupted sleep, is only logged; it ends the
			// loop, so later devices do not start.
			m_Logger.error (logPrefix + "caught Exception", e);
		}
	}

	public final void stopSubModule () {

		Set	devNames = m_GenericParserModule.getDeviceNames();
		m_Logger.warn ("TapeLibrarySubModule stopping " + devNames.size() +
				" TapeLibraryClient(s)");
		
        /*
         * Stop all configured device clients.
         */
        for (Iterator nameIter = devNames.iterator(); nameIter.hasNext(); ) {
            String devName =  (String) nameIter.next();
            TapeLibraryClient	tlc = (TapeLibraryClient)
            			m_GenericParserModule.getDevice (devName);
            // Only the first client to stop calls stopAllParsers, through the shared static flag.
            tlc.stopTapeLibraryClient ();
        }		
	}
	
	public final void handleParsedData (Callback callback, String[] chunk, boolean finished) {
		
		Set	devNames = m_GenericParserModule.getDeviceNames();
		
		for (Iterator nameIter = devNames.iterator(); nameIter.hasNext(); ) {
			String devName =  (String) nameIter.next();
			TapeLibraryClient	tlc = (TapeLibraryClient)
						m_GenericParserModule.getDevice (devName);
			// Every client receives every chunk; matching the chunk to a device is left to the
			// subclass.
			tlc.handleParsedData (callback, chunk, finished);
		}
	}
	
	public final void handleUnparsedData (Callback	callback, String line, boolean result) {
		
		Set	devNames = m_GenericParserModule.getDeviceNames();
		
		for (Iterator nameIter = devNames.iterator(); nameIter.hasNext(); ) {
			String devName =  (String) nameIter.next();
			TapeLibraryClient	tlc = (TapeLibraryClient)
						m_GenericParserModule.getDevice (devName);			
			// The base handling runs once for each client that accepts the line, so two accepting
			// clients pass it on twice.
			if (tlc.logUnparsedData (callback, line)) {
				super.handleUnparsedData (callback, line, result);
			}
		}
	}
	
	public void handleErrorData (Callback callback, String data, Exception e) {
		
		Set	devNames = m_GenericParserModule.getDeviceNames();
		
		for (Iterator nameIter = devNames.iterator(); nameIter.hasNext(); ) {
			String devName =  (String) nameIter.next();
			TapeLibraryClient	tlc = (TapeLibraryClient)
						m_GenericParserModule.getDevice (devName);
			// Errors reach every client, and by default each ignores them.
			tlc.handleErrorData (callback, data, e);
		}
		
	}
	
	/**
	 * Builds a status text instead of throwing, so the remote caller always gets a readable
	 * answer.
	 */
	final String refreshData (String devId) {
		
		String 		logPrefix = "TapeLibrarySubModulerefreshData(): ";
		StringBuffer 	status = new StringBuffer ("Manual refresh status for device (" +
				devId + "): ");
		
		try {
			// new Integer("12") gives 12; a value such as "12a" throws and ends in the catch
			// below.
			Integer	deviceId = new Integer (devId);			
			boolean foundMatchingDeviceId = false;
			Set	devNames = m_GenericParserModule.getDeviceNames();
			
			for (Iterator nameIter = devNames.iterator(); nameIter.hasNext(); ) {
				String devName =  (String) nameIter.next();
				TapeLibraryClient	tlc = (TapeLibraryClient) m_GenericParserModule.getDevice (devName);
				// A match needs the ident to equal this Integer. The loop does not stop at a
				// match, so clients that share an ident each add a line.
				if (tlc.getDeviceIdent().equals (deviceId)) {
					foundMatchingDeviceId = true;
					if (tlc.isOperational ()) {
						/*
						 * Touch a flag file in the data directory.
						 */
						File dir = Module.getPersistorProvider ().getDataDirectory ();
						// Device 12 gives the flag "RefreshData_12". createNewFile returns false
						// when the file already exists, and that result is ignored, so the status
						// still reads initiated.
						File flag = new File (dir, "RefreshData_" + deviceId);
						flag.createNewFile ();						
						status.append ("\n   Manual refresh of data initiated");
					}
					else {
						status.append ("\n   Device is offline.  Manual refresh not initiated.");
					}
				}
			}
			// Only the no-match case is logged here; a successful or offline result is only
			// returned.
			if (!foundMatchingDeviceId) {
				status.append ("\n   No devices found that match specified device id (" +
						deviceId + ").  Manual refresh not initiated");						
				m_Logger.warn (logPrefix + status.toString ());				
			}
		}
		catch (Exception e) {
			// Only an id that is not a number is invalid; any other failure, such as a flag file
			// that cannot be made, is reported as it is.
			status.append (e instanceof NumberFormatException ? "\n   Invalid deviceId (" + devId + ").  Manual refresh not initiated."
					: "\n   Manual refresh not initiated: " + e);
			m_Logger.warn (logPrefix + status.toString ());
		}		
		return status.toString();
	}
}
