/*
 * Builds the URL for this library family. Both the config and status requests fetch library.htm,
 * with the user name and password passed as UTF-8 URL-encoded query parameters. Only the IP is
 * checked before the URL is built, and the user-name setter keeps the earlier value when given
 * null.
 */
package mod.sys.backup.tl.quantum;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

public class QuantumClientiLayer extends QuantumClient {

    
    private Logger m_Logger = Logger.getLogger(QuantumClientiLayer.class.getName()); 
    private String CN = "QuantumClientiLayer";
    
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
        statusQueryStr.append("?");
        statusQueryStr.append("user=");
        // An unset value is sent as "null", as the plain append did.
        statusQueryStr.append(URLEncoder.encode(String.valueOf(getUserName()), StandardCharsets.UTF_8));
        statusQueryStr.append("&password=");
        statusQueryStr.append(URLEncoder.encode(String.valueOf(getPassword()), StandardCharsets.UTF_8));

        retVal = statusQueryStr.toString();

        return retVal;        
    }
	
	/**
	 * Null is ignored rather than stored, so an earlier name survives. An empty string is still
	 * accepted.
	 */
	public void setUserName(String userName) {
        if(userName != null){
        	this.userName = userName;
        }
        
    }
}
