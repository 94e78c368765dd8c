// Stand-in for the agent framework (not served): a parser whose values the module adds itself.
package com.tektools.agent.parser.mock;

import com.tektools.agent.parser.Parser;

public class MockParser extends Parser {

	public void setIsParserFinished(boolean finished) {
		setParserFinished(finished);
	}
}
