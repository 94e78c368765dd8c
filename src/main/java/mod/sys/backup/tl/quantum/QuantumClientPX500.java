/*
 * Builds this library type's config and status URLs as plain files on the device,
 * configuration.xml and status.xml, under the configured protocol and IP. Both go through one
 * private builder. That builder returns null unless the IP, user name and password are all set,
 * although the credentials are not placed in the URL. Initialization only adds the device ident to
 * the log prefix after the base setup.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibrarySubModule;

import org.apache.log4j.Logger;

public class QuantumClientPX500 extends QuantumClient {

	private Logger m_Logger = Logger.getLogger(
			QuantumClientPX500.class.getName());
	private String CN = "QuantumClientPX500";
	
	public QuantumClientPX500() {
		super();
	}
	
	protected void initialize(
			GenericParserModule gpm
			, ParserMgr parserMgr
			, TapeLibrarySubModule tapeLibrarySubModule)
    	throws InvalidTapeLibraryClientException {
		
		super.initialize(gpm, parserMgr, tapeLibrarySubModule);
		// QuantumClientSclr50 reaches this through super.initialize, so its log lines get the same
		// prefix.
		CN = CN + "(" + getDeviceIdent() + ")";
	}
	
	protected String getUrlForConfigXml() {

		return getURLString("configuration.xml");
	}
	
	protected String getUrlForStatusXml() {
		
		return getURLString("status.xml");
	}	
	
	/**
     * Builds string for use as URL for requesting device data.
     * Example: http://192.168.1.202/<filename>
     * @return
     */
    private String getURLString(String fileName)
    {
        String retVal = null;
        StringBuffer queryString = new StringBuffer();
        String principal = getUserName();
        String credential = getPassword();
        String ip = getIp();
        
        // The checks run in the order IP, user name, password. Only the first null or empty value
        // is logged before null is returned.
        if(ip == null || ip.length() == 0)
        {
            m_Logger.error(
                CN + " Null/Empty IP Address trying to build the URL String for-->"
                + getDeviceType());
            return null;
        }

        if(principal == null || principal.length() == 0)
        {
            m_Logger.error(
                CN + " Null/Empty Principal trying to build the URL String for-->"
                + getDeviceType());
            return null;
        }

        if(credential == null || credential.length() == 0)
        {
            m_Logger.error(
                CN + " Null/Empty Credential trying to build the URL String for-->"
                + getDeviceType());
            return null;
        }        
                      
        queryString.append(getProtocol() + "://");
        queryString.append(ip);
        queryString.append("/");
        queryString.append(fileName);

        retVal = queryString.toString();

        return retVal;        
    }
}
