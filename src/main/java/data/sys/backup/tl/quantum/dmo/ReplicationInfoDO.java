/*
 * Holds a table name and a numeric replication type as a DataModel that can be filled from another
 * instance of the same class. The table name alone serves as the key.
 */
package data.sys.backup.tl.quantum.dmo;

import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.TekObject;

import org.apache.log4j.Logger;

public class ReplicationInfoDO extends DataModel implements TekObject {

    private static final long serialVersionUID = 2994518773863178407L;

    private static final String CLASS_NAME_PREFIX = "ReplicationInfoDO: ";

    
	private String tableName = null;
	
	/**
	 * Left null until it is set or copied.
	 */
	private Integer  replicationType;

    /**
     * Copies only from another ReplicationInfoDO. Any other object, or null, is logged as an error
     * and leaves this object unchanged.
     */
    public final DataModel populateFrom(TekObject tekObj) {

	Logger logger = Logger.getLogger(ReplicationInfoDO.class.getName());

	if (tekObj instanceof ReplicationInfoDO) {
	    if (logger.isDebugEnabled())
		logger.debug(CLASS_NAME_PREFIX + "Received TekObject -> " + tekObj);
	    ReplicationInfoDO replicationInfoDO = (ReplicationInfoDO) tekObj;
	    this.copyProperties(this, replicationInfoDO);
	} else {
	    logger.error(CLASS_NAME_PREFIX + "Received unexpected TekObject -> " + tekObj);
	}
	return this;
    }

    public final String getKey() {
	// Unlike the other keys, this one is not concatenated, so an unset table name gives a null key
	// rather than the text null.
	return getTableName();
    }

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public final Integer getReplicationType() {
		return replicationType;
	}

	public final void setReplicationType(Integer replicationType) {
		this.replicationType = replicationType;
	}
    
    

}
