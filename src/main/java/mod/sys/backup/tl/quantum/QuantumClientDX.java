/*
 * Client for a device that serves XML through one request path: it builds login, logout, config
 * and status URLs and, when performance collection is on, drives a second performance callback.
 * initialize must run before postProcess, since it creates the conversions handler whose
 * performance callback and record names postProcess uses. Status data triggers parsing of
 * performance records and a time write; a later call for the performance callback alone logs its
 * parser, refreshes the repository and clears the performance data.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.Parser;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibrarySubModule;

import org.apache.log4j.Logger;

public class QuantumClientDX extends QuantumClient
{
	//request prefix for Get xml data
	public static String URL_PREFIX = "/cgi-bin/tlem_submit?REQUEST=";
	
	private Logger m_Logger = Logger.getLogger(QuantumClientDX.class.getName());
	private String CN = "QuantumClientDX";
	
    /**
     * Set only in initialize; postProcess reads its performance callback and record names.
     */
    private DataHandler_DXConversions m_DataHandler_DXConversions;

	protected void initialize(GenericParserModule gpm, ParserMgr parserMgr, TapeLibrarySubModule tapeLibrarySubModule) throws InvalidTapeLibraryClientException
	{
		super.initialize(gpm, parserMgr, tapeLibrarySubModule);
		
        CN = CN + "(" + getDeviceIdent() + ")";

        m_Logger.info(CN + "Creating DataHandler for DX Status callback");
		try
		{
            m_DataHandler_DXConversions = new DataHandler_DXConversions(m_GenericParserModule, m_ParserMgr, m_StatusCallback, getDeviceIdent().toString());
		}
		catch (ParserNotFoundException pnfe)
		{
			m_Logger.error(CN + "Error creating datahandler for DX Status callback: " + pnfe.getMessage(), pnfe);
			throw new InvalidTapeLibraryClientException("Failed to create DX DataHandler: " + pnfe.getMessage());
		}

	}	
	
	/**
	 * Returns null if the IP, user name or password is null or empty, checked in that order. The
	 * user name is sent as LOGINTYPE and the password as CLIENTPASSWD.
	 */
	protected String getUrlForCookieXml()
	{
		//@param <login type>    In clear text: login type for the kind of authentication to use for the user
	    //@param <password>      In clear text: login password associated with the login type. 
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

        queryString.append(getProtocol() + "://");
        queryString.append(ip);
        queryString.append(URL_PREFIX);        
        queryString.append("ClientLogin&");
        queryString.append("LOGINTYPE=");
        // UTF-8 URL encoding keeps a value such as "a&b" from splitting the query; it is sent as
        // "a%26b".
        queryString.append(URLEncoder.encode(principal, StandardCharsets.UTF_8));
        queryString.append("&CLIENTPASSWD=");
        // The encoded form is kept in credential so the log mask below cuts exactly as many
        // characters as were appended.
        credential = URLEncoder.encode(credential, StandardCharsets.UTF_8);
        queryString.append(credential);
        
        retVal = queryString.toString();
        // the password is the last part of the URL; keep it out of the log
        m_Logger.info(CN + " Cookie URL String for device (" + getDeviceType() + ")-->" + retVal.substring(0, retVal.length() - credential.length()) + "****");                

        return retVal;
	}
	
	protected String getUrlForLogout()
	{
		// Same request path as login, with ClientLogout and fixed navigation arguments.
		return getProtocol() + "://" + getIp() + URL_PREFIX + "ClientLogout&NAVIOPT=Home&TAB=Home";
	}



	public String getUrlForConfigXml()
	{
		return getUrlString("ConfigInfo");
	}

	protected String getUrlForStatusXml()
	{
		return getUrlString("StatusInfo");
	}
	
    private String getUrlString(String action)
    {
        String retVal = null;
        String ip = getIp();

        if ((ip == null) || (ip.length() == 0))
        {
        	m_Logger.error(CN + " Null/Empty IP Address trying to build the URL String for-->" + getDeviceType());
        	return null;
        }   
        
        StringBuffer statusQueryStr = new StringBuffer();

        // build statusQueryStr
        statusQueryStr.append(getProtocol() + "://");
        statusQueryStr.append(ip);
        statusQueryStr.append(URL_PREFIX);
        statusQueryStr.append("ServiceInfo");
        statusQueryStr.append("&");
        statusQueryStr.append("ACTION=");
        statusQueryStr.append(action);

        
        retVal = statusQueryStr.toString();
        m_Logger.info(CN + " Xml URL String for action (" + action + ") for device (" + getDeviceType() + ")-->" + retVal);                
        
        return retVal;
    }
    
	protected void postProcess(boolean isStatusData, boolean isConfigData, Callback cb, String[] recordNames)
	{
	  m_Logger.info("m_DataHandler_DxConversion:" + m_DataHandler_DXConversions + ":" + this.getEnablePerformance());
      // Nothing below runs unless performance collection is enabled.
      if (this.getEnablePerformance() == Boolean.valueOf(true))
      {
          if (isStatusData)
          {
            // After status data, the performance records are parsed through the handler's own
            // callback, and the time is written with the performance data type.
            m_GenericParserModule.handleParsedData(m_DataHandler_DXConversions.getPerfCallback(), m_DataHandler_DXConversions.getPerfRecordNames());
           writeQntmTime(CONSTANT_DB_VALUE_DATA_TYPE_PERF);
          }


          // refresh the repository for the perf data callback, then drop the perf data
          if((isConfigData == false) && (isStatusData == false ) && cb.equals(m_DataHandler_DXConversions.getPerfCallback())){

          // Runs only for the performance callback outside a status or config pass; its parser
          // contents are logged before the repository is refreshed.
          Parser p = m_ParserMgr.getParser(cb);
          logParserData(p, cb);
          m_GenericParserModule.refreshRepository(cb, true, m_RepositoryId);
          m_DataHandler_DXConversions.removePerfData();
          }
     }
	}
}
