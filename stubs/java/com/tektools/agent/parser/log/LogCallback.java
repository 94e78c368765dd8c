// Stand-in for the agent framework (not served).
package com.tektools.agent.parser.log;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;

public class LogCallback extends Callback {

	public LogCallback(GenericParserCallback module, String name) {
		super(module, name, new LogParser());
	}
}
