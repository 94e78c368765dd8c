// Stand-in for the agent framework (not served): the storage constants interface.
package com.tektools.constants.strg;

public interface StrgConstants {
}
