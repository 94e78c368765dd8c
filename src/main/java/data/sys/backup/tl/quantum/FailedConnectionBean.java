/*
 * Writes a device's failed-connection status to the database from a FailedConnection object held
 * in this bean. The caller sets that object with setFailedConnection and then calls insertToDB.
 * When the object is present, insertToDB sends its time, subagent device id and status message to
 * qntm_failed_connection through updateDbReplace; when it is absent, only an error is logged.
 * getArchiveName reads the same field to build a name for each device. The private DELETE helpers
 * take a pooled DataConnection and hand it back in a finally block.
 */
package data.sys.backup.tl.quantum;

import com.tektools.kernel.persist.bean.BeanDbInsertable;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class FailedConnectionBean extends BeanDbInsertable implements TapeLibraryModuleConstants{
    private static final long serialVersionUID = 4974203721979868737L;
    private static final String      CN               = "FailedConnectionBean";
    private Logger                   m_Logger         = Logger.getLogger(FailedConnectionBean.class);
    /**
     * The only mutable state. It stays null until setFailedConnection is called, and
     * getArchiveName, insertToDB and the field-map helpers all read it.
     */
    private FailedConnection         failedConnection;

    /**
     * Gets the archive name, prefixed with the device id when a failed connection is set.
     * 
     * @return the archive name
     */
    public String getArchiveName() {
        String retVal=null;
        // A device id of 12 gives "12_FailedConnection". With no failed connection set, the name
        // falls back to the bare "FailedConnection".
        if(failedConnection!=null){
            retVal = new StringBuilder().append(failedConnection.getSubagentDeviceId()).append("_").append("FailedConnection").toString();
        }else{
            retVal = "FailedConnection";
        }
        return retVal;
    }

    public boolean insertToDB(Collectible collectible) {
        // retVal is never changed below, so the method returns true whether or not a row was
        // written. A missing FailedConnection shows only in the log.
        boolean retVal=true;
        if(failedConnection!=null){
            updateFailedConnection();
        }else{
            m_Logger
                    .error("FailedConnectionBean.insertToDB(): no FailedConnection object found in FailedConnectionBean, unable to update status");
        }
        return retVal;
    }
    
    private void updateNetworkInformation(){
        // Sends Time, DeviceId and IPAddress from the failed connection to
        // qntm_config_network_information through updateDbInsert, not updateDbReplace.
        Map fieldsMap = new HashMap();
        fieldsMap.put("Time", failedConnection.getTime());
        fieldsMap.put("DeviceId", failedConnection.getSubagentDeviceId());
        fieldsMap.put("IPAddress", failedConnection.getIp());
        updateDbInsert("qntm_config_network_information", fieldsMap);
    }
    
    private void updateFailedConnection(){
        Map fieldsMap = new HashMap();
        fieldsMap.put("Time", failedConnection.getTime());
        fieldsMap.put("DeviceId", failedConnection.getSubagentDeviceId());
        fieldsMap.put("Status", failedConnection.getStatusMsg());
        updateDbReplace("qntm_failed_connection", fieldsMap);
    }

    private void updateSubsystem(){

        // One map feeds three writes in turn. qntm_config_subsystem and qntm_time get only Time
        // and DeviceId, because SystemStatus is put in after those writes, so only
        // qntm_status_subsystem receives the status message. Moving that put earlier would send
        // the status to all three tables.
        Map fieldsMap = new HashMap();
        fieldsMap.put("Time", failedConnection.getTime());
        fieldsMap.put("DeviceId", failedConnection.getSubagentDeviceId());
        updateDbInsert("qntm_config_subsystem", fieldsMap);
        
        //populate for qntm_time table
        updateDbReplace("qntm_time", fieldsMap);
        
        //populate for qntm_status_subsystem table
        fieldsMap.put("SystemStatus", failedConnection.getStatusMsg());
        updateDbInsert("qntm_status_subsystem", fieldsMap);
    }
    
     private void deleteOldNetworkInformation(String tableName, String devId, long time) {

         String logPrefix = "      FailedConnectionBean.deleteOldNetworkInformation(): ";
         String sql = null;
         DataManager dataMgr = DataManager.getInstance();
         DataConnection con = null;
         try {
             con = dataMgr.getConnection();

             // devId is appended as-is, without quotes, and time is appended as a number. For
             // example, devId "7" and time 1000 give DELETE FROM t WHERE DeviceId=7 AND Time <>
             // 1000, which removes the device's rows for every other time and keeps those for the
             // given one.
             sql = new StringBuilder().append("DELETE FROM ").append(tableName)
             .append(" WHERE ").append("DeviceId").append("=").append(devId)
             .append(" AND ").append("Time").append(" <> ").append(time).toString();
             m_Logger.info(logPrefix+"delete sql-->"+sql);
             con.executeUpdate(sql);
         }catch (SQLException sqle) {
             m_Logger.error(logPrefix+"SQLException caught (" + sqle.getMessage()
                     + ") during executUpdate of sql statement-->" + sql);
         } finally {
             dataMgr.releaseConnection(con);
         }
     }
     
     private void deleteConnectionFailedFromStatusSubsystem(String devId) {

         String logPrefix = "      FailedConnectionBean.deleteConnectionFailedFromStatusSubsystem(): ";
         String sql = null;
         DataManager dataMgr = DataManager.getInstance();
         DataConnection con = null;
         try {
             con = dataMgr.getConnection();

             // Matches only those rows of the device whose SerialNumber, OnlineStatus and
             // SubsystemIndex are all null and whose SystemStatus contains "Connection failed".
             // Rows that carry subsystem detail stay in place.
             sql = new StringBuilder()
             .append("DELETE FROM ")
             .append("qntm_status_subsystem")
             .append(" WHERE ")
             .append("DeviceId")
             .append("=")
             .append(devId)
             .append(" AND ")
             .append("SerialNumber")
             .append(" is NULL ")
             .append(" AND ")
             .append("OnlineStatus")
             .append(" is NULL ")
             .append(" AND ")
             .append("SubsystemIndex")
             .append(" is NULL")
             .append(" AND ")
             .append("SystemStatus")
             .append(" like '%").append("Connection failed").append("%'").toString();
             m_Logger.info(logPrefix+"delete sql-->"+sql);
             con.executeUpdate(sql);
         }catch (SQLException sqle) {
             m_Logger.error(logPrefix+"SQLException caught (" + sqle.getMessage()
                     + ") during executUpdate of sql statement-->" + sql);
         } finally {
             dataMgr.releaseConnection(con);
         }
     }
     
     private void deleteConnectionFailedFromConfigSubsystem(String devId) {

         String logPrefix = "      FailedConnectionBean.deleteConnectionFailedFromStatusSubsystem(): ";
         String sql = null;
         DataManager dataMgr = DataManager.getInstance();
         DataConnection con = null;
         try {
             con = dataMgr.getConnection();

             // Unlike the status-table delete, this one has no further filter and removes every
             // qntm_config_subsystem row for the device.
             sql = "DELETE FROM "+"qntm_config_subsystem"+
                   " WHERE "+
                   "DeviceId"+"="+devId;
             m_Logger.info(logPrefix+"delete sql-->"+sql);
             con.executeUpdate(sql);
         }catch (SQLException sqle) {
             m_Logger.error(logPrefix+"SQLException caught (" + sqle.getMessage()
                     + ") during executUpdate of sql statement-->" + sql);
         } finally {
             dataMgr.releaseConnection(con);
         }
     }


    /**
     * @return the failedConnection
     */
    public final FailedConnection getFailedConnection() {
        return failedConnection;
    }

    /**
     * @param failedConnection the failedConnection to set
     */
    public final void setFailedConnection(FailedConnection failedConnection) {
        // Must be called before insertToDB or getArchiveName for either of them to use this
        // device's data.
        this.failedConnection = failedConnection;
    }
}
