/*
 * Turns the parser's raw property/propertyValue rows for virtual tapes into renamed per-tape
 * values, and adds virtual tape library totals once parsing is finished. joinData runs on each
 * handleParsedData call: it pairs each value with its property name, renames it through
 * customizePropertyNames and converts it through customizePropValue, then swaps the parser's data
 * for the new rows. Size and UsedSize are held back and kept only when size is at least used size,
 * in which case addtoSizeTotals adds them to running sums. The sums, the remembered library name
 * and ID, and a call counter persist across calls on the instance.
 */
package mod.sys.backup.tl.falconstor;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.DataHandler;
import com.tektools.agent.parser.DataPath;
import com.tektools.agent.parser.GenericParserModule;
import com.tektools.agent.parser.ParserMgr;
import com.tektools.agent.parser.ParserNotFoundException;
import com.tektools.utils.TimeConversions;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class DataHandler_vtlinfo extends DataHandler implements TapeLibraryModuleConstants {
	private Logger m_Logger = Logger.getLogger(DataHandler_vtlinfo.class.getName());
	private String CN = "DataHandler_vtlinfo";
	
	/**
	 * Last row whose Type is "Virtual Tape"; its record name keys every rollup value, and it is
	 * never reset, so it carries over to later calls.
	 */
	private DataPath m_TotalsDP;
	private DataPath m_sizeDP;
	private DataPath m_usedSizeDP;
	private DataPath m_actualDataSizeDP;
	private double m_total_size; //Total allocated size
	private double m_total_used_size; // Total used size
	private double m_toatl_actual_data_size; // Total actual data size
	private String m_vlib_name;
	private String m_vlib_id;
	/**
	 * Set once the first rollup has gone out, so the initial marker and time-boundary fields are
	 * added only once per handler.
	 */
	private boolean m_HaveOutputInitialRollupData;
	/**
	 * Counts joinData calls; customizePropValue records the library name and ID only while it is
	 * zero.
	 */
	private int m_iterrationNum;
	
	

	public DataHandler_vtlinfo(GenericParserModule gpm, ParserMgr parserMgr, 
  		  Callback cb, String name) throws ParserNotFoundException
	{
		// The handler is registered under its fixed class name; the name argument is not passed
		// on.
		super(gpm, parserMgr, cb, "DataHandler_vtlinfo"); 
	}


	protected void handleParsedData() 
	{
		joinData(); 
	}
		

	protected final void joinData() {
		String logPrefix = CN + ".joinData(): ";
		
		List dps = m_Parser.getValueForAllDataKeys();

		List newDps = null;
		
		if (dps != null && dps.size() > 0) {
			newDps = new ArrayList();			

			for (int x = 0; x < dps.size(); x++) {
				DataPath propValue = (DataPath) dps.get(x);
				
				// Only keys containing "propertyValue" start a row; the name comes from the
				// "property" key stored under the same record and primary key.
				if(propValue.getDataKeyName().indexOf("propertyValue") >= 0) {
				
				DataPath prop = m_Parser.getValue(propValue.getRecordName(),
						propValue.getPrimaryKeyName(), "property");	

				m_Logger.debug(logPrefix + "dATApATH = " + prop.toString());

				String propertyName = prop.getValue();	
				m_Logger.debug(logPrefix + "propertyName = " + propertyName);
				String propertyNameTrimmed = propertyName.replaceAll(" ", ""); // remove spaces
				m_Logger.debug(logPrefix + "propertyName after replace = " + propertyNameTrimmed);
				m_Logger.debug(logPrefix + "propertyName = " + propertyNameTrimmed + " propValue.getValue()= " + propValue.getValue());
				//
				// Customize property names.
				//
				propertyName = customizePropertyNames(propertyNameTrimmed);
				
				
				//
				// Do customization to property values if needed.
				//
				String propertyValue = customizePropValue(propertyName, propValue.getValue());
				
				
				// The record name is passed in both of the first two positions, so the primary key
				// read back later equals the record name.
				newDps.add(new DataPath(propValue.getRecordName(),
						propValue.getRecordName(), propertyName,
						propertyValue));
				}			
			}
			
			// Clears the raw property/propertyValue rows so that only the renamed rows built above
			// are put back.
			m_Parser.removeAllData();
			Iterator it = newDps.iterator();
			while (it.hasNext()) {
				DataPath newDp = (DataPath) it.next();
				m_Logger.debug(logPrefix + "dATApATH ***************************= " + newDp.toString());
				
				// Size and UsedSize are not added here; they are added below only after comparing
				// them, so a bad pair never reaches the parser.
				if(!newDp.getDataKeyName().equalsIgnoreCase("Size") && !newDp.getDataKeyName().equalsIgnoreCase("UsedSize")) {
					m_Parser.addValue(newDp.getRecordName(),
							newDp.getPrimaryKeyName(), newDp.getDataKeyName(),
							newDp.getValue(), false);				
				} 

				if (newDp.getDataKeyName().equalsIgnoreCase("Type") && newDp.getValue().equalsIgnoreCase("Virtual Tape")) {
					m_Logger.debug(logPrefix + "dATApATH Virtual tape ***************************= " + newDp.toString());					
					m_TotalsDP = newDp;					
				}

				if (newDp.getDataKeyName().equalsIgnoreCase("Size")) {
					m_sizeDP = newDp;
					m_Logger.debug(logPrefix + "sizeDP.getDataKeyName() = " + m_sizeDP.getDataKeyName() + " sizeDP.getValue() = "
							+ m_sizeDP.getValue());
				}
				
				if (newDp.getDataKeyName().equalsIgnoreCase("UsedSize")) {
					m_usedSizeDP = newDp;
					m_Logger.debug(logPrefix + "usedSizeDP.getDataKeyName() = " + m_usedSizeDP.getDataKeyName() + " usedSizeDP.getValue() = "
							+ m_usedSizeDP.getValue());
				}
				
				if (newDp.getDataKeyName().equalsIgnoreCase("ActualDataSize")) {
					m_actualDataSizeDP = newDp;
					m_Logger.debug(logPrefix + "m_actualDataSizeDP.getDataKeyName() = " + m_actualDataSizeDP.getDataKeyName() + " m_actualDataSizeDP.getValue() = "
							+ m_actualDataSizeDP.getValue());
				}
			}
			
			if (m_sizeDP != null && m_usedSizeDP != null) {
				// Both values are byte strings from convertToBytes, e.g. Size "2.68435456E9"
				// (2.5GB) against UsedSize "5.36870912E8" (512MB) passes; if used exceeds size,
				// the branch below drops every row re-added in this call, not just the two sizes.
				if (Double.parseDouble(m_sizeDP.getValue()) >= Double.parseDouble(m_usedSizeDP.getValue())) {
					m_Logger.debug(logPrefix + "size = " + m_sizeDP.getValue() + " usedSize = " + m_usedSizeDP.getValue());
					m_Logger.debug(logPrefix + "size >= usedSize");
					m_Parser.addValue(m_sizeDP.getRecordName(),
							m_sizeDP.getPrimaryKeyName(), m_sizeDP.getDataKeyName(),
							m_sizeDP.getValue(), false);
					
					m_Parser.addValue(m_usedSizeDP.getRecordName(),
							m_usedSizeDP.getPrimaryKeyName(), m_usedSizeDP.getDataKeyName(),
							m_usedSizeDP.getValue(), false);
					
					addtoSizeTotals();
				} else {
					m_Logger.debug(logPrefix + "size = " + m_sizeDP.getValue() + " usedSize = " + m_usedSizeDP.getValue());
					m_Logger.debug(logPrefix + "size < usedSize !! Removing the record!!!");
					m_Parser.removeAllData();
				}
				
				// Reset so the next call's Size and UsedSize must both be present again before
				// they are compared or summed.
				m_sizeDP = null;
				m_usedSizeDP = null;
				m_actualDataSizeDP = null;
			}
		}
		
		// The rollup is keyed on the record of the last "Virtual Tape" row, so it is output only
		// once one has been seen in this or an earlier call.
		if (m_Parser.isParserFinished() && m_TotalsDP != null) {
			//
			// Do the customization of roll-up property names and values here.
			//
			
			//
			// Output TapeLibrary rollup data
			// NOTE: must have computed values
			//       when parser is finished.
			//
			m_Parser.addValue(m_TotalsDP.getRecordName(), null, "VlibTotalSize", 
					(new Double(m_total_size)).toString(), true);
			// Totals are added with true as the last argument, as are Type, name and ID on later
			// runs, while the first-run fields below use false.
			m_Parser.addValue(m_TotalsDP.getRecordName(), null, "VlibUsedSize",
					(new Double(m_total_used_size)).toString(), true);
			m_Parser.addValue(m_TotalsDP.getRecordName(), null, "VlibActualDataSize",
					(new Double(m_toatl_actual_data_size)).toString(), true);
			
			m_Logger.debug(logPrefix + "############ Added rollup totals to parser");
			// On the first finished pass the marker, the aggregation type, library identity and
			// the start of the current hour, day, week and month in milliseconds go out with the
			// totals; later passes send only Type, name and ID.
			if (!m_HaveOutputInitialRollupData) {
				m_Parser.addValue(m_TotalsDP.getRecordName(), null, 
                        "initialRollupData", "true", false); 
				m_Parser.addValue(m_TotalsDP.getRecordName(), null,
                        "aggType", "raw", false);
			    m_Parser.addValue(m_TotalsDP.getRecordName(), null, 
	                    "Type", "Virtual Tape", false);
			    m_Parser.addValue(m_TotalsDP.getRecordName(), null, 
	                          "TapeLibraryName", m_vlib_name, false);			    
			    
			    m_Parser.addValue(m_TotalsDP.getRecordName(), null, 
				    	"TapeLibraryID", m_vlib_id, false);
			    
			    m_Parser.addValue(m_TotalsDP.getRecordName(), null,
						"topOfHourMillis", (new Long(TimeConversions.getStartOfHourInMs(System.currentTimeMillis()))).toString(), false);
				m_Parser.addValue(m_TotalsDP.getRecordName(), null,
				  			"topOfDayMillis", (new Long(TimeConversions.getStartOfDayInMs(System.currentTimeMillis()))).toString(), false);
				m_Parser.addValue(m_TotalsDP.getRecordName(), null,
				   			"topOfWeekMillis", (new Long(TimeConversions.getStartOfWeekInMs(System.currentTimeMillis(), null))).toString(), false);
				m_Parser.addValue(m_TotalsDP.getRecordName(), null,
				  			"topOfMonthMillis", (new Long(TimeConversions.getStartOfMonthInMs(System.currentTimeMillis()))).toString(), false);
                m_HaveOutputInitialRollupData = true;
                
                m_Logger.debug(logPrefix + 
                    "m_HaveOutputInitialRollupData = " + 
                         m_HaveOutputInitialRollupData + 
                     " Forcing rollup the first time ....!!");
     
                m_Logger.debug(logPrefix + "dATApATH  %%%%%%%%%%%%%%%%%%= "
	  	            + m_TotalsDP.toString());

                
			} else {
				//
				// Forward the library type, name and ID with the rollup.
                //
		
				m_Parser.addValue(m_TotalsDP.getRecordName(), null, 
						"Type", "Virtual Tape", true); 
				m_Parser.addValue(m_TotalsDP.getRecordName(), null, 
                          "TapeLibraryName", m_vlib_name, true);			    
		    
				m_Parser.addValue(m_TotalsDP.getRecordName(), null, 
		    	"TapeLibraryID", m_vlib_id, true);
		    
			    m_Logger.debug(logPrefix+ "****************** Regular rollup should start *****************");
			}
			
			//Clear all totals so the next set of totals are not simply added in.
			m_total_size = 0.0;
			m_total_used_size = 0.0;
			m_toatl_actual_data_size = 0.0;
		}    
		
		// Increments on every call, even one with no data, so a library name or ID not seen in the
		// first call stays null.
		m_iterrationNum++ ;
		
	}
	
	/**
	 * Case-insensitive mapping of space-stripped source names to output names; any name not
	 * matched passes through unchanged. AllocatedSize becomes Size, which is what the Size checks
	 * in joinData and customizePropValue rely on.
	 */
	private String customizePropertyNames (String propertyNameTrimmed) {
		String logPrefix = CN + ".customizePropertyNames(): ";	
		String propertyName = null;
		
		if(propertyNameTrimmed.equalsIgnoreCase("VirtualDeviceName")) {
			propertyName = "TapeName";
			m_Logger.debug(logPrefix + "propertyName = " + propertyName);
		} else if (propertyNameTrimmed.equalsIgnoreCase("ID")) {
			propertyName = "TapeID";
			m_Logger.debug(logPrefix + "propertyName = " + propertyName);
		} else if (propertyNameTrimmed.equalsIgnoreCase("ParentName")) {
			propertyName = "TapeLibraryName";
		} else if (propertyNameTrimmed.equalsIgnoreCase("ParentID")) {
			propertyName = "TapeLibraryID";
		} else if (propertyNameTrimmed.equalsIgnoreCase("Slots")) {
			propertyName = "NumOfSlots";
			m_Logger.debug(logPrefix + "propertyName = " + propertyName);
		} else if (propertyNameTrimmed.equalsIgnoreCase("guid")) {
			propertyName = "Guid";
			m_Logger.debug(logPrefix + "propertyName = " + propertyName);
		} else if (propertyNameTrimmed.equalsIgnoreCase("AllocatedSize")) {
			propertyName = "Size";
			m_Logger.debug(logPrefix + "propertyName = " + propertyName);
		} else {
			propertyName = propertyNameTrimmed;
		}
		
		return propertyName;
	}
	
	private String customizePropValue (String propertyName, String propValue) {
		String logPrefix = CN + ".customizePropValue(): ";
		String propertyValue = null;
		
		// Runs on the already renamed name, so AllocatedSize values are converted as Size.
		if(propertyName.equalsIgnoreCase("Size") || propertyName.equalsIgnoreCase("MaximumCapacity") ||
				propertyName.equalsIgnoreCase("UsedSize") || propertyName.equalsIgnoreCase("ActualDataSize")) {				
				propertyValue = convertToBytes(propValue);
				m_Logger.debug(logPrefix + "propertyValue = " + propertyValue);				
		} else {
			propertyValue = propValue;
		}
		
		//
		// Just need the names from the first pass
		//
		
		if (m_iterrationNum == 0) {
			if (propertyName.equalsIgnoreCase("TapeLibraryName")) {
				// The raw value is stored; the rename to TapeLibraryName has already come from
				// ParentName.
				m_vlib_name = propValue;
			} else if (propertyName.equalsIgnoreCase("TapeLibraryID")) {
				m_vlib_id = propValue;
			}
		}
		
		return propertyValue;
	}
	
	/**
	 * Converts a "GB" or "MB" suffixed string to a byte count as a Double string; GB is checked
	 * first, and a value with neither unit yields "0.0". A non-numeric prefix makes parseDouble
	 * throw NumberFormatException, which is not caught here.
	 */
	private String convertToBytes(String propValue) {
		final String logPrefix = CN + ".convertToBytes(): ";
		double bytes = 0;
		m_Logger.debug(logPrefix + "propValue in convertToBytes = " + propValue);		
		
		if(propValue.indexOf("GB") != -1) {
			String gb = propValue.substring(0, propValue.indexOf("GB"));
			m_Logger.debug(logPrefix + "gb = " + gb);
			// For "2.5GB" the prefix "2.5" times 1073741824 gives 2684354560.0, printed as
			// "2.68435456E9".
			bytes = Double.parseDouble(gb) * 1073741824; //2^30
		} else if (propValue.indexOf("MB") != -1) {
			String mb = propValue.substring(0, propValue.indexOf("MB"));
			m_Logger.debug(logPrefix + "mb = " + mb);
			// For "512MB" the prefix "512" times 1048576 gives 536870912.0, printed as
			// "5.36870912E8".
			bytes = Double.parseDouble(mb) * 1048576; //2^20
		}
	
		return (new Double(bytes)).toString();
	}
	
	/**
	 * Sum up all the tapes and store the values seperately. 
	 * Provide one total size, used-size and actual-data-size per parser iteration. 
	 */
	private void addtoSizeTotals() {
		final String logPrefix = CN + ".addtoSizeTotals(): ";
	
		// Called only after Size has passed the Size >= UsedSize check, so the sums cover just the
		// tapes that were kept; joinData zeroes them after each rollup.
		m_total_size+= Double.parseDouble(m_sizeDP.getValue());
		m_Logger.debug(logPrefix + "m_total_size = " + m_total_size);
		m_total_used_size+= Double.parseDouble(m_usedSizeDP.getValue());
		m_Logger.debug(logPrefix + "m_total_used_size = " + m_total_used_size);
		m_toatl_actual_data_size+= Double.parseDouble(m_actualDataSizeDP.getValue());
		m_Logger.debug(logPrefix + "m_toatl_actual_data_size = " + m_toatl_actual_data_size);
	}
	
}
