/*
 * Holds one source-side replication summary for cartridge files: node type, partition share, data
 * target, status and start and end times, all as text. populateFrom fills it from another instance
 * of this class, getKey identifies it by four fields, and getTime converts the start time to epoch
 * milliseconds with the per-object formatter.
 */
package data.sys.backup.tl.quantum.dmo;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class ReplicationSrcSummaryCatridgeFileDO extends DataModel implements TekObject {

	private static final long serialVersionUID = 2994518773863178507L;
	
	private static final String CLASS_NAME_PREFIX = "ReplicationDetailDO: ";
	
	// One for each object: a SimpleDateFormat must not parse on two threads at once.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");

	private String nodeType = null;
	private String partitionShare = null;
	private String dataTarget = null;
	private String status = null;
	private String startTime = null;
	private String endTime = null;

	/**
	 * Copies only from another ReplicationSrcSummaryCatridgeFileDO. Any other object, or null, is
	 * logged as an error and leaves this object unchanged.
	 */
	public final DataModel populateFrom(TekObject tekObj) {
		
		Logger logger = Logger.getLogger(ReplicationSrcSummaryCatridgeFileDO.class.getName());

		if(tekObj instanceof ReplicationSrcSummaryCatridgeFileDO) {
			if(logger.isDebugEnabled()) logger.debug(CLASS_NAME_PREFIX + "Received TekObject -> "+tekObj);
			ReplicationSrcSummaryCatridgeFileDO replicationSrcSummaryCatridgeFileDO = (ReplicationSrcSummaryCatridgeFileDO)tekObj;
			this.copyProperties(this, replicationSrcSummaryCatridgeFileDO);
		} else {
			logger.error(CLASS_NAME_PREFIX + "Received unexpected TekObject -> "+tekObj);
		}			
		return this;
	}

	public final String getKey() {
		// Unlike the source detail key, this one has no barcode path. A null field appears as the
		// text null, so N, P, null, S gives N:P:null:S.
		return nodeType+":"+partitionShare+":"+dataTarget+":"+startTime;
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

	public String getDataTarget() {
		return dataTarget;
	}
	
	public void setDataTarget(String dataTarget) {
		this.dataTarget = dataTarget;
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
		try {
			// Parses with the default locale. A null or unmatched startTime lands in the catch
			// block, which returns the current clock time instead of failing.
			return new Long(dateFormat.parse(startTime).getTime());
			
		} catch (Exception e) {
			return new Long(System.currentTimeMillis());
		}
	}
}
