/*
 * Writes one collection pass of device data objects into per-type database tables and keeps the
 * time, association and table-statistics records up to date. insertToDB groups the collected
 * GenericDataModel objects by model name and walks them in the fixed m_OrderToInsertDOTypes order.
 * It passes each mapped object to insertDeviceInfo, which picks its table from
 * m_DataModelDBMappings and builds the row in insertDataGeneric from the table's own columns. For
 * models that need an association, each object registers its association path in m_PathToIdMap,
 * and a later child object finds its parent's id there, so parent types must be inserted before
 * child types. After the data rows, time objects update qntm_time and remove stale config rows,
 * and analyzeTables may run a periodic table analysis.
 */
package data.sys.backup.tl.quantum;

import com.tektools.datamodel.Container;
import com.tektools.datamodel.GenericDataModel;
import com.tektools.datamodel.utils.CollectionDatabaseHandler;
import com.tektools.kernel.Module;
import com.tektools.utils.BeanUtils;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;
import com.tektools.utils.ValidInvalidPattern;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Container subclass whose lookup maps are filled once in the constructor and reused by every
 * insertToDB call on the same instance.
 */
public class QuantumContainer extends Container implements TapeLibraryModuleConstants
{

	private static final long serialVersionUID = 8055074350433949013L;
  private Logger m_Logger = Logger.getLogger(QuantumContainer.class.getName());
  /**
   * Prefix for log lines in every method here.
   */
  private String CN = "QuantumContainer";
  /**
   * The captured group is the association level, and find() lets the match start anywhere in a
   * property key. Example: a key TTAssociationTTRack.2 gives level 2, because \w+ stops at the
   * dot, the dot matches any character, and the digits form the group.
   */
  private Pattern m_AssociationPattern = ValidInvalidPattern.createPattern("TTAssociationTT\\w+.(\\d+)");
  /**
   * Maps a model name to the list of collected objects with that name. populateDOTypesMap fills
   * it, and insertToDB reads it in the order of m_OrderToInsertDOTypes.
   */
  private Map m_DOTypesMap = new HashMap();
  /**
   * Only model names listed here are ever inserted, and they are inserted in this order. A type
   * whose objects carry association keys must come after the type holding their parent, because
   * the parent registers its path in m_PathToIdMap when it is inserted and the child looks it up
   * at its own insertion. Listed names with no mapping, such as the PX500 and SC50 hands, slots
   * and load-port types or the DX _Perf names, are logged and skipped.
   */
  private String [] m_OrderToInsertDOTypes = new String [] {
    //config datamodels are inserted first to ensure foreign keys are in take table
    "Config_SubsystemInfo",
    "Status_SubsystemInfo",
    "PX500Status_SubsystemInfo",
	"SC50Status_SubsystemInfo",
    "Config_NetworkInformationInfo",
    "Config_EnclosureInfo",
    "Status_EnclosureInfo",
	"PX500Status_EnclosureInfo",
	"SC50Status_EnclosureInfo",
    "Config_CabinetInfo",
    "Config_PartitionInfo",
    "Status_DriveClusterInfo",
    "Status_BinPanelInfo",
    "Status_PortPanelInfo",
    "Status_CardCageNameInfo",
    "Status_TapeDriveInfo",
	"PX500Status_DriveGroupInfo",
	"SC50Status_DriveGroupInfo",
    "Status_DriveDetailInfo",
    "Status_CartridgeDetailInfo",
	"PX500Status_CartridgeDetailInfo",
	"PX500Status_HandsInfo",
	"PX500Status_SlotsInfo",
	"PX500Status_LoadPortsInfo",
	"SC50Status_CartridgeDetailInfo",
	"SC50Status_HandsInfo",
	"SC50Status_SlotsInfo",
	"SC50Status_LoadPortsInfo",
    "Status_StatisticsInfo",
    "Status_PowerSupplyInfo",
    "Status_SensorInfo",
    "Status_DriveAlertInfo",
    "Status_CartridgeAlertInfo",
    "Status_AlertInfo",
    // DX Config datamodels
    "DXConfig_SubsystemInfo",
    "DXConfig_ControllerInfo",
    "DXConfig_EnclosureInfo",
    "DXConfig_LibraryExternalNetworkInfo",
    "DXConfig_LibraryGroupPartitionInfo",
    "DXConfig_FCPortInfo",
    "DXConfig_EthPortInfo",
    "DXConfig_LunInfo",
    "DXConfig_PortMappingsFCPortInfo",
    "DXConfig_FCLunInfo",
    // DX Status datamodels
    "DXStatus_SubsystemInfo",
    "DXStatus_EnclosureInfo",
    "DXStatus_PowerSupplyInfo",
    "DXStatus_SensorInfo",
    "DXStatus_FanModuleInfo",
    "DXStatus_PortInfo",
    "DXStatus_StatusGroupInfo",
    "DXStatus_PartitionInfo",
    "DXStatus_DiskInfo",
    "DXStatus_SourceInfo",
    "DXStatus_SourceInfo_Perf",
    "DXStatus_TargetInfo",
    "DXStatus_TargetInfo_Perf",
    "DXStatus_SourcePartitionInfo",
    "DXStatus_SourceShareInfo",
    "DXStatus_TargetPartitionInfo",
    "DXStatus_TargetShareInfo",
    // DPM5500 Config datamodels
    "DPM5500Config_ExternalNetworkInfo",
    "DPM5500Config_InterfaceInfo",
    // DPM5500 Status datamodels
    "DPM5500Status_ControllerInfo",
    "DPM5500Status_RaidSetInfo",
    "DPM5500Status_DiskInfo",
    "DPM5500Status_SensorInfo",
    // DXI Config datamodels
    "DXIConfig_NodeInfo",
    "DXIConfig_VirtualIPInfo",
    "DXIConfig_PortInfo",
    "DXIConfig_PartitionInfo",
    "DXIConfig_NASShareInfo",
    // DXI Status datamodels
    // Subsystem Info
    "DXIStatus_ClusterInfo",
    // External Storage Group Info
    "DXIStatus_StorageArrayGroupInfo",
    //External Storage Array Info
    "DXIStatus_StorageArrayInfo",
    "DXIStatus_BatteryInfo",
    "DXIStatus_StorageArrayDiskInfo",
    // Switch Group Info
    "DXIStatus_NetworkSwitchesInfo",
    "DXIStatus_FCSwitchesInfo",
    // Switch
    "DXIStatus_SwitchInfo",
    "DXIStatus_SwitchPortInfo",
    "DXIStatus_SwitchSensorInfo",
    "DXIStatus_SwitchFanInfo",
    "DXIStatus_SwitchPowerSupplyInfo",
    // Appliance & Nodes
    "DXIStatus_NodeInfo",
    "DXIStatus_NodeSensorInfo",
    "DXIStatus_NodeFanInfo",
    "DXIStatus_NodePowerSupplyInfo",
    // Appliance Adapters
    "DXIStatus_AdapterGroupInfo",
    "DXIStatus_AdapterInfo",
    "DXIStatus_NetworkAdaptersInfo",
    "DXIStatus_FCAdaptersInfo",
    "DXIStatus_NodePortInfo",
    // Disk Group Info
    "DXIStatus_DiskGroupInfo",
    "DXIStatus_DiskInfo",
    // System Board Group Info
    "DXIStatus_SystemBoardInfo",
    // Partition Info
    "DXIStatus_PartitionInfo",
    "DXIStatus_NASShareInfo",
    // Replication
    "DXIStatus_SourceInfo",
    "DXIStatus_SourceShareInfo",
    "DXIStatus_SourcePartitionInfo",
    "DXIStatus_TargetInfo",
    "DXIStatus_TargetShareInfo",
    "DXIStatus_TargetPartitionInfo",
    // Storage Metrics
    "DXIStatus_StorageMetricsInfo",
    // Disk Usage detail
    "DXIStatus_DiskUsageDetailInfo",
    // GarbageCollection Info
    "DXIStatus_GarbageCollectionInfo",
    // DXI Performance datamodels
    "DXIStatus_Replication_Perf",
    "DXIStatus_StorageMetricsInfo_Perf",
    "DXIStatus_NodePortInfo_Perf",
    // iLayer library level datamodels
    "ILayerLibrary_SystemInfo",
    "ILayerLibrary_DateTimeInfo",
    "ILayerLibrary_NTPInfo",
    "ILayerLibrary_TicketInfo",
    "ILayerLibrary_RASStatus",
    "ILayerLibrary_PartitionInfo",
    "ILayerLibrary_NetworkInfo",
    "ILayerLibrary_LicenseInfo",
    "ILayerLibrary_DNSInfo",
    "ILayerLibrary_DriveInfo",
    "ILayerLibrary_BladeInfo",
    "ILayerLibrary_PortInfo",
    "ILayerLibrary_ZoningInfo"
  };
  /**
   * Maps a full association path to the uniqueId of the object that registered it. A later
   * registration of the same path overwrites the earlier id. The map is a field, so entries stay
   * from one insertToDB call to the next.
   */
  private Map m_PathToIdMap = new HashMap();
  /**
   * Optional prefix for getArchiveName. It stays null until setArchivePrefix is called.
   */
  private String m_ArchivePrefix;
  /**
   * Maps a lower-case SQL type name to a Java class name. insertDataGeneric uses it to convert
   * string property values before writing them.
   */
  private Map m_DatabaseJavaMappings = new HashMap();
  /**
   * Caches, per table, the map of column name to column type, so that table metadata is read only
   * once per table per instance.
   */
  private Map m_TableColumnsMap;
  /**
   * Maps a model name to its DbInfo. A model without an entry here is never written, whatever its
   * position in the insert order.
   */
  private Map m_DataModelDBMappings;
  /**
   * Model names whose tables lose this device's rows from other times when a config time object is
   * processed.
   */
  private Set m_ConfigDONames;
  private Set m_PerfDONames;

  /**
   * The order of steps matters: m_DataModelDBMappings must be created before
   * populateDataModelDatabaseMappings runs, because that method registers nothing while the map is
   * null.
   */
  public QuantumContainer()
  {
    super();
    populateDatabaseJavaMappings();
    m_TableColumnsMap = new HashMap();
    m_DataModelDBMappings = new HashMap();
    populateDataModelDatabaseMappings();
    m_ConfigDONames = new HashSet();
    m_ConfigDONames.add("Config_CabinetInfo");
    m_ConfigDONames.add("Config_EnclosureInfo");
    m_ConfigDONames.add("Config_NetworkInformationInfo");
    m_ConfigDONames.add("Config_PartitionInfo");
    m_ConfigDONames.add("Config_SubsystemInfo");
    m_ConfigDONames.add("DXConfig_ControllerInfo");
    m_ConfigDONames.add("DXConfig_EnclosureInfo");
    m_ConfigDONames.add("DXConfig_EthPortInfo");
    m_ConfigDONames.add("DXConfig_FCLunInfo");
    m_ConfigDONames.add("DXConfig_FCPortInfo");
    m_ConfigDONames.add("DXConfig_LibraryExternalNetworkInfo");
    m_ConfigDONames.add("DXConfig_LibraryGroupPartitionInfo");
    m_ConfigDONames.add("DXConfig_LunInfo");
    m_ConfigDONames.add("DXConfig_PortMappingsFCPortInfo");
    m_ConfigDONames.add("DXConfig_SubsystemInfo");
    m_ConfigDONames.add("DPM5500Config_ExternalNetworkInfo");
    m_ConfigDONames.add("DPM5500Config_InterfaceInfo");
    m_ConfigDONames.add("DXIConfig_NodeInfo");
    m_ConfigDONames.add("DXIConfig_VirtualIPInfo");
    m_ConfigDONames.add("DXIConfig_PortInfo");
    m_ConfigDONames.add("DXIConfig_PartitionInfo");
    m_ConfigDONames.add("DXIConfig_NASShareInfo");
    m_ConfigDONames.add("ILayerLibrary_SystemInfo");
    m_ConfigDONames.add("ILayerLibrary_DriveInfo");
    m_ConfigDONames.add("ILayerLibrary_BladeInfo");
    m_ConfigDONames.add("ILayerLibrary_NetworkInfo");
    m_ConfigDONames.add("ILayerLibrary_PartitionInfo");
    m_ConfigDONames.add("ILayerLibrary_LicenseInfo");
    m_ConfigDONames.add("ILayerLibrary_RASStatus");
    m_ConfigDONames.add("ILayerLibrary_PortInfo");
    m_ConfigDONames.add("ILayerLibrary_NTPInfo");
    m_PerfDONames = new HashSet();
    m_PerfDONames.add("DXIStatus_Replication_Perf");
    m_PerfDONames.add("DXIStatus_StorageMetricsInfo_Perf");
    m_PerfDONames.add("DXIStatus_NodePortInfo_Perf");
  }
  
  public final void setArchivePrefix(String archivePrefix)
  {
    m_ArchivePrefix = archivePrefix;
  }
  
  /**
   * Updates specified row in the collection status table
   *
   * @param deviceId the device id to update the status for
   */
  public static void updateCollectionStatus(int deviceId) throws SQLException {
    // Delegates to CollectionDatabaseHandler with qntm_config_subsystem as the table, and passes
    // any declared SQLException on to the caller instead of catching it.
    new CollectionDatabaseHandler().updateCollectionStatus(deviceId, "qntm_config_subsystem");
  }

  public String getArchiveName()
  {
    // Example: a prefix of nightly gives nightly_quantum, and with no prefix the name is just
    // quantum.
    String retVal = "quantum";
    if (m_ArchivePrefix != null)
    {
      retVal = m_ArchivePrefix + "_" + retVal;
    }
    return retVal;
  }
  
  /**
   * The method reads the collection result from Device Object and inserts into
   * database
   *
   * @param collectible an object type of Collectible
   * @return boolean success of failure on performing the operation
   */
  public boolean insertToDB(Collectible collectible)
  {
    CN=CN+"("+this.getDeviceIdent()+")";
    String logPrefix = CN + ".insertToDB(): ";
	//changes for checking if device is licensed for data collection
	boolean isLicensed = false;
	// If the device is not licensed, nothing is written, an error is logged and the method still
	// returns true. False is returned only for an inactive device.
	isLicensed = checkIfDeviceIsLicensed(this.getDeviceIdent());
	if(isLicensed)
	{
    //now add objects to the Map of lists
    populateDOTypesMap();
    String devId = getDeviceIdent();
	// The activity check runs after grouping, so an inactive device returns false with
	// m_DOTypesMap already filled but with no rows written.
	if(!isActive(devId))
	{
		return false;
	}
    // This count compares the distinct collected type names with the length of the ordered list.
    // Collected types missing from the list are counted here but are never inserted.
    m_Logger.info(logPrefix + "attempting to insert " + m_DOTypesMap.size() + " of the " + 
                  m_OrderToInsertDOTypes.length + " different types of GenericeDataModel objects");
    // uniqueId starts at 0 on every call and grows by one for every object visited in the ordered
    // lists, mapped or not. That makes it unique within one call, and it serves both as the Id
    // column and as the association key.
    int uniqueId = 0;
    for (int x=0; x<m_OrderToInsertDOTypes.length; x++)
    {
      String doType = m_OrderToInsertDOTypes[x];
      // A listed type with no collected objects gives null here and is skipped.
      List gdoList = (List) m_DOTypesMap.get(doType);
      if (gdoList != null)
      {
        devId = getDeviceIdent();
		m_Logger.info("   " + logPrefix + "iterating across " + gdoList.size() + " DOs of type-->" + doType);
        for (int i=0; (gdoList!=null) && (i<gdoList.size());i++)
        {
          GenericDataModel genericDataModel = (GenericDataModel) gdoList.get(i);
          // Each object's aggregate time becomes the Time column of its row and of its association
          // row.
          Long time = genericDataModel.getAggTime();
			String dModelName = genericDataModel.getDataModelName();
				// Only models with a DbInfo mapping are written. The model-specific property
				// changes below happen just before insertion, so they reach the row.
				if ((dModelName!=null)&&(m_DataModelDBMappings.containsKey(dModelName)))
				{
					// Both port models share qntm_config_portmapping_dx, so a fixed Type value is
					// written to tell their rows apart.
					if (dModelName.equals("DXConfig_EthPortInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Type", "Ethernet Port");
					} else 
					if (dModelName.equals("DXConfig_PortMappingsFCPortInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Type", "Fibre Channel Port");
					} else 
					if (dModelName.equals("DXIStatus_StorageArrayGroupInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "Storage Arrays");
					} else if (dModelName.equals("DXIStatus_NetworkSwitchesInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "Network Switches");
					} else if (dModelName.equals("DXIStatus_FCSwitchesInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "FC Switches");
					} else if (dModelName.equals("DXIStatus_DiskGroupInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "Disks");
					} else if (dModelName.equals("DXIStatus_SystemBoardInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "System Board");
					} else if (dModelName.equals("DXIStatus_AdapterGroupInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "Compression Adapters");
					} else if (dModelName.equals("DXIStatus_NetworkAdaptersInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "Network Adapters");
					} else if (dModelName.equals("DXIStatus_FCAdaptersInfo"))
					{
						Map properties = genericDataModel.getProperties();
						properties.put("Name", "FC Adapters");
					} else 
					if (dModelName.equals("DXIStatus_TargetPartitionInfo"))
					{
						// Host holds the object's full association path. This call also registers
						// that path to uniqueId, and insertDeviceInfo repeats the registration
						// with the same id.
						Map properties = genericDataModel.getProperties();
						String host = this.getAssociationPath(genericDataModel, true, new Integer(uniqueId));
						properties.put("Host", host);
					} else 
					if (dModelName.equals("DXIStatus_SourcePartitionInfo"))
					{
						Map properties = genericDataModel.getProperties();
						String host = this.getAssociationPath(genericDataModel, true, new Integer(uniqueId));
						m_Logger.info("host:"+host);
						properties.put("Host", host);
					} else 
					if (dModelName.equals("DXIStatus_TargetShareInfo"))
					{
						Map properties = genericDataModel.getProperties();
						String host = this.getAssociationPath(genericDataModel, true, new Integer(uniqueId));
						properties.put("Host", host);
					} else if (dModelName.equals("DXIStatus_SourceShareInfo"))
					{
						Map properties = genericDataModel.getProperties();
						String host = this.getAssociationPath(genericDataModel, true, new Integer(uniqueId));
						properties.put("Host", host);
					}
					insertDeviceInfo(genericDataModel, devId, time, uniqueId, null, null);
					// This runs after each inserted object, so the device's failed-connection rows
					// are deleted once per mapped object, not once per call.
					deleteFailedConnection(devId);
				}
				else
				{
					m_Logger.info("      " + logPrefix + "No mapping found, not inserting data (id: " + uniqueId + ")-->" + genericDataModel.getDataModelName());
				}
          uniqueId++;
        }
      }
    }
    //now handle the time datamodels
    List timeDOs = getAllDataObjects(GenericDataModel.class, "raw", "qntm_time", true);
    if (timeDOs != null)
    {
      m_Logger.info(logPrefix + "iterating through " + timeDOs.size() + " " + "qntm_time" + " DOs");
      for (int x=0; x<timeDOs.size(); x++)
      {
        GenericDataModel timeDO = (GenericDataModel) timeDOs.get(x);
        // Only objects actually named qntm_time, compared ignoring case, update the time records.
        if (timeDO.getDataModelName().equalsIgnoreCase("qntm_time"))
        {
          //now time data found, so update it!
          String dataType = (String) timeDO.getProperties("Type");
          // Without a Type the time row has no key, so nothing is updated or purged for this
          // object.
          if (dataType != null)
          {
            // Keeps one qntm_time row per device and type, holding the latest aggregate time.
            updateQntmTime(devId, timeDO.getAggTime().toString(), dataType);
            //now perform housekeeping by removing old records from the DB
            if (dataType.equals(CONSTANT_DB_VALUE_DATA_TYPE_CONFIG.toString()))
            {
              // For a config time, each table in m_ConfigDONames loses this device's rows whose
              // Time differs from this time, leaving only the current config snapshot. A table
              // shared by several config names is cleared once per name, and the repeat deletes
              // nothing more.
              m_Logger.info("   " + logPrefix + "removing all config data from " + m_ConfigDONames.size() + " config tables where time < " + timeDO.getAggTime());
              Iterator configDONames = m_ConfigDONames.iterator();
              while (configDONames.hasNext())
              {
                String configDOName = (String) configDONames.next();
                DbInfo dbInfo = (DbInfo) m_DataModelDBMappings.get(configDOName);
                if (dbInfo != null)
                {
                  deleteDataNotMatchingTime(dbInfo.mi_TableName, devId, timeDO.getAggTime().longValue());
                }
                else
                {
                  m_Logger.info(logPrefix + "unable to delete old data time since no DbInfo found for DO-->" + configDOName);
                }
              }
            }
            else
            {
              m_Logger.info(logPrefix + "unable to delete old data time since dataType (" + dataType + ") is not equal to config data type (" + 
                            CONSTANT_DB_VALUE_DATA_TYPE_CONFIG + ")");
            }
          }
          else
          {
            m_Logger.info(logPrefix + "unable to update time since dataType not specified for " + "qntm_time" + " DO");
          }
        }
        else
        {
          m_Logger.info(logPrefix + "unable to update time since GenericDataModel object found (" + 
                        timeDO.getDataModelName() + ") is not a " + "qntm_time" + " DO");
        }
      }
    }
    else
    {
      m_Logger.info(logPrefix + "unable to update time since no time DOs found");
    }
    //now perform DB maintenance
    analyzeTables();
	}
	else
    {
      m_Logger.error("Device with DeviceIdent: "+getDeviceIdent()+" , is not licensed for data collection");
    } 
    return true;
  }
  /**
   * Deletes every qntm_failed_connection row of this device. An SQLException is logged and not
   * rethrown, and the finally block releases the connection on both outcomes.
   */
  private void deleteFailedConnection(String devId)
  {
    String logPrefix = "   " + CN + ".deleteFailedConnection(): ";
    DataConnection con = null;
    String sql = null;
    DataManager dataMgr = DataManager.getInstance();
    try
    {
      con = dataMgr.getConnection();
      sql = "delete from qntm_failed_connection where " + "DeviceId" + "=" + devId;
      m_Logger.info(logPrefix + "delete sql-->" + sql);
      con.executeUpdate(sql);
    }
    catch (SQLException sqle)
    {
      m_Logger.error(logPrefix + "SQLException caught (" + sqle.getMessage() + ") during executUpdate of sql statement-->" + sql);
    }
    finally
    {
      dataMgr.releaseConnection(con);
    }
  }
  
  /**
   * Runs ANALYZE TABLE on every mapped table plus qntm_association and qntm_time, but only when
   * the last recorded analysis is older than a threshold in milliseconds. Any SQLException is
   * logged, and the connection is released in the finally block.
   */
  private void analyzeTables()
  {
    String logPrefix = "   " + CN + ".analyzeTables(): ";
    String sql = null;
    DataManager dataMgr = DataManager.getInstance();
    DataConnection con = null;
    long time = 0;
    boolean doAnalyzeTables = false;
    try
    {
      // The option analyzeTableInHours can only raise the default 24-hour threshold of 86,400,000
      // ms, or turn analysis off with a value of 0. Example: 48 gives 172,800,000 ms and replaces
      // the default. A value of 12 gives 43,200,000 ms, which is neither larger than the default
      // nor 0, so 24 hours stays; the same holds for negative values. A non-numeric value is
      // dropped by the empty catch.
      String analyzeTableInHours = Module.getOption("analyzeTableInHours");
      long thresholdInMs = 1000 * 60 * 60 * 24;
      if (analyzeTableInHours != null)
      {
        try
        {
          long val = Long.parseLong(analyzeTableInHours) * 60 * 60 * 1000;
          if (val > thresholdInMs)
          {
            thresholdInMs = val;
          }
          if (val == 0)
          {
            thresholdInMs = val;
          }
        }
        catch (Exception e) {}
      }
      // Only a configured value of 0 can make the threshold zero, and that skips analysis
      // altogether.
      if (thresholdInMs > 0)
      {
        con = dataMgr.getConnection();
        // The last analysis time is read under DeviceId -1 and the analyze type rather than under
        // this device's id, so the schedule is not tied to the device being inserted.
        sql = "select Time FROM qntm_time WHERE " + "DeviceId" + "=-1 AND Type=" + CONSTANT_DB_VALUE_DATA_TYPE_ANALYZE;
        m_Logger.info(logPrefix + "delete sql-->" + sql);
        ResultSet rs = con.executeQuery(sql);
        long curTime = System.currentTimeMillis();
        // A missing result set or an empty one forces an analysis. Example with the default
        // threshold: a stored time 25 hours before now gives a duration of 90,000,000 ms, which is
        // above 86,400,000, so analysis runs.
        if ((rs != null) && (rs.next()))
        {
          time = rs.getLong("Time");
          long duration = curTime - time;
          if (duration > thresholdInMs)
          {
            m_Logger.warn(logPrefix + "scheduled table analyze required since duraton exceeded threshold");
            m_Logger.warn(logPrefix + "   last table analysis performed-->" + time);
            m_Logger.warn(logPrefix + "   current time-->" + curTime);
            m_Logger.warn(logPrefix + "   duration (curTime - lastTime)-->" + duration);
            m_Logger.warn(logPrefix + "   threshold-->" + thresholdInMs);
            doAnalyzeTables = true;
          }
          rs.close();
        }
        else
        {
          m_Logger.warn(logPrefix + "scheduled table analyze required since no time found in db");
          doAnalyzeTables = true;
          if (rs != null) rs.close();
        }
        //now if it is time to analyze the tables, set the current time and call analyze
        if (doAnalyzeTables)
        {
          // The new time is stored before any table is analyzed, so if an analyze statement fails,
          // the next run still waits a full threshold before trying again.
          Map fieldsMap = new HashMap();
          fieldsMap.put("DeviceId", CONSTANT_DB_VALUE_ANALYZE_DEVICE_ID);
          fieldsMap.put("Time", Long.toString(curTime));
          fieldsMap.put("Type", CONSTANT_DB_VALUE_DATA_TYPE_ANALYZE);
          updateDbReplace("qntm_time", fieldsMap);
          // A set removes duplicate table names, since many models share one table.
          Set tablesToAnalyze = new HashSet();
          Iterator it = m_DataModelDBMappings.values().iterator();
          while (it.hasNext())
          {
            DbInfo dbInfo = (DbInfo) it.next();
            tablesToAnalyze.add(dbInfo.getTableName());
          }
          tablesToAnalyze.add("qntm_association");
          tablesToAnalyze.add("qntm_time");
          m_Logger.warn(logPrefix + "calling analyze table <tablename> on " + tablesToAnalyze.size() + " tables");
          Iterator it1 = tablesToAnalyze.iterator();
          // An SQLException ends this loop, and the remaining tables are not analyzed on this run.
          while (it1.hasNext())
          {
            String tableName = (String) it1.next();
            sql = "analyze table " + tableName;
            m_Logger.warn(logPrefix + "   analyzing table-->" + sql);
            con.executeUpdate(sql);
          }
        }
      }
      else
      {
        m_Logger.warn(logPrefix + "threshold (" + thresholdInMs + ") prevents table analyze from being ran");
      }
    }
    catch (SQLException sqle)
    {
      m_Logger.error(logPrefix + "SQLException caught (" + sqle.getMessage() + ") during executUpdate of sql statement-->" + sql);
    }
    finally
    {
      dataMgr.releaseConnection(con);
    }
  }
  
  /**
   * Sends DeviceId, Time and Type for qntm_time to updateDbReplace. Time arrives as the decimal
   * string of the aggregate time.
   */
  private void updateQntmTime(String devId, String time, String type)
  {
    String logPrefix = CN + ".updateQntmTime(): ";
    Map fieldsMap = new HashMap();
    fieldsMap.put("DeviceId", devId);
    fieldsMap.put("Time", time);
    fieldsMap.put("Type", type);
    m_Logger.info("   " + logPrefix + "updating dataType's (" + type + ") time-->" + time);
    updateDbReplace("qntm_time", fieldsMap);
  }
  
  /**
   * Deletes every row of this device whose Time differs from time, whether older or newer.
   * Example: with time 5000, rows at 4000 and 6000 are removed and the row at 5000 stays. Errors
   * are logged and not rethrown.
   */
  private void deleteDataNotMatchingTime(String tableName, String devId, long time)
  {
    String logPrefix = "      " + CN + ".deleteDataNotMatchingTime(): ";
    String sql = null;
    DataManager dataMgr = DataManager.getInstance();
    DataConnection con = null;
    try
    {
      con = dataMgr.getConnection();
      sql = "DELETE FROM " + tableName + " WHERE " + "DeviceId" + "='" + devId + "' AND TIME <> " + time;
      m_Logger.info(logPrefix + "delete sql-->" + sql);
      con.executeUpdate(sql);
    }
    catch (SQLException sqle)
    {
      m_Logger.error(logPrefix + "SQLException caught (" + sqle.getMessage() + ") during executUpdate of sql statement-->" + sql);
    }
    finally
    {
      dataMgr.releaseConnection(con);
    }
  }
  
  /**
   * Groups the collected objects by model name, keeping collection order within each list. An
   * object with a null model name goes under a null key and is never inserted, because no entry of
   * m_OrderToInsertDOTypes is null.
   */
  private void populateDOTypesMap()
  {
    List lstObjs = getAllDataObjects();
    if (lstObjs != null)
    {
      m_Logger.info(CN + ".populateDOTypesMap(): categorizing " + lstObjs.size() + " DOs");
      for (int x=0; x<lstObjs.size(); x++)
      {
        GenericDataModel gdo = (GenericDataModel) lstObjs.get(x);
        String gdoName = gdo.getDataModelName();
        List gdoList = (List) m_DOTypesMap.get(gdoName);
        if (gdoList == null)
        {
          gdoList = new ArrayList();
          m_DOTypesMap.put(gdoName, gdoList);
        }
        gdoList.add(gdo);
      }
      m_Logger.info(CN + ".populateDOTypesMap(): num of DOTypes-->" + m_DOTypesMap.size());
      // This loop only logs counts. Every list holds at least one object, because each entry is
      // created together with its first object.
      Iterator it = m_DOTypesMap.keySet().iterator();
      while (it.hasNext())
      {
        String doType = (String) it.next();
        List doTypeList = (List) m_DOTypesMap.get(doType);
        if (doTypeList != null)
        {
          m_Logger.info("   " + CN + ".populateDOTypesMap(): DOType (" + doType + ") count-->" + doTypeList.size());
        }
        else
        {
          m_Logger.warn(CN + ".populateDOTypesMap(): no DOs found for type (" + doType + ") even though entry exists in Map");
        }
      }
    }
    else
    {
      m_Logger.info(CN + ".populateDOTypesMap(): no DOs to categorize");
    }
  }

  /**
   * Builds a path by ordering the object's association keys by level and joining their values with
   * no separator. With includeLastAssociation false and more than one level, the highest level is
   * dropped, which gives the parent's path. Example: levels 1 to 3 with values A, B and C give ABC
   * in full and AB without the last level, while a single level A gives A either way. A non-null
   * id registers the path in m_PathToIdMap. Returns null when no key matches or the joined path is
   * empty.
   */
  private String getAssociationPath(GenericDataModel gdm, boolean includeLastAssociation, Integer id)
  {
    String logPrefix = CN + ".getAssociationPath(): ";
    String logIndentPrefix = "            " + logPrefix;
    String retVal = null;
    // first build the assocationPath
    m_Logger.info(logIndentPrefix + "getting associationPath for DataObject-->" + gdm.getDataModelName());
    // TreeMap sorts levels numerically, so level 10 comes after level 9. Two keys with the same
    // level keep only the value seen last.
    Map assocOrderMap = new TreeMap();
    if (gdm != null)
    {
      //loop across properties, and see if key matches pattern
      Map props = gdm.getProperties();
      
      //now go across all keys and determine the associations
      m_Logger.info("   " + logIndentPrefix + "checking all data keys (" + props.size() + ") against pattern-->" + m_AssociationPattern.pattern());
      Iterator it = props.keySet().iterator();
      while (it.hasNext())
      {
        String key = (String) it.next();
        String val = (String) props.get(key);
        
        //see if key matches the pattern
        Matcher matcher = m_AssociationPattern.matcher(key);
        if (matcher.find())
        {
          // The group holds only digits, but a digit run beyond the int range would make parseInt
          // throw NumberFormatException.
          int level = Integer.parseInt(matcher.group(1));
          assocOrderMap.put(new Integer(level), val);
          m_Logger.info("      " + logIndentPrefix + "association found (" + key + ") at level (" + level + ") value-->" + val);
        }
      }
      
      //now loop across hashmap and build the path
      if (assocOrderMap.size() > 0)
      {
          //now loop across map and insert entries, if id is != null, then store mapping for to path
          StringBuffer path = new StringBuffer();
          m_Logger.info("   " + logIndentPrefix + "ordering " + assocOrderMap.size() + " association datakeys");
          it = assocOrderMap.keySet().iterator();
          while ( it.hasNext() )
          {
            Integer key = (Integer) it.next();
            // The break can happen only on the last key, and only when more than one level exists.
            if ((!it.hasNext()) && (!includeLastAssociation) && (assocOrderMap.size() > 1))
            {
              break;
            } // don't add the last key...
            String val = (String) assocOrderMap.get(key);
            //prefix with the parent group
            path.append(val);
            m_Logger.info("      " + logIndentPrefix + "appending association (" + val + ") to associationPath-->" + path.toString());
          }
          
          //now if we have a path, then store it
          if (path.length() > 0)
          {
            retVal = path.toString();
            if (id != null)
            {
              // A later object with the same path overwrites the id stored here.
              m_PathToIdMap.put(path.toString(), id);
              m_Logger.info(logIndentPrefix + "associating DataObject's (" + gdm.getDataModelName() + ") id (" + id + ") to path-->" + path.toString());
            }
            else
            {
              m_Logger.info(logIndentPrefix + "found DataObject's (" + gdm.getDataModelName() + ") association path-->" + path.toString());
            }
          } 
          else
          {
            m_Logger.info(logIndentPrefix + "not associating DataObject's (" + gdm.getDataModelName() + ") id (" + id + ") since no path can be determined");
          }
      }
      else
      {
        m_Logger.info(logIndentPrefix + "no datakeys specified as associations for-->" + gdm.getDataModelName());
      }
    }
    return retVal;
  }

  /**
   * Finds the parent's id from the path without its last level, which the parent registered when
   * it was inserted. Returns null when the object has no association keys or when no object
   * registered that path, for example when the parent type was not collected or comes later in the
   * insert order.
   */
  private Integer getAssociationIdForPath(GenericDataModel dmo)
  {
    Integer retVal = null;
    String path = getAssociationPath(dmo, false, null);
    if (path != null)
    {
      retVal = (Integer) m_PathToIdMap.get(path);
    }
    return retVal;
  }
  
  /**
   * Writes one qntm_association row that links the parent id, as Role, to the child id, as
   * ResultRole, with this device and time. It uses updateDbInsert, while data rows use
   * updateDbReplace. If either id is null, an error is logged and no row is written.
   */
  private void insertAssociation(Integer role, Integer resultRole, GenericDataModel resultRoleGdm, String devId, Long time)
  {
    String logPrefix = "         " + CN + ".insertAssociation(): ";
    if ((role!=null) && (resultRole!=null))
    {
      Map fieldsMap = new HashMap();
      fieldsMap.put("DeviceId", devId);
      fieldsMap.put("Time", time);
      fieldsMap.put("Role", role);
      fieldsMap.put("ResultRole", resultRole);
      updateDbInsert("qntm_association", fieldsMap);
      m_Logger.info(logPrefix + "inserting association (role: " + role + ", resultRole: " + resultRole + ") for DataObject-->" + resultRoleGdm.getDataModelName());
    }
    else
    {
      m_Logger.error(logPrefix + "not inserting association for DataObject (" + resultRoleGdm.getDataModelName() + ") since role (" + role + ") or resultRole (" + resultRole + ") is null");
    }
  }
/**
 * Builds a row from the table's own columns. For each column it finds a property of the same name,
 * ignoring case, and converts that string to the Java type mapped from the column's SQL type. It
 * then adds the id, DeviceId, Time and, if given, the summary unit, and writes the row through
 * updateDbReplace. Returns false only when the table's columns cannot be read or the object has no
 * properties. Any other exception is logged, and true is returned.
 */
private boolean insertDataGeneric(GenericDataModel genericDataModel, String tableName, Map fieldsMap, 
                                  String devId, Long time, String idName, Integer id, String summaryUnitColName,
                                  String aggType)
  {
    String logPrefix = CN + ".insertDataGeneric(): ";
    boolean retVal = true;
    try
    {
      String className = null;
      Map columnsMap = null;
      String colName = null;
      String colType = null;

      // cached map of column name to column type, one entry per table
      if ( m_TableColumnsMap.containsKey( tableName ) )
        columnsMap = (Map)m_TableColumnsMap.get( tableName );

      // if we don't have the columnsMap yet create one now
      if ( columnsMap == null )
      {
        // A failed metadata read returns null and is not cached, so the next insert into the same
        // table reads the columns again.
        columnsMap = getColumnInfo( tableName );

        if ( columnsMap == null )
        {
          m_Logger.error( logPrefix + "Error getting metadata for table (" + tableName + "), data is not inserted" );
          retVal = false;
          return retVal;
        }
        m_TableColumnsMap.put( tableName, columnsMap );
      }

      //Get the properties from GDM object
      Map propMap = genericDataModel.getProperties();
      if ((propMap ==null)||(propMap.size() == 0))
      {
       m_Logger.error(logPrefix + "No properties found for GenericDataModel ("+genericDataModel.getDataModelName()+") object.");
       retVal= false;
       return retVal;
      }
      //Check if GDM object properties contains at lease one Column and
      //get the value for the column.
      Iterator it = columnsMap.keySet().iterator();
      while ( it.hasNext() )
      {
        colName = (String)it.next();
        colType = (String)columnsMap.get( colName );
	   className = null;
        if ( colType != null )
        {
          // Type names are lower-cased before lookup. Example: a column reported as INT maps to
          // java.lang.Integer, while a type such as datetime has no entry, so that column is
          // skipped with an error log.
          if ( m_DatabaseJavaMappings.containsKey(colType.toLowerCase()))
          {
            className = (String)m_DatabaseJavaMappings.get( colType.toLowerCase() );
            // Get the Prop value based on colName
            String value = (String)getValue( propMap, colName, false );
            if ( value != null )
            {
              // A value that fails conversion is left out of the row, and the rest of the row is
              // still written.
              Object objVal = BeanUtils.convertStringToClassVal( value, className );
              if (objVal  != null)
              {
	         //Add the value as Object.
                fieldsMap.put( colName, objVal );
              }
              else
              {
                m_Logger.info( "            " + logPrefix + "Unable to convert value (" + value + ") to specified type-->" + colType );
              }
            }
            else
            {
              m_Logger.info( "            " + logPrefix + "DO doesn't contain value for-->" + colName );
            }
          }
          else
          {
            m_Logger.error( logPrefix + "Java type mapping not found for Column Type (" + colType + ") for column (" + colName + "). Skipping the column" );
          }
        }
      }

        
      // The id is added after the column loop, so it is written whether or not the table lists an
      // Id column. It also replaces a value copied from the properties under exactly the same key.
      if ((idName != null)&&(id!=null))
      {
        fieldsMap.put(idName,id);
      }
      // Because the id counts toward the size, objects with an id always reach updateDbReplace.
      // Without an id, a row is written only if at least one column was matched.
      if (fieldsMap.size()>0)
      {
      //Now add the default fields DeviceId and Time
      fieldsMap.put("DeviceId", devId);
      // DeviceId and Time are put last, so they override property values copied under the same
      // keys.
      fieldsMap.put("Time", time);
      // Only the summary-table path passes both arguments, with aggType carrying the object's
      // aggregate type.
      if ((summaryUnitColName!=null)&&(aggType!=null))
      {
        fieldsMap.put( summaryUnitColName, aggType );
      
      }
      updateDbReplace(tableName, fieldsMap);
          
      }
      else
      {
        m_Logger.error(logPrefix+" FieldsMap doesn't contain any fields to insert into the table-->"+tableName);
      }
    }
    catch (Exception e)
    {
      //Handle database exceptions.
      m_Logger.error(logPrefix + " exception caught inserting data to table (" + tableName + ")" + e);
    }
    return retVal;
  }

   /**
   * Adds this table insert information to the mapping
   *
   * @param doName the datamodel name
   * @param tableName the table name the datamodel is to be inserted in to
   * @param associationRequired boolean to determine if an association key is required for this table
   * @return the existing or newly created and stored DbInfo object
   */
  protected final DbInfo addDoToDbInfoMapping(String doName, String tableName, boolean associationRequired)
  {
    //just call method with null summary table name
    return addDoToDbInfoMapping(doName, tableName, associationRequired, null);
  }

  /**
   * Adds this table insert information to the mapping
   * summaryTableName can be set to null if no static summary table exists for this mapping
   *
   * @param doName the datamodel name
   * @param tableName the table name the datamodel is to be inserted in to
   * @param associationRequired boolean to determine if an association key is required for this table
   * @param summaryTableName the table name summary data is to be inserted in to, or null
   * @return the existing or newly created and stored DbInfo object
   */
  protected final DbInfo addDoToDbInfoMapping(String doName, String tableName, boolean associationRequired, String summaryTableName)
  {
    // The first mapping registered for a model name wins. Later calls return the existing DbInfo
    // unchanged and ignore their table arguments.
    DbInfo retVal = (DbInfo)m_DataModelDBMappings.get(doName);
    if (retVal == null)
    {
      retVal = new DbInfo(tableName, associationRequired, summaryTableName);
      m_DataModelDBMappings.put(doName, retVal);
    }
    return retVal;
  }
 /**
   * Returns the all the columns associated with a table.
   *
   * @param tableName name of the table to get info for
   * @return Map containing table Columns as Key and Data Types as Values. 
   */
  public Map getColumnInfo(String tableName)
  {
    // Returns a map of column name to type name. A table with no readable columns gives an empty
    // map, which insertDataGeneric caches like any other, so that table then receives rows with
    // only the id, DeviceId and Time.
    String logPrefix = CN + ".getColumnInfo(): ";
    Map retVal = new HashMap();
    DataManager dataMgr = DataManager.getInstance();
    DataConnection con = null;
    try
    {
      con = dataMgr.getConnection();
      ResultSet r = con.getColumns( tableName );
      while( r.next() )
      {
        m_Logger.debug( "            " + logPrefix + "table (" + tableName + "), column (" + r.getString( 4 ) + "), type (" + r.getString( 6 ) + ")" );
        // Positions 4 and 6 are the column-name and type-name positions of a JDBC getColumns
        // result.
        String colName = r.getString( 4 );
        String colType = r.getString( 6 );
        if ( colName!= null )
        {
          retVal.put( colName, colType );
        }
      }
      r.close();
    }
    catch( SQLException e )
    {
      // On error null is returned, so insertDataGeneric writes nothing this time and caches
      // nothing, and the next insert reads the columns again.
      m_Logger.error( CN + " Error gathering Column information for table-->" + tableName );
      retVal = null;
    }
    finally
    {
      dataMgr.releaseConnection( con );
    }
    return retVal;  
  }

   /**
   * Configure the Java Mapping for Database Types.
   *
   */
  private void populateDatabaseJavaMappings()
  {
    // Keys are lower case because insertDataGeneric lower-cases column types before lookup.
    // Unsigned types match only by their full name, such as int unsigned.
    if ( m_DatabaseJavaMappings !=null )
    {
      m_DatabaseJavaMappings.put("float", "java.lang.Float");
      m_DatabaseJavaMappings.put("double", "java.lang.Double");
      m_DatabaseJavaMappings.put("smallint", "java.lang.Integer");
      m_DatabaseJavaMappings.put("tinyint", "java.lang.Integer");
      m_DatabaseJavaMappings.put("int", "java.lang.Integer");
      m_DatabaseJavaMappings.put( "int unsigned", "java.lang.Integer" );
      m_DatabaseJavaMappings.put("bigint", "java.lang.Long");
      m_DatabaseJavaMappings.put( "bigint unsigned", "java.lang.Long" );
      m_DatabaseJavaMappings.put( "decimal", "java.lang.Double" );
      m_DatabaseJavaMappings.put("double", "java.lang.Double");
      m_DatabaseJavaMappings.put("varchar", "java.lang.String");
     
    
    }
  }
private void populateDataModelDatabaseMappings()
  {

    // Many models share one table, as the subsystem status models all do with
    // qntm_status_subsystem. The boolean decides whether rows get an Id column and a parent
    // association row.
    if ( m_DataModelDBMappings != null )
    {
      // tape library - Status subsystem configs
      addDoToDbInfoMapping("Config_SubsystemInfo", "qntm_config_subsystem", false);
      addDoToDbInfoMapping("Config_EnclosureInfo", "qntm_config_enclosure", false);
      addDoToDbInfoMapping("Config_CabinetInfo", "qntm_config_cabinet", false);
      addDoToDbInfoMapping("Config_NetworkInformationInfo", "qntm_config_network_information", true);
      addDoToDbInfoMapping("Config_PartitionInfo", "qntm_config_partition", false);
      addDoToDbInfoMapping("Status_SubsystemInfo", "qntm_status_subsystem", false);
      addDoToDbInfoMapping("Status_EnclosureInfo", "qntm_status_enclosure", true);
      addDoToDbInfoMapping("Status_DriveClusterInfo", "qntm_status_drive_cluster", true);
      addDoToDbInfoMapping("Status_BinPanelInfo", "qntm_status_bin_panel", true);
      addDoToDbInfoMapping("Status_PortPanelInfo", "qntm_status_port_panel", true);
      addDoToDbInfoMapping("Status_CardCageNameInfo", "qntm_status_card_cage", true);
      addDoToDbInfoMapping("Status_TapeDriveInfo", "qntm_status_tape_drive", true);
      addDoToDbInfoMapping("Status_DriveDetailInfo", "qntm_status_drive_detail", true);
      addDoToDbInfoMapping("Status_CartridgeDetailInfo", "qntm_status_cartridge_detail", true);
      addDoToDbInfoMapping("Status_StatisticsInfo", "qntm_status_statistics", true);
      addDoToDbInfoMapping("Status_PowerSupplyInfo", "qntm_status_power_supply", true);
      addDoToDbInfoMapping("Status_SensorInfo", "qntm_status_sensor", true);
      addDoToDbInfoMapping("Status_DriveAlertInfo", "qntm_status_drive_alert", true);
      addDoToDbInfoMapping("Status_CartridgeAlertInfo", "qntm_status_cartridge_alert", true);
      addDoToDbInfoMapping("Status_AlertInfo", "qntm_status_alert", true);
      // DX Configs
      addDoToDbInfoMapping("DXConfig_SubsystemInfo", "qntm_config_subsystem", false);
      addDoToDbInfoMapping("DXConfig_ControllerInfo", "qntm_config_controller_dx", false);
      addDoToDbInfoMapping("DXConfig_EnclosureInfo", "qntm_config_enclosure", false);
      addDoToDbInfoMapping("DXConfig_LibraryExternalNetworkInfo", "qntm_config_network_information", false);
      addDoToDbInfoMapping("DXConfig_LibraryGroupPartitionInfo", "qntm_config_partition", false);
      addDoToDbInfoMapping("DXConfig_FCPortInfo", "qntm_config_fcport_dx", false);
      addDoToDbInfoMapping("DXConfig_EthPortInfo", "qntm_config_portmapping_dx", true);
      addDoToDbInfoMapping("DXConfig_PortMappingsFCPortInfo", "qntm_config_portmapping_dx", true);
      addDoToDbInfoMapping("DXConfig_LunInfo", "qntm_config_lun_dx", true);
      addDoToDbInfoMapping("DXConfig_FCLunInfo", "qntm_config_lun_dx", true);
      // DXStatus datamodels
      addDoToDbInfoMapping("DXStatus_SubsystemInfo", "qntm_status_subsystem", false);
      addDoToDbInfoMapping("DXStatus_EnclosureInfo", "qntm_status_enclosure", false);
      addDoToDbInfoMapping("DXStatus_SensorInfo", "qntm_status_sensor", false);
      addDoToDbInfoMapping("DXStatus_PowerSupplyInfo", "qntm_status_power_supply", false);
      addDoToDbInfoMapping("DXStatus_FanModuleInfo", "qntm_status_fan_dxi", false);
      addDoToDbInfoMapping("DXStatus_PortInfo", "qntm_status_port_dx", false);
      addDoToDbInfoMapping("DXStatus_StatusGroupInfo", "qntm_status_library_dx", false);
      addDoToDbInfoMapping("DXStatus_DiskInfo", "qntm_status_disk_dx", false);
      addDoToDbInfoMapping("DXStatus_PartitionInfo", "qntm_status_partition_dx", false);
      addDoToDbInfoMapping("DXStatus_SourceInfo", "qntm_status_source_dxi", false);
      addDoToDbInfoMapping("DXStatus_SourceShareInfo", "qntm_status_replication_share_dxi", false);
      addDoToDbInfoMapping("DXStatus_SourcePartitionInfo", "qntm_status_replication_partition_dxi", false);
      addDoToDbInfoMapping("DXStatus_TargetInfo", "qntm_status_target_dxi", false);
      addDoToDbInfoMapping("DXStatus_TargetShareInfo", "qntm_status_replication_share_dxi", false);
      addDoToDbInfoMapping("DXStatus_TargetPartitionInfo", "qntm_status_replication_partition_dxi", false);
      //px500 datamodels
      addDoToDbInfoMapping("PX500Status_SubsystemInfo", "qntm_status_subsystem", false);
      addDoToDbInfoMapping("PX500Status_EnclosureInfo", "qntm_status_enclosure", true);
      addDoToDbInfoMapping("PX500Status_DriveGroupInfo", "qntm_status_drive_px500", true);
      addDoToDbInfoMapping("PX500Status_CartridgeDetailInfo", "qntm_status_cartridge_detail", true);
      addDoToDbInfoMapping("DPM5500Config_ExternalNetworkInfo", "qntm_config_network_information", true);
      addDoToDbInfoMapping("DPM5500Config_InterfaceInfo", "qntm_config_network_interface_dpm", true);
      addDoToDbInfoMapping("DPM5500Status_ControllerInfo", "qntm_status_controller_dpm", true);
      addDoToDbInfoMapping("DPM5500Status_RaidSetInfo", "qntm_status_raidset_dpm", true);
      addDoToDbInfoMapping("DPM5500Status_DiskInfo", "qntm_status_disk_dpm", true);
      addDoToDbInfoMapping("DPM5500Status_SensorInfo", "qntm_status_sensor", false);
      //SC50 datamodels
      addDoToDbInfoMapping("SC50Status_SubsystemInfo", "qntm_status_subsystem", false);
      addDoToDbInfoMapping("SC50Status_EnclosureInfo", "qntm_status_enclosure", true);
      addDoToDbInfoMapping("SC50Status_DriveGroupInfo", "qntm_status_drive_px500", true);
      addDoToDbInfoMapping("SC50Status_CartridgeDetailInfo", "qntm_status_cartridge_detail", true);
      // DXI Configs
      addDoToDbInfoMapping( "DXIConfig_NodeInfo"                , "qntm_config_node_dxi"            , true  );
      addDoToDbInfoMapping( "DXIConfig_VirtualIPInfo"            , "qntm_config_network_information" , true );
      addDoToDbInfoMapping( "DXIConfig_PortInfo"                , "qntm_config_port_dxi"            , true  );
      addDoToDbInfoMapping( "DXIConfig_NASShareInfo"             , "qntm_config_share_dxi"           , false );
      addDoToDbInfoMapping( "DXIConfig_PartitionInfo"            , "qntm_config_partition_dxi"       , false );
      // DXI Status
      addDoToDbInfoMapping("DXIStatus_ClusterInfo"               , "qntm_status_subsystem"                  , false);
      addDoToDbInfoMapping("DXIStatus_StorageArrayGroupInfo"     , "qntm_status_devicestatus_dxi"           , false);
      addDoToDbInfoMapping("DXIStatus_StorageArrayInfo"          , "qntm_status_storagearray_dxi"           , true );
      addDoToDbInfoMapping("DXIStatus_BatteryInfo"               , "qntm_status_battery_dxi"                , true );
      addDoToDbInfoMapping("DXIStatus_StorageArrayDiskInfo"      , "qntm_status_disk_dxi"                   , true );
      addDoToDbInfoMapping("DXIStatus_NetworkSwitchesInfo"       , "qntm_status_devicestatus_dxi"           , false);
      addDoToDbInfoMapping("DXIStatus_FCSwitchesInfo"            , "qntm_status_devicestatus_dxi"           , false);
      addDoToDbInfoMapping("DXIStatus_SwitchInfo"                , "qntm_status_switch_dxi"                 , true );
      addDoToDbInfoMapping("DXIStatus_SwitchPortInfo"            , "qntm_status_port_dxi"                   , true );
      addDoToDbInfoMapping("DXIStatus_SwitchSensorInfo"          , "qntm_status_sensor"                     , true );
      addDoToDbInfoMapping("DXIStatus_SwitchFanInfo"             , "qntm_status_fan_dxi"                    , true );
      addDoToDbInfoMapping("DXIStatus_SwitchPowerSupplyInfo"     , "qntm_status_power_supply"               , true );
      addDoToDbInfoMapping("DXIStatus_NodeInfo"                  , "qntm_status_node_dxi"                   , true );
      addDoToDbInfoMapping("DXIStatus_NodeSensorInfo"            , "qntm_status_sensor"                     , true );
      addDoToDbInfoMapping("DXIStatus_NodeFanInfo"               , "qntm_status_fan_dxi"                    , true );
      addDoToDbInfoMapping("DXIStatus_NodePowerSupplyInfo"       , "qntm_status_power_supply"               , true );
      addDoToDbInfoMapping("DXIStatus_AdapterGroupInfo"          , "qntm_status_devicestatus_dxi"           , true );
      addDoToDbInfoMapping("DXIStatus_AdapterInfo"               , "qntm_status_adapter_dxi"                , true );
      addDoToDbInfoMapping("DXIStatus_NetworkAdaptersInfo"       , "qntm_status_devicestatus_dxi"           , true );
      addDoToDbInfoMapping("DXIStatus_FCAdaptersInfo"            , "qntm_status_devicestatus_dxi"           , true );
      addDoToDbInfoMapping("DXIStatus_NodePortInfo"              , "qntm_status_port_dxi"                   , true );
      addDoToDbInfoMapping("DXIStatus_DiskGroupInfo"             , "qntm_status_devicestatus_dxi"           , true );
      addDoToDbInfoMapping("DXIStatus_DiskInfo"                  , "qntm_status_disk_dxi"                   , true );
      addDoToDbInfoMapping("DXIStatus_SystemBoardInfo"           , "qntm_status_devicestatus_dxi"           , true );
      addDoToDbInfoMapping("DXIStatus_PartitionInfo"             , "qntm_status_partition_dxi"              , false);
      addDoToDbInfoMapping("DXIStatus_NASShareInfo"              , "qntm_status_share_dxi"                  , false);
      addDoToDbInfoMapping("DXIStatus_SourceInfo"                , "qntm_status_source_dxi"                 , true );
      addDoToDbInfoMapping("DXIStatus_SourceShareInfo"           , "qntm_status_replication_share_dxi"      , true );
      addDoToDbInfoMapping("DXIStatus_SourcePartitionInfo"       , "qntm_status_replication_partition_dxi"  , true );
      addDoToDbInfoMapping("DXIStatus_TargetInfo"                , "qntm_status_target_dxi"                 , true );
      addDoToDbInfoMapping("DXIStatus_TargetShareInfo"           , "qntm_status_replication_share_dxi"      , true );
      addDoToDbInfoMapping("DXIStatus_TargetPartitionInfo"       , "qntm_status_replication_partition_dxi"  , true );
      addDoToDbInfoMapping("DXIStatus_StorageMetricsInfo"        , "qntm_status_storagemetrics_dxi"         , false);
      addDoToDbInfoMapping("DXIStatus_DiskUsageDetailInfo"       , "qntm_status_diskusagedetail_dxi"        , false);
      addDoToDbInfoMapping("DXIStatus_GarbageCollectionInfo"     , "qntm_status_garbagecollection_dxi"      , false);
      // DXI Performance datamodels
      addDoToDbInfoMapping("DXIStatus_Replication_Perf", "qntm_status_perf_dxi", false, "qntm_status_perf_dxi_sum");
      addDoToDbInfoMapping("DXIStatus_StorageMetricsInfo_Perf", "qntm_status_perf_dxi", false, "qntm_status_perf_dxi_sum");
      addDoToDbInfoMapping("DXIStatus_NodePortInfo_Perf", "qntm_status_perf_dxi", false, "qntm_status_perf_dxi_sum");
      //iLayerLibrary datamodels
      addDoToDbInfoMapping("ILayerLibrary_SystemInfo", "qntm_ilayer_library_info", false);
      addDoToDbInfoMapping("ILayerLibrary_RASStatus", "qntm_ilayer_library_ras_status", false);
      addDoToDbInfoMapping("ILayerLibrary_PortInfo", "qntm_ilayer_library_port", false);
      addDoToDbInfoMapping("ILayerLibrary_ZoningInfo", "qntm_ilayer_library_zoning", true);
      addDoToDbInfoMapping("ILayerLibrary_PartitionInfo", "qntm_ilayer_library_partition", false);
      addDoToDbInfoMapping("ILayerLibrary_NetworkInfo", "qntm_ilayer_library_network", false);
      addDoToDbInfoMapping("ILayerLibrary_LicenseInfo", "qntm_ilayer_library_license", false);
      addDoToDbInfoMapping("ILayerLibrary_DriveInfo", "qntm_ilayer_library_drive", false);
      addDoToDbInfoMapping("ILayerLibrary_BladeInfo", "qntm_ilayer_library_blade", false);
      addDoToDbInfoMapping("ILayerLibrary_DateTimeInfo", "qntm_ilayer_datetime_info", false);
      addDoToDbInfoMapping("ILayerLibrary_NTPInfo", "qntm_ilayer_ntp_status", false);
      addDoToDbInfoMapping("ILayerLibrary_TicketInfo", "qntm_ilayer_library_ticket", false);
    }
  }
/**
 * Reads the Active flag for this device from the devices table. A missing row or an SQLException
 * gives false, so the device is treated as inactive and insertToDB writes nothing.
 */
private boolean isActive(String devId)
	{
	 	String logPrefix = CN + ".insertDeviceInfo(): ";
		DataConnection con = null;
		  String sql = null; 
		 DataManager dataMgr = DataManager.getInstance();
		 try
		 {
		 		con = dataMgr.getConnection();
				sql = "select Active from devices where DeviceId="+devId;
				 m_Logger.warn(logPrefix+"sql-->"+sql);
				// Only the first returned row is used.
				ResultSet rs =  con.executeQuery(sql);
				if(rs.next())
				{
					boolean active = rs.getBoolean("Active");
					m_Logger.warn(logPrefix+"active:"+active);
					rs.close();
					return active;
				}
				else
				{
					rs.close();
					return false;
				}
		 }
		 catch (SQLException sqle)
		  {
			m_Logger.error(logPrefix + "SQLException caught (" + sqle.getMessage() + ") during executUpdate of sql statement-->" + sql);
			return false;
		  }
		finally
		{
			dataMgr.releaseConnection(con);
		}
	}
/**
 * Writes one object according to its DbInfo. Aggregate types raw and agg go to the detail table,
 * and any other value, null included, goes to the summary table with SummaryUnit set. Models that
 * require an association also get an Id column and a row linking them to their parent.
 */
private void insertDeviceInfo(GenericDataModel genericDataModel, String devId, Long time, int uniqueId, String summaryUnitColName, String aggType)
  {
    String logPrefix = CN + ".insertDeviceInfo(): ";
    String dModelName =  genericDataModel.getDataModelName();
    // Boxing the value once means the same Integer serves as the Id column, the path registration
    // and the association's ResultRole.
    Integer id = new Integer(uniqueId);
	if ((dModelName!=null)&&(m_DataModelDBMappings.containsKey(dModelName)))
	{
		m_Logger.info("      " + logPrefix + "inserting data (id: " + id + ")-->" + dModelName);
		DbInfo insertInfo = (DbInfo) m_DataModelDBMappings.get(dModelName);
		if (insertInfo != null)
		{
			// A mapping with a null table name is logged, and nothing is written for the object.
			String tableName = insertInfo.getTableName();
			boolean assoc =   insertInfo.getRequiresAssiciation();
			String summaryTableName = insertInfo.getSummaryTableName();
			m_Logger.info("         " + logPrefix + "tableName (" + tableName + ") require association-->" + assoc);
			if (tableName!=null)
			{
			    if (assoc) 
				{
					//register this object's association path with its id
					Map fieldsMap = new HashMap();
					// The full path is registered before the parent lookup below, so child objects
					// inserted later can find this id.
					getAssociationPath(genericDataModel, true, id);
					//check the Aggtype and make nesserary inserts into detail and detail summary
					if (genericDataModel.getAggType() != null && (genericDataModel.getAggType().equals("raw") || genericDataModel.getAggType().equals("agg")))
					{
						// Example: an object of aggregate type raw is written to the detail table,
						// while an aggregate type such as hour goes to the summary table with
						// SummaryUnit set to hour.
						insertDataGeneric(genericDataModel,tableName,fieldsMap, devId, time,"Id", id, null, null);
					}
					else
					{
						//insert summary table
						insertDataGeneric(genericDataModel,summaryTableName,fieldsMap, devId, time,"Id", id,"SummaryUnit", genericDataModel.getAggType());
					}
					//insert the association to the parent data object
					insertAssociation(getAssociationIdForPath(genericDataModel), id, genericDataModel, devId, time);
				}
				else 
				{
					// Models without associations get no Id column and no association row.
					Map fieldsMap = new HashMap();
					//check the Aggtype and make nesserary inserts into detail and detail summary
					if (genericDataModel.getAggType() != null && (genericDataModel.getAggType().equals("raw") || genericDataModel.getAggType().equals("agg")))
					{
						insertDataGeneric(genericDataModel,tableName,fieldsMap, devId, time,null, null, null, null);
					}
					else
					{
						//insert summary table
						insertDataGeneric(genericDataModel,summaryTableName,fieldsMap, devId, time,null, null,"SummaryUnit", genericDataModel.getAggType());
					}
				}
			}
			else 
			{
				m_Logger.info(CN+" Insert Information null for Table "+dModelName);
			}
		}
		else
		{
			m_Logger.info("         " + logPrefix + "insertInfo is null");
		}
	}
  }
  
  /**
   * Gets the named property value from inMap object.
   *
   * @param inMap name of the Map to extract the value from.
   * @param inKey name of the key for which value to be retrieved.
  * @param caseSensitive if setting to false, then will find the first occurrence of key
   * @return Object value of the key specified.
   */
  public Object getValue(Map inMap, String inKey, boolean caseSensitive)
  {
    // A null map or key gives null. The case-sensitive path uses containsKey. The case-insensitive
    // path returns the first key that is equal ignoring case in the map's iteration order, so if
    // both Name and NAME are present, which one wins depends on the map.
    String logPrefix = CN + ".getValue(): ";
	if(inMap == null)
		{
			m_Logger.info("         " + logPrefix + "Input Map is null trying to get Value for "+ inKey);
			 return null;
		}
	if(inKey==null)
		{
			m_Logger.info("         " + logPrefix + "Input Key is null");
			return null;
	        }
    Object retVal = null;
    if (caseSensitive)
    {
      if ( inMap.containsKey(inKey))
        {
          retVal = inMap.get( inKey );
          return retVal;
        }
	
    }
    else
    {
      Iterator it = inMap.keySet().iterator();
      while ( it.hasNext() )
      {
        String propName = (String)it.next();
        if ( inKey.equalsIgnoreCase( propName ) )
        {
          retVal = inMap.get( propName );
          return retVal;
        }
      }
    }
    // Reached only when no key matched, so null is returned.
    return retVal;
  }/**
   * Class to tie DataModels to the database tables and type information
   *
   */
  private class DbInfo
  {
    /**
     * Detail table for raw and agg data. insertToDB reads this field directly when it purges
     * config rows.
     */
    private String mi_TableName;
    /**
     * Table for other aggregate types. It is null unless a summary table was given at
     * registration.
     */
    private String mi_SummaryTableName;
    /**
     * When true, rows get an Id column and an association row to the parent object.
     */
    private boolean mi_RequiresAssociation;
    
    private DbInfo(String tableName, boolean association, String summaryTableName)
    {
      mi_TableName = tableName;
      mi_SummaryTableName = summaryTableName;
      mi_RequiresAssociation = association;
    }
    
    /**
     * get the table name that the summary data should be inserted into
     * @return the table name or null
     */
    public String getSummaryTableName()
    {
      return mi_SummaryTableName;
    }
    /**
     * get the table name that the data should be inserted into
     * @return the table name
     */
    public String getTableName()
    {
      return mi_TableName;
    }
    /**
     * the boolean value to determine if an association is to be inserted for this table
     * @return true if an association is required
     */
    public boolean getRequiresAssiciation()
    {
      return mi_RequiresAssociation;
    }
  }

   
}
