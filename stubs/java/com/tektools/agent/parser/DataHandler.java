// Stand-in for the agent framework (not served): code a module attaches to a callback; it runs on
// every chunk the callback's parser reads, before the module gets the chunk.
package com.tektools.agent.parser;

public abstract class DataHandler {

	protected Parser m_Parser;

	public DataHandler(GenericParserModule module, ParserMgr parserMgr, Callback callback, String name)
			throws ParserNotFoundException {
		m_Parser = parserMgr.getParser(callback);
		if (m_Parser == null) {
			throw new ParserNotFoundException("no parser for data handler " + name);
		}
		callback.getDataHandlers().add(this);
	}

	protected abstract void handleParsedData();
}
