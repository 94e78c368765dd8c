// Stand-in for the agent framework (not served): one JDBC connection to the agent's database.
package com.tektools.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

public class DataConnection {

	private final Connection m_Connection;

	DataConnection(Connection connection) {
		m_Connection = connection;
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		return m_Connection.createStatement().executeQuery(sql);
	}

	/** Also runs statements that answer with rows, such as analyze table. */
	public int executeUpdate(String sql) throws SQLException {
		Statement s = m_Connection.createStatement();
		s.execute(sql);
		return Math.max(s.getUpdateCount(), 0);
	}

	/** DatabaseMetaData.getColumns: column 4 is the name, column 6 the type name. */
	public ResultSet getColumns(String table) throws SQLException {
		return m_Connection.getMetaData().getColumns(m_Connection.getCatalog(), null, table, null);
	}

	int executeUpdate(String sql, List<Object> values) throws SQLException {
		try (PreparedStatement ps = m_Connection.prepareStatement(sql)) {
			for (int i = 0; i < values.size(); i++) {
				ps.setObject(i + 1, values.get(i));
			}
			return ps.executeUpdate();
		}
	}

	void close() throws SQLException {
		m_Connection.close();
	}
}
