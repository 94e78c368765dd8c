// Stand-in for the agent framework (not served): receives what a parser made of its input.
package com.tektools.agent.parser;

public interface GenericParserCallback {

	void handleParsedData(Callback callback, String[] recordNames);

	void handleUnparsedData(Callback callback, String line, boolean result);

	void handleErrorData(Callback callback, String data, Exception e);
}
