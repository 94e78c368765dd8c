// Stand-in for the agent framework (not served): the values a parser holds, record -> primary key
// -> data key -> value, in the order added. A null primary key is the record's own single row.
package com.tektools.agent.parser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class Parser {

	private final Logger m_Logger = Logger.getLogger(Parser.class);
	private final Map<String, Map<String, Map<String, String>>> m_Data = new LinkedHashMap<String, Map<String, Map<String, String>>>();
	private final List<DataPath> m_Order = new ArrayList<DataPath>();
	private final Set<String> m_Records = new LinkedHashSet<String>();
	private final Map<String, String> m_ObjectDefinitions = new HashMap<String, String>();
	private final ConfigParserSettings m_Settings = new ConfigParserSettings();
	private boolean m_ParserFinished;
	private String m_FileName;

	/** Reads the input, handing each chunk to the manager; only parsers with input override it. */
	protected void parse(ParserMgr mgr, Callback cb) throws Exception {
		mgr.chunkParsed(cb, true);
	}

	public ConfigParserSettings getConfigParserSettings() {
		return m_Settings;
	}

	public void setDetailHidden(boolean detailHidden) {
	}

	public void setFileName(String fileName) {
		m_FileName = fileName;
	}

	public String getFileName() {
		return m_FileName;
	}

	public void addRecord(String record) {
		m_Records.add(record);
	}

	public void setObjectDefinitionForRecord(String record, String className) throws ClassNotFoundException {
		Class.forName(className);
		m_ObjectDefinitions.put(record, className);
	}

	public String getObjectDefinitionForRecord(String record) {
		return m_ObjectDefinitions.get(record);
	}

	public synchronized void addValue(String rec, String pk, String dk, String value, boolean aggregate) {
		Map<String, String> row = m_Data.computeIfAbsent(rec, r -> new LinkedHashMap<String, Map<String, String>>())
				.computeIfAbsent(pk, p -> new LinkedHashMap<String, String>());
		if (row.containsKey(dk)) {
			m_Order.removeIf(d -> same(d, rec, pk, dk));
		}
		row.put(dk, value);
		m_Order.add(new DataPath(rec, pk, dk, value));
	}

	public synchronized void updateValue(String rec, String pk, String dk, String value) {
		if (getValue(rec, pk, dk) != null) {
			m_Data.get(rec).get(pk).put(dk, value);
			m_Order.replaceAll(d -> same(d, rec, pk, dk) ? new DataPath(rec, pk, dk, value) : d);
		}
	}

	private static boolean same(DataPath d, String rec, String pk, String dk) {
		return d.getRecordName().equals(rec) && java.util.Objects.equals(d.getPrimaryKeyName(), pk) && d.getDataKeyName().equals(dk);
	}

	public synchronized DataPath getValue(String rec, String pk, String dk) {
		Map<String, Map<String, String>> rows = m_Data.get(rec);
		Map<String, String> row = rows == null ? null : rows.get(pk);
		return row == null || !row.containsKey(dk) ? null : new DataPath(rec, pk, dk, row.get(dk));
	}

	public synchronized DataPath[] getValueForAllPKs(String rec, String dk) {
		List<DataPath> result = new ArrayList<DataPath>();
		for (String pk : m_Data.getOrDefault(rec, new LinkedHashMap<String, Map<String, String>>()).keySet()) {
			DataPath dp = getValue(rec, pk, dk);
			if (dp != null) {
				result.add(dp);
			}
		}
		return result.toArray(new DataPath[0]);
	}

	public synchronized DataPath[] getValueForAllRecords(String dk) {
		List<DataPath> result = new ArrayList<DataPath>();
		for (String rec : m_Data.keySet()) {
			for (DataPath dp : getValueForAllPKs(rec, dk)) {
				result.add(dp);
			}
		}
		return result.toArray(new DataPath[0]);
	}

	public synchronized List getValueForAllDataKeys() {
		return new ArrayList<DataPath>(m_Order);
	}

	public synchronized String[] getNamesOfPrimaryKeys(String rec) {
		Map<String, Map<String, String>> rows = m_Data.get(rec);
		return rows == null ? null : rows.keySet().toArray(new String[0]);
	}

	public synchronized String[] getNamesOfDataKeys(String rec, String pk) {
		Map<String, Map<String, String>> rows = m_Data.get(rec);
		Map<String, String> row = rows == null ? null : rows.get(pk);
		return row == null ? null : row.keySet().toArray(new String[0]);
	}

	/** Names of the records holding values now. */
	public synchronized String[] getRecordNames() {
		return m_Data.keySet().toArray(new String[0]);
	}

	/** Copy of the rows of a record, primary key -> data key -> value. */
	public synchronized Map<String, Map<String, String>> getRows(String rec) {
		return new LinkedHashMap<String, Map<String, String>>(m_Data.getOrDefault(rec, new LinkedHashMap<String, Map<String, String>>()));
	}

	public synchronized void removeAllData() {
		m_Data.clear();
		m_Order.clear();
	}

	public boolean isParserFinished() {
		return m_ParserFinished;
	}

	protected void setParserFinished(boolean finished) {
		m_ParserFinished = finished;
	}

	public synchronized void printData(int max, String indent) {
		int n = 0;
		for (DataPath dp : m_Order) {
			if (n++ >= max) {
				break;
			}
			m_Logger.info(indent + dp);
		}
	}
}
