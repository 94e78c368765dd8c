/*
 * Narrows the QuantumClientiLayer URLs for this model. Config and status still fetch library.htm,
 * but through this class's own builder, which adds no user or password query, and every URL it
 * builds is logged at warn level. Initialization runs the base setup, tags the log prefix with the
 * device ident, and constructs a Sclri2000 conversions data handler over the config callback. A
 * missing parser aborts initialization.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibrarySubModule;

import org.apache.log4j.Logger;

public class QuantumClientiLayer2000 extends QuantumClientiLayer {

    private Logger m_Logger = Logger.getLogger(QuantumClientiLayer2000.class.getName()); 
    private String CN = "QuantumClientiLayer2000";
	
	/**
	 * The parent's getUrlString is private, so these overrides are what route both requests
	 * through the credential-free builder below.
	 */
	protected String getUrlForConfigXml() {

		return getUrlString("library.htm");
	}
    
	protected String getUrlForStatusXml() {
		
		return getUrlString("library.htm");
	}
    
    /**
     * Builds string for use as URL for requesting device data.
     * @param action
     * @return
     */
    private String getUrlString(String action)
    {
        String retVal = null;
        
        String ip = getIp();
        if(ip == null || ip.length() == 0)
        {
            m_Logger.error(
                CN + " Null/Empty IP Address trying to build the URL String for-->"
                + getDeviceType());
            return null; 
        }
                
        StringBuffer statusQueryStr = new StringBuffer();
        statusQueryStr.append(getProtocol() + "://");
        statusQueryStr.append(ip);
        statusQueryStr.append("/");
        statusQueryStr.append(action);

        retVal = statusQueryStr.toString();
        
        m_Logger.warn(
            CN + " Xml URL String for action (" + action + ") for device ("
            + getDeviceIdent() + ")-->" + retVal);

        return retVal;        
    }
    
    // Creates the data handler for the config callback
    protected void initialize(GenericParserModule gpm
    			, ParserMgr parserMgr
    			, TapeLibrarySubModule tapeLibrarySubModule)
    	throws InvalidTapeLibraryClientException 
    {
    	
    	super.initialize(gpm, parserMgr, tapeLibrarySubModule);
    	
    	CN = CN + "(" + getDeviceIdent() + ")";
    	
    	m_Logger.info(CN + "Creating DataHandler for DXI Status callback");
    	try
    	{
    		// Built over the config callback rather than the status callback, and not stored in a
    		// field here. A ParserNotFoundException is logged and rethrown as
    		// InvalidTapeLibraryClientException.
    		new DataHandler_Sclri2000Conversions(m_GenericParserModule, m_ParserMgr, m_ConfigCallback
    					, getDeviceIdent().toString(), getEnablePerformance());
    	}
    	catch(ParserNotFoundException pnfe)
    	{
    		m_Logger.error(CN + "Error creating datahandler for DXIStatus callback: "
    				+ pnfe.getMessage(), pnfe);
    		throw new InvalidTapeLibraryClientException(
    				"Failed to create DXI DataHandler: " + pnfe.getMessage());
    	}
    }
}
