/*
 * Holds one replication record as text fields: node type, partition share, barcode path, status,
 * start time and end time. It is a DataModel that can be filled from another instance and
 * identified by a string key. populateFrom copies from a source of the same class, getKey builds
 * the identity string, and getTime turns the start-time text into epoch milliseconds using this
 * object's own formatter.
 */
package data.sys.backup.tl.quantum.dmo;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class ReplicationDetailDO extends DataModel implements TekObject {

	private static final long serialVersionUID = 2994518773863178407L;
	
	private static final String CLASS_NAME_PREFIX = "ReplicationDetailDO: ";

	// One for each object: a SimpleDateFormat must not parse on two threads at once.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
	
	private String nodeType = null;
	private String partitionShare = null;
	private String barcodePath = null;
	private String status = null;
	/**
	 * Kept as text in the formatter's pattern, because getTime parses it from that form.
	 */
	private String startTime = null;
	private String endTime = null;

	/**
	 * Copies only from another ReplicationDetailDO. Any other object, or null (instanceof is false
	 * for null), is logged as an error, and this object comes back unchanged.
	 */
	public final DataModel populateFrom(TekObject tekObj) {
		
		Logger logger = Logger.getLogger(ReplicationDetailDO.class.getName());

		if(tekObj instanceof ReplicationDetailDO) {
			if(logger.isDebugEnabled()) logger.debug(CLASS_NAME_PREFIX + "Received TekObject -> "+tekObj);
			ReplicationDetailDO replicationDetailDO = (ReplicationDetailDO)tekObj;
			this.copyProperties(this, replicationDetailDO);
		} else {
			logger.error(CLASS_NAME_PREFIX + "Received unexpected TekObject -> "+tekObj);
		}			
		return this;
	}

	public final String getKey() {
		// Status and end time are not part of the key. A null field appears as the text null, so
		// N, P, null, S gives N:P:null:S.
		return nodeType+":"+partitionShare+":"+barcodePath+":"+startTime;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;	
	}

	public String getPartitionShare() {
		return partitionShare;
	}

	public void setPartitionShare(String partitionShare) {
		this.partitionShare = partitionShare;
	}

	public String getBarcodePath() {
		return barcodePath;
	}
	
	public void setBarcodePath(String barcodePath) {
		this.barcodePath = barcodePath;
	}
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getStartTime() {
		return startTime;
	}
	
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	public String getEndTime() {
		return endTime;
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	public Long getTime() {
		// Parses with the default locale, so day and month names must be in that language. A null
		// or unmatched startTime throws, and the current clock time is returned instead.
		try {
				return new Long(dateFormat.parse(startTime).getTime());
		} catch (Exception e) {
				return new Long(System.currentTimeMillis());
		}
	}
}
