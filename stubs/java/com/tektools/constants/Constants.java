// Stand-in for the agent framework (not served): the framework's shared constants interface.
package com.tektools.constants;

public interface Constants {
}
