/*
 * Writes one audit row per web-service call into the auditoriaws_log table of the DataSource bound
 * at java:/jdbc/wsusageDS. The JNDI lookup happens only in the private constructor, reached
 * through getInstance, and stores its result in the static ds. The static info method reads that
 * field, so getInstance must have run at least once before info can write anything. Until then, or
 * after a failed lookup, info only logs an error. Every exception inside info is logged and
 * swallowed, so none reaches the caller.
 */
package uy.com.raltanex.common.util.audit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class DBLog {

    private static final Logger LOG = LogManager.getLogger(DBLog.class);
    private static DBLog instance;
    /**
     * ds is static, so every caller shares it.
     */
    private static DataSource ds = null;
    /**
     * Only the constructor reads this name, once, when getInstance first creates the instance.
     */
    private static String datasource_url = "java:/jdbc/wsusageDS";

    private DBLog() {
        InitialContext cxt = null;
        try {
            cxt = new InitialContext();
        } catch (NamingException ne) {
            LOG.error("Error en la obtencion del InitialContext");
            LOG.error(ne.getMessage());
        }
        try {
            // If this lookup fails, ds stays null, and every later info call logs an error instead
            // of inserting.
            ds = (DataSource) cxt.lookup(datasource_url);
        } catch (NamingException ne) {
            LOG.error("Error en el JNDI lookup del DataSource " + datasource_url);
        }
    }

    public static DBLog getInstance() {
        // The instance is created once. Later calls return it without another lookup, so a failed
        // lookup is never retried.
        if (instance == null) {
            instance = new DBLog();
        }
        return instance;
    }

    public static void info(String client_name, String method_name, 
                        LocalDateTime log_timestamp_inicio,
                        LocalDateTime log_timestamp_fin, 
                        String log_user, String log_ip, 
                        String log_response, 
                        String log_exception, 
                        String log_parameters) 
    {
        // Caps the exception text at 399 characters; for example, a 500-character message keeps
        // characters 0 to 398. A null value passes through unchanged.
        if (log_exception != null && log_exception.length() > 399) {
            log_exception = log_exception.substring(0, 399);
        }
        Connection conn = null;
        PreparedStatement ps = null;
        try {
            if (ds != null) {
                conn = ds.getConnection();
                String sql = "insert into auditoriaws_log(client_name, method_name, log_timestamp_inicio, log_timestamp_fin,"
                        + " log_user, log_ip, log_response, log_exception, log_parameters) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
                ps = conn.prepareStatement(sql);
                // Timestamp.valueOf throws NullPointerException on a null LocalDateTime. That
                // exception lands in the generic catch below, so no row is written and only a
                // generic error is logged.
                Timestamp inicio = Timestamp.valueOf(log_timestamp_inicio);
                Timestamp fin = Timestamp.valueOf(log_timestamp_fin);
                ps.setString(1, client_name);
                ps.setString(2, method_name);
                ps.setTimestamp(3, inicio);
                ps.setTimestamp(4, fin);
                ps.setString(5, log_user);
                ps.setString(6, log_ip);
                ps.setString(7, log_response);
                ps.setString(8, log_exception);
                ps.setString(9, log_parameters);
                ps.executeUpdate();
            }
            else {
                LOG.error("Error al obtener la conexion con la BD de auditoria.");
            }
        } catch(SQLException sqle) {
            LOG.error("Error del DBMS: " + sqle.getMessage());
            // On a database error, the whole record is logged at info level so its content still
            // appears somewhere.
            LOG.info(String.format("Auditoria: client_name=%s method_name=%s log_timestamp_inicio=%s log_timestamp_fin=%s log_user=%s log_ip=%s log_response=%s log_exception=%s log_parameters=%s", 
                     client_name, method_name, 
                     log_timestamp_inicio,
                     log_timestamp_fin,
                     log_user, log_ip,
                     log_response,
                     log_exception,
                     log_parameters));
        } catch(Exception e) {
            LOG.error("Error al intentar auditar en la BD.");
        } finally {
            try {
                // ps is closed before conn. Both stay null when ds was missing, so nothing is
                // closed in that case.
                if (ps != null) {
                    ps.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception eclose) {
                LOG.error("Error al intentar cerrar la conexion a la DB");
            }
        }
    }
}
