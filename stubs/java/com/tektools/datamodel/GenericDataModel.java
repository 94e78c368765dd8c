// Stand-in for the agent framework (not served): the data object made from a GenericTekObject: its
// record name and properties.
package com.tektools.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class GenericDataModel extends DataModel {

	private String m_DataModelName;
	private Map m_Properties = new LinkedHashMap();

	public DataModel populateFrom(TekObject tekObj) {
		GenericTekObject gto = (GenericTekObject) tekObj;
		m_DataModelName = gto.getRecordName();
		m_Properties = new LinkedHashMap(gto.getProperties());
		return this;
	}

	public String getKey() {
		return m_DataModelName;
	}

	public String getDataModelName() {
		return m_DataModelName;
	}

	public Map getProperties() {
		return m_Properties;
	}

	public Object getProperties(String key) {
		return m_Properties.get(key);
	}

	public String toString() {
		return m_DataModelName + " (aggType " + getAggType() + ", time " + getAggTime() + ") " + m_Properties;
	}
}
