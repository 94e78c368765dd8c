// Stand-in for the agent framework (not served): the collection status table and the server
// settings (SSP values) in the agent's database.
package com.tektools.datamodel.utils;

import com.tektools.utils.DataConnection;
import com.tektools.utils.DataManager;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CollectionDatabaseHandler {

	/** Records that the device's data in tableName was collected now. */
	public void updateCollectionStatus(int deviceId, String tableName) throws SQLException {
		Map fields = new HashMap();
		fields.put("DeviceId", deviceId);
		fields.put("TableName", tableName);
		fields.put("LastCollectionTime", System.currentTimeMillis());
		DataManager.getInstance().write("REPLACE", "collection_status", fields);
	}

	public String getSSPValue(String name) throws SQLException {
		DataManager dm = DataManager.getInstance();
		DataConnection con = dm.getConnection();
		try {
			ResultSet rs = con.executeQuery("select Value from ssp_settings where Name='" + dm.normalizeSQLString(name) + "'");
			return rs.next() ? rs.getString(1) : null;
		} finally {
			dm.releaseConnection(con);
		}
	}
}
