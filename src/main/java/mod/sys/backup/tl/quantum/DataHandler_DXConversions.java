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
 * Rewrites size values such as "13 GB" in the main parser as plain byte counts. It also copies
 * replication and node port data into a separate mock perf parser, whose records are listed in
 * m_PerfRecordNames.
 */
public class DataHandler_DXConversions extends DataHandler
     implements TapeLibraryModuleConstants {

    private static final String CLASS_NAME_PREFIX = "DataHandler_DXConversions: ";
 
    private Logger                        m_Logger = Logger.getLogger(DataHandler_DXConversions.class.getName());

    private Parser                        m_PerfParser;

    private MockCallback                  m_PerfMockCallback;
    private String m_DeviceIdAsStr;
    private String[]                      m_PerfRecordNames;
    private Map                           m_ConversionsMap;
    private Map                           m_RecordNamesToElementTypesMap;
    
    /**
     * Milliseconds from System.currentTimeMillis. Each stored port sample takes this value as its
     * time.
     */
    private long                          m_StartTime;
    // This map keeps the last perf data for each node port combination; port names may repeat across nodes, so the node number is part of the key.
    // It is keyed by nodeNumber_portName_portType --> NodePortPerfObject.
    private Map                           m_PortPerfValuesMap;

    public DataHandler_DXConversions( GenericParserModule module,
            ParserMgr parserMgr, Callback callback,  String devIdAsStr)
            throws ParserNotFoundException {

        super(module, parserMgr, callback, CLASS_NAME_PREFIX);
        m_DeviceIdAsStr = devIdAsStr;
        
        m_PerfRecordNames = new String[] {
            "DXIStatus_Replication_Perf", 
            "DXIStatus_StorageMetricsInfo_Perf",
            "DXIStatus_NodePortInfo_Perf"
        };
        // The perf callback is named after the device id plus "_DXIStatus_Perf" and aliased as the
        // device id plus "_Perf", so each device gets its own perf output.
        m_PerfMockCallback = parserMgr.createMockCallback( module, m_DeviceIdAsStr + "_" + "DXIStatus_Perf");
        m_PerfParser = parserMgr.getMockParser( m_PerfMockCallback );

        // setup the config value
        m_PerfParser.getConfigParserSettings().setAggregationFreqInSecs( 0L );
        m_PerfParser.getConfigParserSettings().setIsRollupOn( true );
        m_PerfMockCallback.setAlias( m_DeviceIdAsStr + "_Perf" );

        // The whole loop sits in one try. If one record fails, the later ones are never added; the
        // error is only logged and construction still succeeds.
        try{
            for ( int i = 0; i < m_PerfRecordNames.length; i++ ){
                m_PerfParser.addRecord( m_PerfRecordNames[i] );
                m_PerfParser.setObjectDefinitionForRecord(m_PerfRecordNames[i], GenericTekObject.class.getName() );
            }
        } catch ( Exception e ){
            m_Logger.error( "DataHandler_DXConversions: : Unable to create PerfParser " + e );
        }

        // Both maps must exist before populateConversionsMap runs. Otherwise it only logs an
        // error, and every later unit lookup returns null.
        m_ConversionsMap               = new HashMap();
        m_RecordNamesToElementTypesMap = new HashMap();
        populateConversionsMap();
    }

    protected void handleParsedData() {

        m_Logger.info( "inside handleParsedData" );

        // Each call rewrites every datapath with that data key across all records. A key with no
        // datapaths is only logged.
        processInputValue( "CapacityInBytes" );
        processInputValue( "FreeSpaceInBytes" );
        processInputValue( "UsedSpaceInBytes" );
        processInputValue( "DedupOriginalAreaInBytes" );
        processInputValue( "DedupReducedAreaInBytes" );
        processInputValue( "DedupPercent" );
        processInputValue( "PercentFull" );
        processInputValue( "DedupRatio" );

        processInputValue( "TotalSentInBytes" );
        processInputValue( "TotalReceivedInBytes" );

        processInputValue( "TotalInBytes" );
        processInputValue( "UnusedInBytes" );
        processInputValue( "UsedTotalInBytes" );
        processInputValue( "DeDuplicatedInBytes" );
        processInputValue( "FreeTotalInBytes" );
        processInputValue( "SpaceEligibleForTruncationInBytes" );
        processInputValue( "WaitingToBeDeDuplicatedInBytes" );
        processInputValue( "SystemMetadataInBytes" );
        processInputValue( "WontBeDeDuplicatedInBytes" );
        processInputValue( "ReservedForSystemInBytes" );
        
        processInputValue( "CapacityInBytes" );
        processInputValue( "FreeInBytes" );
        processInputValue( "UsedInBytes" );

        processInputValue( "CompressionUsageInBytes" );
        
        //So this method populates a map that ties together record names to the value the ElementType field should be in the perfParser.
        populateRecordNamesToElementTypesMap();
        
        // time of this run, used for the per second rate calculations
        m_StartTime = System.currentTimeMillis();

        //The next two lines take generic data points from the normal parser and add them to Perf parser as well.  
        addValuesToPerfParser( "DXStatus_SourceInfo", "Replication", "DXIStatus_Replication_Perf" );
        // Both calls write under the single primary key "Replication", so source and target values
        // share one row of DXIStatus_Replication_Perf. The element type map filled just above must
        // already hold that record name, or no ElementType value is written.
        addValuesToPerfParser( "DXStatus_TargetInfo", "Replication", "DXIStatus_Replication_Perf" );
        addValuesToPerfParser( "DXIStatus_NodePortInfo", null, null );
    }

    /**
     * This method will search for all datapaths whose datakey is equal to dataKey.
     * If the data value of a datapath is null, it will log a message and go on with the next.
     * If the data value of a datapath is not null, then it will convert
     * that value into bytes and update the parser with the new value
     */
    private void processInputValue( String dataKey) {

        String logPrefix = CLASS_NAME_PREFIX + ".processInputValue(): ";

        DataPath[] dpArray = m_Parser.getValueForAllRecords( dataKey ); // for example, get all dps where datakey is CapacityInBytes
        DataPath dp = null;

        if( dpArray == null || dpArray.length == 0 ){
            m_Logger.info( logPrefix + "No Datapath array found for " + dataKey );
            return;
        }

        //For each data path for datakey dataKey
        for( int i = 0, nLength = dpArray.length; i < nLength; ++i){

            dp = dpArray[i];
            //Get the value
            if ( dp == null || dp.getValue() == null ) {
                m_Logger.info( logPrefix + "Datapath value null found for " + dataKey );
                continue;
            }

            String valueAsStr = dp.getValue();  //For example, "13 GB"
            if (m_Logger.isDebugEnabled())
                m_Logger.debug( logPrefix + " Input value from xml-->" + valueAsStr + " for field " + dataKey );

            //convert the value to bytes
            Float valueAsFloat = convertValue( valueAsStr );

            if( valueAsFloat != null ) {

                if (m_Logger.isDebugEnabled())
                    m_Logger.debug( logPrefix + " Capacity value after converted to bytes-->" + valueAsFloat.toString() );

                // The byte count is written back in Float.toString form, so large sizes appear in
                // E notation. A float keeps about 7 significant digits, so counts above 16777216
                // (2^24) may be rounded.
                m_Parser.updateValue( dp.getRecordName(), 
                                      dp.getPrimaryKeyName(), 
                                      dataKey, 
                                      valueAsFloat.toString());
            } else {
                m_Logger.info( logPrefix + " Couldn't convert the value for " + dataKey + 
                               " Value will be added to parser without any changes." );
            }
        }
    }

    private void populateConversionsMap(){

        String logPrefix = CLASS_NAME_PREFIX + ".populateConversionsMap(): ";

        if( m_ConversionsMap != null ){

            // All factors are powers of 1024, so "gb", "gigabytes" and "GiB" all give 1073741824.
            // No two keys differ only by case, so the case-insensitive lookup in getValue finds at
            // most one match.
            m_ConversionsMap.put( "bytes",        new Long( 1L ));
            m_ConversionsMap.put( "kb",           new Long( 1024L ));
            m_ConversionsMap.put( "mb",           new Long( 1024L*1024 ));
            m_ConversionsMap.put( "gb",           new Long( 1024L*1024*1024 ));
            m_ConversionsMap.put( "tb",           new Long( 1024L*1024*1024*1024 ));
            // 1024^5 = 1125899906842624 still fits in a long; the L suffix keeps the products from
            // overflowing int.
            m_ConversionsMap.put( "pb",           new Long( 1024L*1024*1024*1024*1024 ));
            m_ConversionsMap.put( "kilobytes",    new Long( 1024L ));
            m_ConversionsMap.put( "megabytes",    new Long( 1024L*1024 ));
            m_ConversionsMap.put( "gigabytes",    new Long( 1024L*1024*1024 ));
            m_ConversionsMap.put( "GiB",          new Long( 1024L*1024*1024 ));
            m_ConversionsMap.put( "terabytes",    new Long( 1024L*1024*1024*1024 ));
            m_ConversionsMap.put( "TiB",          new Long( 1024L*1024*1024*1024 ));
            m_ConversionsMap.put( "petabytes",    new Long( 1024L*1024*1024*1024*1024 ));

        } else {
            m_Logger.error( logPrefix + "ConversionsMap is null" );
        }
    }

    /**
     * Turns a "number unit" string into bytes, e.g. "13 GB" becomes 13 × 1073741824 = 13958643712.
     * Returns null, after logging, when the unit is missing or unknown or the number does not
     * parse.
     */
    private Float convertValue( String inVal ){

        Float retVal = null;
        String logPrefix = CLASS_NAME_PREFIX + ".convertValue(): ";
        String[] values = parseValue( inVal ); //inVal is "13 GB", values will first store "13" and then store "GB"

        if( values == null ) {
            m_Logger.error( logPrefix + "Unable to get the units for " + inVal + ", value not converted." );
            return retVal;
        }

        String dataValue = values[0]; //stores "13"
        String valueUnit = values[1]; //stores "GB"
        float dataValueInBytes = 0;

        // parseValue returns two nulls for null input and for a form with no recognised unit, so a
        // null unit is the usual failure path here.
        if( valueUnit != null ) {

            long factor = 0;
            // Case-insensitive, so "GB" from the input matches the "gb" key.
            Long conUnit = getValue( m_ConversionsMap, valueUnit, false );

            if( conUnit == null ) {
                m_Logger.error( logPrefix + " Value unit not found - cannot determine factor" );
                return retVal;
            } else {
                factor = conUnit.longValue();
                if (m_Logger.isDebugEnabled())
                    m_Logger.debug( logPrefix + " using factor (" + factor + "), determined from Value unit (" + valueUnit + "), to convert " + dataValue + " to bytes" );
            }

            if( factor > 0 ) {

                Float dataValAsFloat = BeanUtils.getFloat( dataValue );

                if( dataValAsFloat == null ) {
                    m_Logger.error( logPrefix + " Value is not a Float-->" + dataValue );
                    return retVal;
                }

                // The product is computed in float, so it is rounded to float precision even
                // though the factor is exact.
                dataValueInBytes = ( dataValAsFloat.floatValue() * factor );
                retVal = new Float( dataValueInBytes );

            } else {

                m_Logger.error( logPrefix + " Value unit found, but cannot determine factor" );
            }

         }else {

            m_Logger.error( logPrefix + " Value unit not found - cannot determine factor" );
         }

        return retVal; // retVal is a Float of 13 * 1024 * 1024 * 1024 bytes
    }

    /**
     * Looks up a Long in inMap. With caseSensitive false it scans every key with equalsIgnoreCase
     * and returns the first hit; otherwise it uses an exact lookup. A null map or key gives null.
     */
    private Long getValue ( Map inMap, String inKey, boolean caseSensitive )
    {
        String logPrefix = CLASS_NAME_PREFIX + ".getValue(): ";

        if ( inMap == null )
        {
            m_Logger.info ( "         " + logPrefix + "Input Map is null trying to get Value for " + inKey);
            return null;
        }

        if ( inKey == null )
        {
            m_Logger.info ( "         " + logPrefix + "Input Key is null");
            return null;
        }

        Long retVal = null;

        if ( caseSensitive == false)
        {
            Iterator it = inMap.keySet().iterator();
            String propName;
            while (it.hasNext())
            {
                propName = (String) it.next();
                if ( inKey.equalsIgnoreCase ( propName) ){
                    retVal = (Long) inMap.get(propName);
                    break;
                }
            }

            return retVal;
        }

        if ( inMap.containsKey( inKey ) )
        {
            retVal = (Long) inMap.get( inKey );
        }

        return retVal;
    }

    /**
     * Splits a size string into {number, unit}. Never returns null: both fields stay null for null
     * input or when no unit is found.
     */
    private String[] parseValue ( String inString )
    {
        String logPrefix = CLASS_NAME_PREFIX + ".parseValue(): ";

        String[] retVal = new String[2];

        if (inString == null )
        {
            m_Logger.info(logPrefix + "Input String is null");
            return (retVal);
        }

        int count = StringUtils.getNumberOfTokens(inString, null);
        if (m_Logger.isDebugEnabled())
            m_Logger.debug(logPrefix + " No. of tokens-->" + count);

        // With two tokens under the default delimiter, e.g. "13 GB", they are taken as number and
        // unit in that order, without checking that the unit is known.
        if (count == 2)
        {
            retVal[0] = StringUtils.getFieldFromString(inString, 1, null);
            retVal[1] = StringUtils.getFieldFromString(inString, 2, null);
        }
        else
        {
            // Fallback for one token or for three or more, where the unit must be found inside the
            // string itself.
            if ( m_ConversionsMap != null)
            {
                //valueUnits can be kb/GiB/kilobytes etc..
                Iterator it = m_ConversionsMap.keySet().iterator();

                while ( it.hasNext() )
                {
                    String unit = (String)it.next();

                    if ( unit == null ) continue;

                    // indexOf is case-sensitive, unlike getValue. "13GB" matches no key and both
                    // fields stay null, while "13gb" gives "13" and "gb".
                    int pos = inString.indexOf( unit );

                    if (pos != -1)
                    {
                        // Everything before the unit is taken as the number. When several keys
                        // occur, as in "512kilobytes", which also contains "bytes", the HashMap
                        // iteration order decides which one wins.
                        retVal[0] = inString.substring ( 0, pos );
                        retVal[1] = unit;
                        break;
                    }
                }
            }

        }

        if (m_Logger.isDebugEnabled())
        {
            m_Logger.debug(logPrefix + "Input String-->"+ inString);
            m_Logger.debug(logPrefix + "Value-->"+ retVal[0] + "\tUnit-->" + retVal[1]);
        }

        return (retVal);
    }

    
    /**
     * Copies every data key of every primary key of rName into perfRecordName of the perf parser.
     * A null perfRecordName defaults to rName + "_Perf". Node port records go to rate calculation
     * instead.
     */
    private void addValuesToPerfParser( String rName, String pkName, String perfRecordName ) {
        String logPrefix = CLASS_NAME_PREFIX + ".addValuesToPerfParser(): ";
        
        if (perfRecordName == null ) perfRecordName = rName + "_Perf";

        String[] pkNames = m_Parser.getNamesOfPrimaryKeys( rName );  // for example, will return "1"
        
        if ((pkNames == null) || (pkNames.length ==0)) {
            m_Logger.info(logPrefix + "No primaryKeys found for recordName " + rName);
            return;
        }
        
        if (rName.equals( "DXIStatus_NodePortInfo" )) {
            //If it's on the node port info record, we get to do special calculations to get the values
            calculateAndAddPortPerfVals(rName, pkNames);
        } else {
            int pkLen = pkNames.length;
            for ( int pkCtr = 0; pkCtr < pkLen; pkCtr++ ) {
                
                String primaryKeyName = pkNames[ pkCtr ];

                String[] dkNames = m_Parser.getNamesOfDataKeys( rName, primaryKeyName );
                
                if ((dkNames == null) || (dkNames.length ==0)) {
                    m_Logger.info(logPrefix + "No datakeys found for primaryKey " + primaryKeyName);
                    continue;
                }

                int dkLen = dkNames.length; 
                for ( int dkCtr = 0; dkCtr < dkLen; dkCtr++ ) {

                    String valueAsStr = getDataPathValueAsString(rName, pkNames[ pkCtr ], dkNames[ dkCtr ]);
                    // getDataPathValueAsString never returns null; "TTNull" marks a missing or
                    // empty value, and such values are not copied.
                    if (valueAsStr.equals("TTNull")) continue;
                    
                    // only numeric values are aggregated
                    boolean aggregateValue = false;
                    
                    try {
                        Double.parseDouble(valueAsStr);
                        aggregateValue = true;
                    } catch ( Exception e ) {}
    
                    if( valueAsStr != null) {
                        // A non-null pkName replaces every source primary key, so all rows of
                        // rName merge into one perf row, and the ElementType below is also written
                        // under it.
                        if (pkName != null) primaryKeyName = pkName;
                        m_PerfParser.addValue( perfRecordName, 
                                               primaryKeyName, 
                                               dkNames[ dkCtr ],
                                               valueAsStr,
                                               aggregateValue);
    
                         m_Logger.info( logPrefix + " Adding value for " + dkNames[ dkCtr ] + " to PerfParser-->" + valueAsStr + " from Record -->" + rName);
                    } else {
    
                        m_Logger.info( logPrefix + " Couldn't add the value for " + dkNames[ dkCtr ] + " to PerfParser." );
                    }
                }

                // this breaks the convention of just blindly taking all the values from the parser and putting them in the perfParser, but the up side is we get to show
                //  the appropriate element type in each row of the datagrid.
                String ElementType = ( String ) m_RecordNamesToElementTypesMap.get( perfRecordName );
                if ( ElementType != null )
                    m_PerfParser.addValue( perfRecordName, primaryKeyName, "ElementType", ElementType, false );
               
                                       
            }
        }
    }

    /**
     * Must run before addValuesToPerfParser, which reads this map to add one ElementType value per
     * perf row.
     */
    private void populateRecordNamesToElementTypesMap(){

        String logPrefix = CLASS_NAME_PREFIX + ".populateElementTypesToRecordNamesMap(): ";

        if( m_RecordNamesToElementTypesMap != null ){

            m_RecordNamesToElementTypesMap.put( "DXIStatus_Replication_Perf", "Replication" );
            m_RecordNamesToElementTypesMap.put( "DXIStatus_StorageMetricsInfo_Perf", "Storage" );
            m_RecordNamesToElementTypesMap.put( "DXIStatus_NodePortInfo_Perf", "Type" );

        } else {
            m_Logger.error( logPrefix + "RecordNamesToElementTypes Map is null" );
        }
    }

    /**
     * Calculate perf values for the nodeport perf record
     * This is different than most records because we have to present the Bytes received per second and Bytes transmitted per second
     * @param recordName the name of the record we want to do calculations on
     * @param pkNames the primary keys
     */
    private void calculateAndAddPortPerfVals(String recordName, String[] pkNames) {
        int pkLen = pkNames.length;
        for ( int pkCtr = 0; pkCtr < pkLen; pkCtr++ ) {
            String[] dkNames = m_Parser.getNamesOfDataKeys( recordName, pkNames[ pkCtr ] );
            addToPortPerfValuesMap(recordName, pkNames[ pkCtr ], dkNames);
        }
    }
    
    /**
     * Collects the port values of one primary key and stores them in the port perf map;
     * if a previous value exists, the per second rates are calculated and added to the perf parser.
     * @param recordName
     * @param pkName
     * @param dkNames
     */
    private void addToPortPerfValuesMap(String recordName, String pkName, String[] dkNames) {
        String logPrefix = CLASS_NAME_PREFIX + ".addToCurrentPortPerfValuesMap(): ";
        String portName = null, nodeNumber = null, portIndex = null, portType = null;
        String bytesTransmitted = null, bytesReceived = null;

        // Only these data keys are read. For the node number, any key starting with
        // "TTAssociationTTNodeNodeNumber" counts, and the last such key wins.
        for ( int i = 0; i < dkNames.length; i++ ) {
            String dkName = dkNames[i];
            if (dkName.equals( "BytesTransmitted" ))
                bytesTransmitted = getDataPathValueAsString(recordName, pkName, dkName);
            else if (dkName.equals( "BytesReceived" ))
                bytesReceived = getDataPathValueAsString(recordName, pkName, dkName);
            else if (dkName.equals( "Name" ))
                portName = getDataPathValueAsString(recordName, pkName, dkName);
            else if (dkName.equals( "PortIndex" ))
                portIndex = getDataPathValueAsString(recordName, pkName, dkName);
            else if (dkName.startsWith( "TTAssociationTTNodeNodeNumber" ))
                nodeNumber = getDataPathValueAsString(recordName, pkName, dkName);
            else if ( dkName.equals ("Type" ))
                portType = getDataPathValueAsString(recordName, pkName, dkName);
        }

        // null here means the data key was absent. A key that is present but empty arrives as
        // "TTNull" and fails later when parsed as a number.
        if (bytesTransmitted == null || bytesReceived == null) return;

        // Node "1", port "eth0" and type "A" give the key "1_eth0_A". A missing part shows up in
        // the key as "null" or "TTNull".
        String key = nodeNumber + "_" + portName + "_" + portType;  // put node number in case any two ports are named the same on two different nodes, also add port type because one node may have multiple ports named the same with different types

        // ToDO:  in the future switch from a map to a history object which caches a list and FIFO data out that's too old
        NodePortPerfObject nppo = new NodePortPerfObject("Node" + nodeNumber + " " + portName, bytesReceived, bytesTransmitted, m_StartTime, portIndex, portType);

        // An absent or empty map is recreated and the sample is only stored. A rate needs two
        // samples of the same key, so a port's first sample adds nothing to the perf parser.
        if ( m_PortPerfValuesMap == null || m_PortPerfValuesMap.size() == 0) {
            m_Logger.info(logPrefix + " PortPerfValuesMap does not exist, creating PortPerfValuesMap");
            m_PortPerfValuesMap = new HashMap();
            m_Logger.info("    " + logPrefix + " PortPerfValuesMap does not contain " + key + ", adding key to PortPerfValuesMap");
            m_PortPerfValuesMap.put(key, nppo);
        } else {
            if ( m_PortPerfValuesMap.get(key) != null) {
                try {
                    NodePortPerfObject prevVal = (NodePortPerfObject)m_PortPerfValuesMap.get(key);
                    // Duration is whole seconds from integer division: counters of 5000000 then
                    // 8000000 bytes taken 60500 ms apart give 60 s and 50000.0 bytes/s. Samples
                    // less than 1000 ms apart give 0 s, and the double division then yields
                    // Infinity, or NaN when the counter did not change.
                    nppo.setBytesReceivedPerSec( calcRatePerSec( nppo.getBytesReceived(), prevVal.getBytesReceived(), (m_StartTime - prevVal.getTime()) / 1000) );
                    nppo.setBytesTransmittedPerSec( calcRatePerSec( nppo.getBytesTransmitted(), prevVal.getBytesTransmitted(), (m_StartTime - prevVal.getTime()) / 1000) );
                    m_Logger.info("    " + logPrefix + " PortPerfValuesMap contain " + key + ", replacing key in PortPerfValuesMap");
                    nppo.printData();
                    // The map is updated here once both rates succeed, or in the catch: after a
                    // counter went down, such as on a reboot, the new sample is the next baseline.
                    m_PortPerfValuesMap.put(key, nppo);
                    addCurrentPortValToPerfParser(key, nppo);
                } catch (Exception e) {m_Logger.error(logPrefix + " caught exception ", e ); m_PortPerfValuesMap.put(key, nppo);}
            } else {
                m_Logger.info("    " + logPrefix + " PortPerfValuesMap does not contain " + key + ", adding key to PortPerfValuesMap");
                m_PortPerfValuesMap.put(key, nppo);
            }
        }
    }

    /**
     * Returns "TTNull" instead of null when the datapath or its value is missing or empty, so
     * callers compare against that marker.
     */
    private String getDataPathValueAsString ( String recordName, String pkName, String dkName) {
        String logPrefix = CLASS_NAME_PREFIX + ".getDataPathValueAsString() ";
        //TODO:  At some point we may want to return a data path so we can do more with it in this method, here we simply need a string, so just return data value as a string
        String retVal = "TTNull";
        DataPath dp = m_Parser.getValue( recordName, pkName, dkName );
        
        if ( dp != null && dp.getValue() != null && ! dp.getValue().equals("")) {
            retVal = dp.getValue();
        } else {
            if (m_Logger.isDebugEnabled())
             m_Logger.debug( logPrefix + "Datapath value null found for " + dkName + " with primaryKey " + pkName);
        }
        return retVal;
    }
    
    /**
     * Writes one perf row per node/port/type key. Call only after both per second rates are set,
     * since their toString is called.
     */
    private void addCurrentPortValToPerfParser(String key, NodePortPerfObject curVal)
    {
        // ToDo: production adapter should consider doing some checking to see if any of these are null before trying to set them
        m_PerfParser.addValue("DXIStatus_NodePortInfo_Perf", key, "Name", curVal.getPortName(), false);
        m_PerfParser.addValue("DXIStatus_NodePortInfo_Perf", key, "Id", curVal.getPortId(), false);
        m_PerfParser.addValue("DXIStatus_NodePortInfo_Perf", key, "ElementType", curVal.getPortType(), false);
        m_PerfParser.addValue("DXIStatus_NodePortInfo_Perf", key, "BytesReceivedPerSec", curVal.getBytesReceivedPerSec().toString(), true);
        m_PerfParser.addValue("DXIStatus_NodePortInfo_Perf", key, "BytesTransmittedPerSec", curVal.getBytesTransmittedPerSec().toString(), true);
    }

    /**
     * Throws when either value is not a finite number or the counter decreased; see calcDiff.
     */
    private Double calcRatePerSec(String curValStr, String prevValStr, long durationInSecs) throws Exception {
        return new Double( calcDiff(curValStr, prevValStr).doubleValue() / durationInSecs);
    }

    /**
     * Returns val1 - val2 and requires val1 >= val2, so a counter that reset throws instead of
     * giving a negative rate. parseDouble throws NumberFormatException on non-numeric text,
     * including "TTNull".
     */
    private Double calcDiff(String val1Str, String val2Str) throws Exception {
        Double retVal = null;
        double val1 = Double.parseDouble(val1Str);
        double val2 = Double.parseDouble(val2Str);

        if (isNaNOrInfinity(val1) || isNaNOrInfinity(val2)) {
            throw new Exception("NaN or infinite value detected: First value (" + val1Str + ") or second value (" + val2Str + ")" );
        }

        if (val1 >= val2)
            retVal = new Double(val1 - val2);
        else
            throw new Exception("First value (" + val1Str + ") not >= second value (" + val2Str + ")" );
        
        return retVal;
    }

    private boolean isNaNOrInfinity(double val) {
        // True for NaN or either infinity.
        return Double.isInfinite(val) ? true : Double.isNaN(val);
    }   
    
    /** 
    * Inner class.  represents a single perf data item for a single nodeport combination
    * 
    */
     private class NodePortPerfObject {
         /**
          * Non-static inner class, so printData logs through the enclosing handler's m_Logger. The
          * per second fields stay null until set.
          */
         private String logPrefix = CLASS_NAME_PREFIX + ".NodePortPerfObject: ";
         private String mi_PortName,  mi_BytesReceived, mi_BytesTransmitted;
         private String mi_PortId, mi_PortType;
         private Double mi_BytesReceivedPerSec, mi_BytesTransmittedPerSec;
         private long mi_Time;

         private NodePortPerfObject (String portName, String bytesReceived, String bytesTransmitted, long time, String portId, String portType ) {
             mi_PortName = portName;
             mi_BytesReceived = bytesReceived;
             mi_BytesTransmitted = bytesTransmitted;
             mi_Time = time;
             mi_PortId = portId;
             mi_PortType = portType;
         }

         public String getPortName() { return mi_PortName; }
         public String getBytesReceived() { return mi_BytesReceived; }
         public String getBytesTransmitted() { return mi_BytesTransmitted; }
         public long getTime() { return mi_Time; }
         public Double getBytesReceivedPerSec() { return mi_BytesReceivedPerSec; }
         public Double getBytesTransmittedPerSec() { return mi_BytesTransmittedPerSec; }
         public String getPortId() { return mi_PortId;}
         
         public void setBytesReceivedPerSec(Double value) { mi_BytesReceivedPerSec = value; }
         public void setBytesTransmittedPerSec(Double value) { mi_BytesTransmittedPerSec = value; }
         public String getPortType() { return mi_PortType; }
        
         public void printData() {
             m_Logger.info( logPrefix + "Printing NodePortPerfObject data");
             m_Logger.info( "    " + logPrefix + "Time -->" + getTime());
             m_Logger.info( "    " + logPrefix + "Name -->" + getPortName());
             m_Logger.info( "    " + logPrefix + "BytesReceived -->" + getBytesReceived());
             m_Logger.info( "    " + logPrefix + "BytesTransmitted -->" + getBytesTransmitted());
             m_Logger.info( "    " + logPrefix + "BytesReceivedPerSec -->" + getBytesReceivedPerSec());
             m_Logger.info( "    " + logPrefix + "BytesTransmittedPerSec -->" +  getBytesTransmittedPerSec());
         }
     }
     
    //--------------------------- UT interfaces -----------------------
     
     Callback getPerfCallback() {
         return m_PerfMockCallback;
     }
     
     String[] getPerfRecordNames() {
         return m_PerfRecordNames;
     }
       
     /**
      * Clears everything the perf parser holds; does nothing if it was never created.
      */
     void removePerfData()  {
         if(m_PerfParser != null)
             m_PerfParser.removeAllData();
     }
}
