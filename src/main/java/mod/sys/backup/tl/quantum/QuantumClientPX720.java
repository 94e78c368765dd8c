/*
 * Builds this library type's config and status URLs as PHP pages on the device, config_xml.php and
 * status_xml.php, under the configured protocol and IP. The shared private builder returns null
 * unless the IP, user name and password are all set, though the URL carries none of the
 * credentials. Initialization only adds the device ident to the log prefix after the base setup.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;

import mod.sys.backup.tl.InvalidTapeLibraryClientException;
import mod.sys.backup.tl.TapeLibrarySubModule;

import org.apache.log4j.Logger;

public class QuantumClientPX720 extends QuantumClient {

	private Logger m_Logger = Logger.getLogger(
			QuantumClientPX720.class.getName());
	private String CN = "QuantumClientPX720";
	
	public QuantumClientPX720() {
		super();
	}
	
	protected void initialize(
			GenericParserModule gpm
			, ParserMgr parserMgr
			, TapeLibrarySubModule tapeLibrarySubModule)
    	throws InvalidTapeLibraryClientException {
		
		super.initialize(gpm, parserMgr, tapeLibrarySubModule);
		CN = CN + "(" + getDeviceIdent() + ")";
	}
	
	 
	 protected String getUrlForConfigXml() {		 
		return getURLString("config_xml.php");
	 }
	 
	 protected String getUrlForStatusXml() {	
		return getURLString("status_xml.php");
	 } 
		
	 private String getURLString(String fileName){

		 String retVal = null;
		 StringBuffer queryString = new StringBuffer();
		 String principal = getUserName();
		 String credential = getPassword();
		 String ip = getIp();

		 // The checks run in the order IP, user name, password. Only the first null or empty value
		 // is logged.
		 if(ip == null || ip.length() == 0){
			 m_Logger.error(
					 CN + " Null/Empty IP Address trying to build the URL String for-->"
					 + getDeviceType());
			 return null; 
		 }

		 if(principal == null || principal.length() == 0){
			 m_Logger.error(
					 CN + " Null/Empty Principal trying to build the URL String for-->"
					 + getDeviceType());
			 return null; 
		 }

		 if(credential == null || credential.length() == 0){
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
