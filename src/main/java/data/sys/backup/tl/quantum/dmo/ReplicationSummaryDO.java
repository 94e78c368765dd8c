/*
 * Holds one replication summary: node type, partition share, status, start and end times as text,
 * plus a byte total and a rate. populateFrom fills it from another instance of this class, getKey
 * identifies it by node type, partition share and start time, and getTime converts the start-time
 * text to epoch milliseconds with the per-object formatter.
 */
package data.sys.backup.tl.quantum.dmo;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class ReplicationSummaryDO extends DataModel implements TekObject {

	private static final long serialVersionUID = 2994518773863278408L;

	private static final String CLASS_NAME_PREFIX = "ReplicationSummaryDO: ";

	// One for each object: a SimpleDateFormat must not parse on two threads at once.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

	private String nodeType = null;
	private String partitionShare = null;
	private String status = null;
	private String startTime = null;
	private String endTime = null;
	/**
	 * Both numeric fields are boxed and start as null, so readers must handle the unset case.
	 */
	private Long totalBytes = null;
	private Double mbPerSec = null;

	/**
	 * Copies only from another ReplicationSummaryDO. Any other object, or null, is logged as an
	 * error, and this object is returned as it was.
	 */
	public final DataModel populateFrom(TekObject tekObj) {

		Logger logger = Logger.getLogger(ReplicationSummaryDO.class.getName());

		if (tekObj instanceof ReplicationSummaryDO) {
			if (logger.isDebugEnabled())
				logger.debug(CLASS_NAME_PREFIX + "Received TekObject -> " + tekObj);
			ReplicationSummaryDO replicationSummaryDO = (ReplicationSummaryDO) tekObj;
			this.copyProperties(this, replicationSummaryDO);
		} else {
			logger.error(CLASS_NAME_PREFIX + "Received unexpected TekObject -> " + tekObj);
		}
		return this;
	}

	public final String getKey() {
		// Status, end time and the numeric fields are not part of the key. A null field appears as
		// the text null, so N, null, S gives N:null:S.
		return nodeType + ":" + partitionShare + ":" + startTime;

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

	public Long getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(Long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public Double getMbPerSec() {
		return mbPerSec;
	}

	public void setMbPerSec(Double mbPerSec) {
		this.mbPerSec = mbPerSec;
	}

	public Long getTime() {
		try {
			// Parses with the default locale. If startTime is null or does not fit the pattern,
			// the exception is caught and the current clock time is returned.
			return new Long(dateFormat.parse(startTime).getTime());
		} catch (Exception e) {
			return new Long(System.currentTimeMillis());
		}
	}
}
