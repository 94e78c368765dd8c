// Stand-in for the agent framework (not served).
package com.tektools.agent.parser.cmd;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;

public class CommandCallback extends Callback {

	public CommandCallback(GenericParserCallback module, String name) {
		super(module, name, new CommandParser());
	}
}
