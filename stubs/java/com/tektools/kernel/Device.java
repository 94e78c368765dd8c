// Stand-in for the agent framework (not served): a configured device of a module. The agent sets
// type, IP, ident and the device's own keys before the module starts.
package com.tektools.kernel;

public class Device {

	private String deviceType;
	private String deviceIP;
	private Integer deviceIdent;

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getDeviceIP() {
		return deviceIP;
	}

	public void setDeviceIP(String deviceIP) {
		this.deviceIP = deviceIP;
	}

	public Integer getDeviceIdent() {
		return deviceIdent;
	}

	public void setDeviceIdent(Integer deviceIdent) {
		this.deviceIdent = deviceIdent;
	}

	public String toString() {
		return "deviceType -> " + deviceType + "\ndeviceIP -> " + deviceIP + "\ndeviceIdent -> " + deviceIdent + "\n";
	}
}
