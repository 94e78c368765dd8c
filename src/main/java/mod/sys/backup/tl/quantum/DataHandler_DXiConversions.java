package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.DataHandler;
import com.tektools.agent.parser.DataPath;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.Parser;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;
import com.tektools.agent.parser.mock.MockCallback;
import com.tektools.datamodel.GenericTekObject;
import com.tektools.utils.BeanUtils;
import com.tektools.utils.StringUtils;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This DataHandler applies simple conversions to DXi Data.
 */
public class DataHandler_DXiConversions extends DataHandler implements TapeLibraryModuleConstants {

	private static final String CLASS_NAME_PREFIX = "DataHandler_DXiConversions";

	/**
	 * Logger. 
	 */
	private Logger m_Logger = Logger.getLogger( DataHandler_DXiConversions.class
			.getName() );

	// Map of conversions. Key = unit,
	// Value = factor multiplied by unit.
	private Map m_ConversionsMap;

	// Perf data is added to a separate parser in order to populate different stores.
	private Parser m_PerfParser;

	private MockCallback m_PerfMockCallback;

	private String[] m_PerfRecordNames;
	
	private boolean m_IsEnablePerf;
	
	private String m_DeviceIdAsStr;

	// Map of record names to element types. We want to save this as an attribute
	// and not within each datapoint
	private Map m_RecordNamesToElementTypesMap;
	
	// map of node port perf objects for comparison
	private Map m_PortPerfValuesMap;
	
	// store start time
	private long m_StartTime;
	

	public DataHandler_DXiConversions(GenericParserModule parserModule, ParserMgr parserMgr, Callback parentCallback,
			String deviceId, boolean enablePerf ) throws ParserNotFoundException {
		super(parserModule, parserMgr, parentCallback, CLASS_NAME_PREFIX );
		
		m_IsEnablePerf = enablePerf;
		m_DeviceIdAsStr = deviceId;
		
		// Add perf data to a separate parser in order to populate different stores
		if( m_IsEnablePerf ) {
			// Any failure here is logged, perf is turned off for this handler and construction
			// carries on. The perf fields can then stay null, which is why removePerfData checks
			// m_PerfParser for null.
			try {
				// These three names must match the perfRecordName values built or passed in
				// addValuesToPerfParser, the keys of m_RecordNamesToElementTypesMap and the record
				// name used in addCurrentPortValToPerfParser. A name missing here gets no
				// addRecord or object definition.
				m_PerfRecordNames = new String[]{"DXIStatus_Replication_Perf","DXIStatus_StorageMetricsInfo_Perf","DXIStatus_NodePortInfo_Perf"};
				
				m_PerfMockCallback = parserMgr.createMockCallback( parserModule, m_DeviceIdAsStr + "_" + "DXIStatus_Perf" );

				m_PerfParser = parserMgr.getMockParser( m_PerfMockCallback );
				// An aggregation frequency of 0 together with rollup on is the setting the perf
				// parser runs with. Values added with the aggregate flag true are the ones it
				// rolls up.
				m_PerfParser.getConfigParserSettings().setAggregationFreqInSecs( 0 );
				m_PerfParser.getConfigParserSettings().setIsRollupOn( m_IsEnablePerf );
				
				m_PerfMockCallback.setAlias( m_DeviceIdAsStr + "_" + "Perf" );
				
				for( int i=0; i < m_PerfRecordNames.length; i++ ) {
					m_PerfParser.addRecord( m_PerfRecordNames[i] );
					m_PerfParser.setObjectDefinitionForRecord( m_PerfRecordNames[i], GenericTekObject.class.getName() );		
				}				
			} catch (Exception e) {
				m_Logger.error("DataHandler_DXiConversions: Unable to create PerfParser " + e );
				m_IsEnablePerf = false;
			}
		}
		
		m_ConversionsMap = new HashMap();
		m_RecordNamesToElementTypesMap = new HashMap();
		populateConversionsMap();
	}


	/**
	 * Apply conversions
	 */
	protected void handleParsedData() {
		// TotalSentInBytes and TotalReceivedInBytes get their MB unit
		// from handleSpecialValues before conversion.
		processInputValue("CapacityInBytes");
		// Every value below passes through convertValue. A result replaces the stored string, so
		// "1.5 GB" becomes 1.5 × 1073741824 = 1610612736, stored as a Float string in exponent
		// form. A float keeps about 7 significant digits, so large byte counts are rounded.
		processInputValue("FreeSpaceInBytes");
		processInputValue("UsedSpaceInBytes");

		processInputValue("DedupOriginalAreaInBytes");
		processInputValue("DedupReducedAreaInBytes");
		processInputValue("DedupPercent");
		// The percent sign maps to factor 1, so "85%" is only normalised to "85.0".
		// calculateCapacityPercent runs after this and copies that normalised value.
		processInputValue("PercentFull");
		processInputValue("DedupRatio");
		processInputValue("TotalSentInBytes");
		processInputValue("TotalReceivedInBytes");

		processInputValue("TotalInBytes");
		processInputValue("UnusedInBytes");
		processInputValue("UsedTotalInBytes");
		processInputValue("DeDuplicatedInBytes");
		processInputValue("FreeTotalInBytes");
		processInputValue("SpaceEligibleForTruncationInBytes");
		processInputValue("WaitingToBeDeDuplicatedInBytes");
		processInputValue("SystemMetadataInBytes");
		processInputValue("WontBeDeDuplicatedInBytes");
		processInputValue("ReservedForSystemInBytes");
		
		// calculate used percent
		calculateCapacityPercent();
				
		// add perf data to PerfParser
		if(m_IsEnablePerf){
			// milliseconds
			m_StartTime = System.currentTimeMillis();
			// need to add ElementType to each perf value
			populateRecordNamesToElementTypesMap();
			// multiple records are sent to the same perf parser, so the primary key and perf record name are set explicitly.
			addValuesToPerfParser( "DXIStatus_SourceInfo", "Replication", "DXIStatus_Replication_Perf" );
			// Both replication records share the perf record and the fixed primary key
			// "Replication", so all their rows land in one perf row.
			addValuesToPerfParser( "DXIStatus_TargetInfo", "Replication", "DXIStatus_Replication_Perf" );
			addValuesToPerfParser( "DXIStatus_StorageMetricsInfo" );
			addValuesToPerfParser( "DXIStatus_NodePortInfo" );
		}		
}


/**
 * Get PercentFull from each entry in DXIStatus_StorageMetricsInfo and add as usedPercent value.
 */
private void calculateCapacityPercent() {
	String logPrefix = CLASS_NAME_PREFIX + ".calculateCapacityPercent(): ";
	
	String recordName = "DXIStatus_StorageMetricsInfo";
	String fieldName = "PercentFull";
	String targetFieldName = "usedPercent";
	
	// Each primary key's PercentFull is copied unchanged into usedPercent, with aggregation off.
	DataPath[] dpPercentFullArray = m_Parser.getValueForAllPKs( recordName, fieldName );

	if ( dpPercentFullArray != null && dpPercentFullArray.length > 0 ) {
		for( int i=0; i < dpPercentFullArray.length; i++ ) {
			DataPath dpPercentFull = dpPercentFullArray[i];
			
			if ( dpPercentFull != null && dpPercentFull.getValue() != null ) {
					m_Parser.addValue( dpPercentFull.getRecordName(), dpPercentFull.getPrimaryKeyName(), targetFieldName, dpPercentFull
							.getValue(), false );
					m_Logger.info( logPrefix + "added " + targetFieldName
							+ ", which is based on " + fieldName + "-->"
							+ dpPercentFull.getValue() );
				}
				else {
					m_Logger.info( logPrefix + "failed to add " + targetFieldName
							+ " since " + fieldName
							+ " value is null in parser" );
				}
		}
	}
	else {
		m_Logger.info( logPrefix + "failed to add " + targetFieldName
				+ " since " + fieldName
				+ " not found in parser data" );
	}
}


	
private void addValuesToPerfParser(String rName){
	addValuesToPerfParser(rName, null);
}

private void addValuesToPerfParser(String rName, String pkName){
	addValuesToPerfParser(rName, pkName, null);
}

	//perfRecordName is used to pass in DXIStatus_Replication_Perf .
	//If we don't do this, we will have 2 different records 
	//DXIStatus_SourceInfo_Perf and DXIStatus_TargetInfo_Perf sending
	//perf data to the same MockCallback and they will overwrite each other.
	private void addValuesToPerfParser( String rName, String pkName, String perfRecordName) {
		String logPrefix = CLASS_NAME_PREFIX + ".addValuesToPerfParser(): ";

		// With no override the perf record is the source name plus "_Perf", e.g.
		// DXIStatus_StorageMetricsInfo gives DXIStatus_StorageMetricsInfo_Perf.
		if( perfRecordName == null ) {
			perfRecordName = rName + "_Perf";
		}

		String primaryKeyName = null;
		String[] pkNames = m_Parser.getNamesOfPrimaryKeys( rName );

		// if no pk throw log message and return
		if( null == pkNames || 0 == pkNames.length ) {
			m_Logger.info( logPrefix + "No primaryKeys found for recordName " + rName );
			return;
		}
		else {
			// node port records get per second rates calculated
			if ( rName.equals( "DXIStatus_NodePortInfo" ) ) {
				// Node port counters are cumulative byte totals. They go through the rate path
				// instead of being copied as they are.
				calculateAndAddPortPerfVals( rName, pkNames );
			}	// continue as we normally would if were not nodeportinfo record	
			else {
				int pkLen = pkNames.length;
				for( int pkCtr=0; pkCtr<pkLen; pkCtr++ ) {
					primaryKeyName = pkNames[ pkCtr ];
	
					// if no dk throw log message and continue
					String[] dkNames = m_Parser.getNamesOfDataKeys( rName, primaryKeyName );
					if( null == dkNames || 0 == dkNames.length ) {
						m_Logger.info( logPrefix + "No datakeys found for primaryKey " + primaryKeyName );
					}
					else {
						int dkLen = dkNames.length;
						for( int dkCtr=0; dkCtr<dkLen; dkCtr++ ) {
							String valueAsStr = getDataPathValueAsString( rName, pkNames[pkCtr], dkNames[dkCtr] );
							// "TTNull" is the marker from getDataPathValueAsString for a missing
							// or empty value. Those data keys are skipped.
							if(!valueAsStr.equals("TTNull")){
								boolean aggregateValue = false;					
								try{
									// The aggregate flag is set only when the string parses as a
									// double. Text values such as names are stored without
									// aggregation.
									Double.parseDouble( valueAsStr );
									// parseDouble does not throw exception, set value to aggeregation
									aggregateValue = true;
								}
								catch ( Exception e ){
									// not numeric, value is not aggregated
								}
								if( valueAsStr != null ) {
									if ( pkName != null ){
										// The override replaces the real primary key for this
										// value and for the ElementType written after the loop.
										primaryKeyName = pkName;								
									}
									m_PerfParser.addValue( perfRecordName, primaryKeyName, dkNames[dkCtr], valueAsStr, aggregateValue );
									m_Logger.info( logPrefix + " Adding value for "  + dkNames[dkCtr] + " to PerfParser-->" + valueAsStr + " from Record -->" + rName );
								}
								else {
									m_Logger.info( logPrefix + " Couldn't add the value for "  + dkNames[dkCtr] + " to PerfParser." );
								}
							}
						}
						// Now add Element Type.
						String ElementType = (String)m_RecordNamesToElementTypesMap.get( perfRecordName );
						if ( ElementType != null ) {
							m_PerfParser.addValue( perfRecordName, primaryKeyName, "ElementType",
									ElementType, false );
						}
					}
				}
			}
		}
	}

	/**
	 * Converts the values of the given data key in all records to bytes.
	 */
	private void processInputValue( String dataKey ) {
		String logPrefix = CLASS_NAME_PREFIX + ".processInputValue(): ";

		DataPath dp = null;
		DataPath[] dpArray = m_Parser.getValueForAllRecords( dataKey );
		
		// return if no Datapath array found
		if( null == dpArray || 0 == dpArray.length ) {
			m_Logger.info( logPrefix + "No Datapath array found for " + dataKey );
		}
		else {
			int nLength = dpArray.length;
			for( int i=0; i<nLength; i++ ) {
				dp = dpArray[i];
				
				// datapath value null found
				if ( null == dp || null == dp.getValue() ) {
					m_Logger.info(logPrefix + "Datapath value null found for " + dataKey );
					continue;
				}
				
				// Raw counters for TotalSentInBytes and TotalReceivedInBytes get " MB" added here,
				// e.g. "200" becomes "200 MB", which converts to 200 × 1048576 = 209715200.
				String valueAsStr = handleSpecialValues( dataKey, dp.getValue() );
				
				if ( m_Logger.isDebugEnabled() ) {
					m_Logger.debug( logPrefix + " Input value from xml-->" + valueAsStr + " for field " + dataKey );
				}
				
				Float valueAsFloat = convertValue( valueAsStr );

				if ( valueAsFloat != null ) {
					if ( m_Logger.isDebugEnabled() ) {
						m_Logger.debug( logPrefix + " Capacity value after converted to bytes-->" + valueAsFloat.toString() );
					}
					m_Parser.updateValue( dp.getRecordName(), dp.getPrimaryKeyName(), dataKey, valueAsFloat.toString() );
				}
				else {
					// converstion of one value fails, proceed w/ next
					m_Logger.info( logPrefix + " Couldn't convert the value for " + dataKey + " Value will be added to parser without any changes." );
				}
			}
		}
	}


	/**
	 * Populate ConversionsMap.
	 */
	private void populateConversionsMap() {
		String logPrefix = CLASS_NAME_PREFIX + ".populateConversionsMap(): ";
		if ( m_ConversionsMap != null ) {
			// Keys are lowercase. The two-token path in parseValue matches them ignoring case, but
			// the substring search does not.
			m_ConversionsMap.put( "bytes", new Long(1) );
			m_ConversionsMap.put( "kb", new Long(1024) );
			m_ConversionsMap.put( "mb", new Long(1048576) );
			m_ConversionsMap.put( "gb", new Long(1073741824) );
			m_ConversionsMap.put( "tb", new Long(1099511627776L) );
			m_ConversionsMap.put( "pb", new Long(1125899906842624L) );
			
			m_ConversionsMap.put( "kilobytes", new Long(1024) );
			m_ConversionsMap.put( "megabytes", new Long(1048576) );
			m_ConversionsMap.put( "gigabytes", new Long(1073741824) );
			m_ConversionsMap.put( "terabytes", new Long(1099511627776L) );
			m_ConversionsMap.put( "petabytes", new Long(1125899906842624L) );
			
			// These values will fall through conversion logic unchanged.
			m_ConversionsMap.put( "%", new Long(1) );
			m_ConversionsMap.put( "x", new Long(1) );			
		}		
		else {
			m_Logger.error( logPrefix + "ConversionsMap is null" );
		}
	}
	

	/**
	 * Converts the incoming value to bytes
	 * 
	 * @param inVal --
	 *            incoming value
	 */
	private Float convertValue( String inVal ) {
		Float retVal = null;
		String logPrefix = CLASS_NAME_PREFIX + ".convertValue(): ";
		
		// parseValue never returns null. An unrecognised input gives two nulls, which ends in the
		// "unit not found" branch and returns null, so the caller keeps the original string.
		String[] values = parseValue( inVal );
		if ( values == null ) {
			// could not parse value, do nothing
			m_Logger.info( logPrefix + "Unable to get the units for " + inVal + ", value not converted." );			
			return retVal;
		}

		String dataValue = values[0];
		String valueUnit = values[1];
		
		float dataValueInBytes = 0;
		
		if ( valueUnit != null ) {
			// get value by unit
			Long conUnit;
			long factor = 0;
			conUnit = getValue( m_ConversionsMap, valueUnit, false );
			if ( conUnit == null ) {
				// could not get factor, don't convert
				m_Logger.info( logPrefix + " Value unit not found - cannot determine factor" );						
				return retVal;
			}
			factor = conUnit.longValue();
			
			if ( m_Logger.isDebugEnabled() ) {
				m_Logger.debug( logPrefix + " using factor (" + factor + "), determined from Value unit (" + valueUnit + "), to convert " + dataValue + " to bytes" );
			}
			
			if (factor > 0){
				// make sure dataValue is a number
				Float dataValAsFloat = BeanUtils.getFloat(dataValue);
			
				// if not a float, return null
				if ( dataValAsFloat == null ) {
					m_Logger.error( logPrefix + " Value is not a Float-->" + dataValue );
					return retVal;
				}
				else {
					dataValueInBytes = dataValAsFloat.floatValue() * factor;
					retVal = new Float( dataValueInBytes );
				}
			} else {
				m_Logger.info( logPrefix + " Value unit found, but cannot determine factor" );
				}

		} else {
			m_Logger.info( logPrefix + " Value unit not found - cannot determine factor" );			
		}
			
		return retVal;
	}
	

	/**
	 * Returns the value that corresponds to the key specified in the input Map.
	 * 
	 * @returns the corresponding value, or null if no key is specified.
	 * 
	 * 
	 */
	private Long getValue( Map inMap, String inKey, boolean caseSensitive ) {
		String logPrefix = CLASS_NAME_PREFIX + ".getValue(): ";
		if ( inMap == null ) {
			m_Logger.info( "         " + logPrefix + "Input Map is null trying to get Value for " + inKey);
			return null;
		}
		if ( inKey == null ) {
			m_Logger.info( "         " + logPrefix + "Input Key is null");
			return null;
		}

		Long retVal = null;
		 
		if ( !caseSensitive ) {
			Iterator it = inMap.keySet().iterator();

			String propName;
			while ( it.hasNext() ) {
				propName = (String) it.next();
	             // This is a linear scan, so "GB", "Gb" and "gb" all find the same factor.
	             if( inKey.equalsIgnoreCase( propName ) ) { 
	             	retVal = (Long) inMap.get( propName );
	             	break;
	             }
			}
		}
		else {
			if ( inMap.containsKey( inKey ) ){
				retVal = (Long) inMap.get( inKey );
			}
		}
		return retVal;
	}


	/**
	 * Returns the input string split into two string tokens.
	 * 
	 * @returns String array of length two, in which the first element is the
	 *          value part of the input string, and the second element is the
	 *          unit part of the input string.
	 */
	private String[] parseValue( String inString ) {
		String logPrefix = CLASS_NAME_PREFIX + ".parseValue(): ";
		String[] retVal = new String[2];
		if ( inString == null ) {
			m_Logger.info( logPrefix + "Input String is null" );
			return retVal;
		}
		// if the string consists of 2 tokens, it can be split into
		// value and unit. If not, we unfortunately have to step through
		// the conversionsMap keys and try to locate the key in the string

		int count = StringUtils.getNumberOfTokens( inString, null );
		// Two whitespace tokens are read as value and unit, e.g. "1.5 GB" gives "1.5" and "GB".
		if ( count == 2 ) {
			retVal[0] = StringUtils.getFieldFromString( inString, 1, null );
			retVal[1] = StringUtils.getFieldFromString( inString, 2, null );
		} 
		else {
			if ( m_ConversionsMap != null ) {
				// HashMap order is unspecified, and the first key found anywhere in the string
				// wins. Keys that contain one another, such as "bytes" inside "terabytes", can
				// split the string differently depending on that order. The search is
				// case-sensitive, so "1.5GB" matches nothing and stays unconverted.
				Iterator it = m_ConversionsMap.keySet().iterator();
				String unit;
				int pos;
				while ( it.hasNext() ) {
					unit = (String) it.next();
					if ( unit != null ) {
						pos = inString.indexOf( unit );
						if ( pos != -1 ) {
							// The value part is everything before the unit, e.g. "50%" gives "50"
							// and "%".
							retVal[0] = inString.substring( 0, pos );
							retVal[1] = unit;
							break;
						}
					}
				}
			}
		}
		
		if ( m_Logger.isDebugEnabled() ) {
			m_Logger.debug( logPrefix + "Input String-->" + inString );
			m_Logger.debug( logPrefix + "Value-->" + retVal[0] + "\tUnit-->" + retVal[1] );
		}
		
		return retVal;
	}


	/**
	 * package level accessor to PerfCallback
	 * set in constructor when perf is enabled.
	 * 
	 */
	Callback getPerfCallback(){
		return m_PerfMockCallback;
	}
	
	/**
	 * package level accessor to PerfRecordNames
	 * set in constructor when perf is enabled.
	 * 
	 */
	String[] getPerfRecordNames(){
		return m_PerfRecordNames;
	}
	
	/**
	 * package level accessor to clear the perf parser data
	 * 
	 * 
	 */
	void removePerfData(){
		if(null != m_PerfParser)
			m_PerfParser.removeAllData();
	}
	
	/**
	 * Apply the special values logic
	 */
	private String handleSpecialValues( String dataKey, String value ) {
		String logPrefix = CLASS_NAME_PREFIX + ".handleSpecialValues(): ";

		if ( dataKey.equals( "TotalSentInBytes" ) || dataKey.equals( "TotalReceivedInBytes" ) ) {
			if ( m_Logger.isDebugEnabled() ) {
				m_Logger.debug( logPrefix + "value before -->" + value );
			}
			// This assumes the device reports these two fields as bare megabyte numbers. A value
			// that already has a unit becomes three tokens and falls back to the substring search.
			value = value + " MB";
			if ( m_Logger.isDebugEnabled() ) {
				m_Logger.debug( logPrefix + "value after -->" + value );
			}
		}		
		return value;
	}

	/**
	 * Populate RecordNamesToElementTypesMap.
	 * This is used in addValuesToPerfParser for the ElementType field.
	 */
	private void populateRecordNamesToElementTypesMap() {
		String logPrefix = CLASS_NAME_PREFIX + ".populateElementTypesToRecordNamesMap(): ";
		if ( m_RecordNamesToElementTypesMap != null ) {
			m_RecordNamesToElementTypesMap.put( "DXIStatus_Replication_Perf", "Replication" );
			m_RecordNamesToElementTypesMap.put( "DXIStatus_StorageMetricsInfo_Perf", "Storage" );
			// ElementType="Type"
			m_RecordNamesToElementTypesMap.put( "DXIStatus_NodePortInfo_Perf", "Type" );
		}		
		else {
			m_Logger.error( logPrefix + "RecordNamesToElementTypes Map is null" );
		}
	}

	/**
	 * m_PortPerfValuesMap keeps the previous sample per port across calls to handleParsedData.
	 * Ports are added to it and never removed.
	 */
	private void calculateAndAddPortPerfVals( String recordName, String[] pkNames ) {
		int pkLen = pkNames.length;
		for( int pkCtr=0; pkCtr<pkLen; pkCtr++ ) {
			String[] dkNames = m_Parser.getNamesOfDataKeys( recordName, pkNames[pkCtr] );
			addToPortPerfValuesMap( recordName, pkNames[pkCtr], dkNames );
		}
	}

	
	private void addToPortPerfValuesMap( String recordName, String pkName, String[] dkNames ) {
		String logPrefix = CLASS_NAME_PREFIX + ".addToCurrentPortPerfValuesMap(): ";

		String portName = null;
		String nodeNumber = null;
		String portIndex = null;
		String portType = null;
		String bytesTransmitted = null;
		String bytesReceived = null;
		for( int i=0; i<dkNames.length; i++ ) {
			String dkName = dkNames[i];
				if ( dkName.equals( "BytesTransmitted" ) ){
					bytesTransmitted = getDataPathValueAsString( recordName, pkName, dkName );
				}
				else if ( dkName.equals( "BytesReceived" ) ){
					bytesReceived = getDataPathValueAsString( recordName, pkName, dkName );
				}
				else if ( dkName.equals( "Name" ) ){
					portName = getDataPathValueAsString( recordName, pkName, dkName );
				}
				else if ( dkName.equals( "PortIndex" ) ){
					portIndex = getDataPathValueAsString( recordName, pkName, dkName );
				}
				else if ( dkName.startsWith( "TTAssociationTTNodeNodeNumber" ) ){
					nodeNumber = getDataPathValueAsString( recordName, pkName, dkName );
				}
				else if ( dkName.equals( "Type" ) ){
					portType = getDataPathValueAsString( recordName, pkName, dkName );
				}
		}
		
			// if there are values for the received data, add to PortPerfMap
			if( bytesTransmitted != null && bytesReceived != null ){
				
				// ID key as nodeNumber_portName_type
				String key = nodeNumber + "_" + portName + "_" + portType;
				// nodeNumber "1" and portName "eth0" give the display name "Node1 eth0". The
				// timestamp is m_StartTime, so it must be set before addValuesToPerfParser runs.
				NodePortPerfObject nppo = new NodePortPerfObject( "Node" + nodeNumber + " " + portName, bytesReceived, bytesTransmitted, m_StartTime, portIndex, portType );
				if ( m_PortPerfValuesMap != null && m_PortPerfValuesMap.size() != 0 ){
					if( m_PortPerfValuesMap.get( key ) != null ) { 
						try {
							// calculate per second rate and keep track of start time, old key has the perf values that we need to calculate rate from
							NodePortPerfObject prevVal = (NodePortPerfObject)m_PortPerfValuesMap.get( key );
							// The elapsed milliseconds are truncated to whole seconds, e.g. 90500
							// ms becomes 90 s. Received going from 1000000 to 1900000 over that
							// time gives 900000 / 90 = 10000 bytes per second.
							nppo.setBytesReceivedPerSec(calcRatePerSec( nppo.getBytesReceived(), prevVal.getBytesReceived(), (m_StartTime - prevVal.getTime()) / 1000 ));
							nppo.setBytesTransmittedPerSec(calcRatePerSec( nppo.getBytesTransmitted(), prevVal.getBytesTransmitted(), (m_StartTime - prevVal.getTime()) / 1000 ));
							m_Logger.info( "    " + logPrefix + " PortPerfValuesMap contain " + key + ", replacing key in PortPerfValuesMap" );
							nppo.printData();
							// The new sample replaces the stored one here once both rates
							// succeed. If calcDiff throws, nothing is added to the perf parser
							// for this port this cycle, and the catch makes the new sample the
							// baseline, so a counter reset gives rates again next cycle.
							m_PortPerfValuesMap.put( key, nppo );
							// add values to parser
							addCurrentPortValToPerfParser( key, nppo );
						}
						catch( Exception e ) {
							m_Logger.warn( logPrefix + " caught exception ", e );
							m_PortPerfValuesMap.put( key, nppo );
						}					
					}
					else {
						// add key to PortPerfValuesMap
						m_Logger.info( "    " + logPrefix + " PortPerfValuesMap does not contain " + key  + ", adding key to PortPerfValuesMap" );
						// The first sighting of a port only stores a baseline. Perf values appear
						// from the second cycle on.
						m_PortPerfValuesMap.put( key, nppo );
					}
				}
				else {
					m_Logger.info( logPrefix + " PortPerfValuesMap does not exist, creating PortPerfValuesMap" );
					// map for current node values to calculate diffs
					m_PortPerfValuesMap = new HashMap();
					m_Logger.info( "    " + logPrefix + " PortPerfValuesMap does not contain " + key  + ", adding key to PortPerfValuesMap" );
					m_PortPerfValuesMap.put( key, nppo );
				}
			}
	}
	
	
	private String getDataPathValueAsString( String recordName, String pkName, String dkName ) {
		String logPrefix = CLASS_NAME_PREFIX + ".getDataPathValueAsString() ";
		// Callers test for this marker string, never for null.
		String retVal = "TTNull";
		DataPath dp = m_Parser.getValue( recordName, pkName, dkName );
		// don't add values that are null or set to ""
		if ( dp == null || dp.getValue() == null || "".equals( dp.getValue() ) ) {
			if( m_Logger.isDebugEnabled())
				m_Logger.debug( logPrefix + "Datapath value null found for " + dkName + " with primaryKey " + pkName );
		}
		else {
			retVal = dp.getValue();
		}
		return retVal;
	}

	
	private void addCurrentPortValToPerfParser( String key, NodePortPerfObject curVal ) {
		// The perf row is keyed by nodeNumber_portName_type, not by the parser's primary key.
		// ElementType is the port's own Type value here.
		m_PerfParser.addValue( "DXIStatus_NodePortInfo_Perf", key, "Name", curVal.getPortName(), false );
		m_PerfParser.addValue( "DXIStatus_NodePortInfo_Perf", key, "Id", curVal.getPortId(), false );
		m_PerfParser.addValue( "DXIStatus_NodePortInfo_Perf", key, "ElementType", curVal.getPortType(), false );
		// Only the two rates are aggregated. Name, Id and ElementType are stored as plain
		// attributes.
		m_PerfParser.addValue( "DXIStatus_NodePortInfo_Perf", key, "BytesReceivedPerSec", curVal.getBytesReceivedPerSec().toString(), true );
		m_PerfParser.addValue( "DXIStatus_NodePortInfo_Perf", key, "BytesTransmittedPerSec", curVal.getBytesTransmittedPerSec().toString(), true );
	}
	

	private Double calcRatePerSec( String curValStr, String prevValStr, long durationInSecs ) throws Exception {
		return new Double( calcDiff( curValStr, prevValStr ).doubleValue() / durationInSecs );
	}

	/**
	 * This returns val1 minus val2 and throws instead of returning a negative difference. A
	 * counter that went down, such as after a reset, makes the caller skip this sample.
	 */
	private Double calcDiff( String val1Str, String val2Str ) throws Exception {
		Double retVal = null;

		// parseDouble accepts "NaN" and "Infinity", and it throws NumberFormatException for
		// non-numeric text such as "TTNull". Both cases end up in the caller's catch.
		double val1 = Double.parseDouble( val1Str );
		double val2 = Double.parseDouble( val2Str );
		
		// don't compare if either value is NaN or infinite
		if (isNaNOrInfinity( val1 ) || isNaNOrInfinity( val2 ) ) {
			throw new Exception("NaN or infinite value detected: First value (" + val1Str + ") or second value (" + val2Str + ")");
		}
		
		// if 1st value is >= 2nd value, just subtract
		else if (val1 >= val2) {
			retVal = new Double( val1 - val2 );
		}
		
		// 2nd value > 1st value, so we either have a rollover, a saved value not loading into the map, or a reboot of the appliance
		else {
			// throw exception for now
			throw new Exception("First value (" + val1Str + ") not >= second value (" + val2Str + ")");
		}
		
		return retVal;
	}

	private boolean isNaNOrInfinity( double val ) {
		if ( Double.isInfinite( val ) ) {
			return true;
		}
		
		if ( Double.isNaN( val ) ) {
			return true;
		}
		
		return false;
	}
	
	//store key value pairs for calculation
	private class NodePortPerfObject {
		private String logPrefix = CLASS_NAME_PREFIX + ".NodePortPerfObject: ";
		private String mi_PortName;
		private String mi_BytesReceived;
		private String mi_BytesTransmitted;
		// timestamp in ms
		private long mi_Time;
		private Double mi_BytesReceivedPerSec;
		private Double mi_BytesTransmittedPerSec;
		private String mi_PortId;
		private String mi_PortType;
		
		private NodePortPerfObject( String portName, String bytesReceived, String bytesTransmitted, long time, String portId, String portType ){
			mi_PortName = portName;
			mi_BytesReceived = bytesReceived;
			mi_BytesTransmitted = bytesTransmitted;
			mi_Time = time;
			mi_PortId = portId;
			mi_PortType = portType;
		}
		
		public String getPortName(){
			return mi_PortName;
		}
		
		public String getBytesReceived(){
			return mi_BytesReceived;
		}
		
		public String getBytesTransmitted(){
			return mi_BytesTransmitted;
		}
		
		public long getTime(){
			return mi_Time;
		}
			
		public Double getBytesReceivedPerSec(){
			return mi_BytesReceivedPerSec;
		}
		
		public Double getBytesTransmittedPerSec(){
			return mi_BytesTransmittedPerSec;
		}
		
		public String getPortId(){
			return mi_PortId;
		}
		public void setBytesReceivedPerSec( Double value ){
			mi_BytesReceivedPerSec = value; 
		}
		
		public void setBytesTransmittedPerSec( Double value ){
			mi_BytesTransmittedPerSec = value;
		}
		
		public String getPortType(){
			return mi_PortType;
		}
		
		public void printData() {
			m_Logger.info( logPrefix + "Printing NodePortPerfObject data" );
			m_Logger.info( "    " + logPrefix + "Time -->" + getTime() );
			m_Logger.info( "    " + logPrefix + "Name -->" + getPortName() );
			m_Logger.info( "    " + logPrefix + "BytesReceived -->" + getBytesReceived() );
			m_Logger.info( "    " + logPrefix + "BytesTransmitted -->" + getBytesTransmitted() );
			m_Logger.info( "    " + logPrefix + "BytesReceivedPerSec -->" + getBytesReceivedPerSec() );
			m_Logger.info( "    " + logPrefix + "BytesTransmittedPerSec -->" + getBytesTransmittedPerSec() );
		}
	}

	
}
