// Stand-in for the agent framework (not served): makes callbacks with their parsers and runs a
// parser: for each chunk the callback's data handlers run in the order made, then the module gets
// the chunk; unmatched lines and parse failures go to the module too.
package com.tektools.agent.parser;

import com.tektools.agent.parser.cmd.CommandCallback;
import com.tektools.agent.parser.cmd.CommandParser;
import com.tektools.agent.parser.log.LogCallback;
import com.tektools.agent.parser.log.LogParser;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.agent.parser.mock.MockParser;
import com.tektools.agent.parser.xml.XmlCallback;
import com.tektools.agent.parser.xml.XmlParser;

public class ParserMgr {

	private volatile boolean m_Stopped;

	public XmlCallback createXmlCallback(GenericParserCallback module, String name) {
		return new XmlCallback(module, name);
	}

	public CommandCallback createCommandCallback(GenericParserCallback module, String name) {
		CommandCallback cb = new CommandCallback(module, name);
		((LineParser) ((Callback) cb).getParser()).define(name);
		return cb;
	}

	public LogCallback createLogCallback(GenericParserCallback module, String name) {
		LogCallback cb = new LogCallback(module, name);
		((LineParser) ((Callback) cb).getParser()).define(name);
		return cb;
	}

	public MockCallback createMockCallback(GenericParserCallback module, String name) {
		return new MockCallback(module, name);
	}

	public Parser getParser(Callback cb) {
		return cb == null ? null : cb.getParser();
	}

	public XmlParser getXmlParser(Callback cb) {
		return (XmlParser) getParser(cb);
	}

	public CommandParser getCommandParser(Callback cb) {
		return (CommandParser) getParser(cb);
	}

	public LogParser getLogParser(Callback cb) {
		return (LogParser) getParser(cb);
	}

	public MockParser getMockParser(Callback cb) {
		return (MockParser) getParser(cb);
	}

	public void startParser(Callback cb) {
		if (m_Stopped) {
			return;
		}
		try {
			cb.getParser().parse(this, cb);
		} catch (Exception e) {
			cb.getModule().handleErrorData(cb, cb.getParser().getFileName() + ": " + e.getMessage(), e);
		}
	}

	public void stopAllParsers() {
		m_Stopped = true;
	}

	public void chunkParsed(Callback cb, boolean finished) {
		cb.getParser().setParserFinished(finished);
		for (DataHandler dh : cb.getDataHandlers()) {
			dh.handleParsedData();
		}
		cb.getModule().handleParsedData(cb, cb.getParser().getRecordNames());
	}

	public void unparsed(Callback cb, String line) {
		cb.getModule().handleUnparsedData(cb, line, false);
	}
}
