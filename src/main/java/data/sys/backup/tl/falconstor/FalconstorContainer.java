package data.sys.backup.tl.falconstor;

import com.tektools.constants.strg.StrgConstants;
import com.tektools.datamodel.Container;
import com.tektools.datamodel.DataModel;
import com.tektools.datamodel.GenericDataModel;
import com.tektools.datamodel.utils.CollectionDatabaseHandler;
import com.tektools.datamodel.utils.TrendingUtils;
import com.tektools.utils.Collectible;
import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import data.sys.backup.tl.TapeLibraryModuleConstants;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mod.sys.backup.tl.falconstor.FalconstorClient;

import org.apache.log4j.Logger;

/**
 * This Container class stores the elements of data to be persisted to the database. 
 * This class is also responsible for persisting data objects to the database.
 * <p>
 */
public class FalconstorContainer extends Container implements TapeLibraryModuleConstants, StrgConstants
{
    private static final long serialVersionUID = 605114651872998245L;
	private Logger m_Logger = Logger.getLogger(FalconstorContainer.class.getName());
	private FalconstorClient m_FalconstorClient;
	private String m_ExtraArchiveNameText;
	private static String CN = "FalconstorContainer"; 
	/**
	 * Each name here is both the key read from the data model properties and the column key
	 * written. A name must match on both sides, or the column gets null.
	 */
	private String[] m_vlib_properties = {
			"TapeLibraryName",
			"TapeLibraryID",
			"VendorID",
			"ProductID",
			"Revision",
			"BarcodeBegin",
			"BarcodeEnd",
			"NumOfSlots",
			};

	/**
	 * Also used for PDRIVE rows.
	 */
	private String[] m_vdrive_properties = {
			"TapeDriveName",
			"TapeDriveID",
			"TapeLibraryName",
			"TapeLibraryID",
			"VendorID",
			"ProductID",
			"Revision",
			};

	private String[] m_vtape_properties = {
			"TapeName",
			"TapeID",
			"TapeLibraryName",
			"TapeLibraryID",			
			"Guid",
			"VendorID",		
			"ProductID",
			"Barcode",
			"MediaType",
			"WriteProtected",
			"Location",
			"Size",
			"CapacityOnDemand",
			"MaximumCapacity",
			"UsedSize",
			"ActualDataSize",
			"CompressionRatio",
			"AutoArchive",
			"State",
			"Replica",
			};
	
	/**
	 * Shared by the raw ent_vtape_library_usage write and the ent_vtape_library_usage_sum summary
	 * write.
	 */
	private String[] m_vlib_usage_properties = {
			"TapeLibraryName",
			"TapeLibraryID",
			"VlibTotalSize",
			"VlibUsedSize",
			"VlibActualDataSize"
			};
	
	
	private String[] m_plib_properties = {
			"TapeLibraryName",
			"TapeLibraryID",
			"VendorID",
			"ProductID",
			"Revision",
			};

	private String[] m_ptape_properties = {
			"TapeLibraryName",
			"TapeLibraryID",
			"Barcode",
			"Location",
			};

	/**
	 * Constructor for FalconstorContainer.
	 * <p>
	 */
	public FalconstorContainer()
	{
		m_Logger.debug(CN + " Created FalconstorContainer");
	}
	
	/**
	 * Gets the name of the targeted Falconstor archive.
	 * <p>
	 * 
	 * @return the archive name
	 */
	public String getArchiveName()
	{
        String retVal = "falconstor";
        String identifier = getExtraArchiveNameText();
        // With extra text "site1" the result is "site1_falconstor". Null keeps plain "falconstor".
        if (identifier != null)
        {
        	retVal = identifier + "_" + "falconstor";	// the extra archive name text prefixes the default name
        }
		return retVal;
	}
    
	/**
	 * This method preps, then persists the Falconstor data to the configured database.  Data is organized
	 * and written by data object name.
	 * <p>
	 *
	 * @param collectible  The {@link com.tektools.utils.Collectible} representation of the data being persisted to the database.
	 * @return             True if data was persisted.
	 * @see                com.tektools.utils.Collectible
	 */
	public boolean insertToDB(Collectible collectible)
	{
		String logPrefix = CN + "(" + this.getDeviceIdent() + ").insertToDB(): "; 
		m_Logger.debug(logPrefix + " Entered insertToDB");
		
		List lstObjs = getAllDataObjects();
	    for (int i = 0; i < lstObjs.size(); i++) 
	    {
	        GenericDataModel genericDataModel = (GenericDataModel)lstObjs.get(i);
            String dModelName = genericDataModel.getDataModelName();
            m_Logger.debug(logPrefix + " dModelName = " + dModelName);
            
            	// Only models with this name are written. All other data objects pass through
            	// untouched.
            	if (dModelName.equals("falconstor_vtl_data_info"))
                {
            		Map properties = genericDataModel.getProperties();
            		
            		// Raw models write per-type rows and usage. Other models only write a summary
            		// row.
            		if (genericDataModel.isRawData()) 
            		{  
            			m_Logger.debug(logPrefix + " Found Falconstor VTL Info Object");
                 	    //we got info rec
                 	    Map fieldsMap = new HashMap();
            	        fieldsMap.put("time", genericDataModel.getAggTime());
            	        // getDeviceIdent must be numeric. Otherwise parseInt throws
            	        // NumberFormatException and the remaining objects in the list are not
            	        // written.
            	        fieldsMap.put("deviceId", new Integer(Integer.parseInt(this.getDeviceIdent())));

                 	    // Type is required for raw models, because a null here fails at the first
                 	    // equalsIgnoreCase.
                 	    String type = (String)properties.get("Type");
                 	   
                 	    // Both the short and the long spelling of a type are accepted.
                 	    if (type.equalsIgnoreCase("VLIB") ||
                 	    	type.equalsIgnoreCase("Virtual Library") == true)
                 	    {
                 	    	insertFalconStorData("ent_vtape_library_info", m_vlib_properties, fieldsMap, properties);
                 	    }
                 	    else if (type.equalsIgnoreCase("VDRIVE") ||
                 	    		 type.equalsIgnoreCase("Virtual Drive") == true)
                 	    {
                 	    	insertFalconStorData("ent_vtape_drive_info", m_vdrive_properties, fieldsMap, properties);
                 	    }
                 	    else if (type.equalsIgnoreCase("Virtual Tape"))
                 	    {
                 	    	// A Virtual Tape model that carries VlibTotalSize is the library
                 	    	// summary carrier. Its row is written by the usage block below
                 	    	// instead.
                 	    	String vlibTotalSize = (String)properties.get("VlibTotalSize");
                 	    	if (vlibTotalSize == null)	// That would indicate that this info is the intermediate model instead of the summary-related model.
                 	    	{
                 	    		insertFalconStorData("ent_vtape_info", m_vtape_properties, fieldsMap, properties);
                 	    	}
                 	    	else
                 	    	{
                 	    		// No updates here as the data is written in the following code as well (for both raw and summary data models)
                 	    	}
                 	    }
                 	   else if (type.equalsIgnoreCase("PLIB"))
              	    	{
              	    		insertFalconStorData("ent_ptape_library_info", m_plib_properties, fieldsMap, properties);
              	    	}
              	   else if (type.equalsIgnoreCase("PDRIVE"))
           	    	{
           	    		insertFalconStorData("ent_ptape_drive_info", m_vdrive_properties, fieldsMap, properties);
           	    	}
           	   else if (type.equalsIgnoreCase("PTAPE"))
           	    	{
           	    		insertFalconStorData("ent_ptape_info", m_ptape_properties, fieldsMap, properties);
           	    	}

                 	   // This block depends on VlibTotalSize, not on Type. It gets its own maps,
                 	   // so the keys from the type row above do not end up in the usage row.
                 	   if ((String)properties.get("VlibTotalSize") != null)	// That would indicate that this info is the summary model.
                 	   {
                 		   Map usageProperties = new HashMap();
                 		   
                           String vlibName = (String)properties.get("TapeLibraryName");
                 		   String vlibId = (String)properties.get("TapeLibraryID");
                           String totalSize	= (String)properties.get("VlibTotalSize");
                           String totalUsedSize	= (String)properties.get("VlibUsedSize");
                           String totalActualDataSize	= (String)properties.get("VlibActualDataSize");
                           
                           usageProperties.put("TapeLibraryName", vlibName);
                           usageProperties.put("TapeLibraryID", vlibId);
                           usageProperties.put("VlibTotalSize", totalSize);
                           usageProperties.put("VlibUsedSize", totalUsedSize);
                           usageProperties.put("VlibActualDataSize", totalActualDataSize);

                           Map usageFieldsMap = new HashMap();
                           usageFieldsMap.put("time", genericDataModel.getAggTime());
                           // This uses the same time and device as the type row, so the two can be
                           // joined on them.
                           usageFieldsMap.put("deviceId", new Integer(Integer.parseInt(this.getDeviceIdent())));
                         m_Logger.debug(logPrefix + " Writtting Usage data for Falconstor VTL Info Object");
                         insertFalconStorData("ent_vtape_library_usage", m_vlib_usage_properties, usageFieldsMap, usageProperties);
                       }
                 	   
                       // check for the first aggregation time.  if exists, write the aggregation.
                       if (properties.get("initialRollupData") != null)
                       {
                  		 // initialRollupData marks the first aggregation. The raw model seeds all
                  		 // four units. Each call also reruns calculateTrending, so trending runs
                  		 // four times here.
                  		 writeSummaryData("Hourly", genericDataModel);
		                 writeSummaryData("Daily", genericDataModel);
		                 writeSummaryData("Weekly", genericDataModel);
		                 writeSummaryData("Monthly", genericDataModel);
                       }

           		}
           		else
           		{
           			//we got summary rec
           			 if ((String)properties.get("VlibTotalSize") != null)	
           			 {
           				 // Non-raw models are stored under their own aggregation type as
           				 // SummaryUnit, and only when they carry VlibTotalSize.
           				 writeSummaryData(genericDataModel.getAggType(), genericDataModel);
           				
           			 }
           		}
        	}
	    }
		// Returns true whenever the loop finishes. Failures surface as exceptions, never as false.
		return true;
	}
	/**
	 * This method preps the data for out put to the database.
	 * <p>
	 *
	 * @param tableName  The table that will be targeted by the write.
	 * @param propList  The array of data label names.
	 * @param fieldsMap  The receptacle the prepped data will be stored in.
	 */
	private void insertFalconStorData(String tableName, String[] propList, 
			                              Map fieldsMap, Map dmoProps) 
	{
	    // fieldsMap is mutated in place and keeps its time and deviceId entries. A property
	    // missing from dmoProps is stored as a null value.
	    for(int x=0; x<propList.length; x++)
	    {
	        String val = (String)dmoProps.get(propList[x]);	        
	        fieldsMap.put(propList[x], val);
	    }
	    updateDbInsert(tableName, fieldsMap);
	}
	/**
	 * This method preps the data for out put to the database.
	 * <p>
	 *
	 * @param tableName  The table that will be targeted by the write.
	 * @param propList  The array of data label names.
	 * @param fieldsMap  The receptacle the prepped data will be stored in.
	 */
	private void insertFalconStorSummaryData(String tableName, String[] propList, 
            Map fieldsMap, Map dmoProps) 
	{
		for(int x=0; x<propList.length; x++)
		{
			String val = (String)dmoProps.get(propList[x]);	   
		
			fieldsMap.put(propList[x], val);
		}
		// Summary rows use updateDbReplace, while raw rows go through updateDbInsert.
		updateDbReplace(tableName, fieldsMap);
	}
	/**
	 * Overridden insert call for individual DataObject.
	 * <p>
	 * This method handles the processing of a Falconstor data object.  Data objects whose class name is
	 * FalconstorVTLEvent are skipped; all others are passed on to the superclass.
	 * 
	 */
	@Override
	protected void handleNewDataObject(DataModel dmNew) 
	{
	    // A null data object is ignored.
	    if (dmNew == null) return;
	    Class classDO = dmNew.getClass();
	    String name = classDO.getSimpleName();
	    if (name.equals("FalconstorVTLEvent")) 
	    {
	      // do nothing
	    }
	    else 
	    {
	      super.handleNewDataObject(dmNew);
	    }
	 }
	
	public static void updateCollectionStatus(int deviceId, String tableName)
	throws SQLException
	{
		new CollectionDatabaseHandler().updateCollectionStatus(deviceId, tableName);
	}
	
	public final void setFalconstorClient(FalconstorClient falconstorClient)
	{
		m_FalconstorClient = falconstorClient;
	}

	/**
	 * Retrieves any text that should be included in a Falconstor archive name.
	 * <p>
	 * 
	 * @return The extra text
	 */
	public final String getExtraArchiveNameText()
	{
		return m_ExtraArchiveNameText;
	}
	
	/**
	 * Sets any text that should be included in a Falconstor archive name.
	 * <p>
	 * 
	 */
	public final void setExtraArchiveNameText(String identifier)
	{
		m_ExtraArchiveNameText = identifier;
	}
	/**
	 * Calculates trends for the Falconstor storages
	 *
	 */
	public final void calculateTrending()
	{
		// For each library name of this device, this fits a line to daily usage percentage. It
		// stores the intercept, the slope and the projected 80/90/100% dates in lr_coeff,
		// replacing the previous row.
		DataManager dataMgr = DataManager.getInstance();
		DataConnection con = null;
		try
		{	
			con = dataMgr.getConnection();	
							
			/* Select the storage element names */
			String query = "select TapeLibraryName from ent_vtape_library_usage_sum where DeviceId=" + this.getDeviceIdent(); 
			m_Logger.debug(" trending query = " + query);
			ResultSet rs = con.executeQuery(query);
			List allTapeLibraryNames = new ArrayList();
			while (rs.next()) 
			{
				// The summary table holds one row per unit and time, so names repeat and are
				// de-duplicated here.
				if (!allTapeLibraryNames.contains(rs.getString(1)))
					allTapeLibraryNames.add(rs.getString(1));
			}
				
			for (Iterator iter = allTapeLibraryNames.iterator(); iter.hasNext(); )
			{
				double[] lrArr = new double[2];
				long eightyPerDate = 0;
				long nintyPerDate = 0;
				long hundredPerDate = 0;
				
				String tapeLibraryName = (String)iter.next();
				
				// Usage as a percentage. For example, 40 used of 200 total gives 20.
				String field = "(VlibUsedSize/VlibTotalSize)*100";
				String tableName = "ent_vtape_library_usage_sum";
				String fieldName = "Usage";
				String seriesName = "FileSystem";
				
								
				// Both are zero, so fetchDataforTrending takes its no-range branch and returns the
				// latest trendLimit daily rows.
				long date = 0;
				long millis = 0;
				List xarr = null;
				List yarr = null;

				List[] xyparams = fetchDataforTrending(tableName, tapeLibraryName, Integer.parseInt(this.getDeviceIdent()), field, date, millis);
				// The fetched array is always allocated with length 2, so this branch always runs.
				if (xyparams.length == 2)
				{
					xarr = xyparams[0];
					yarr = xyparams[1];
				}
				
				lrArr = TrendingUtils.calculateLRCoeff(xarr, yarr);
				// Both coefficients zero means no fit. The old row is still deleted, so no stale
				// prediction remains.
				if (lrArr[0] == 0 && lrArr[1] == 0)
				{
					/* No prediction is possible */
					deleteOldData(tapeLibraryName);
					continue;
				}
				eightyPerDate = TrendingUtils.calculateLRDate(lrArr[0], lrArr[1], 80);
				if (eightyPerDate == 0 || eightyPerDate == 1 || eightyPerDate == 2)	// past or invalid dates
				{
					// The marker is copied, so all three columns hold the same value.
					nintyPerDate = eightyPerDate;
					hundredPerDate = eightyPerDate;
				}
				else
				{
					nintyPerDate = TrendingUtils.calculateLRDate(lrArr[0], lrArr[1], 90);
					hundredPerDate = TrendingUtils.calculateLRDate(lrArr[0], lrArr[1], 100);
				}
				//remove historical data for this entry before we insert
				deleteOldData(tapeLibraryName);
				

				/*
				 * Then insert the new coeffs
				 */
				String insert = "insert into lr_coeff( " +
				"DeviceId, " +
				"FieldName, " +
				"Intercept, " +
				"Slope, " +
				"EightyPer, " +
				"NintyPer, " +
				"HundredPer, " +
				"TableName, " +
				"FieldValue, " +
				"SeriesName" +
				") values(" +
				this.getDeviceIdent() + ", " +
				"\"" + fieldName + "\"" + ", " +
				lrArr[0] + ", " +
				lrArr[1] + ", " +
				eightyPerDate + ", " +
				nintyPerDate + ", " +
				hundredPerDate + ", " +
				"\"" + tableName + "\"" + ", " +
				"\"" + dataMgr.normalizeSQLString(tapeLibraryName) + "\"" + ", " +
				"\"" + seriesName + "\"" +
				")";
				m_Logger.info("calculateTrending insert statement-->" + insert);
				// DeviceId and FieldValue identify the row that deleteOldData removes on the next
				// run.
				con.executeUpdate(insert);
				}
		}
		catch (SQLException sqle)
		{
			// A SQLException stops the remaining libraries. The connection is still released in
			// finally.
			m_Logger.error("DbInsertable SQLException caught (" + sqle.getMessage() + ") during executUpdate of sql statement in calculateTrending");
		}
		catch (IllegalArgumentException iae)
		{
			// This also catches NumberFormatException from parsing the device id or
			// stdTrendMinimum.
			m_Logger.error("IllegalArgumentException caught (" + iae.getMessage() + ") in calculateTrending");
		}
		finally
		{
			dataMgr.releaseConnection(con);
		}
	}

	/**
	 * Opens its own connection, separate from the one calculateTrending is holding.
	 */
	private void deleteOldData(String vlibName) throws SQLException
	{
		DataManager dm = DataManager.getInstance();
		DataConnection con = dm.getConnection();
		try
		{
			String delQuery = "delete from lr_coeff" +
			" where DeviceId=" + this.getDeviceIdent() +
			" and FieldValue" + "=" + "\"" + dm.normalizeSQLString(vlibName) + "\"";
			con.executeUpdate(delQuery);
		}
		finally
		{
			dm.releaseConnection(con);
		}
	}

	/**
	 * When startTime and endTime are both nonzero, rows are limited to that window. Otherwise the
	 * newest trendLimit rows are used. Rows always come back newest first.
	 */
	private List[] fetchDataforTrending(String tableName, String tapeLibraryName, int deviceId, String field, long startTime, long endTime) throws SQLException
	{
		DataManager dataMgr = DataManager.getInstance();
		DataConnection con = null;
		String nameColumn=null;
		String summaryUnit = "";
		
		List xyparams[]= new List[2];
		try
		{
			// Only this table name sets the series column and the Daily filter.
			if (tableName.equals("ent_vtape_library_usage_sum"))
			{
				nameColumn = "TapeLibraryName";
				summaryUnit = " AND SummaryUnit = \'Daily\' ";
			}
			
			int trendLimit=50; // number of datapoints retrieved for the trend, replaced by the SSP value
			// A non-numeric SSP value throws NumberFormatException here.
			trendLimit = Integer.parseInt(new CollectionDatabaseHandler().getSSPValue("stdTrendMinimum"));
			/*
			 * Get all Used fields and Timestamps for fileSystemName
			 */
			String query = null;
			if (startTime != 0 && endTime != 0)
			{
				query = "select " + field + ", " +
								 "Time " + 
								 " from " + tableName +
								 " where DeviceId =" + deviceId + " and " +
								 nameColumn + " = \"" + dataMgr.normalizeSQLString(tapeLibraryName) + "\"" + " and TIME between " + startTime + " and " + endTime
								 +summaryUnit+" ORDER BY TIME DESC LIMIT "+trendLimit; 
			}
			else
			{
				query = "select " + field + ", " +
								 "Time " + 
								 " from " + tableName +
								 " where DeviceId =" + deviceId + " and " +
								 nameColumn + " = \"" + dataMgr.normalizeSQLString(tapeLibraryName) + "\""
								 +summaryUnit+" ORDER BY TIME DESC LIMIT "+trendLimit; 
			}
			m_Logger.info("TrendingUtils query-->"+query);
			
			con = dataMgr.getConnection();
			ResultSet rs = con.executeQuery(query);

			ArrayList xarr = new ArrayList(), yarr = new ArrayList();

			while (rs.next()) 
			{
				// Column 1, the computed field, is y. Column 2, Time, is x.
				double y = rs.getDouble(1);
				yarr.add(new Double(y));

				double x = rs.getDouble(2);
				xarr.add(new Double(x));
			}

			xyparams[0] = xarr;
			xyparams[1] = yarr;
		}
		finally
		{
			dataMgr.releaseConnection(con);
		}
		return xyparams;
	}
	
	/**
	 * Writes one ent_vtape_library_usage_sum row for the given unit, then recomputes trending.
	 */
	private void writeSummaryData(String summaryUnit, GenericDataModel genericDataModel)
	{
		String logPrefix = CN + "(" + this.getDeviceIdent() + ").insertToDB(): ";
		m_Logger.debug(logPrefix + " Writtting Usage summary data for Falconstor VTL Info Object");
		
		Map properties = genericDataModel.getProperties();

		Map fieldsMap = new HashMap();
		String aggType = genericDataModel.getAggType();
		m_Logger.debug(logPrefix + "aggType from Generic data Model = " + aggType);
		// The literal string "null" also counts as absent. In that case properties must hold
		// aggType.
		if (aggType == null || aggType.equalsIgnoreCase("null"))
		{
			aggType = properties.get("aggType").toString();
			m_Logger.debug(logPrefix + "aggType from properties = " + aggType);
		}
		// Raw samples are keyed to the start of the unit, so samples within the same hour or day
		// share one row time. Values are millisecond strings parsed by new Long.
		if (aggType.equalsIgnoreCase("raw"))
		{
		if (summaryUnit.equalsIgnoreCase("Hourly"))
			fieldsMap.put("time", new Long((String)properties.get("topOfHourMillis")));
		else if (summaryUnit.equalsIgnoreCase("Daily"))
			fieldsMap.put("time", new Long((String)properties.get("topOfDayMillis")));
		else if (summaryUnit.equalsIgnoreCase("Weekly"))
			fieldsMap.put("time", new Long((String)properties.get("topOfWeekMillis")));
		else if (summaryUnit.equalsIgnoreCase("Monthly"))
			fieldsMap.put("time", new Long((String)properties.get("topOfMonthMillis")));
		}
		else
		{
			// Non-raw models already carry their aggregation time.
			fieldsMap.put("time", genericDataModel.getAggTime());
		}
		fieldsMap.put("deviceId", new Integer(Integer.parseInt(this.getDeviceIdent())));
		// For raw models, summaryUnit must be one of the four units, or no time key is set.
		fieldsMap.put("SummaryUnit", summaryUnit);
        
		insertFalconStorSummaryData("ent_vtape_library_usage_sum", m_vlib_usage_properties, fieldsMap, properties);
		calculateTrending();
	}
}
