// Stand-in for the agent framework (not served).
package com.tektools.agent.parser.mock;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;

public class MockCallback extends Callback {

	public MockCallback(GenericParserCallback module, String name) {
		super(module, name, new MockParser());
	}
}
