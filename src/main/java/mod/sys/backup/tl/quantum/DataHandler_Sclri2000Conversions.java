/*
 * Computes, for each storage metrics row, the share of capacity in use and adds it to the parser
 * as a new "usedPercent" key. handleParsedData is the entry point; it reads the capacity and
 * used-space columns across all primary keys, pairs them by array index, and formats each ratio
 * with a shared US-locale NumberFormat set up once in the constructor.
 */
package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.DataHandler;
import com.tektools.agent.parser.DataPath;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import java.text.NumberFormat;
import java.util.Locale;

import org.apache.log4j.Logger;

public class DataHandler_Sclri2000Conversions extends DataHandler implements TapeLibraryModuleConstants
{
	
	private static final String CLASS_NAME_PREFIX = "DataHandler_Sclri2000Conversions";
	private Logger m_Logger = Logger.getLogger(DataHandler_Sclri2000Conversions.class.getName());
	private NumberFormat m_NumberFormat = null;

	public DataHandler_Sclri2000Conversions(GenericParserModule gpm, ParserMgr parserMgr, Callback cb, String deviceId, boolean enablePerf) throws ParserNotFoundException
	{
		super(gpm,parserMgr,cb,"DataHandler_Sclri2000Conversions");
		// Fixed US locale with no grouping and 0 to 2 fraction digits, so 1 used of 3 capacity is
		// written as "33.33" and never "33,33" or "1,000".
		m_NumberFormat = NumberFormat.getInstance(Locale.US);
		m_NumberFormat.setGroupingUsed(false);
	    m_NumberFormat.setMinimumFractionDigits(0);
	    m_NumberFormat.setMaximumFractionDigits(2);
	}

	/**
	 * Runs once the parser holds the parsed record data; its only work is the percentage pass.
	 */
	protected void handleParsedData()
	{
		calculateCapacityPercent();
	}
	
	
	/**
	 * Retrieves the capacity and used space in bytes data and calculates
	 * the capacity percent that is currently in use and updates the parser
	 * with a new key-value called usedPercent.
	 */
	private void calculateCapacityPercent()
	{
		String logPrefix = CLASS_NAME_PREFIX + ".calculateCapacityPercent(): ";
    	DataPath[] dpCapacityArray	= m_Parser.getValueForAllPKs("DXIStatus_StorageMetricsInfo", "CapacityInBytes");
    	DataPath[] dpUsedArray		= m_Parser.getValueForAllPKs("DXIStatus_StorageMetricsInfo", "UsedSpaceInBytes");
        DataPath dpCapacityInBytes 	= null;
        DataPath dpUsedInBytes 		= null;
        
        // Both columns must be present and the same length, because the loop pairs capacity and
        // used entries by position; a mismatch aborts the whole pass, not one row.
        if (((dpCapacityArray == null) || (dpCapacityArray.length <= 0)) || 
        		((dpUsedArray == null) || (dpUsedArray.length <= 0)) ||   
        			(dpCapacityArray.length != dpUsedArray.length))
        {
            // nothing to do
            m_Logger.info(logPrefix + "failed to calculate " + "usedPercent" + ".  Capacity (dk: " + "CapacityInBytes" + ", " + dpCapacityArray + ") and/or usedArray (dk: " + "UsedInBytes" + ", " + dpUsedArray + ") is not avail");
            return;
        }
    	
        int nLength = dpCapacityArray.length;
        for (int i=0; i < nLength; i++)
        {
        	// Entry i of each array is taken to belong to the same row; the result is stored under
        	// the capacity entry's primary key.
        	dpCapacityInBytes 	= dpCapacityArray[i];
        	dpUsedInBytes		= dpUsedArray[i];
	        if ((dpCapacityInBytes == null) || dpCapacityInBytes.getValue() == null) 
	        {
	        	m_Logger.info(logPrefix + "Datapath value null found for " + "CapacityInBytes");
	            continue;
	        }

	        if ((dpUsedInBytes == null) || dpUsedInBytes.getValue() == null) 
	        {
	        	m_Logger.info(logPrefix + "Datapath value null found for " + "UsedInBytes");
	            continue;
	        }
	               
            double capacity = Double.parseDouble(dpCapacityInBytes.getValue());
            double used		= Double.parseDouble(dpUsedInBytes.getValue());
            
            // Example: used 250, capacity 1000 gives "25". A zero capacity has no percentage, so
            // the row is skipped. The new key is added under the capacity entry's record and
            // primary key.
            if (capacity == 0)
            {
                continue;
            }
            String usedPercent = m_NumberFormat.format((used * 100) / capacity);
        
            // add the calculated percentage value to the parser
            m_Parser.addValue(dpCapacityInBytes.getRecordName(), dpCapacityInBytes.getPrimaryKeyName(), 
            				"usedPercent", String.valueOf(usedPercent), false);
            m_Logger.info(logPrefix + "calculated " + "usedPercent" + "-->" + used + " / " + capacity + " = " + usedPercent);
        }
	}	
	
}
