// Stand-in for the agent framework (not served): a part of a module that receives every parsed
// chunk; making one registers it on its module.
package com.tektools.agent.parser;

import org.apache.log4j.Logger;

public abstract class GenericParserSubModule {

	private final Logger m_Logger = Logger.getLogger(GenericParserSubModule.class);
	protected GenericParserModule m_GenericParserModule;
	protected ParserMgr m_ParserMgr;

	public GenericParserSubModule(GenericParserModule gpm, ParserMgr parserMgr) {
		m_GenericParserModule = gpm;
		m_ParserMgr = parserMgr;
		gpm.registerSubModule(this);
	}

	public abstract void handleParsedData(Callback callback, String[] recordNames, boolean finished);

	public void handleUnparsedData(Callback callback, String line, boolean result) {
		m_Logger.info("unparsed data (" + callback.getFullName() + ")-->" + line);
	}

	public void handleErrorData(Callback callback, String data, Exception e) {
		m_Logger.error("error data (" + callback.getFullName() + ")-->" + data, e);
	}
}
