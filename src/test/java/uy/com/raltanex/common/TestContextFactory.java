package uy.com.raltanex.common;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.h2.jdbcx.JdbcDataSource;

/**
 * JNDI de los tests (java.naming.factory.initial en el pom): java:/jdbc/wsusageDS es un H2 en
 * memoria con la tabla de auditoriaws_log.sql.
 */
public class TestContextFactory implements InitialContextFactory {

	private static final JdbcDataSource DS = new JdbcDataSource();
	static {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections, so rows
		// written by the code under test are still there for rows(). H2 runs INIT on every new
		// connection, so the script must tolerate running again.
		DS.setURL("jdbc:h2:mem:wsusage;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:auditoriaws_log.sql'");
	}

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment) {
		// Only lookup is answered. Any other Context call does nothing and returns null.
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
				(proxy, method, args) -> {
					if (!method.getName().equals("lookup"))
						return null;
					// Any other name fails the way a real JNDI lookup would, instead of returning
					// the test database.
					if (!"java:/jdbc/wsusageDS".equals(args[0]))
						throw new NameNotFoundException(String.valueOf(args[0]));
					return DS;
				});
	}

	/**
	 * Las filas de auditoria de un client_name, en el orden en que se insertaron.
	 */
	public static List<Map<String, String>> rows(String clientName) throws SQLException {
		List<Map<String, String>> rows = new ArrayList<>();
		try (Connection conn = DS.getConnection();
				PreparedStatement ps = conn.prepareStatement(
						"select * from auditoriaws_log where client_name = ? order by _rowid_")) {
			ps.setString(1, clientName);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Map<String, String> row = new HashMap<>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.put(rs.getMetaData().getColumnName(i).toLowerCase(), rs.getString(i));
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Lo que se loguee por log4j 1.2 desde ahora, con el patron dado.
	 */
	public static StringWriter captureLog(String pattern) {
		StringWriter out = new StringWriter();
		// The appender is never removed. It keeps collecting for the rest of the JVM, and each
		// call adds one more.
		Logger.getRootLogger().addAppender(new WriterAppender(new PatternLayout(pattern), out));
		return out;
	}
}
