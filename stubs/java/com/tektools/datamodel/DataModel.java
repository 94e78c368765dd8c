// Stand-in for the agent framework (not served): a data object a container keeps. The repository
// makes it from a TekObject through populateFrom and stamps it with device, time and agg type.
package com.tektools.datamodel;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

public abstract class DataModel {

	private String deviceIdent;
	private Long aggTime;
	private String aggType;

	public abstract DataModel populateFrom(TekObject tekObj);

	public abstract String getKey();

	public String getDeviceIdent() {
		return deviceIdent;
	}

	public void setDeviceIdent(String deviceIdent) {
		this.deviceIdent = deviceIdent;
	}

	public Long getAggTime() {
		return aggTime;
	}

	public void setAggTime(Long aggTime) {
		this.aggTime = aggTime;
	}

	public String getAggType() {
		return aggType;
	}

	public void setAggType(String aggType) {
		this.aggType = aggType;
	}

	public boolean isRawData() {
		return "raw".equals(aggType);
	}

	/** Copies every bean property that src can read and dest can write. */
	protected void copyProperties(Object dest, Object src) {
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(src.getClass()).getPropertyDescriptors()) {
				if (pd.getReadMethod() != null && pd.getWriteMethod() != null) {
					pd.getWriteMethod().invoke(dest, pd.getReadMethod().invoke(src));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("copying properties of " + src.getClass().getName(), e);
		}
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append(" {");
		try {
			for (PropertyDescriptor pd : Introspector.getBeanInfo(getClass()).getPropertyDescriptors()) {
				if (pd.getReadMethod() != null && !"class".equals(pd.getName())) {
					sb.append(' ').append(pd.getName()).append('=').append(pd.getReadMethod().invoke(this)).append(';');
				}
			}
		} catch (Exception e) {
			sb.append(" ").append(e);
		}
		return sb.append(" }").toString();
	}
}
