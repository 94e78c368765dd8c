// Stand-in for the agent framework (not served): names one parser and the module its data goes
// to; data handlers attach to it.
package com.tektools.agent.parser;

import java.util.ArrayList;
import java.util.List;

public abstract class Callback {

	private final GenericParserCallback m_Module;
	private final String m_Name;
	private final Parser m_Parser;
	private final List<DataHandler> m_DataHandlers = new ArrayList<DataHandler>();
	private String m_Alias;
	private String m_RepositoryId;
	private long m_Time;

	protected Callback(GenericParserCallback module, String name, Parser parser) {
		m_Module = module;
		m_Name = name;
		m_Parser = parser;
	}

	public String getFullName() {
		return m_Name;
	}

	public String getAlias() {
		return m_Alias;
	}

	public void setAlias(String alias) {
		m_Alias = alias;
	}

	public void setRepositoryId(String repositoryId) {
		m_RepositoryId = repositoryId;
	}

	public long getTime() {
		return m_Time;
	}

	public void setTime(long time) {
		m_Time = time;
	}

	GenericParserCallback getModule() {
		return m_Module;
	}

	Parser getParser() {
		return m_Parser;
	}

	List<DataHandler> getDataHandlers() {
		return m_DataHandlers;
	}
}
