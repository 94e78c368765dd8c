// Stand-in for the agent framework (not served).
package com.tektools.agent.parser.xml;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.GenericParserCallback;

public class XmlCallback extends Callback {

	public XmlCallback(GenericParserCallback module, String name) {
		super(module, name, new XmlParser());
	}
}
