/*
 * Base class for one tape library device: each client runs on its own thread, and a subclass
 * supplies run and the parser callbacks. TapeLibrarySubModule calls initialize before
 * startTapeLibraryClient, because initialize sets the module, parser manager and repository id
 * that later calls use. Stopping interrupts the thread and, through a static flag shared by all
 * clients, asks the parser manager to stop every parser once per start.
 */
package mod.sys.backup.tl;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.kernel.Device;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import org.apache.log4j.Logger;

public abstract class TapeLibraryClient extends Device implements Runnable, TapeLibraryModuleConstants {
	
	/**
	 * Static, so it is shared by every client in the JVM. Starting a client clears it, so
	 * stopAllParsers runs once for each start of the module.
	 */
	private static boolean				m_WasStopAllParsersCalled;
	
	private Logger 						m_Logger = Logger.getLogger (TapeLibraryClient.class.getName());
	/**
	 * Label for log lines; initialize appends the device ident, giving for example
	 * "TapeLibraryClient(7)".
	 */
	private String 						CN = "TapeLibraryClient";
	private Thread 						m_TapeLibraryClientThread; 
	/**
	 * Stays null unless setStatus is called, and then isOperational is false.
	 */
	private String 						status;
	protected TapeLibrarySubModule   	m_TapeLibrarySubModule;
	protected GenericParserModule 		m_GenericParserModule;	
	protected ParserMgr 				m_ParserMgr;
	protected String 					m_RepositoryId;
	
	protected void initialize (GenericParserModule gpm, ParserMgr parserMgr, TapeLibrarySubModule tapeLibrarySubModule) {
	
		m_GenericParserModule = gpm;
		m_ParserMgr = parserMgr;
		m_TapeLibrarySubModule = tapeLibrarySubModule;
		// Must run once only; a second call would append the ident again.
		CN = CN + "(" + getDeviceIdent() + ")";
		// Each client gets its own repository, named after its device ident.
		m_RepositoryId = m_GenericParserModule.createRepository (getDeviceIdent().toString());
	}
	
	public abstract void 			handleParsedData (Callback callback, String[] chunk, boolean finished);
	/**
	 * Does nothing by default; subclasses override it to react to parser errors.
	 */
	public         void 			handleErrorData (Callback callback, String data, Exception e) {
	}
	/**
	 * The sub-module passes a line on to the generic unparsed-data handling only when this returns
	 * true.
	 */
	public abstract boolean			logUnparsedData (Callback callback, String data);
	
	protected void startTapeLibraryClient () {
		
		m_Logger.warn ("   " + CN + ".startQuantumClient(): " +
				"starting TapeLibraryClient-->" + getDeviceType());		
	
		// The thread name combines label, type and ident, for example
		// "TapeLibraryClient(7)_FalconStor_7".
		m_TapeLibraryClientThread = new Thread (this, CN + "_" + getDeviceType() + "_" +
								getDeviceIdent());
		// Cleared before the thread starts, so the next stop pass calls stopAllParsers again.
		m_WasStopAllParsersCalled = false;
		m_TapeLibraryClientThread.start ();		
	}
	
	protected void stopTapeLibraryClient () {
		
		if (m_TapeLibraryClientThread != null) {
			m_Logger.warn ("   " + CN + ".stopQuantumClient(): " +
					"stopping TapeLibraryClient-->" + getDeviceType());	
			/*
			 * Only stop all parsers from one client.
			 */
			synchronized (m_ParserMgr) {
				if (!m_WasStopAllParsersCalled) {
					m_ParserMgr.stopAllParsers ();
					m_WasStopAllParsersCalled = true;
				}
			}
			// Interrupting only signals the run loop. Clearing the field makes a second stop do
			// nothing and makes isTapeLibraryClientRunnable return false.
			m_TapeLibraryClientThread.interrupt ();
			m_TapeLibraryClientThread = null;
		}
	}
	
	protected boolean isTapeLibraryClientRunnable () {
		
		boolean retVal = false;
		
		// False before start, after stop, or once the thread's interrupt flag is set.
		if (m_TapeLibraryClientThread != null && !m_TapeLibraryClientThread.isInterrupted ()) {
			retVal = true;
		}
		return retVal;
	}
	
	public boolean isOperational () {
		// The constant comes first so that a null status gives false, not an exception.
		return "online".equalsIgnoreCase (getStatus ());
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
	
    public String toString() {
		
		StringBuffer 	buffer;
		
		buffer	=	new StringBuffer();
		// Appends the status line to the device's own text.
		buffer.append (super.toString())
              .append ("status -> ")
			  .append (status)
		      .append ("\n");		
		return buffer.toString();		
	}
	
	protected void logTapeLibraryClientInfo () {
		
		String logPrefix = CN + ".logTapeLibraryClientInfo(): ";
		m_Logger.warn (logPrefix + " TapeLibraryClient created:");
		m_Logger.warn ("   " + logPrefix + "deviceType-->" + getDeviceType());
		m_Logger.warn ("   " + logPrefix + "deviceIP-->" + getDeviceIP());
		m_Logger.warn ("   " + logPrefix + "deviceIdent-->" + getDeviceIdent());		
	}	
}
