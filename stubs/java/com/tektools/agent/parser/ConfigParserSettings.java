// Stand-in for the agent framework (not served): a parser's aggregation settings. The stand-in
// keeps them; it does no rollup of its own.
package com.tektools.agent.parser;

public class ConfigParserSettings {

	private long aggregationFreqInSecs;
	private boolean isRollupOn;

	public void setAggregationFreqInSecs(long aggregationFreqInSecs) {
		this.aggregationFreqInSecs = aggregationFreqInSecs;
	}

	public void setIsRollupOn(boolean isRollupOn) {
		this.isRollupOn = isRollupOn;
	}
}
