/*
 * Writes a device's replication data, held as data objects in this container, to the database.
 * insertToDB first checks the collectible and requires a nonzero device ident. It then fetches
 * each of seven data-object types with getAllDataObjects and passes each list to a matching
 * helper, logging and skipping any null list. Each helper walks its list, skips null entries,
 * fills a field map from the object and hands the map to updateDbReplace for one fixed table. Info
 * objects go first, and their helper deletes the device's old rows before writing; an exception at
 * any point ends the run.
 */
package data.sys.backup.tl.quantum;

import com.tektools.datamodel.Container;
import com.tektools.utils.Collectible;

import data.sys.backup.tl.TapeLibraryModuleConstants;
import data.sys.backup.tl.quantum.dmo.ReplicationDetailDO;
import data.sys.backup.tl.quantum.dmo.ReplicationInfoDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSrcDetailCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSrcSummaryCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationSummaryDO;
import data.sys.backup.tl.quantum.dmo.ReplicationTrgtDetailCatridgeFileDO;
import data.sys.backup.tl.quantum.dmo.ReplicationTrgtSummaryCatridgeFileDO;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReplicationContainer extends Container implements TapeLibraryModuleConstants {

    private static final long serialVersionUID       = -6075637488681992787L;
    private static final String CLASS_NAME_PREFIX = "ReplicationContainer: ";

    private Logger                     m_Logger         = Logger.getLogger(ReplicationContainer.class.getName());

    /**
     * Set from the argument on every insertToDB call. In this class it is read only to decide
     * whether anything is written at all.
     */
    protected Collectible              m_Collectible;

    /**
     * @return the archive name for this device
     */
    public final String getArchiveName() {

        // A device ident of 42 gives "ReplicationInfo_42", so each device gets its own archive
        // name.
        return "ReplicationInfo" + "_" + getDeviceIdent();
    }

    /**
     * Inserts all replication data objects of this container into the DB.
     * 
     * @param collectible
     */

    public final boolean insertToDB(Collectible collectible) {

        // Returns false when an exception stopped the writes, and true on every other path,
        // including a null collectible and a device id of 0.
        m_Collectible = collectible;
        Integer deviceID;
        // A null collectible is logged and the method returns true without touching the database.
        if (m_Collectible != null) {

            // A device ident of 0 skips every write and still returns true. The info helper uses
            // this value for its delete, while the rows written by every helper take DeviceId from
            // their own data object.
            deviceID = new Integer(getDeviceIdent());
            if (deviceID != null && deviceID.intValue() != 0) {

                try {
                    // Runs before the other six types. Because the info helper's delete happens
                    // first, rows that the later helpers write in this call are not removed by it.
                    List replicationInfoObjs = getAllDataObjects(ReplicationInfoDO.class);
                    if (replicationInfoObjs != null) {
                        insertReplicationInfoData(replicationInfoObjs, deviceID);
                    } else {

                        // A null list is logged and the run moves on to the next type; it neither
                        // ends the run nor changes the result.
                        m_Logger.error("ReplicationContainer: Error, " + "replicationInfoObjs was null.");
                    }

                    List replicationDetailObjs = getAllDataObjects(ReplicationDetailDO.class);
                    if (replicationDetailObjs != null) {

                        insertReplicationDetailData(replicationDetailObjs, deviceID);

                    } else {

                        m_Logger.error("ReplicationContainer: Error, " + "replicationDetailObjs was null.");
                    }
                    
                    
                    List replicationSummaryObjs = getAllDataObjects(ReplicationSummaryDO.class);
                    if (replicationSummaryObjs != null) {

                        insertReplicationSummaryData(replicationSummaryObjs, deviceID);

                    } else {

                        m_Logger.error("ReplicationContainer: Error, " + "replicationSummaryObjs was null.");
                    }
                    
                    List replicationSrcDetailObjs = getAllDataObjects(ReplicationSrcDetailCatridgeFileDO.class);
                    if (replicationSrcDetailObjs != null) {

                        insertReplicationSrcDetailData(replicationSrcDetailObjs, deviceID);

                    } else {

                        m_Logger.error("ReplicationContainer: Error, " + "replicationSrcDetailObjs was null.");
                    }
                    
                    List replicationTrgtDetailObjs = getAllDataObjects(ReplicationTrgtDetailCatridgeFileDO.class);
                    if (replicationTrgtDetailObjs != null) {

                        insertReplicationTrgtDetailData(replicationTrgtDetailObjs, deviceID);

                    } else {

                        m_Logger.error("ReplicationContainer: Error, " + "replicationTrgDetailObjs was null.");
                    }
                    
                    List replicationSrcSummaryObjs = getAllDataObjects(ReplicationSrcSummaryCatridgeFileDO.class);
                    if (replicationSrcSummaryObjs != null) {

                        insertReplicationSrcSummaryData(replicationSrcSummaryObjs, deviceID);

                    } else {

                        m_Logger.error("ReplicationContainer: Error, " + "replicationSrcSummaryObjs was null.");
                    }
                    
                    List replicationTrgtSummaryObjs = getAllDataObjects(ReplicationTrgtSummaryCatridgeFileDO.class);
                    if (replicationTrgtSummaryObjs != null) {

                        insertReplicationTrgtSummaryData(replicationTrgtSummaryObjs, deviceID);

                    } else {

                        m_Logger.error("ReplicationContainer: Error, " + "replicationTrgtSummaryObjs was null.");
                    }
                } catch (Exception e) {
                    m_Logger.error("Exception inserting enabled quota data", e);
                    return false;
                }

            } else {

                // The same zero check covers all seven types, so none of them are written for such
                // a device.
                m_Logger.error("ReplicationContainer: Error, a device ID of 0 was returned, no "
                        + "Config data will be inserted into the DB for this device ("
                        + getDeviceIdent() + ").");

            }

        } else {
            m_Logger.error("ReplicationContainer: The collectible was null.");
        }

        return true;
    }

    /**
     * For each non-null info object, deletes the rows whose DeviceId equals deviceID from the
     * table that object names, then writes DeviceId, Time and Type to qntm_time. The delete runs
     * once per object, just before that object's qntm_time write.
     */
    private void insertReplicationInfoData(List replicationInfoObjs, Integer deviceID) {

        Iterator replicationInfoIterator = replicationInfoObjs.iterator();
        ReplicationInfoDO replicationInfoDO;

        while (replicationInfoIterator.hasNext()) {

            m_Logger.debug("ReplicationContainer: Inserting enabled quota" + " info object.");

            replicationInfoDO = (ReplicationInfoDO) replicationInfoIterator.next();
            if (replicationInfoDO != null) {

                deleteOldData(replicationInfoDO.getTableName(), "DeviceId", deviceID);

                // Builds a new map for each object, whereas the other helpers clear and refill one
                // shared map.
                Map fieldsMap = new HashMap();
                fieldsMap.put("DeviceId", replicationInfoDO.getDeviceIdent());
                fieldsMap.put("Time", replicationInfoDO.getAggTime());
                fieldsMap.put("Type", replicationInfoDO.getReplicationType());
                updateDbReplace("qntm_time", fieldsMap);

            }
        }
    }
    
    /**
     * Writes one qntm_replication_detail_dxi row for each non-null detail object. The row holds
     * barcode path, node type, partition share, start and end times, status and the object's own
     * Time.
     */
    private void insertReplicationDetailData(List replicationDetailObjs, Integer deviceID)
            throws SQLException {

        Iterator replicationIterator = replicationDetailObjs.iterator();
        ReplicationDetailDO replicationDetailDO;
                
        // One map serves every object. Clearing it before each fill means each row carries only
        // the current object's fields, never those left over from an earlier object.
        Map fieldsMap = new HashMap();

        while (replicationIterator.hasNext()) {

            m_Logger.debug("ReplicationContainer: Inserting enabled quota" + " info object.");

            replicationDetailDO = (ReplicationDetailDO) replicationIterator.next();
            if (replicationDetailDO != null) {

                fieldsMap.clear();
                fieldsMap.put("DeviceId", replicationDetailDO.getDeviceIdent());
                fieldsMap.put("Time", replicationDetailDO.getTime());
                fieldsMap.put("BarcodePath", replicationDetailDO.getBarcodePath());
                fieldsMap.put("EndTime", replicationDetailDO.getEndTime());
                fieldsMap.put("NodeType", replicationDetailDO.getNodeType());
                fieldsMap.put("PartitionShare", replicationDetailDO.getPartitionShare());
                fieldsMap.put("StartTime", replicationDetailDO.getStartTime());
                fieldsMap.put("Status", replicationDetailDO.getStatus());
                updateDbReplace("qntm_replication_detail_dxi", fieldsMap);

            }
        }
    }
    
    /**
     * Same as the detail helper but for qntm_replication_detail_summary_dxi: the row has no
     * BarcodePath and adds TotalBytes and MBPerSec.
     */
    private void insertReplicationSummaryData(List replicationSummaryObjs, Integer deviceID)
        throws SQLException {

        Iterator replicationIterator = replicationSummaryObjs.iterator();
        ReplicationSummaryDO replicationSummaryDO;
                
        Map fieldsMap = new HashMap();

        while (replicationIterator.hasNext()) {

            m_Logger.debug("ReplicationContainer: Inserting replication summary object.");

            replicationSummaryDO = (ReplicationSummaryDO) replicationIterator.next();
            if (replicationSummaryDO != null) {

                fieldsMap.clear();
                fieldsMap.put("DeviceId", replicationSummaryDO.getDeviceIdent());
                fieldsMap.put("Time", replicationSummaryDO.getTime());
                fieldsMap.put("EndTime", replicationSummaryDO.getEndTime());
                fieldsMap.put("NodeType", replicationSummaryDO.getNodeType());
                fieldsMap.put("PartitionShare", replicationSummaryDO.getPartitionShare());
                fieldsMap.put("StartTime", replicationSummaryDO.getStartTime());
                fieldsMap.put("Status", replicationSummaryDO.getStatus());
                fieldsMap.put("TotalBytes", replicationSummaryDO.getTotalBytes());
                fieldsMap.put("MBPerSec", replicationSummaryDO.getMbPerSec());               
                
                // Each non-null summary object gives one replace call, so a list of three objects
                // leads to three writes to this table.
                updateDbReplace("qntm_replication_detail_summary_dxi", fieldsMap);
            }
        }
    }
    
    /**
     * Source-side cartridge file detail. The row has the same fields as the plain detail row plus
     * DataTarget and StatusText, and goes to qntm_replication_src_detail_catridge_file_dxi.
     */
    private void insertReplicationSrcDetailData(List replicationSrcDetailObjs, Integer deviceID)
        throws SQLException {

        Iterator replicationIterator = replicationSrcDetailObjs.iterator();
        ReplicationSrcDetailCatridgeFileDO replicationDO;
                
        Map fieldsMap = new HashMap();

        while (replicationIterator.hasNext()) {

            m_Logger.debug("ReplicationContainer: Inserting replication summary object.");

            replicationDO = (ReplicationSrcDetailCatridgeFileDO) replicationIterator.next();
            if (replicationDO != null) {

                fieldsMap.clear();
                fieldsMap.put("DeviceId", replicationDO.getDeviceIdent());
                fieldsMap.put("Time", replicationDO.getTime());
                fieldsMap.put("BarcodePath", replicationDO.getBarcodePath());
                fieldsMap.put("DataTarget", replicationDO.getDataTarget());
                fieldsMap.put("EndTime", replicationDO.getEndTime());
                fieldsMap.put("NodeType", replicationDO.getNodeType());
                fieldsMap.put("PartitionShare", replicationDO.getPartitionShare());
                fieldsMap.put("StartTime", replicationDO.getStartTime());
                fieldsMap.put("Status", replicationDO.getStatus());
                fieldsMap.put("StatusText", replicationDO.getStatusText());
                updateDbReplace("qntm_replication_src_detail_catridge_file_dxi", fieldsMap);
            }
        }
    }
    
    
    /**
     * Target-side counterpart of the source detail helper: DataSource takes the place of
     * DataTarget, and the other fields match.
     */
    private void insertReplicationTrgtDetailData(List replicationTrgtDetailObjs, Integer deviceID)
            throws SQLException {

        Iterator replicationIterator = replicationTrgtDetailObjs.iterator();
        ReplicationTrgtDetailCatridgeFileDO replicationDO;
                
        Map fieldsMap = new HashMap();

        while (replicationIterator.hasNext()) {

            m_Logger.debug("ReplicationContainer: Inserting replication summary object.");

            replicationDO = (ReplicationTrgtDetailCatridgeFileDO) replicationIterator.next();
            if (replicationDO != null) {

                fieldsMap.clear();
                fieldsMap.put("DeviceId", replicationDO.getDeviceIdent());
                fieldsMap.put("Time", replicationDO.getTime());
                fieldsMap.put("BarcodePath", replicationDO.getBarcodePath());
                fieldsMap.put("DataSource", replicationDO.getDataSource());
                fieldsMap.put("EndTime", replicationDO.getEndTime());
                fieldsMap.put("NodeType", replicationDO.getNodeType());
                fieldsMap.put("PartitionShare", replicationDO.getPartitionShare());
                fieldsMap.put("StartTime", replicationDO.getStartTime());
                fieldsMap.put("Status", replicationDO.getStatus());
                fieldsMap.put("StatusText", replicationDO.getStatusText());
                updateDbReplace("qntm_replication_trgt_detail_catridge_file_dxi", fieldsMap);
            }
        }
    }
    
    
    /**
     * Target summary rows carry DataSource and StatusText but no BarcodePath. insertToDB calls
     * this helper last, after the source summary.
     */
    private void insertReplicationTrgtSummaryData(List replicationTrgtSummaryObjs, Integer deviceID)
            throws SQLException {

        Iterator replicationIterator = replicationTrgtSummaryObjs.iterator();
        ReplicationTrgtSummaryCatridgeFileDO replicationDO;
                
        Map fieldsMap = new HashMap();

        while (replicationIterator.hasNext()) {

            m_Logger.debug("ReplicationContainer: Inserting replication summary object.");

            replicationDO = (ReplicationTrgtSummaryCatridgeFileDO) replicationIterator.next();
            if (replicationDO != null) {

                fieldsMap.clear();
                fieldsMap.put("DeviceId", replicationDO.getDeviceIdent());
                fieldsMap.put("Time", replicationDO.getTime());                
                fieldsMap.put("DataSource", replicationDO.getDataSource());
                fieldsMap.put("EndTime", replicationDO.getEndTime());
                fieldsMap.put("NodeType", replicationDO.getNodeType());
                fieldsMap.put("PartitionShare", replicationDO.getPartitionShare());
                fieldsMap.put("StartTime", replicationDO.getStartTime());
                fieldsMap.put("Status", replicationDO.getStatus());
                fieldsMap.put("StatusText", replicationDO.getStatusText());
                
                updateDbReplace("qntm_replication_trgt_summary_catridge_file_dxi", fieldsMap);
            }
        }
    }
    
    /**
     * Source summary rows carry DataTarget but neither BarcodePath nor StatusText, which sets them
     * apart from the target summary rows.
     */
    private void insertReplicationSrcSummaryData(List replicationSrcSummaryObjs, Integer deviceID)
            throws SQLException {

        Iterator replicationIterator = replicationSrcSummaryObjs.iterator();
        ReplicationSrcSummaryCatridgeFileDO replicationDO;
                
        Map fieldsMap = new HashMap();

        while (replicationIterator.hasNext()) {

            m_Logger.debug("ReplicationContainer: Inserting replication summary object.");
            
            replicationDO = (ReplicationSrcSummaryCatridgeFileDO) replicationIterator.next();
            if (replicationDO != null) {

                fieldsMap.clear();
                fieldsMap.put("DeviceId", replicationDO.getDeviceIdent());
                fieldsMap.put("Time", replicationDO.getTime());
                fieldsMap.put("DataTarget", replicationDO.getDataTarget());
                fieldsMap.put("EndTime", replicationDO.getEndTime());
                fieldsMap.put("NodeType", replicationDO.getNodeType());
                fieldsMap.put("PartitionShare", replicationDO.getPartitionShare());
                fieldsMap.put("StartTime", replicationDO.getStartTime());
                fieldsMap.put("Status", replicationDO.getStatus());
                updateDbReplace("qntm_replication_src_summary_catridge_file_dxi", fieldsMap);
            }
        }
    }
   
    /**
     * Builds a one-entry map from param to value and hands it to updateDbDelete for tableName. For
     * example, ("t", "DeviceId", 42) passes {DeviceId=42} for table t. Because the method is
     * public, it can also be called outside insertToDB.
     */
    public final void deleteOldData(String tableName, String param, Object value) {

        Map fieldsMap = new HashMap();
        fieldsMap.put(param, value);

        updateDbDelete(tableName, fieldsMap);
    }
}
