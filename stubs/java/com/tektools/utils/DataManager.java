// Stand-in for the agent framework (not served): hands out database connections made from the
// agent's settings dbUrl, dbUser and dbPassword, and writes a column map to a table with the
// values as parameters.
package com.tektools.utils;

import com.tektools.kernel.Module;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DataManager {

	private static final DataManager INSTANCE = new DataManager();
	private final Logger m_Logger = Logger.getLogger(DataManager.class);

	public static DataManager getInstance() {
		return INSTANCE;
	}

	public DataConnection getConnection() throws SQLException {
		String url = Module.getOption("dbUrl");
		if (url == null) {
			throw new SQLException("no dbUrl configured");
		}
		return new DataConnection(DriverManager.getConnection(url, Module.getOption("dbUser"), Module.getOption("dbPassword")));
	}

	public void releaseConnection(DataConnection con) {
		try {
			if (con != null) {
				con.close();
			}
		} catch (SQLException e) {
			m_Logger.warn("closing connection failed: " + e.getMessage());
		}
	}

	public String normalizeSQLString(String s) {
		return s == null ? null : s.replace("\\", "\\\\").replace("\"", "\\\"").replace("'", "\\'");
	}

	/** verb is INSERT or REPLACE; writes one row of the map's columns. */
	public void write(String verb, String table, Map fields) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder cols = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Object o : fields.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			cols.append(cols.length() > 0 ? ", " : "").append('`').append(e.getKey()).append('`');
			marks.append(marks.length() > 0 ? ", " : "").append('?');
			values.add(e.getValue());
		}
		update(verb + " INTO `" + table + "` (" + cols + ") VALUES (" + marks + ")", values);
	}

	/** Deletes the rows of table where each key of the map equals its value. */
	public void delete(String table, Map keys) {
		List<Object> values = new ArrayList<Object>();
		StringBuilder where = new StringBuilder();
		for (Object o : keys.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			where.append(where.length() > 0 ? " AND " : "").append('`').append(e.getKey()).append("` = ?");
			values.add(e.getValue());
		}
		update("DELETE FROM `" + table + "` WHERE " + where, values);
	}

	private void update(String sql, List<Object> values) {
		DataConnection con = null;
		try {
			con = getConnection();
			con.executeUpdate(sql, values);
		} catch (SQLException e) {
			m_Logger.error("SQLException (" + e.getMessage() + ") running-->" + sql);
		} finally {
			releaseConnection(con);
		}
	}
}
