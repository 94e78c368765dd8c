// Stand-in for the agent framework (not served): turns lines of text into records by the callback's
// entry in parser-definitions.properties: <name>.record, .pattern (its groups fill .keys, one row a
// line), .chunkSeparator (a line that ends a chunk) and .objectDefinition.
package com.tektools.agent.parser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LineParser extends Parser {

	private String m_Record;
	private Pattern m_LinePattern;
	private String[] m_Keys;
	private Pattern m_ChunkSeparator;

	void define(String name) {
		Properties defs = new Properties();
		try (InputStream in = LineParser.class.getResourceAsStream("/parser-definitions.properties")) {
			defs.load(in);
			m_Record = defs.getProperty(name + ".record");
			if (m_Record == null) {
				throw new IllegalArgumentException("no parser definition for " + name);
			}
			m_LinePattern = Pattern.compile(defs.getProperty(name + ".pattern"));
			m_Keys = defs.getProperty(name + ".keys").split(",");
			String sep = defs.getProperty(name + ".chunkSeparator");
			m_ChunkSeparator = sep == null ? null : Pattern.compile(sep);
			addRecord(m_Record);
			String od = defs.getProperty(name + ".objectDefinition");
			if (od != null) {
				setObjectDefinitionForRecord(m_Record, od);
			}
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("loading parser definition " + name, e);
		}
	}

	/** Parses the lines chunk by chunk; the last non-empty chunk is flagged finished. */
	protected void parseLines(ParserMgr mgr, Callback cb, List<String> lines) {
		List<List<String>> chunks = new ArrayList<List<String>>();
		List<String> chunk = new ArrayList<String>();
		for (String line : lines) {
			if (m_ChunkSeparator != null && m_ChunkSeparator.matcher(line).matches()) {
				chunk = new ArrayList<String>();
			} else {
				if (chunk.isEmpty()) {
					chunks.add(chunk);
				}
				chunk.add(line);
			}
		}
		int row = 0;
		for (int c = 0; c < chunks.size(); c++) {
			for (String line : chunks.get(c)) {
				Matcher m = m_LinePattern.matcher(line);
				if (m.matches()) {
					row++;
					for (int k = 0; k < m_Keys.length; k++) {
						addValue(m_Record, String.valueOf(row), m_Keys[k].trim(), m.group(k + 1), false);
					}
				} else {
					mgr.unparsed(cb, line);
				}
			}
			mgr.chunkParsed(cb, c == chunks.size() - 1);
		}
	}
}
