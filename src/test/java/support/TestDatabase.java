package support;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tests' database on the MariaDB at 127.0.0.1:3306: the one TestAgent configures (test.dbUrl,
 * default tapelibrary_test), made fresh from src/main/resources/schema.sql.
 */
public class TestDatabase {

	public static final String URL = System.getProperty("test.dbUrl", "jdbc:mariadb://127.0.0.1:3306/tapelibrary_test");

	/** Drops and creates the database, then runs each statement of schema.sql. */
	public static void create() throws Exception {
		int slash = URL.lastIndexOf('/');
		String name = URL.substring(slash + 1);
		String schema = new String(Files.readAllBytes(Paths.get("src/main/resources/schema.sql")), "UTF-8")
				.replaceAll("(?m)^--.*$", "");
		try (Connection c = DriverManager.getConnection(URL.substring(0, slash + 1), "root", "");
				Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS `" + name + "`");
			s.execute("CREATE DATABASE `" + name + "`");
			s.execute("USE `" + name + "`");
			for (String sql : schema.split(";")) {
				if (!sql.trim().isEmpty()) {
					s.execute(sql);
				}
			}
		}
	}

	public static void update(String sql, Object... values) throws SQLException {
		try (Connection c = DriverManager.getConnection(URL, "root", ""); PreparedStatement ps = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				ps.setObject(i + 1, values[i]);
			}
			ps.executeUpdate();
		}
	}

	/** The rows of the query, each as its list of values followed by ';'. */
	public static String select(String sql) throws SQLException {
		StringBuilder b = new StringBuilder();
		for (Map<String, Object> row : rows(sql)) {
			b.append(row.values()).append(';');
		}
		return b.toString();
	}

	/** Rows of the query, each a column label -> value map. */
	public static List<Map<String, Object>> rows(String sql) throws SQLException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		try (Connection c = DriverManager.getConnection(URL, "root", "");
				ResultSet rs = c.createStatement().executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i), rs.getObject(i));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** Total rows over every table of the database. */
	public static long countAllRows() throws SQLException {
		long n = 0;
		for (Map<String, Object> t : rows("show tables")) {
			String table = (String) t.values().iterator().next();
			n += ((Number) rows("select count(*) n from `" + table + "`").get(0).get("n")).longValue();
		}
		return n;
	}
}
