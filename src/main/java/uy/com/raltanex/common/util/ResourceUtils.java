/*
 * Loads .properties files from the directory named by the jboss.server.config.dir system property,
 * and obtains JDBC connections by JNDI name. getFileConfigFromJbossConfigurationDir resolves the
 * file through getFilePorpertiesFromJbossConfigurationDir, then reads it into a ResourceBundle.
 * The connection lookup stands apart from the file methods. The private constructor throws, so
 * only the static methods are used.
 */
package uy.com.raltanex.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import uy.com.raltanex.common.util.log4j.LogClass;

public class ResourceUtils {

	private ResourceUtils() {
		throw new IllegalStateException("Clase de Utilidades");
	}

	/**
	 * Metodo para obtener un archivo de .properties del directorio configuration
	 * del servidor jboss
	 */
	public static ResourceBundle getFileConfigFromJbossConfigurationDir(String propertiesName) {
		FileInputStream fileProperties = null;
		ResourceBundle resourcebundle = null;
		try {
			// The path comes from getFilePorpertiesFromJbossConfigurationDir, which does not check
			// that the file exists. A missing file surfaces here as FileNotFoundException, which
			// is logged, and the method then returns null.
			fileProperties = new FileInputStream(getFilePorpertiesFromJbossConfigurationDir(propertiesName));
			resourcebundle = new PropertyResourceBundle(fileProperties);
		} catch (FileNotFoundException e1) {
			LogClass.error("ResourceUtils-getFileConfigFromJbossConfigurationDir", e1);
		} catch (IOException e) {
			LogClass.error("ResourceUtils-getFileConfigFromJbossConfigurationDir", e);
		} finally {
			try {
				// fileProperties is still null when opening failed, so the close is skipped in
				// that case.
				if (fileProperties != null) {
					fileProperties.close();
				}
			} catch (IOException e) {
				LogClass.error("Config-getFileConfig", e);
			}
		}
		return resourcebundle;
	}

	/**
	 * Metodo para obtener un archivo del jboss configuration dir
	 */
	public static File getFilePorpertiesFromJbossConfigurationDir(String propertiesName) {
		// The property must be set. If it is not, configurationDir is null and the File
		// constructor throws NullPointerException, which nothing here catches.
		String configurationDir = System.getProperty("jboss.server.config.dir");
		File dirConfiguration = new File(configurationDir);
		File fileProperties = new File(dirConfiguration, propertiesName);
		System.out.println("EL ARCHIVO DE PROPERTIES ESTA UBICADO EN  " + fileProperties.getAbsolutePath());
		return fileProperties;
	}

	/**
	 * De acuerdo al datasource pasado realiza la busqueda del jdni y recupera el
	 * objeto connection
	 * 
	 * @throws SQLException
	 * @throws NamingException
	 */
	public static Connection getConnectionDatasourceByJDNI(String jdniDatasource) throws NamingException, SQLException {
		// A new InitialContext is built on every call. The returned Connection belongs to the
		// caller, who must close it.
		InitialContext ctx = new InitialContext();
		DataSource ds = (DataSource) ctx.lookup(jdniDatasource);
		return ds.getConnection();
	}

}
