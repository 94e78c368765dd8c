// Stand-in for the agent framework (not served): parses the lines of a log file.
package com.tektools.agent.parser.log;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.LineParser;
import com.tektools.agent.parser.ParserMgr;

import java.nio.file.Files;
import java.nio.file.Paths;

public class LogParser extends LineParser {

	protected void parse(ParserMgr mgr, Callback cb) throws Exception {
		parseLines(mgr, cb, Files.readAllLines(Paths.get(getFileName())));
	}
}
