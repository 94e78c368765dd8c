// Stand-in for the agent framework (not served): runs the file name as a command with the params
// and parses its output.
package com.tektools.agent.parser.cmd;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.LineParser;
import com.tektools.agent.parser.ParserMgr;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class CommandParser extends LineParser {

	private final Logger m_Logger = Logger.getLogger(CommandParser.class);
	private String[] m_Params = new String[0];

	public void setParams(String[] params) {
		m_Params = params;
	}

	protected void parse(ParserMgr mgr, Callback cb) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(getFileName());
		cmd.addAll(Arrays.asList(m_Params));
		Process process = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.PIPE).start();
		List<String> lines = new ArrayList<String>();
		try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
				BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
			for (String line; (line = out.readLine()) != null; ) {
				lines.add(line);
			}
			for (String line; (line = err.readLine()) != null; ) {
				m_Logger.error(cb.getFullName() + " command error-->" + line);
			}
		}
		int rc = process.waitFor();
		if (rc != 0) {
			m_Logger.error(cb.getFullName() + " command exited with " + rc);
		}
		parseLines(mgr, cb, lines);
	}
}
