// Stand-in for the agent framework (not served): something the archive processor persists.
package com.tektools.utils;

public interface Collectible {

	String getArchiveName();

	boolean insertToDB(Collectible collectible);
}
