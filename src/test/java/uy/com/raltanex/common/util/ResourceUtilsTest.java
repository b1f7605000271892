/*
 * Checks that ResourceUtils reads a properties file from the directory named by the
 * jboss.server.config.dir system property, returning null for a missing file. It also checks that
 * a JDBC connection can be opened by JNDI name, which in tests resolves to the H2 data source from
 * TestContextFactory.
 */
package uy.com.raltanex.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceUtilsTest {

	@Rule
	public TemporaryFolder configDir = new TemporaryFolder();

	@Test
	public void leeElPropertiesDelDirectorioDeConfiguracion() throws Exception {
		Files.write(new File(configDir.getRoot(), "x.properties").toPath(), "sistema=wsusage\n".getBytes());
		// The property must point at the folder before the lookup; the TemporaryFolder rule
		// removes the folder after the test.
		System.setProperty("jboss.server.config.dir", configDir.getRoot().getPath());

		assertEquals("wsusage", ResourceUtils.getFileConfigFromJbossConfigurationDir("x.properties").getString("sistema"));
		assertNull(ResourceUtils.getFileConfigFromJbossConfigurationDir("falta.properties"));
	}

	@Test
	public void daUnaConexionAbiertaPorJndi() throws Exception {
		// The test only checks that the connection arrives open; try-with-resources closes it at
		// the end.
		try (Connection conn = ResourceUtils.getConnectionDatasourceByJDNI("java:/jdbc/wsusageDS")) {
			assertFalse(conn.isClosed());
		}
	}
}
