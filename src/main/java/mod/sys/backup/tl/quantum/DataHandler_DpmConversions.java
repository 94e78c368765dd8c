package mod.sys.backup.tl.quantum;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.DataHandler;
import com.tektools.agent.parser.DataPath;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;
import com.tektools.utils.BeanUtils;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import org.apache.log4j.Logger;

/**
 * Rewrites the size fields of DPM5500 status records as byte counts. The unit for each value is
 * read from the same record and primary key.
 */
public class DataHandler_DpmConversions extends DataHandler implements TapeLibraryModuleConstants
{
	
	private static final String CLASS_NAME_PREFIX = "DataHandler_DpmConversions: ";
	private Logger m_Logger = Logger.getLogger(DataHandler_DpmConversions.class.getName());

	public DataHandler_DpmConversions(GenericParserModule gpm, ParserMgr parserMgr, Callback cb) throws ParserNotFoundException
	{
		super(gpm,parserMgr,cb,"DataHandler_DpmConversions");

	}

    protected void handleParsedData()
    {
        // Each call names a record, the size key to rewrite and the unit key that goes with it. A
        // record can appear in more than one call, once per size field.
        processInputValue("DPM5500Status_RaidSetInfo", "CapacityInBytes", "CapacityUnit");
        processInputValue("DPM5500Status_RaidSetInfo", "StripeSizeInBytes", "StripeSizeUnit");
        processInputValue("DPM5500Status_DiskInfo", "CapacityInBytes", "CapacityUnit");

    }

    /**
     * Converts inputValue to bytes based on the unit in the xml. Finds the Datapath array that needs to be converted
     * Once converted, new value is updated in the parser based on the record name, primary key and unit.
     *
     * @param recName The record name
     * @param sizeDataKey Size Data Key to get the dataPath array.
     * @param unitDataKey Unit Data Key
     */
    private void processInputValue(String recName, String sizeDataKey, String unitDataKey)
    {
        String logPrefix = CLASS_NAME_PREFIX + ".processInputValue(): ";
        // One DataPath per primary key, so a record with several rows is converted row by row.
        DataPath[] dpArray = m_Parser.getValueForAllPKs(recName, sizeDataKey);
        DataPath dp = null;
        String inValueAsStr;

            if(dpArray == null || dpArray.length == 0) {
                    m_Logger.info(logPrefix + "No Datapath array found for " + sizeDataKey + " and Record "+recName);
                    return;
            }

            for (int nIndex=0, nLength=dpArray.length; nIndex<nLength; nIndex++)
            {
                    dp = dpArray[nIndex];
                    // A missing entry or value skips only this row.
                    if ((dp == null) || dp.getValue() == null) {
                        m_Logger.info(logPrefix + "Datapath value null found for " + sizeDataKey + " and Record "+recName);
                        continue;
                    }

                // The unit is looked up under this row's primary key, so each row can carry a
                // different unit.
                DataPath unitDp = m_Parser.getValue(recName,dp.getPrimaryKeyName(), unitDataKey);
                    if ((unitDp==null) || unitDp.getValue() == null) {
                        m_Logger.info(logPrefix + "Datapath value null found for " + unitDataKey + " and Record "+recName);
                        continue;
                    }

                    String valueUnit = unitDp.getValue();
                     inValueAsStr = dp.getValue();
                    m_Logger.debug(logPrefix +" Input value from xml-->"+inValueAsStr + " for field "+sizeDataKey + " and Record "+recName);
                    m_Logger.debug(logPrefix +" Unit from xml-->"+valueUnit + " for field "+unitDataKey + " and Record "+recName);

                     //call this method when the incoming value is to be converted to bytes all the time
                      Float valueAsFloat=convert_size(inValueAsStr, valueUnit);

                      // Null means the text was not a number or the unit was missing or unknown,
                      // and the value is left as read.
                      if(valueAsFloat != null)
                      {
                          m_Logger.info(logPrefix + "Value after converted to bytes-->" + valueAsFloat.toString());
                          // Stored as Float.toString, e.g. 2 KB becomes "2048.0". Values of 10^7
                          // and above come out in exponent form.
                          m_Parser.updateValue(dp.getRecordName(), dp.getPrimaryKeyName(),    sizeDataKey,  valueAsFloat.toString());

                      }
                      else
                             m_Logger.info(logPrefix + " Couldn't convert the value for "+sizeDataKey + " Value will be added to parser without any changes.");

            }

    }

	/**
	 * Converts size into bytes if it is given in bytes, KB, MB, GB, TB or PB.
	 * An unrecognised unit yields null.
	 * @param inSizeStr
	 * @param sizeUnit
	 * @return Float value representing size in bytes.
	 */
	private Float convert_size(String inSizeStr, String sizeUnit)
	{
		String logPrefix = CLASS_NAME_PREFIX + ".convert_size(): ";		
		Float retVal = null;

		if (m_Logger.isDebugEnabled())
		{
			m_Logger.debug(logPrefix + " converting Size to bytes");
		}

        // A null result means the text did not parse as a number.
        Float inSize = BeanUtils.getFloat(inSizeStr);

        if(inSize == null)
        {
            m_Logger.error(logPrefix + " Value is not a Float-->" + inSizeStr);
            return retVal;

        }

        // inSize was already checked above, so only a missing unit is caught here.
        if (inSize == null || sizeUnit == null)
		{
			m_Logger.warn(logPrefix + " failed to convert, Size ("+ inSize + ") or SizeUnit ("+ sizeUnit + ") is null");
			return retVal;
		}

		
		// Every branch below sets it; an unknown unit returns null.
		float sizeInBytes = 0;
		// Units match case-insensitively, so "KB", "Kb" and "kb" are all accepted.
		if (sizeUnit.equalsIgnoreCase("bytes"))
		{
			// no conversion needed...
			if (m_Logger.isDebugEnabled()) 
			{ 
				m_Logger.debug("   " + CLASS_NAME_PREFIX + " SizeUnits (" + sizeUnit + ") determined to be in bytes"); 
			}			

			sizeInBytes = inSize;
		}
		else if (sizeUnit.equalsIgnoreCase("kb"))
		{ 
			// convert to bytes
			if (m_Logger.isDebugEnabled()) 
			{ 
				m_Logger.debug("   " + CLASS_NAME_PREFIX + " SizeUnits (" + sizeUnit + ") determined to be in kb"); 
			}			
			
			// Binary multiples: 1.5 KB gives 1536.
			sizeInBytes = inSize * 1024;
		}		
		else if (sizeUnit.equalsIgnoreCase("mb")) 
		{ 
			// convert to bytes
			if (m_Logger.isDebugEnabled()) 
			{ 
				m_Logger.debug("   " + CLASS_NAME_PREFIX + " SizeUnits (" + sizeUnit + ") determined to be in mb"); 
			}			
			
			sizeInBytes = inSize * 1024 * 1024;
		}		
		else if (sizeUnit.equalsIgnoreCase("gb")) 
		{ 
            // convert to bytes
            if (m_Logger.isDebugEnabled())
            {
                m_Logger.debug("   " + CLASS_NAME_PREFIX + " SizeUnits (" + sizeUnit + ") determined to be in gb");
            }

            // Evaluated left to right starting from a float, so no int product forms and nothing
            // overflows: 2 GB gives 2147483648.
            sizeInBytes = inSize * 1024 * 1024 * 1024;
        }
		else if (sizeUnit.equalsIgnoreCase("tb"))
		{
            sizeInBytes = inSize * 1024 * 1024 * 1024 * 1024;
        }
		else if (sizeUnit.equalsIgnoreCase("pb"))
		{
            // convert to bytes
            if (m_Logger.isDebugEnabled())
            {
                m_Logger.debug("   " + CLASS_NAME_PREFIX + " SizeUnits (" + sizeUnit + ") determined to be in pb");
            }

            // 1024 to the fifth power. A float holds about 7 significant digits, so large
            // results are rounded.
            sizeInBytes = inSize * 1024 * 1024 * 1024 * 1024 * 1024;
        }
		else
		{
			return retVal;
		}
		
		if (m_Logger.isDebugEnabled()) 
		{ 
			m_Logger.debug("   " + logPrefix + " calculated size in bytes-->" + sizeInBytes); 
		}		
		retVal = new Float(sizeInBytes);
		return retVal;
	}
	

}
