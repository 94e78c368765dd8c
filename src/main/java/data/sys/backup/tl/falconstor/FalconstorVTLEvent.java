/*
 * Builds an event record from another event of the same class: populateFrom copies its properties,
 * records the severity plus error code as the matching pattern, maps letter severities to numbers
 * and stamps a fixed log name and server type. Anything that is not this class is only logged, and
 * the object is returned unchanged.
 */
package data.sys.backup.tl.falconstor;

import com.tektools.agent.shared.bu.BackupExceptionDO;
import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

import org.apache.log4j.Logger;

/**
 * FalconstorVTLEvent.  FalconstorVTLEvent contains Falconstor VTL events related data.
 * It also contains some very simple filter logic.
 * <p>
 */
public class FalconstorVTLEvent extends BackupExceptionDO
{
	private String errorCode;
	private static final String CLASS_NAME_PREFIX = "FalconstorVTLEvent: ";
	
	static final long serialVersionUID = -4036453265300901901L;

	public String getKey()
	{
		// Concatenated without a separator, so severity "E" and code "42" give "E42", while after
		// populateFrom the same event gives "142".
		return getSeverity() + getErrorCode();
	}

	public DataModel populateFrom(TekObject tekObj) 
	{
	    Logger logger = Logger.getLogger(FalconstorVTLEvent.class.getName());
	    if (tekObj instanceof FalconstorVTLEvent) 
	    {
	    	if(logger.isDebugEnabled()) logger.debug(CLASS_NAME_PREFIX + "Received TekObject -> " + tekObj);
	    	FalconstorVTLEvent falconstorVTLEvent = (FalconstorVTLEvent)tekObj;
	    	this.copyProperties(this, falconstorVTLEvent);
	    	// Set before the severity mapping below, so the pattern keeps the original letter.
	    	this.setMatchingPattern(getSeverity() + getErrorCode());
	    	
	    	if (severity.equalsIgnoreCase("E"))
	    		setSeverity("1");	// 1 = error
	    	else if (severity.equalsIgnoreCase("W"))
	    		setSeverity("2");	// 2 = warning
	    	else if (severity.equalsIgnoreCase("I"))
	    		setSeverity("3");	// 3 = informational
	    	
	        setLogFileName("Falconstor Event Log");
		    setServerType(new Integer(7).toString());    // 7 = Falconstor
	    } 
	    else 
	    	logger.error(CLASS_NAME_PREFIX + "Received unexpected TekObject -> " + tekObj);
	    return this;
	}
	
	public  String getErrorCode()
	{
	    return this.errorCode;
	}
	
	public  void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }
}
