// Stand-in for the agent framework (not served): runs a command with its parameters and waits.
package com.tektools.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

public class ExternalCommand {

	private final Logger m_Logger = Logger.getLogger(ExternalCommand.class);
	private final String m_Command;
	private final String[] m_Params;
	private boolean m_DetailHidden;

	public ExternalCommand(String command, String[] params) {
		m_Command = command;
		m_Params = params;
	}

	public void setDetailHidden(boolean detailHidden) {
		m_DetailHidden = detailHidden;
	}

	/** Runs the command to its end, logging its output; returns its exit code, 0: any other is thrown. */
	public int startExec() throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(m_Command);
		cmd.addAll(Arrays.asList(m_Params));
		String shown = m_DetailHidden ? m_Command : cmd.toString();
		m_Logger.info("running " + shown);
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line; (line = reader.readLine()) != null; ) {
				m_Logger.info("   output-->" + line);
			}
		}
		int rc = process.waitFor();
		m_Logger.info(m_Command + " exited with " + rc);
		if (rc != 0) {
			throw new IOException(shown + " exited with " + rc);
		}
		return rc;
	}
}
