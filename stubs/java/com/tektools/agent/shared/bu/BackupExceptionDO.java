// Stand-in for the agent framework (not served): an event read from a backup product's log.
package com.tektools.agent.shared.bu;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

public abstract class BackupExceptionDO extends DataModel implements TekObject {

	protected String severity;
	private String matchingPattern;
	private String logFileName;
	private String serverType;
	private String eventTime;
	private String message;

	public String getSeverity() {
		return severity;
	}

	public void setSeverity(String severity) {
		this.severity = severity;
	}

	public String getMatchingPattern() {
		return matchingPattern;
	}

	public void setMatchingPattern(String matchingPattern) {
		this.matchingPattern = matchingPattern;
	}

	public String getLogFileName() {
		return logFileName;
	}

	public void setLogFileName(String logFileName) {
		this.logFileName = logFileName;
	}

	public String getServerType() {
		return serverType;
	}

	public void setServerType(String serverType) {
		this.serverType = serverType;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
