package data.sys.backup.tl.quantum;

/**
 * A failed connection to a device: when it happened, the device's ip and id, and the status
 * message that FailedConnectionBean writes.
 */
public class FailedConnection {

	private Long time;
	private String ip;
	private Integer subagentDeviceId;
	private String statusMsg;

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getSubagentDeviceId() {
		return subagentDeviceId;
	}

	public void setSubagentDeviceId(Integer subagentDeviceId) {
		this.subagentDeviceId = subagentDeviceId;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}
}
