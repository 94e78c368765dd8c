// Stand-in for the agent framework (not served): an object a parser's record row becomes.
package com.tektools.datamodel;

public interface TekObject {
}
