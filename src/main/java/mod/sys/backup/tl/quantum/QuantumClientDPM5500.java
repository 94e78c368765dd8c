/*
 * Status client for one device model that adds a size conversion handler to the status callback
 * and builds the HTTPS addresses for the config and status files. initialize must run first: it
 * calls the parent setup, then builds the handler from the inherited parser module, parser manager
 * and status callback. A parser lookup failure ends client setup.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibrarySubModule;

import org.apache.log4j.Logger;

public class QuantumClientDPM5500 extends QuantumClient
{
	private Logger m_Logger = Logger.getLogger(QuantumClientDPM5500.class.getName());
	private String CN = "QuantumClientDPM5500";
    
	protected void initialize(GenericParserModule gpm, ParserMgr parserMgr, TapeLibrarySubModule tapeLibrarySubModule) throws InvalidTapeLibraryClientException
	{
		super.initialize(gpm, parserMgr, tapeLibrarySubModule);
    	
        // Tags every later log line with the device ident, e.g. "QuantumClientDPM5500(x)".
        CN = CN + "(" + getDeviceIdent() + ")";

		m_Logger.info(CN + "Creating DataHandler for DPM Status callback");
		try
		{
            // The instance is not kept; creating it is all this step does.
            new DataHandler_DpmConversions(m_GenericParserModule, m_ParserMgr, m_StatusCallback);
		}
		catch (ParserNotFoundException pnfe)
		{
			m_Logger.error(CN + "Error creating datahandler for DPM Status callback: " + pnfe.getMessage(), pnfe);
			// Turns the parser error into the client's own exception so setup fails with the
			// cause's message.
			throw new InvalidTapeLibraryClientException("Failed to create DPM DataHandler: " + pnfe.getMessage());
		}

	}	
	
	
	
	protected String getUrlForConfigXml()
	{
		return getURLString("Configuration.xml");
	}

	protected String getUrlForStatusXml()
	{
		return getURLString("Status.xml");
	}
	
    private String getURLString(String fileName)
    {
        String retVal = null;
        StringBuffer queryString = new StringBuffer();

        String principal = getUserName();
        String credential = getPassword();
        String ip = getIp();

        if ((ip == null) || (ip.length() == 0))
        {
        	m_Logger.error(CN + " Null/Empty IP Address trying to build the URL String for-->" + getDeviceType());
        	return null;
        }   
        
        if ((principal == null) || (principal.length() == 0))
        {
			m_Logger.error(CN + " Null/Empty Principal trying to build the URL String for-->" + getDeviceType());
			return null;
        }
        
        if ((credential == null) || (credential.length() == 0))
        {
            m_Logger.error(CN + " Null/Empty Credential trying to build the URL String for-->" + getDeviceType());
            return null;
        }

		String port = "8098";
		if (getPort() != null)
		{
			port = getPort();
		}
        queryString.append("https://");
		queryString.append(ip + ":" + port);
        queryString.append("/admin/");        
        queryString.append(fileName);
        
        retVal = queryString.toString();                

        return retVal;
    }

}
