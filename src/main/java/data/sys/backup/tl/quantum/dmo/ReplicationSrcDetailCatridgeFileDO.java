/*
 * Holds one source-side replication record for a cartridge file: node type, partition share,
 * barcode path, data target, status, status text and start and end times, all as text.
 * populateFrom fills it from another instance of this class, getKey joins five fields into an
 * identity string, and getTime converts the start-time text to epoch milliseconds using the
 * per-object formatter.
 */
package data.sys.backup.tl.quantum.dmo;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class ReplicationSrcDetailCatridgeFileDO extends DataModel implements TekObject {

	private static final long serialVersionUID = 2994518773863178417L;
	
	private static final String CLASS_NAME_PREFIX = "ReplicationDetailDO: ";

	// One for each object: a SimpleDateFormat must not parse on two threads at once.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
	
	private String nodeType = null;
	private String partitionShare = null;
	private String barcodePath = null;
	private String dataTarget = null;
	private String status = null;
	/**
	 * Kept beside status but left out of the key, so two records that differ only in status text
	 * share one key.
	 */
	private String statusText = null;
	private String startTime = null;
	private String endTime = null;

	/**
	 * Copies only from another ReplicationSrcDetailCatridgeFileDO. Any other object, or null, is
	 * logged as an error, and this object is returned unchanged.
	 */
	public final DataModel populateFrom(TekObject tekObj) {
		
		Logger logger = Logger.getLogger(ReplicationSrcDetailCatridgeFileDO.class.getName());

		if(tekObj instanceof ReplicationSrcDetailCatridgeFileDO) {
			if(logger.isDebugEnabled()) logger.debug(CLASS_NAME_PREFIX + "Received TekObject -> "+tekObj);
			ReplicationSrcDetailCatridgeFileDO replicationSrcDetailCatridgeFileDO = (ReplicationSrcDetailCatridgeFileDO)tekObj;
			this.copyProperties(this, replicationSrcDetailCatridgeFileDO);
		} else {
			logger.error(CLASS_NAME_PREFIX + "Received unexpected TekObject -> "+tekObj);
		}			
		return this;
	}

	public final String getKey() {
		// Joins five fields with colons, and a null field appears as the text null. For example,
		// N, P, B, T, S gives N:P:B:T:S. Status, status text and end time are not part of the key.
		return nodeType+":"+partitionShare+":"+barcodePath+":"+dataTarget+":"+startTime;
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

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public String getDataTarget() {
		return dataTarget;
	}

	public void setDataTarget(String dataTarget) {
		this.dataTarget = dataTarget;
	}

	
	public Long getTime() {
		// Parses with the default locale. If startTime is null or does not match the pattern, the
		// exception is caught and the current clock time is returned, so a fallback value looks
		// like a real start time.
		try {
				return new Long(dateFormat.parse(startTime).getTime());
		} catch (Exception e) {
				return new Long(System.currentTimeMillis());
		}
	}
}
