-- Tables of the TapeLibrary module in MariaDB: every table the module's code names, with the
-- columns its writers and readers name. Data columns use the types QuantumContainer maps
-- (int, bigint, double, varchar). Load into an empty database:
--   mysql -h 127.0.0.1 -u root -e "create database if not exists tapelibrary"
--   mysql -h 127.0.0.1 -u root tapelibrary < src/main/resources/schema.sql

-- The host's device list: QuantumContainer writes only for a device whose row has Active set.
CREATE TABLE IF NOT EXISTS devices (DeviceId int NOT NULL PRIMARY KEY, Active tinyint NOT NULL DEFAULT 1);

-- Server settings read through CollectionDatabaseHandler.getSSPValue.
CREATE TABLE IF NOT EXISTS ssp_settings (Name varchar(64) NOT NULL PRIMARY KEY, Value varchar(255));
INSERT IGNORE INTO ssp_settings (Name, Value) VALUES ('stdTrendMinimum', '50');

-- CollectionDatabaseHandler.updateCollectionStatus: one row per device and table.
CREATE TABLE IF NOT EXISTS collection_status (DeviceId int NOT NULL, TableName varchar(64) NOT NULL,
  LastCollectionTime bigint, PRIMARY KEY (DeviceId, TableName));

-- Quantum: data time per device and type (0 status, 1 config, 2 analyze with DeviceId -1, 3 perf,
-- 4-9 replication), parent links of associated objects, last failed connection per device.
CREATE TABLE IF NOT EXISTS qntm_time (DeviceId int NOT NULL, Type int NOT NULL, Time bigint NOT NULL, PRIMARY KEY (DeviceId, Type));
CREATE TABLE IF NOT EXISTS qntm_association (DeviceId int NOT NULL, Time bigint NOT NULL, Role int NOT NULL, ResultRole int NOT NULL,
  KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_failed_connection (DeviceId int NOT NULL PRIMARY KEY, Time bigint NOT NULL, Status varchar(255));

-- Quantum collected objects (QuantumContainer mappings): Id (associated types), DeviceId, Time and
-- one column per collected property; qntm_status_perf_dxi_sum adds SummaryUnit.
CREATE TABLE IF NOT EXISTS qntm_config_subsystem (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_enclosure (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_cabinet (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_drive (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_network_information (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), IPAddress varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_partition (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_subsystem (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SystemStatus varchar(255), SerialNumber varchar(255), OnlineStatus varchar(255), SubsystemIndex int, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_enclosure (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_drive_cluster (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_bin_panel (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_port_panel (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_card_cage (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_tape_drive (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_drive_detail (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_cartridge_detail (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_statistics (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_power_supply (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_sensor (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_drive_alert (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_cartridge_alert (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_alert (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_drive_px500 (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_controller_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_fcport_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_portmapping_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_lun_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_library_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, FreeInBytes double, UsedInBytes double, CompressionUsageInBytes double, usedPercent double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_fanmodule_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_disk_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_port_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_partition_dx (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, FreeInBytes double, UsedInBytes double, usedPercent double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_network_interface_dpm (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), IPAddress varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_controller_dpm (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_raidset_dpm (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, CapacityUnit varchar(255), StripeSizeInBytes double, StripeSizeUnit varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_disk_dpm (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, CapacityUnit varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_node_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), NodeNumber int, SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_port_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), PortIndex int, IPAddress varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_partition_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_config_share_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_cluster_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_storagearray_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_battery_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_switch_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_node_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), NodeNumber int, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_disk_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_partition_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, FreeSpaceInBytes double, UsedSpaceInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_share_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_memorystatus_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_source_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), NumberOfReplicationsSent int, AverageMBSentPerSecond double, TotalSentInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_target_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), NumberOfReplicationsReceived int, AverageMBReceivedPerSecond double, TotalReceivedInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_replication_share_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), Host varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_replication_partition_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), Host varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_storagemetrics_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), CapacityInBytes double, FreeSpaceInBytes double, UsedSpaceInBytes double, DedupOriginalAreaInBytes double, DedupReducedAreaInBytes double, DedupPercent double, PercentFull double, DedupRatio double, usedPercent double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_diskusagedetail_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), TotalInBytes double, UnusedInBytes double, UsedTotalInBytes double, DeDuplicatedInBytes double, FreeTotalInBytes double, SpaceEligibleForTruncationInBytes double, WaitingToBeDeDuplicatedInBytes double, SystemMetadataInBytes double, WontBeDeDuplicatedInBytes double, ReservedForSystemInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_garbagecollection_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_fan_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_port_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), PortIndex int, BytesTransmitted double, BytesReceived double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_adapter_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_devicestatus_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_perf_dxi (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), ElementType varchar(255), BytesReceivedPerSec double, BytesTransmittedPerSec double, CapacityInBytes double, FreeSpaceInBytes double, UsedSpaceInBytes double, DedupOriginalAreaInBytes double, DedupReducedAreaInBytes double, DedupPercent double, PercentFull double, DedupRatio double, usedPercent double, NumberOfReplicationsSent int, AverageMBSentPerSecond double, TotalSentInBytes double, NumberOfReplicationsReceived int, AverageMBReceivedPerSecond double, TotalReceivedInBytes double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_status_perf_dxi_sum (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), ElementType varchar(255), BytesReceivedPerSec double, BytesTransmittedPerSec double, CapacityInBytes double, FreeSpaceInBytes double, UsedSpaceInBytes double, DedupOriginalAreaInBytes double, DedupReducedAreaInBytes double, DedupPercent double, PercentFull double, DedupRatio double, usedPercent double, NumberOfReplicationsSent int, AverageMBSentPerSecond double, TotalSentInBytes double, NumberOfReplicationsReceived int, AverageMBReceivedPerSecond double, TotalReceivedInBytes double, SummaryUnit varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_info (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), SerialNumber varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_ras_status (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_license (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_partition (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_drive (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_port (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_zoning (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_blade (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_network (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_datetime_info (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_ntp_status (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS qntm_ilayer_library_ticket (Id int, DeviceId int NOT NULL, Time bigint NOT NULL, Name varchar(255), Type varchar(255), Status varchar(255), KEY (DeviceId, Time));

-- Quantum DXi replication (ReplicationContainer); StartTime and EndTime as the device prints them.
CREATE TABLE IF NOT EXISTS qntm_replication_detail_dxi (DeviceId int NOT NULL, Time bigint NOT NULL, NodeType varchar(64),
  PartitionShare varchar(255), BarcodePath varchar(255), Status varchar(255), StartTime varchar(64), EndTime varchar(64), KEY (DeviceId, Time),
  UNIQUE KEY (DeviceId, Time, NodeType, PartitionShare, BarcodePath, StartTime));
CREATE TABLE IF NOT EXISTS qntm_replication_detail_summary_dxi (DeviceId int NOT NULL, Time bigint NOT NULL, NodeType varchar(64),
  PartitionShare varchar(255), Status varchar(255), TotalBytes bigint, StartTime varchar(64), EndTime varchar(64), MBPerSec double,
  KEY (DeviceId, Time),
  UNIQUE KEY (DeviceId, Time, NodeType, PartitionShare, StartTime));
CREATE TABLE IF NOT EXISTS qntm_replication_src_detail_catridge_file_dxi (DeviceId int NOT NULL, Time bigint NOT NULL, NodeType varchar(64),
  PartitionShare varchar(255), BarcodePath varchar(255), DataTarget varchar(255), Status varchar(255), StatusText varchar(255),
  StartTime varchar(64), EndTime varchar(64), KEY (DeviceId, Time),
  UNIQUE KEY (DeviceId, Time, NodeType, PartitionShare, BarcodePath, DataTarget, StartTime));
CREATE TABLE IF NOT EXISTS qntm_replication_trgt_detail_catridge_file_dxi (DeviceId int NOT NULL, Time bigint NOT NULL, NodeType varchar(64),
  PartitionShare varchar(255), BarcodePath varchar(255), DataSource varchar(255), Status varchar(255), StatusText varchar(255),
  StartTime varchar(64), EndTime varchar(64), KEY (DeviceId, Time),
  UNIQUE KEY (DeviceId, Time, NodeType, PartitionShare, BarcodePath, DataSource, StartTime));
CREATE TABLE IF NOT EXISTS qntm_replication_src_summary_catridge_file_dxi (DeviceId int NOT NULL, Time bigint NOT NULL, NodeType varchar(64),
  PartitionShare varchar(255), DataTarget varchar(255), Status varchar(255), StartTime varchar(64), EndTime varchar(64), KEY (DeviceId, Time),
  UNIQUE KEY (DeviceId, Time, NodeType, PartitionShare, DataTarget, StartTime));
CREATE TABLE IF NOT EXISTS qntm_replication_trgt_summary_catridge_file_dxi (DeviceId int NOT NULL, Time bigint NOT NULL, NodeType varchar(64),
  PartitionShare varchar(255), DataSource varchar(255), Status varchar(255), StatusText varchar(255), StartTime varchar(64), EndTime varchar(64),
  KEY (DeviceId, Time),
  UNIQUE KEY (DeviceId, Time, NodeType, PartitionShare, DataSource, StartTime));

-- FalconStor VTL (FalconstorContainer): sizes in bytes.
CREATE TABLE IF NOT EXISTS ent_vtape_library_info (DeviceId int NOT NULL, Time bigint NOT NULL, TapeLibraryName varchar(255),
  TapeLibraryID varchar(64), VendorID varchar(64), ProductID varchar(64), Revision varchar(64), BarcodeBegin varchar(64),
  BarcodeEnd varchar(64), NumOfSlots int, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS ent_vtape_drive_info (DeviceId int NOT NULL, Time bigint NOT NULL, TapeDriveName varchar(255),
  TapeDriveID varchar(64), TapeLibraryName varchar(255), TapeLibraryID varchar(64), VendorID varchar(64), ProductID varchar(64),
  Revision varchar(64), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS ent_vtape_info (DeviceId int NOT NULL, Time bigint NOT NULL, TapeName varchar(255), TapeID varchar(64),
  TapeLibraryName varchar(255), TapeLibraryID varchar(64), Guid varchar(255), VendorID varchar(64), ProductID varchar(64),
  Barcode varchar(64), MediaType varchar(64), WriteProtected varchar(64), Location varchar(255), Size double, CapacityOnDemand varchar(64),
  MaximumCapacity double, UsedSize double, ActualDataSize double, CompressionRatio varchar(64), AutoArchive varchar(64),
  State varchar(64), Replica varchar(64), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS ent_vtape_library_usage (DeviceId int NOT NULL, Time bigint NOT NULL, TapeLibraryName varchar(255),
  TapeLibraryID varchar(64), VlibTotalSize double, VlibUsedSize double, VlibActualDataSize double, KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS ent_vtape_library_usage_sum (DeviceId int NOT NULL, Time bigint NOT NULL, SummaryUnit varchar(16) NOT NULL,
  TapeLibraryName varchar(255) NOT NULL, TapeLibraryID varchar(64), VlibTotalSize double, VlibUsedSize double, VlibActualDataSize double,
  PRIMARY KEY (DeviceId, SummaryUnit, Time, TapeLibraryName));
CREATE TABLE IF NOT EXISTS ent_ptape_library_info (DeviceId int NOT NULL, Time bigint NOT NULL, TapeLibraryName varchar(255),
  TapeLibraryID varchar(64), VendorID varchar(64), ProductID varchar(64), Revision varchar(64), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS ent_ptape_drive_info (DeviceId int NOT NULL, Time bigint NOT NULL, TapeDriveName varchar(255),
  TapeDriveID varchar(64), TapeLibraryName varchar(255), TapeLibraryID varchar(64), VendorID varchar(64), ProductID varchar(64),
  Revision varchar(64), KEY (DeviceId, Time));
CREATE TABLE IF NOT EXISTS ent_ptape_info (DeviceId int NOT NULL, Time bigint NOT NULL, TapeLibraryName varchar(255),
  TapeLibraryID varchar(64), Barcode varchar(64), Location varchar(255), KEY (DeviceId, Time));

-- Linear usage trend per library (FalconstorContainer.calculateTrending); dates in ms, 0/1/2 markers.
CREATE TABLE IF NOT EXISTS lr_coeff (DeviceId int NOT NULL, FieldName varchar(64), Intercept double, Slope double, EightyPer bigint,
  NintyPer bigint, HundredPer bigint, TableName varchar(64), FieldValue varchar(255), SeriesName varchar(64), KEY (DeviceId));
