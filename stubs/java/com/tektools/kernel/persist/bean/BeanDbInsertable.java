// Stand-in for the agent framework (not served): a bean that persists itself through the archive
// processor, like a container does.
package com.tektools.kernel.persist.bean;

import com.tektools.datamodel.utils.DataModelArchiveProcessor;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataManager;

import java.util.Map;

public abstract class BeanDbInsertable implements Collectible {

	public void persist() {
		DataModelArchiveProcessor.getConfigured().archive(this, this);
	}

	protected void updateDbInsert(String table, Map fields) {
		DataManager.getInstance().write("INSERT", table, fields);
	}

	protected void updateDbReplace(String table, Map fields) {
		DataManager.getInstance().write("REPLACE", table, fields);
	}
}
