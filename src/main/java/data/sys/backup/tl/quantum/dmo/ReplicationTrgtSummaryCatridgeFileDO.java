/*
 * Holds one target-side replication summary for cartridge files: node type, partition share, data
 * source, barcode path, status, status text and start and end times, all as text. populateFrom
 * fills it from another instance of this class, getKey joins five fields into an identity string,
 * and getTime converts the start-time text to epoch milliseconds with the per-object formatter.
 */
package data.sys.backup.tl.quantum.dmo;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

import java.text.SimpleDateFormat;

import org.apache.log4j.Logger;

public class ReplicationTrgtSummaryCatridgeFileDO extends DataModel implements TekObject {

	private static final long serialVersionUID = 2944518773863178407L;
	
	private static final String CLASS_NAME_PREFIX = "ReplicationDetailDO: ";
	
	// One for each object: a SimpleDateFormat must not parse on two threads at once.
	private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy");
	
	private String nodeType = null;
	private String partitionShare = null;
	private String dataSource = null;
	private String barcodePath=null;
	private String status = null;
	/**
	 * Not part of the key, so a change in status or status text alone does not change it.
	 */
	private String statusText = null;
	private String startTime = null;
	private String endTime = null;

	/**
	 * Copies only from another ReplicationTrgtSummaryCatridgeFileDO. Any other object, or null, is
	 * logged as an error and leaves this object unchanged.
	 */
	public final DataModel populateFrom(TekObject tekObj) {
		Logger logger = Logger.getLogger(ReplicationTrgtSummaryCatridgeFileDO.class.getName());

		if(tekObj instanceof ReplicationTrgtSummaryCatridgeFileDO) {
			if(logger.isDebugEnabled()) logger.debug(CLASS_NAME_PREFIX + "Received TekObject -> "+tekObj);
			ReplicationTrgtSummaryCatridgeFileDO replicationTrgtSummaryCatridgeFileDO = (ReplicationTrgtSummaryCatridgeFileDO)tekObj;
			this.copyProperties(this, replicationTrgtSummaryCatridgeFileDO);
		} else {
			logger.error(CLASS_NAME_PREFIX + "Received unexpected TekObject -> "+tekObj);
		}	
		return this;
	}

	public final String getKey() {
		// Data source comes before barcode path here, the reverse of the target detail key, so
		// equal field values give different key strings in the two classes. For example, N, P, D,
		// B, S gives N:P:D:B:S.
		return nodeType+":"+partitionShare+":"+dataSource+":"+barcodePath+":"+startTime;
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

	public String getDataSource() {
		return dataSource;
	}
	
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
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

	public String getBarcodePath() {
		return barcodePath;
	}

	public void setBarcodePath(String barcodePath) {
		this.barcodePath = barcodePath;
	}
	
	public Long getTime() {
		try {
			// Parses with the default locale. If startTime is null or does not match the pattern,
			// the catch block returns the current clock time instead.
			return new Long(dateFormat.parse(startTime).getTime());
		} catch (Exception e) {
				return new Long(System.currentTimeMillis());
		}
	}
}
