// Stand-in for the agent framework (not served): a record row kept as its record name and its data
// keys as properties.
package com.tektools.datamodel;

import java.util.LinkedHashMap;
import java.util.Map;

public class GenericTekObject implements TekObject {

	private final String m_RecordName;
	private final Map<String, String> m_Properties;

	public GenericTekObject(String recordName, Map<String, String> properties) {
		m_RecordName = recordName;
		m_Properties = new LinkedHashMap<String, String>(properties);
	}

	public String getRecordName() {
		return m_RecordName;
	}

	public Map<String, String> getProperties() {
		return m_Properties;
	}
}
