/*
 * Holds the shared names of the tape-library module as constants. It groups device-family labels,
 * size units, HTTP settings, fetched page names, saved file names, data-object names, database
 * table and column names, record names and fully qualified class names. Every field is implicitly
 * public, static and final, and any class implementing the interface can use them unqualified. No
 * behaviour or state lives here: other code only compares, looks up or writes these values, so
 * editing a string changes what that code matches or which table or column it names. Several
 * groups reuse the same text under different names, so a value alone does not always show its
 * group.
 */
package data.sys.backup.tl;

import com.tektools.constants.Constants;

/**
 * Implementing classes inherit these names together with those of Constants. A field declared here
 * with the same name as one in Constants hides it. If a class inherits one field name from two
 * separate interfaces, using that name unqualified is a compile error, so new names should not
 * repeat ones already inherited elsewhere.
 */
public interface TapeLibraryModuleConstants extends Constants {

    /**
     * The value is a single tilde, so a prefix test against it looks only at the first character
     * of the tested string.
     */
    public static final String PREFIX_TIME = "~";
    /**
     * Both family keys are all lower case, while the display names TAPE_LIBRARY_QUANTUM
     * ("Quantum") and TAPE_LIBRARY_FALCONSTOR_VTL ("FalconStor") are capitalised. For example,
     * "quantum".equals("Quantum") is false but equalsIgnoreCase is true, so comparisons across the
     * two groups depend on which method is used.
     */
    public static final String ARCHIVE_QUANTUM_DEVICE = "quantum";
    public static final String ARCHIVE_FALCONSTOR_DEVICE = "falconstor";
    /**
     * "FailedConnection", CONSTANT_DB_VALUE_CONNECTION_FAILED ("Connection failed") and
     * DB_QNTM_FAILED_CONNECTION ("qntm_failed_connection") spell the same idea three ways. They
     * are not interchangeable in any string comparison.
     */
    public static final String ARCHIVE_FAILED_CONNECTION = "FailedConnection";
    /**
     * The value ends in an underscore, so text appended to it stays separated from the word
     * "RefreshData".
     */
    public static final String ARCHIVE_REFRESH_DATA = "RefreshData_";
    
    
    // quantum units
    
    public static final String CONSTANT_QUANTUM_BYTES = "bytes";
    /**
     * The short unit labels are lower case, so an exact comparison treats "kb" and "KB" as
     * different labels. Each short form from kb to pb has a spelled-out partner further down,
     * while bytes has only the one label.
     */
    public static final String CONSTANT_QUANTUM_KB = "kb";
    public static final String CONSTANT_QUANTUM_MB = "mb";
    public static final String CONSTANT_QUANTUM_GB = "gb";
    public static final String CONSTANT_QUANTUM_TB = "tb";
    public static final String CONSTANT_QUANTUM_PB = "pb";
    /**
     * These spelled-out forms and the short forms above name the same magnitudes with different
     * text. Code that accepts either spelling has to test both, for example "kb" and "kilobytes".
     */
    public static final String CONSTANT_QUANTUM_KILOBYTES = "kilobytes";
    public static final String CONSTANT_QUANTUM_MEGABYTES = "megabytes";
    public static final String CONSTANT_QUANTUM_GIGABYTES = "gigabytes";
    /**
     * "GiB" and "TiB" are mixed case, unlike every other unit label here. Under their IEC
     * meanings, 1 GiB is 1,073,741,824 bytes and 1 TiB is 1,099,511,627,776 bytes. An SI gigabyte
     * is 1,000,000,000 bytes, which is about 7.4 percent smaller than a GiB.
     */
    public static final String CONSTANT_QUANTUM_GIBIBYTES = "GiB";
    public static final String CONSTANT_QUANTUM_TERABYTES = "terabytes";
    public static final String CONSTANT_QUANTUM_TEBIBYTES = "TiB";
    public static final String CONSTANT_QUANTUM_PETABYTES = "petabytes";
    /**
     * Percent and ratio labels are single characters. They carry no byte magnitude, so values
     * tagged with them are not sizes.
     */
    public static final String CONSTANT_QUANTUM_PERCENT = "%";
    public static final String CONSTANT_QUANTUM_RATIO = "x";
    
    // Database Value
    public static final String CONSTANT_DB_VALUE_CONNECTION_FAILED = "Connection failed";
    /**
     * The stored text is lower case with spaces. Any comparison with a stored value has to use
     * exactly "cookie not found".
     */
    public static final String CONSTANT_DB_VALUE_COOKIE_NOT_FOUND = "cookie not found";
    /**
     * Each code is built with new Integer, which always creates a new object and never returns a
     * cached one. So Integer.valueOf(0) == CONSTANT_DB_VALUE_DATA_TYPE_STATUS is false. Compare
     * these codes with equals or intValue, never with ==.
     */
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_STATUS = new Integer(0);
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_CONFIG = new Integer(1);
    /**
     * The data-type codes run without gaps from 0 through 9, and each value is distinct. A new
     * type needs a number not already used, or rows of two types could not be told apart.
     */
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_ANALYZE = new Integer(2);
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_PERF = new Integer(3);
    /**
     * The replication codes come in two triples of base, source and target: detail is 4, 5 and 6,
     * and summary is 7, 8 and 9. Within each triple the source code is the base plus 1 and the
     * target code is the base plus 2.
     */
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_DETAIL = new Integer(4);
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_DETAIL_SRC = new Integer(5);
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_DETAIL_TRGT = new Integer(6);
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_SUMMARY = new Integer(7);
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_SUMMARY_SRC = new Integer(8);
    public static final Integer CONSTANT_DB_VALUE_DATA_TYPE_REPLICATION_SUMMARY_TRGT = new Integer(9);
    // Device Id for Analyze Table
    
    public static final String CONSTANT_DB_VALUE_ANALYZE_DEVICE_ID = "-1";
    
    // Connection Timeout
    
    public static final int CONSTANT_PROTOCOL_HTTP_CONNECTION_TIMEOUT = 10000;
    /**
     * The socket timeout of 45000 is 4.5 times the connection timeout of 10000 on the line above.
     * Both are plain ints in the same unit.
     */
    public static final int CONSTANT_PROTOCOL_HTTP_SOCKET_TIMEOUT = 45000;
    /**
     * This is the standard HTTP header name. HTTP treats header field names as case-insensitive,
     * but a Java map keyed by this exact string does not.
     */
    public static final String CONSTANT_PROTOCOL_HTTP_CONTENT_TYPE = "Content-Type";
    /**
     * The two scheme names are lower case and differ only by the trailing "s". A
     * startsWith("http") test matches both, so telling them apart needs an exact comparison.
     */
    public static final String CONSTANT_PROTOCOL_HTTP = "http";
    public static final String CONSTANT_PROTOCOL_HTTPS = "https";
    /**
     * 443 is the well-known default port for the https scheme.
     */
    public static final int CONSTANT_PROTOCOL_HTTPS_PORT = 443;
    
    
    
    /**
     * "CapacityInBytes" is also the value of DK_DPM_STATUS_RAIDSET_CAPACITY_IN_BYTES,
     * DK_DPM_STATUS_DISK_CAPACITY_IN_BYTES and DK_DXI_STATUS_CAPACITY_IN_BYTES. The key alone
     * therefore does not reveal which device group a value belongs to.
     */
    public static final String DK_PERF_DX_STATUS_CAPACITY_IN_BYTES = "CapacityInBytes";
    public static final String DK_PERF_DX_STATUS_FREE_IN_BYTES = "FreeInBytes";
    public static final String DK_PERF_DX_STATUS_USED_IN_BYTES = "UsedInBytes";
    public static final String DK_PERF_DX_STATUS_COMPRESSIONUSAGE_IN_BYTES = "CompressionUsageInBytes";
    /**
     * "usedPercent" starts with a lower-case letter, unlike the PascalCase keys just above.
     * Exact-case lookups must keep that spelling.
     */
    public static final String DK_PERF_DX_STATUS_USED_PERCENT = "usedPercent";
    
    /**
     * Same string as DMO_NAME_DPM5500STATUS_RAIDSET_INFO, so a record named with either constant
     * carries an identical name.
     */
    public static final String REC_DPM_STATUS_RAIDSET = "DPM5500Status_RaidSetInfo";
    public static final String DK_DPM_STATUS_RAIDSET_CAPACITY_IN_BYTES = "CapacityInBytes";
    /**
     * Each DPM size comes as a pair of keys: an InBytes key for the number and a Unit key for its
     * label. For example, CapacityInBytes goes with CapacityUnit, and StripeSizeInBytes goes with
     * StripeSizeUnit.
     */
    public static final String DK_DPM_STATUS_RAIDSET_CAPACITY_UNIT = "CapacityUnit";
    public static final String DK_DPM_STATUS_RAIDSET_STRIPESIZE_IN_BYTES = "StripeSizeInBytes";
    public static final String DK_DPM_STATUS_RAIDSET_STRIPESIZE_UNIT = "StripeSizeUnit";
    
    /**
     * Same string as DMO_NAME_DPM5500STATUS_DISK_INFO, so both constants name one record.
     */
    public static final String REC_DPM_STATUS_DISK = "DPM5500Status_DiskInfo";
    public static final String DK_DPM_STATUS_DISK_CAPACITY_IN_BYTES = "CapacityInBytes";
    public static final String DK_DPM_STATUS_DISK_CAPACITY_UNIT = "CapacityUnit";
    
    
    /**
     * The DXi storage keys are PascalCase and end in "InBytes". That marks them apart from the
     * percent and ratio keys at the end of this group.
     */
    public static final String DK_DXI_STATUS_CAPACITY_IN_BYTES = "CapacityInBytes";
    public static final String DK_DXI_STATUS_FREESPACE_IN_BYTES = "FreeSpaceInBytes";
    public static final String DK_DXI_STATUS_USEDSPACE_IN_BYTES = "UsedSpaceInBytes";
    public static final String DX_DXI_STATUS_DEDUP_ORIGINAL_AREA_IN_BYTES = "DedupOriginalAreaInBytes";
    public static final String DX_DXI_STATUS_DEDUP_REDUCED_AREA_IN_BYTES = "DedupReducedAreaInBytes";
    /**
     * The value is "UnusedInBytes", without the word "Space" that appears in the constant's name.
     * Lookups must use the value as written.
     */
    public static final String DK_DXI_STATUS_UNUSEDSPACE_IN_BYTES = "UnusedInBytes";
    public static final String DK_DXI_STATUS_TOTAL_IN_BYTES = "TotalInBytes";
    public static final String DK_DXI_STATUS_USEDTOTAL_IN_BYTES = "UsedTotalInBytes";
    /**
     * These values spell "DeDuplicated" with a capital D in the middle, while the DEDUP keys use
     * "Dedup". Exact-case lookups must keep each spelling as it stands.
     */
    public static final String DK_DXI_STATUS_DEDUPLICATED_IN_BYTES = "DeDuplicatedInBytes";
    public static final String DK_DXI_STATUS_FREETOTAL_IN_BYTES = "FreeTotalInBytes";
    public static final String DK_DXI_STATUS_SPACEELIGIBLEFORTRUNCATION_IN_BYTES = "SpaceEligibleForTruncationInBytes";
    public static final String DK_DXI_STATUS_WAITINGTOBEDUPLICATED_IN_BYTES = "WaitingToBeDeDuplicatedInBytes";
    public static final String DK_DXI_STATUS_SYSTEMMETADATA_IN_BYTES = "SystemMetadataInBytes";
    /**
     * The value reads "WontBeDeDuplicatedInBytes", which is not the same wording as the constant's
     * name.
     */
    public static final String DK_DXI_STATUS_WONTTOBEDUPLICATED_IN_BYTES = "WontBeDeDuplicatedInBytes";
    public static final String DK_DXI_STATUS_RESERVEDFORSYSTEM_IN_BYTES = "ReservedForSystemInBytes";
    /**
     * DedupPercent, PercentFull and DedupRatio end in no "InBytes" suffix. They are the only keys
     * in this DXi block that are not byte counts.
     */
    public static final String DK_DXI_STATUS_DEDUP_PERCENT = "DedupPercent";
    public static final String DK_DXI_STATUS_PERCENT_FULL = "PercentFull";
    public static final String DK_DXI_STATUS_DEDUP_RATIO = "DedupRatio";
    
    /**
     * The sent-side replication keys state a count, an average rate in MB per second, and a byte
     * total. The received-side keys below mirror these three exactly, with "Received" in place of
     * "Sent".
     */
    public static final String DK_DXI_STATUS_NUMBER_OF_REPLICATIONS_SENT = "NumberOfReplicationsSent";
    public static final String DK_DXI_STATUS_AVERAGE_MB_SENT_PER_SECOND = "AverageMBSentPerSecond";
    public static final String DK_DXI_STATUS_TOTAL_SENT_IN_BYTES = "TotalSentInBytes";

    public static final String DK_DXI_STATUS_NUMBER_OF_REPLICATIONS_RECEIVED = "NumberOfReplicationsReceived";
    public static final String DK_DXI_STATUS_AVERAGE_MB_RECEIVED_PER_SECOND = "AverageMBReceivedPerSecond";
    public static final String DK_DXI_STATUS_TOTAL_RECEIVED_IN_BYTES = "TotalReceivedInBytes";
    
    /**
     * These two keys put "Bytes" at the front rather than ending in "InBytes". A suffix test for
     * "InBytes" does not pick them up.
     */
    public static final String DK_DXI_STATUS_BYTES_TRANSMITTED = "BytesTransmitted";
    public static final String DK_DXI_STATUS_BYTES_RECEIVED = "BytesReceived";
    
    /**
     * These three values name element types. The port type's value is the plain word "Type", which
     * is also DB_QNTM_TIME_TYPE and DB_FIELD_NAME_TYPE.
     */
    public static final String DK_DXI_REPLICATION_ELEMENT_TYPE = "Replication";

    public static final String DK_DXI_STORAGE_ELEMENT_TYPE = "Storage";
    public static final String DK_DXI_PORT_ELEMENT_TYPE = "Type";
    
    

    
    /**
     * These keys are lowerCamelCase, while the replication column names further down are
     * PascalCase. For example, nodeType maps to NodeType by changing the first letter, but
     * mbPerSec maps to MBPerSec by changing two letters, so a simple first-letter capitalisation
     * does not cover every pair.
     */
    public static final String DK_QUANTUM_REPLICATION_DK_NODETYPE = "nodeType";
    public static final String DK_QUANTUM_REPLICATION_DK_PARTITIONSHARE = "partitionShare";
    public static final String DK_QUANTUM_REPLICATION_DK_BARCODEPATH = "barcodePath";
    public static final String DK_QUANTUM_REPLICATION_DK_DATATARGET = "dataTarget";
    public static final String DK_QUANTUM_REPLICATION_DK_DATASOURCE = "dataSource";
    /**
     * "status" holds the state and "statusText" its wording. They match the Status and StatusText
     * columns of the cartridge-file tables.
     */
    public static final String DK_QUANTUM_REPLICATION_DK_STATUS = "status";
    public static final String DK_QUANTUM_REPLICATION_DK_STATUSTEXT = "statusText";
    public static final String DK_QUANTUM_REPLICATION_DK_MBPERSEC = "mbPerSec";
    public static final String DK_QUANTUM_REPLICATION_DK_TOTAL_BYTES = "totalBytes";
    /**
     * These start and end keys match the StartTime and EndTime columns that every replication
     * table below defines.
     */
    public static final String DK_QUANTUM_REPLICATION_DK_STARTTIME = "startTime";
    public static final String DK_QUANTUM_REPLICATION_DK_ENDTIME = "endTime";
    public static final String DK_QUANTUM_REPLICATION_DK_RATE_OF_REPLICATION = "rateOfReplication";
    public static final String DK_QUANTUM_REPLICATION_DK_ESTIMATED_TIME_TO_COMPLETION = "estimatedTimeToCompletion";
    /**
     * "tableName" and "replicationType" are lowerCamelCase keys of the replication info record,
     * not column names.
     */
    public static final String DK_QUANTUM_REPLICATION_INFO_TABLENAME = "tableName";
    public static final String DK_QUANTUM_REPLICATION_INFO_REPLICATION_TYPE = "replicationType";
    

    
    
    /**
     * Every Quantum model string begins with "Quantum", so startsWith(TAPE_LIBRARY_QUANTUM) is
     * true for each of them.
     */
    public static final String TAPE_LIBRARY_QUANTUM = "Quantum";
    public static final String TAPE_LIBRARY_QUANTUM_PX720 = "Quantum PX720";
    public static final String TAPE_LIBRARY_QUANTUM_PX500 = "Quantum PX500";
    public static final String TAPE_LIBRARY_QUANTUM_DX3000 = "Quantum DX3000";
    public static final String TAPE_LIBRARY_QUANTUM_DX5000 = "Quantum DX5000";
    public static final String TAPE_LIBRARY_QUANTUM_DXI2500 = "Quantum DXi2500";
    public static final String TAPE_LIBRARY_QUANTUM_DXI3500 = "Quantum DXi3500";
    public static final String TAPE_LIBRARY_QUANTUM_DXI5500 = "Quantum DXi5500";
    public static final String TAPE_LIBRARY_QUANTUM_DXI6500 = "Quantum DXi6500";
    public static final String TAPE_LIBRARY_QUANTUM_DXI7500 = "Quantum DXi7500";
    /**
     * "Quantum DX" is a prefix of "Quantum DX3000", "Quantum DX5000" and every "Quantum DXi…"
     * string. For example, "Quantum DXi6500".startsWith("Quantum DX") is true, so a prefix test
     * against this value accepts DXi models too unless the more specific names are tested first.
     */
    public static final String TAPE_LIBRARY_QUANTUM_DX = "Quantum DX";
    public static final String TAPE_LIBRARY_QUANTUM_DPM5500 = "Quantum DPM5500";
    /**
     * The stored model text is "Quantum SC50".
     */
    public static final String TAPE_LIBRARY_QUANTUM_SCLR50 = "Quantum SC50";
    
    /**
     * The two Scalar XML names end in "(XML)", in parentheses with capital letters. Exact
     * comparisons need that suffix.
     */
    public static final String TAPE_LIBRARY_QUANTUM_SCLR2000_XML = "Quantum Scalar i2000(XML)";
    public static final String TAPE_LIBRARY_QUANTUM_SCLR500_XML = "Quantum Scalar i500(XML)";
    /**
     * The value contains a slash between i40 and i80 and names both models in one string.
     */
    public static final String TAPE_LIBRARY_QUANTUM_SCLR_I40_I80 = "Quantum Scalar i40/i80";

    
    
    // File Name
    public static final String FILE_QUANTUM_CONFIG_PX720 = "px720Config";
    /**
     * These saved file names carry no extension and come in Config and Status pairs per model,
     * with px720, px500 and sc50 as lower-case stems.
     */
    public static final String FILE_QUANTUM_STATUS_PX720 = "px720Status";
    public static final String FILE_QUANTUM_CONFIG_PX500 = "px500Config";
    public static final String FILE_QUANTUM_STATUS_PX500 = "px500Status";
    public static final String FILE_QUANTUM_CONFIG_SCLR50 = "sc50Config";
    public static final String FILE_QUANTUM_STATUS_SCLR50 = "sc50Status";
    /**
     * The Scalar ILayer group has only this one library-info file name, with no Status partner.
     */
    public static final String FILE_QUANTUM_CONFIG_SCALAR_ILAYER = "sclrILayerLibraryInfo";
    
    // DPM Files
    
    public static final String FILE_QUANTUM_CONFIG_DPM5500 = "dpm5500Config";
    /**
     * The DPM5500 file names follow the same pattern as above, a lower-case model stem joined to
     * Config or Status.
     */
    public static final String FILE_QUANTUM_STATUS_DPM5500 = "dpm5500Status";
    
    /**
     * "dx" and "dxi" stems keep DX and DXi files apart: "dxiConfig" and "dxConfig" differ in the
     * third character.
     */
    public static final String FILE_QUANTUM_CONFIG_DX = "dxConfig";
    public static final String FILE_QUANTUM_STATUS_DX = "dxStatus";
    public static final String FILE_QUANTUM_CONFIG_DXI = "dxiConfig";
    public static final String FILE_QUANTUM_STATUS_DXI = "dxiStatus";
    
    // Web
    public static final String URL_QUANTUM_PX720_CONFIG_XML_PHP = "config_xml.php";
    /**
     * The PX720 pages are PHP scripts that, by their names, return XML. The two generic names
     * below have no extension at all.
     */
    public static final String URL_QUANTUM_PX720_STATUS_XML_PHP = "status_xml.php";
    public static final String URL_QUANTUM_CONFIG_INFO = "ConfigInfo";
    public static final String URL_QUANTUM_STATUS_INFO = "StatusInfo";
    /**
     * The PX500 page names are lower case, while the DPM5500 names below start with a capital
     * letter. URI paths are case-sensitive under RFC 3986, so "status.xml" and "Status.xml" are
     * different paths.
     */
    public static final String URL_QUANTUM_PX500_CONFIGIGURATION_XML = "configuration.xml";
    public static final String URL_QUANTUM_PX500_STATUS_XML = "status.xml";
    
    // DPM Web
    
    public static final String URL_QUANTUM_DPM5500_CONFIG = "Configuration.xml";
    /**
     * Same base names as the PX500 pages above, but capitalised. The two groups can't be merged
     * into one pair of constants.
     */
    public static final String URL_QUANTUM_DPM5500_STATUS = "Status.xml";
    
    //Scalar I
    public static final String URL_QUANTUM_SCALAR_I_CONFIG_LIBRARY_HTM = "library.htm";

    /**
     * Names in this base group follow "Status_<Part>Info" with no family prefix. The DX, PX500 and
     * SC50 groups below add a family name before "Status_".
     */
    public static final String DMO_NAME_STATUS_SUBSYSTEM_INFO = "Status_SubsystemInfo";
    public static final String DMO_NAME_STATUS_ENCLOSURE_INFO = "Status_EnclosureInfo";
    public static final String DMO_NAME_STATUS_DRIVE_CLUSTER_INFO = "Status_DriveClusterInfo";
    public static final String DMO_NAME_STATUS_BIN_PANEL_INFO = "Status_BinPanelInfo";
    public static final String DMO_NAME_STATUS_PORT_PANEL_INFO = "Status_PortPanelInfo";
    public static final String DMO_NAME_STATUS_CARD_CAGE_NAME_INFO = "Status_CardCageNameInfo";
    public static final String DMO_NAME_STATUS_TAPE_DRIVE_INFO = "Status_TapeDriveInfo";
    public static final String DMO_NAME_STATUS_DRIVE_DETAIL_INFO = "Status_DriveDetailInfo";
    public static final String DMO_NAME_STATUS_CARTRIDGE_DETAIL_INFO = "Status_CartridgeDetailInfo";
    public static final String DMO_NAME_STATUS_STATISTICS_INFO = "Status_StatisticsInfo";
    public static final String DMO_NAME_STATUS_POWER_SUPPLY_INFO = "Status_PowerSupplyInfo";
    public static final String DMO_NAME_STATUS_SENSOR_INFO = "Status_SensorInfo";
    public static final String DMO_NAME_STATUS_DRIVE_ALERT_INFO = "Status_DriveAlertInfo";
    public static final String DMO_NAME_STATUS_CARTRIDGE_ALERT_INFO = "Status_CartridgeAlertInfo";
    public static final String DMO_NAME_STATUS_ALERT_INFO = "Status_AlertInfo";
    
    
    
    /**
     * The base config names use "Config_<Part>Info", matching the Status_ pattern above.
     */
    public static final String DMO_NAME_CONFIG_ENCLOSURE_INFO = "Config_EnclosureInfo";
    public static final String DMO_NAME_CONFIG_SUBSYSTEM_INFO = "Config_SubsystemInfo";
    public static final String DMO_NAME_CONFIG_CABINET_INFO = "Config_CabinetInfo";
    public static final String DMO_NAME_CONFIG_NETWORK_INFORMATION_INFO = "Config_NetworkInformationInfo";
    public static final String DMO_NAME_CONFIG_PARTITION_INFO = "Config_PartitionInfo";
    
    public static final String DMO_NAME_DXCONFIG_SUBSYSTEM_INFO = "DXConfig_SubsystemInfo";
    public static final String DMO_NAME_DXCONFIG_ENCLOSURE_INFO = "DXConfig_EnclosureInfo";
    public static final String DMO_NAME_DXCONFIG_FCPORT_INFO = "DXConfig_FCPortInfo";
    public static final String DMO_NAME_DXCONFIG_ETHPORT_INFO = "DXConfig_EthPortInfo";
    public static final String DMO_NAME_DXCONFIG_LUN_INFO = "DXConfig_LunInfo";
    /**
     * "DXConfig_PortMappingsFCPortInfo" ends with "FCPortInfo". So endsWith("FCPortInfo") matches
     * both this name and DMO_NAME_DXCONFIG_FCPORT_INFO, and only an exact comparison separates
     * them.
     */
    public static final String DMO_NAME_DXCONFIG_PORTMAPPINGS_FCPORT_INFO = "DXConfig_PortMappingsFCPortInfo";
    public static final String DMO_NAME_DXCONFIG_FCLUN_INFO = "DXConfig_FCLunInfo";
    
    public static final String DMO_NAME_DXCONFIG_LIBRARYGROUP_PARTITION_INFO = "DXConfig_LibraryGroupPartitionInfo";
    
    public static final String DMO_NAME_DXCONFIG_CONTROLLER_INFO = "DXConfig_ControllerInfo";
    
    public static final String DMO_NAME_DXCONFIG_LIBRARY_EXTERNAL_NETWORK_INFO = "DXConfig_LibraryExternalNetworkInfo";
    
    /**
     * Every DX status name starts with "DXStatus_". The DXi names further down start with
     * "DXIStatus_", and "DXIStatus_DiskInfo".startsWith("DXStatus_") is false, so a prefix test
     * keeps the two families apart.
     */
    public static final String DMO_NAME_DXSTATUS_SUBSYSTEM_INFO = "DXStatus_SubsystemInfo";
    public static final String DMO_NAME_DXSTATUS_ENCLOSURE_INFO = "DXStatus_EnclosureInfo";
    public static final String DMO_NAME_DXSTATUS_POWERSUPPLY_INFO = "DXStatus_PowerSupplyInfo";
    public static final String DMO_NAME_DXSTATUS_SENSOR_INFO = "DXStatus_SensorInfo";
    public static final String DMO_NAME_DXSTATUS_FANMODULE_INFO = "DXStatus_FanModuleInfo";
    public static final String DMO_NAME_DXSTATUS_PORT_INFO = "DXStatus_PortInfo";
    public static final String DMO_NAME_DXSTATUS_STATUS_GROUP_INFO = "DXStatus_StatusGroupInfo";
    public static final String DMO_NAME_DXSTATUS_COMPRESSIONGROUP_INFO = "DXStatus_CompressionGroupInfo";
    public static final String DMO_NAME_DXSTATUS_PARTITION_INFO = "DXStatus_PartitionInfo";
    public static final String DMO_NAME_DXSTATUS_DISK_INFO = "DXStatus_DiskInfo";
    public static final String DMO_NAME_DXSTATUS_SOURCE_INFO = "DXStatus_SourceInfo";
    /**
     * Each Perf variant is its base name plus "_Perf": for example, "DXStatus_SourceInfo" becomes
     * "DXStatus_SourceInfo_Perf". A startsWith test on the base name therefore matches both.
     */
    public static final String DMO_NAME_DXSTATUS_SOURCE_INFO_PERF = "DXStatus_SourceInfo_Perf";
    public static final String DMO_NAME_DXSTATUS_TARGET_INFO = "DXStatus_TargetInfo";
    public static final String DMO_NAME_DXSTATUS_TARGET_INFO_PERF = "DXStatus_TargetInfo_Perf";
    /**
     * Source and target each have a share name and a partition name, four in all, named the same
     * way apart from Source or Target.
     */
    public static final String DMO_NAME_DXSTATUS_SOURCE_SHARE_INFO = "DXStatus_SourceShareInfo";
    public static final String DMO_NAME_DXSTATUS_SOURCE_PARTITION_INFO = "DXStatus_SourcePartitionInfo";
    public static final String DMO_NAME_DXSTATUS_TARGET_SHARE_INFO = "DXStatus_TargetShareInfo";
    public static final String DMO_NAME_DXSTATUS_TARGET_PARTITION_INFO = "DXStatus_TargetPartitionInfo";
    
    
    /**
     * The seven PX500 names and the seven SC50 names below share the same suffixes. Swapping the
     * prefix "PX500Status_" for "SC50Status_" turns each one into its partner.
     */
    public static final String DMO_NAME_PX500STATUS_SUBSYSTEM_INFO = "PX500Status_SubsystemInfo";
    public static final String DMO_NAME_PX500STATUS_ENCLOSURE_INFO = "PX500Status_EnclosureInfo";
    public static final String DMO_NAME_PX500STATUS_DRIVEGROUP_INFO = "PX500Status_DriveGroupInfo";
    public static final String DMO_NAME_PX500STATUS_CARTRIDGEDETAIL_INFO = "PX500Status_CartridgeDetailInfo";
    public static final String DMO_NAME_PX500STATUS_HANDS_INFO = "PX500Status_HandsInfo";
    public static final String DMO_NAME_PX500STATUS_SLOTS_INFO = "PX500Status_SlotsInfo";
    public static final String DMO_NAME_PX500STATUS_LOADPORTS_INFO = "PX500Status_LoadPortsInfo";
    
    
    
    /**
     * The SC50 constants are named SCLR50, but their values use "SC50Status_" as the prefix.
     */
    public static final String DMO_NAME_SCLR50STATUS_SUBSYSTEM_INFO = "SC50Status_SubsystemInfo";
    public static final String DMO_NAME_SCLR50STATUS_ENCLOSURE_INFO = "SC50Status_EnclosureInfo";
    public static final String DMO_NAME_SCLR50STATUS_DRIVEGROUP_INFO = "SC50Status_DriveGroupInfo";
    public static final String DMO_NAME_SCLR50STATUS_CARTRIDGEDETAIL_INFO = "SC50Status_CartridgeDetailInfo";
    public static final String DMO_NAME_SCLR50STATUS_HANDS_INFO = "SC50Status_HandsInfo";
    public static final String DMO_NAME_SCLR50STATUS_SLOTS_INFO = "SC50Status_SlotsInfo";
    public static final String DMO_NAME_SCLR50STATUS_LOADPORTS_INFO = "SC50Status_LoadPortsInfo";
    
    
    
     // DPM Analyze
    
    public static final String DMO_NAME_DPM5500CONFIG_EXTERNAL_NETWORK_INFO = "DPM5500Config_ExternalNetworkInfo";
    /**
     * The DPM5500 names split into one Config interface name and several Status names, all
     * beginning with "DPM5500".
     */
    public static final String DMO_NAME_DPM5500CONFIG_INTERFACE_INFO = "DPM5500Config_InterfaceInfo";
    public static final String DMO_NAME_DPM5500STATUS_CONTROLLER_INFO = "DPM5500Status_ControllerInfo";
    /**
     * Same string as REC_DPM_STATUS_RAIDSET above. The disk name below likewise equals
     * REC_DPM_STATUS_DISK.
     */
    public static final String DMO_NAME_DPM5500STATUS_RAIDSET_INFO = "DPM5500Status_RaidSetInfo";
    public static final String DMO_NAME_DPM5500STATUS_DISK_INFO = "DPM5500Status_DiskInfo";
    public static final String DMO_NAME_DPM5500STATUS_SENSOR_INFO = "DPM5500Status_SensorInfo";
    
    
    // DXI Analyze
    
    public static final String DMO_NAME_DXISTATUS_CLUSTER_INFO = "DXIStatus_ClusterInfo";
    /**
     * Constant names here that end in _DXI still have values ending in "Info". For example,
     * DMO_NAME_DXISTATUS_STORAGEARRAYGROUP_DXI is "DXIStatus_StorageArrayGroupInfo".
     */
    public static final String DMO_NAME_DXISTATUS_STORAGEARRAYGROUP_DXI = "DXIStatus_StorageArrayGroupInfo";
    public static final String DMO_NAME_DXISTATUS_STORAGEARRAY_INFO = "DXIStatus_StorageArrayInfo";
    public static final String DMO_NAME_DXISTATUS_BATTERY_INFO = "DXIStatus_BatteryInfo";
    public static final String DMO_NAME_DXISTATUS_STORAGEARRAYDISK_INFO = "DXIStatus_StorageArrayDiskInfo";

    /**
     * The two switch group names are followed by per-switch names for the switch, port, sensor,
     * fan and power supply.
     */
    public static final String DMO_NAME_DXISTATUS_NETWORKSWITCHES_DXI = "DXIStatus_NetworkSwitchesInfo";
    public static final String DMO_NAME_DXISTATUS_FCSWITCHES_DXI = "DXIStatus_FCSwitchesInfo";
    public static final String DMO_NAME_DXISTATUS_SWITCH_INFO = "DXIStatus_SwitchInfo";
    public static final String DMO_NAME_DXISTATUS_SWITCHPORT_INFO = "DXIStatus_SwitchPortInfo";
    public static final String DMO_NAME_DXISTATUS_SWITCHSENSOR_INFO = "DXIStatus_SwitchSensorInfo";
    public static final String DMO_NAME_DXISTATUS_SWITCHFAN_INFO = "DXIStatus_SwitchFanInfo";
    /**
     * The value is "DXIStatus_SwitchPowerSupplyInfo", which does not follow the spelling of the
     * constant's name.
     */
    public static final String DMO_NAME_DXISTATUS_SWITCHFPOWERSUPPLY_INFO = "DXIStatus_SwitchPowerSupplyInfo";
    
    public static final String DMO_NAME_DXISTATUS_NODE_INFO = "DXIStatus_NodeInfo";
    public static final String DMO_NAME_DXISTATUS_NODE_INFO_PERF = "DXIStatus_NodeInfo_Perf";
    public static final String DMO_NAME_DXISTATUS_NODESENSOR_INFO = "DXIStatus_NodeSensorInfo";
    public static final String DMO_NAME_DXISTATUS_NODEFAN_INFO = "DXIStatus_NodeFanInfo";
    public static final String DMO_NAME_DXISTATUS_NODEPOWERSUPPLY_INFO = "DXIStatus_NodePowerSupplyInfo";
    /**
     * The value is "DXIStatus_AdapterInfo", without the word "Node" from the constant's name. A
     * search for "NodeAdapter" among the values finds nothing.
     */
    public static final String DMO_NAME_DXISTATUS_NODEADAPTER_INFO = "DXIStatus_AdapterInfo";
    public static final String DMO_NAME_DXISTATUS_ADAPTERGROUP_DXI = "DXIStatus_AdapterGroupInfo";
    public static final String DMO_NAME_DXISTATUS_NETWORKADAPTER_DXI = "DXIStatus_NetworkAdaptersInfo";
    public static final String DMO_NAME_DXISTATUS_NODEPORT_INFO = "DXIStatus_NodePortInfo";
    /**
     * Node ports follow the same "_Perf" suffix rule as the DX source and target names.
     */
    public static final String DMO_NAME_DXISTATUS_NODEPORT_INFO_PERF = "DXIStatus_NodePortInfo_Perf";
    public static final String DMO_NAME_DXISTATUS_FCADAPTERS_DXI = "DXIStatus_FCAdaptersInfo";
    public static final String DMO_NAME_DXISTATUS_DISKGROUP_DXI = "DXIStatus_DiskGroupInfo";
    public static final String DMO_NAME_DXISTATUS_SYSTEMBOARD_DXI = "DXIStatus_SystemBoardInfo";
    public static final String DMO_NAME_DXISTATUS_DISK_INFO = "DXIStatus_DiskInfo";
    public static final String DMO_NAME_DXISTATUS_MEMORYSTATUS_INFO = "DXIStatus_MemoryStatusInfo";
    public static final String DMO_NAME_DXISTATUS_PARTITION_INFO = "DXIStatus_PartitionInfo";
    public static final String DMO_NAME_DXISTATUS_NASSHARE_INFO = "DXIStatus_NASShareInfo";
    public static final String DMO_NAME_DXISTATUS_SOURCE_INFO = "DXIStatus_SourceInfo";
    public static final String DMO_NAME_DXISTATUS_SOURCE_INFO_PERF = "DXIStatus_SourceInfo_Perf";
    public static final String DMO_NAME_DXISTATUS_SOURCE_SHARE_INFO = "DXIStatus_SourceShareInfo";
    public static final String DMO_NAME_DXISTATUS_SOURCE_PARTITION_INFO = "DXIStatus_SourcePartitionInfo";
    public static final String DMO_NAME_DXISTATUS_TARGET_INFO = "DXIStatus_TargetInfo";
    public static final String DMO_NAME_DXISTATUS_TARGET_INFO_PERF = "DXIStatus_TargetInfo_Perf";
    public static final String DMO_NAME_DXISTATUS_TARGET_SHARE_INFO = "DXIStatus_TargetShareInfo";
    public static final String DMO_NAME_DXISTATUS_TARGET_PARTITION_INFO = "DXIStatus_TargetPartitionInfo";
    
    
    /**
     * Storage metrics has both a base name and a "_Perf" variant, while disk usage detail and
     * garbage collection have only base names.
     */
    public static final String DMO_NAME_DXISTATUS_STORAGEMETRICS_INFO = "DXIStatus_StorageMetricsInfo";
    public static final String DMO_NAME_DXISTATUS_STORAGEMETRICS_INFO_PERF = "DXIStatus_StorageMetricsInfo_Perf";
    public static final String DMO_NAME_DXISTATUS_DISKUSAGEDETAIL_INFO = "DXIStatus_DiskUsageDetailInfo";
    public static final String DMO_NAME_DXISTATUS_GARBAGECOLLECTION_INFO = "DXIStatus_GarbageCollectionInfo";
    
    
    /**
     * "DXIStatus_Replication_Perf" and "DXIStatus_Perf" contain no "Info". A test that expects
     * each DXi name to end in "Info" or "Info_Perf" would miss these two.
     */
    public static final String DMO_NAME_DXISTATUS_REPLICATION_PERF = "DXIStatus_Replication_Perf";
    public static final String DMO_NAME_DXISTATUS_PERF_INFO = "DXIStatus_Perf";

    
    /**
     * The DXi config names use the "DXIConfig_" prefix. "DXIConfig_" and "DXIStatus_" already
     * differ at the fifth character, so a prefix test separates them.
     */
    public static final String DMO_NAME_DXICONFIG_VIRTUALIP_INFO = "DXIConfig_VirtualIPInfo";
    public static final String DMO_NAME_DXICONFIG_PARTITION_INFO = "DXIConfig_PartitionInfo";
    public static final String DMO_NAME_DXICONFIG_NASSHARE_INFO = "DXIConfig_NASShareInfo";
    public static final String DMO_NAME_DXICONFIG_NODE_INFO = "DXIConfig_NodeInfo";
    public static final String DMO_NAME_DXICONFIG_PORT_INFO = "DXIConfig_PortInfo";
    public static final String DMO_NAME_DXICONFIG_CONTROLLER_INFO = "DXIConfig_ControllerInfo";
    
    
    /**
     * Every ILayer name starts with "ILayerLibrary_". Most end in "Info", but "DateTimeElement"
     * and "RASStatus" do not.
     */
    public static final String DMO_NAME_ILAYER_LIBRARY_SYSTEM_INFO = "ILayerLibrary_SystemInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_NETWORK_INFO = "ILayerLibrary_NetworkInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_DNS_INFO = "ILayerLibrary_DNSInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_LICENSE_INFO = "ILayerLibrary_LicenseInfo";
    /**
     * "ILayerLibrary_DateTimeElement" and "ILayerLibrary_DateTimeInfo" on a later line are two
     * distinct names for date and time data. They are not equal under any comparison.
     */
    public static final String DMO_NAME_ILAYER_LIBRARY_DATE_TIME = "ILayerLibrary_DateTimeElement";
    public static final String DMO_NAME_ILAYER_LIBRARY_PARTITION_INFO = "ILayerLibrary_PartitionInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_DRIVE_INFO = "ILayerLibrary_DriveInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_DATETIME_INFO = "ILayerLibrary_DateTimeInfo";
    /**
     * The constant is named NTP_STATUS, but the value ends in "NTPInfo".
     */
    public static final String DMO_NAME_ILAYER_LIBRARY_NTP_STATUS = "ILayerLibrary_NTPInfo";
    
    public static final String DMO_NAME_ILAYER_LIBRARY_BLADE_INFO = "ILayerLibrary_BladeInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_PORT_INFO = "ILayerLibrary_PortInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_ZONING_INFO = "ILayerLibrary_ZoningInfo";
    public static final String DMO_NAME_ILAYER_LIBRARY_RAS_STATUS = "ILayerLibrary_RASStatus";
    public static final String DMO_NAME_ILAYER_LIBRARY_TICKET_INFO = "ILayerLibrary_TicketInfo";
    
    //DATABASE FIELD
    
    public static final String DB_FIELD_NAME_DEVICE_ID = "DeviceId";
    /**
     * "DeviceId" and "Time" are repeated as the first two column constants of each replication
     * table below. Every copy holds the same string.
     */
    public static final String DB_FIELD_NAME_TIME = "Time";
    public static final String DB_FIELD_NAME_ID = "Id";
    public static final String DB_FIELD_NAME_SYSTEM_STATUS = "SystemStatus";
    public static final String DB_FIELD_NAME_SERIAL_NUMBER = "SerialNumber";
    public static final String DB_FIELD_NAME_ONLINE_STATUS = "OnlineStatus";
    public static final String DB_FIELD_NAME_SUBSYSTEM_INDEX = "SubsystemIndex";
    public static final String DB_FIELD_NAME_IP_ADDRESS = "IPAddress";
    /**
     * "SummaryUnit" is also the value of DB_SUMMARYUNIT further down, so both constants name one
     * column.
     */
    public static final String DB_FIELD_SUMMARY_UNIT = "SummaryUnit";
    public static final String DB_FIELD_STATUS = "Status";

    // Table Name
    
    public static final String DB_QNTM_ASSOCIATION = "qntm_association";
    /**
     * "Role" and "ResultRole" are column names inside the qntm_association table, not table names.
     */
    public static final String DB_QNTM_ASSOCIATION_ROLE = "Role";
    public static final String DB_QNTM_ASSOCIATION_RESULT_ROLE = "ResultRole";
    public static final String DB_QNTM_TIME = "qntm_time";
    /**
     * The qntm_time table's "Type" column shares its text with DB_FIELD_NAME_TYPE and
     * DK_DXI_PORT_ELEMENT_TYPE.
     */
    public static final String DB_QNTM_TIME_TYPE = "Type";

    /**
     * Table names are lower-case snake case beginning "qntm_status_". The config tables below use
     * "qntm_config_" in the same way.
     */
    public static final String DB_QNTM_STATUS_SUBSYSTEM = "qntm_status_subsystem";
    public static final String DB_QNTM_STATUS_ENCLOSURE = "qntm_status_enclosure";
    public static final String DB_QNTM_STATUS_DRIVE_CLUSTER = "qntm_status_drive_cluster";
    public static final String DB_QNTM_STATUS_BIN_PANEL = "qntm_status_bin_panel";
    public static final String DB_QNTM_STATUS_PORT_PANEL = "qntm_status_port_panel";
    public static final String DB_QNTM_STATUS_CARD_CAGE = "qntm_status_card_cage";
    public static final String DB_QNTM_STATUS_TAPE_DRIVE = "qntm_status_tape_drive";
    public static final String DB_QNTM_STATUS_DRIVE_DETAIL = "qntm_status_drive_detail";
    public static final String DB_QNTM_STATUS_CARTRIDGE_DETAIL = "qntm_status_cartridge_detail";
    public static final String DB_QNTM_STATUS_STATISTICS = "qntm_status_statistics";
    public static final String DB_QNTM_STATUS_POWER_SUPPLY = "qntm_status_power_supply";
    public static final String DB_QNTM_STATUS_SENSOR = "qntm_status_sensor";
    public static final String DB_QNTM_STATUS_DRIVE_ALERT = "qntm_status_drive_alert";
    public static final String DB_QNTM_STATUS_CARTRIDGE_ALERT = "qntm_status_cartridge_alert";
    public static final String DB_QNTM_STATUS_ALERT = "qntm_status_alert";
    
    public static final String DB_QNTM_CONFIG_SUBSYSTEM = "qntm_config_subsystem";
    public static final String DB_QNTM_CONFIG_ENCLOSURE = "qntm_config_enclosure";
    public static final String DB_QNTM_CONFIG_CABINET = "qntm_config_cabinet";
    public static final String DB_QNTM_CONFIG_DRIVE = "qntm_config_drive";
    public static final String DB_QNTM_CONFIG_NETWORK_INFORMATION = "qntm_config_network_information";
    public static final String DB_QNTM_CONFIG_PARTITION = "qntm_config_partition";
    
    /**
     * This table name keeps the "qntm_" prefix without a status or config segment.
     */
    public static final String DB_QNTM_FAILED_CONNECTION = "qntm_failed_connection";
    //DX qntm Tables
    public static final String DB_QNTM_CONFIG_CONTROLLER_DX = "qntm_config_controller_dx";
    /**
     * DX tables end in "_dx", and the DPM and DXi groups below end in "_dpm" and "_dxi". The
     * suffix carries the device family.
     */
    public static final String DB_QNTM_CONFIG_FCPORT_DX = "qntm_config_fcport_dx";
    public static final String DB_QNTM_CONFIG_PORTMAPPING_DX = "qntm_config_portmapping_dx";
    public static final String DB_QNTM_CONFIG_LUN_DX = "qntm_config_lun_dx";
    
    public static final String DB_QNTM_STATUS_LIBRARY_DX = "qntm_status_library_dx";
    public static final String DB_QNTM_STATUS_FANMODULE_DX = "qntm_status_fanmodule_dx";
    public static final String DB_QNTM_STATUS_DISK_DX = "qntm_status_disk_dx";
    public static final String DB_QNTM_STATUS_PORT_DX = "qntm_status_port_dx";
    public static final String DB_QNTM_STATUS_PARTITION_DX = "qntm_status_partition_dx";
    
  
    
    /**
     * The PX500 drive table is the only PX500-specific table name in this interface.
     */
    public static final String DB_QNTM_STATUS_DRIVE_PX500 = "qntm_status_drive_px500";
    public static final String DB_QNTM_STATUS_DRIVE_SCLR50 = "qntm_status_drive_px500";
    
    
    // DPM Database Tables
    
    public static final String DB_QNTM_CONFIG_NETWORK_INTERFACE_DPM = "qntm_config_network_interface_dpm";
    /**
     * DPM tables cover the network interface config and the controller, raidset and disk status,
     * each ending in "_dpm".
     */
    public static final String DB_QNTM_STATUS_CONTROLLER_DPM = "qntm_status_controller_dpm";
    public static final String DB_QNTM_STATUS_RAIDSET_DPM = "qntm_status_raidset_dpm";
    public static final String DB_QNTM_STATUS_DISK_DPM = "qntm_status_disk_dpm";
    
    
    
    
    /**
     * Each DXi status table ends in "_dxi". Note that "qntm_status_disk_dxi" and
     * "qntm_status_disk_dx" differ only by the trailing "i", so a startsWith test on the DX name
     * also accepts the DXi one.
     */
    public static final String DB_QNTM_STATUS_CLUSTER_DXI = "qntm_status_cluster_dxi";
    public static final String DB_QNTM_STATUS_STORAGEARRAY_DXI = "qntm_status_storagearray_dxi";
    public static final String DB_QNTM_STATUS_BATTERY_DXI = "qntm_status_battery_dxi";
    public static final String DB_QNTM_STATUS_SWITCH_DXI = "qntm_status_switch_dxi";
    public static final String DB_QNTM_STATUS_NODE_DXI = "qntm_status_node_dxi";
    public static final String DB_QNTM_STATUS_DISK_DXI = "qntm_status_disk_dxi";
    public static final String DB_QNTM_STATUS_PARTITION_DXI = "qntm_status_partition_dxi";
    public static final String DB_QNTM_STATUS_SHARE_DXI = "qntm_status_share_dxi";
    public static final String DB_QNTM_STATUS_MEMORYSTATUS_DXI = "qntm_status_memorystatus_dxi";
    public static final String DB_QNTM_STATUS_SOURCE_DXI = "qntm_status_source_dxi";
    public static final String DB_QNTM_STATUS_TARGET_DXI = "qntm_status_target_dxi";
    public static final String DB_QNTM_STATUS_REPLICATION_SHARE_DXI = "qntm_status_replication_share_dxi";
    public static final String DB_QNTM_STATUS_REPLICATION_PARTITION_DXI = "qntm_status_replication_partition_dxi";
    public static final String DB_QNTM_STATUS_STORAGEMETRICS_DXI = "qntm_status_storagemetrics_dxi";
    public static final String DB_QNTM_STATUS_DISKUSAGEDETAIL_DXI = "qntm_status_diskusagedetail_dxi";
    public static final String DB_QNTM_STATUS_GARBAGECOLLECTION_DXI = "qntm_status_garbagecollection_dxi";
    /**
     * The "_sum" table is the perf table name plus a "_sum" suffix.
     */
    public static final String DB_QNTM_STATUS_PERF_INFO_DXI = "qntm_status_perf_dxi";
    public static final String DB_QNTM_STATUS_PERF_INFO_DXI_SUM = "qntm_status_perf_dxi_sum";
    public static final String DB_QNTM_STATUS_FAN_DXI = "qntm_status_fan_dxi";
    public static final String DB_QNTM_STATUS_PORT_DXI = "qntm_status_port_dxi";
    public static final String DB_QNTM_STATUS_ADAPTER_DXI = "qntm_status_adapter_dxi";
    public static final String DB_QNTM_STATUS_DEVICESTATUS_DXI = "qntm_status_devicestatus_dxi";
   
    
    /**
     * The DXi config tables mirror the node, port, partition and share status tables, with
     * "config" in place of "status".
     */
    public static final String DB_QNTM_CONFIG_NODE_DXI = "qntm_config_node_dxi";
    public static final String DB_QNTM_CONFIG_PORT_DXI = "qntm_config_port_dxi";
    public static final String DB_QNTM_CONFIG_PARTITION_DXI = "qntm_config_partition_dxi";
    public static final String DB_QNTM_CONFIG_SHARE_DXI = "qntm_config_share_dxi";
    
    /**
     * The detail table defines eight columns: DeviceId, Time, NodeType, PartitionShare,
     * BarcodePath, Status, StartTime and EndTime.
     */
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI = "qntm_replication_detail_dxi";
    
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_DEVICEID = "DeviceId";
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_TIME = "Time";
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_NODETYPE = "NodeType";
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_PARTITIONSHARE = "PartitionShare";
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_BARCODEPATH = "BarcodePath";
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_STATUS = "Status";
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_STARTTIME = "StartTime";
    public static final String DB_QNTM_REPLICATION_DETAIL_DXI_ENDTIME = "EndTime";
    
    
    
    /**
     * The summary table has the detail table's eight columns plus TotalBytes and MBPerSec, ten in
     * all.
     */
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI = "qntm_replication_detail_summary_dxi";
    
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_DEVICEID = "DeviceId";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_TIME = "Time";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_NODETYPE = "NodeType";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_PARTITIONSHARE = "PartitionShare";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_BARCODEPATH = "BarcodePath";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_STATUS = "Status";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_TOTALBYTES = "TotalBytes";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_STARTTIME = "StartTime";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_ENDTIME = "EndTime";
    public static final String DB_QNTM_REPLICATION_DETAIL_SUMMARY_DXI_MBPERSEC = "MBPerSec";
    
    
    /**
     * In the table names, "catridge" is spelled as written, and SQL that names these tables must
     * match it. The target-side table records a DataSource column, while the source-side table
     * records DataTarget.
     */
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI = "qntm_replication_trgt_detail_catridge_file_dxi";
    
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_DEVICEID = "DeviceId";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_TIME = "Time";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_NODETYPE = "NodeType";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_PARTITIONSHARE = "PartitionShare";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_BARCODEPATH = "BarcodePath";
    /**
     * On the target side the stored peer is the data source. On the source side it is the data
     * target.
     */
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_DATASOURCE = "DataSource";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_STATUS = "Status";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_STATUSTEXT = "StatusText";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_STARTTIME = "StartTime";
    public static final String DB_QNTM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE_DXI_ENDTIME = "EndTime";
    
    
    
    /**
     * The source-side detail table has the same ten columns as the target-side table, with
     * DataTarget in place of DataSource.
     */
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI = "qntm_replication_src_detail_catridge_file_dxi";
    
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_DEVICEID = "DeviceId";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_TIME = "Time";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_NODETYPE = "NodeType";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_PARTITIONSHARE = "PartitionShare";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_BARCODEPATH = "BarcodePath";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_DATATARGET = "DataTarget";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_STATUS = "Status";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_STATUSTEXT = "StatusText";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_STARTTIME = "StartTime";
    public static final String DB_QNTM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE_DXI_ENDTIME = "EndTime";
    
    
    
    
    /**
     * The summary cartridge-file tables drop BarcodePath, leaving nine columns each.
     */
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI = "qntm_replication_src_summary_catridge_file_dxi";
    
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_DEVICEID = "DeviceId";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_TIME = "Time";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_NODETYPE = "NodeType";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_PARTITIONSHARE = "PartitionShare";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_DATATARGET = "DataTarget";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_STATUS = "Status";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_STATUSTEXT = "StatusText";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_STARTTIME = "StartTime";
    public static final String DB_QNTM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_ENDTIME = "EndTime";
    
    
    
    /**
     * The target-side summary table again swaps DataTarget for DataSource.
     */
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI = "qntm_replication_trgt_summary_catridge_file_dxi";
    
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_DEVICEID = "DeviceId";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_TIME = "Time";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_NODETYPE = "NodeType";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_PARTITIONSHARE = "PartitionShare";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_DATASOURCE = "DataSource";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_STATUS = "Status";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_STATUSTEXT = "StatusText";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_STARTTIME = "StartTime";
    public static final String DB_QNTM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE_DETAIL_DXI_ENDTIME = "EndTime";
    
    
    
    
    
   // Falcon Stor Constants
    
    public static final String TAPE_LIBRARY_FALCONSTOR_VTL = "FalconStor";    
    /**
     * FalconStor labels come in two spellings: short upper-case codes such as "VDRIVE" and "VLIB",
     * and spaced words such as "Virtual Drive" and "Virtual Library". Code that accepts both
     * spellings has to test each of them.
     */
    public static final String VIRTUAL_TAPE = "Virtual Tape";    
    public static final String VIRTUAL_DREIVE = "VDRIVE";    
    public static final String VIRTUAL_LIBRARY = "VLIB";    
    public static final String VIRTUAL_DREIVE_50 = "Virtual Drive";    
    public static final String VIRTUAL_LIBRARY_50 = "Virtual Library";    
    /**
     * The physical tape, drive and library labels exist only as short codes, with no spaced-word
     * form.
     */
    public static final String PHYSICAL_TAPE = "PTAPE";    
    public static final String PHYSICAL_DREIVE = "PDRIVE";  
    public static final String PHYSICAL_LIBRARY = "PLIB";    
    
    
    /**
     * This data-object name is lower snake case, unlike the PascalCase Quantum names above.
     */
    public static final String DMO_NAME_FALCONSTOR_VTL_DATA_INFO = "falconstor_vtl_data_info";    
    
    
    
    // Database table Name
    
    
    public static final String DB_FALCON_ENT_VTAPE_LIB_INFO = "ent_vtape_library_info";
    /**
     * FalconStor tables begin with "ent_" rather than "qntm_". Virtual tables contain "vtape" and
     * physical ones "ptape".
     */
    public static final String DB_FALCON_ENT_VTAPE_DRIVE_INFO = "ent_vtape_drive_info";
    public static final String DB_FALCON_ENT_VTAPE_INFO = "ent_vtape_info";
    public static final String DB_FALCON_ENT_VTAPE_LIBRARY_USAGE = "ent_vtape_library_usage";
    /**
     * The summed usage table is the usage table name plus "_sum", while the constant places SUM
     * earlier in its own name.
     */
    public static final String DB_FALCON_ENT_SUM_VTAPE_LIBRARY_USAGE = "ent_vtape_library_usage_sum";
    
    
  
    /**
     * The physical tape tables mirror the library, drive and tape tables of the virtual group, but
     * have no usage table.
     */
    public static final String DB_FALCON_ENT_PTAPE_LIB_INFO = "ent_ptape_library_info";
    public static final String DB_FALCON_ENT_PTAPE_DRIVE_INFO = "ent_ptape_drive_info";
    public static final String DB_FALCON_ENT_PTAPE_INFO = "ent_ptape_info";
  
    
    /**
     * These column names are PascalCase. ID, as in "TapeLibraryID", is fully upper case, unlike
     * "DeviceId" in the Quantum tables.
     */
    public static final String DB_FIELD_NAME_TAPE_LIB_NAME = "TapeLibraryName";    
    public static final String DB_FIELD_NAME_TAPE_LIB_ID = "TapeLibraryID";    
    public static final String DB_FIELD_NAME_VENDOR_ID = "VendorID";    
    public static final String DB_FIELD_NAME_PRODUCT_ID = "ProductID";    
    
    public static final String DB_FIELD_NAME_REVISION = "Revision";    
    public static final String DB_FIELD_NAME_BARCODE_BEGIN = "BarcodeBegin";    
    public static final String DB_FIELD_NAME_BARCODE_END = "BarcodeEnd";    
    /**
     * The constant is named SLOTS, but the column is "NumOfSlots".
     */
    public static final String DB_FIELD_NAME_SLOTS = "NumOfSlots";    
    public static final String DB_FIELD_NAME_TAPE_DRIVE_NAME = "TapeDriveName";    
    
    public static final String DB_FIELD_NAME_TAPE_DRIVE_ID = "TapeDriveID";    
    public static final String DB_FIELD_NAME_TAPE_NAME = "TapeName";    
    public static final String DB_FIELD_NAME_TAPE_ID = "TapeID";    
    public static final String DB_FIELD_NAME_GUID = "Guid";    
    public static final String DB_FIELD_NAME_GUID_VENDOR_ID = "GuidVendorID";    
    
    public static final String DB_FIELD_NAME_BARCODE = "Barcode";    
    public static final String DB_FIELD_NAME_MEDIA_TYPE = "MediaType";    
    /**
     * The constant is named IS_WRITE_PROTECTED, but the column is "WriteProtected".
     */
    public static final String DB_FIELD_NAME_IS_WRITE_PROTECTED = "WriteProtected";    
    public static final String DB_FIELD_NAME_LOCATION = "Location";    
    public static final String DB_FIELD_NAME_SIZE = "Size";    
    
    public static final String DB_FIELD_NAME_CAPACITY_ON_DEMAND = "CapacityOnDemand";    
    /**
     * MaximumCapacity, UsedSize, ActualDataSize and CompressionRatio sit beside CapacityOnDemand
     * as per-tape columns.
     */
    public static final String DB_FIELD_NAME_MAXIMUM_CAPACITY = "MaximumCapacity";    
    public static final String DB_FIELD_NAME_USED_SIZE = "UsedSize";    
    public static final String DB_FIELD_NAME_ACTUAL_DATA_SIZE = "ActualDataSize";    
    public static final String DB_FIELD_NAME_COMPRESSION_RATIO = "CompressionRatio";   
    
    public static final String DB_FIELD_NAME_AUTO_ARCHIVE = "AutoArchive";    
    public static final String DB_FIELD_NAME_STATE = "State";    
    public static final String DB_FIELD_NAME_REPLICA = "Replica";    
    public static final String DB_FIELD_NAME_TYPE = "Type";    
    
    public static final String DB_SUMMARYUNIT = "SummaryUnit";
    
    /**
     * The library total columns start with "Vlib", so "VlibTotalSize" and "Size" stay distinct
     * columns.
     */
    public static final String DB_FIELD_NAME_TOTAL_SIZE = "VlibTotalSize";
    
    public static final String DB_FIELD_NAME_TOTAL_USED_SIZE = "VlibUsedSize";
    
    
    public static final String DB_FIELD_NAME_TOTAL_ACTUAL_DATA_SIZE = "VlibActualDataSize";
    
    /**
     * These rollup names are lowerCamelCase, unlike the other column names. The four
     * "topOf…Millis" names cover hour, day, week and month.
     */
    public static final String DB_FIELD_NAME_INITIAL_ROLLUP_DATA = "initialRollupData";
    public static final String DB_FIELD_NAME_TOP_OF_HOUR = "topOfHourMillis";
    public static final String DB_FIELD_NAME_TOP_OF_DAY = "topOfDayMillis";
    public static final String DB_FIELD_NAME_TOP_OF_WEEK = "topOfWeekMillis";
    public static final String DB_FIELD_NAME_TOP_OF_MONTH = "topOfMonthMillis";
    
    // SCALAR ILAYER 
    
        public static final String DB_QNTM_ILAYER_LIBRARY_INFO = "qntm_ilayer_library_info";
        /**
         * ILayer tables start with "qntm_ilayer_library_", except the date-time and NTP tables
         * below. Those drop the "library_" segment, so a prefix test on "qntm_ilayer_library_"
         * misses them.
         */
        public static final String DB_QNTM_ILAYER_LIBRARY_RAS_STATUS = "qntm_ilayer_library_ras_status";
        public static final String DB_QNTM_ILAYER_LIBRARY_LICENSE = "qntm_ilayer_library_license";
        public static final String DB_QNTM_ILAYER_LIBRARY_PARTITION = "qntm_ilayer_library_partition";
        public static final String DB_QNTM_ILAYER_LIBRARY_DRIVE = "qntm_ilayer_library_drive";
        
        public static final String DB_QNTM_ILAYER_LIBRARY_PORT = "qntm_ilayer_library_port";
        public static final String DB_QNTM_ILAYER_LIBRARY_ZONING = "qntm_ilayer_library_zoning";
        public static final String DB_QNTM_ILAYER_LIBRARY_BLADE = "qntm_ilayer_library_blade";
        public static final String DB_QNTM_ILAYER_LIBRARY_NETWORK = "qntm_ilayer_library_network";
        public static final String DB_QNTM_ILAYER_LIBRARY_DATETIME_INFO = "qntm_ilayer_datetime_info";
        public static final String DB_QNTM_ILAYER_LIBRARY_NTP_STATUS = "qntm_ilayer_ntp_status";
        public static final String DB_QNTM_ILAYER_LIBRARY_TICKET = "qntm_ilayer_library_ticket";
        
    
    /**
     * The first three record names begin with "quantum_", and the cartridge-file record names
     * begin with "qntm_".
     */
    public static final String RECORD_QUANTUM_REPLICATION_INFO = "quantum_replication_info";
    public static final String RECORD_QUANTUM_REPLICATION_DETAIL = "quantum_replication_detail";
    public static final String RECORD_QUANTUM_REPLICATION_SUMMARY = "quantum_replication_summary";
    public static final String RECORD_QUANTUM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE = "qntm_replication_trgt_detail_catridge_file";
    public static final String RECORD_QUANTUM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE = "qntm_replication_src_detail_catridge_file_dxi";
    public static final String RECORD_QUANTUM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE = "qntm_replication_trgt_summary_catridge_file";
    public static final String RECORD_QUANTUM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE = "qntm_replication_src_summary_catridge_file_dxi";

    
    

    /**
     * Each OD value is a fully qualified class name as a plain string, the form Class.forName
     * accepts. Renaming or moving one of these classes does not update the string and the compiler
     * does not flag it, so the failure would show only at run time.
     */
    public static final String OD_QUANTUM_REPLICATION_INFO = "data.sys.backup.tl.quantum.dmo.ReplicationInfoDO";
    public static final String OD_QUANTUM_REPLICATION_DETAIL = "data.sys.backup.tl.quantum.dmo.ReplicationDetailDO";
    public static final String OD_QUANTUM_REPLICATION_SUMMARY = "data.sys.backup.tl.quantum.dmo.ReplicationSummaryDO";
    
    /**
     * The cartridge-file class names keep the "Catridge" spelling, and the strings must match the
     * class names exactly.
     */
    public static final String OD_QUANTUM_REPLICATION_SRC_DETAIL_CATRIDGE_FILE = "data.sys.backup.tl.quantum.dmo.ReplicationSrcDetailCatridgeFileDO";
    public static final String OD_QUANTUM_REPLICATION_TRGT_DETAIL_CATRIDGE_FILE = "data.sys.backup.tl.quantum.dmo.ReplicationTrgtDetailCatridgeFileDO";
    public static final String OD_QUANTUM_REPLICATION_SRC_SUMMARY_CATRIDGE_FILE = "data.sys.backup.tl.quantum.dmo.ReplicationSrcSummaryCatridgeFileDO";
    public static final String OD_QUANTUM_REPLICATION_TRGT_SUMMARY_CATRIDGE_FILE = "data.sys.backup.tl.quantum.dmo.ReplicationTrgtSummaryCatridgeFileDO";

    

}
