/*
 * Tests DBLog against the H2 audit table: a row that cannot be inserted must be logged instead of
 * thrown, and concurrent calls must each write one row. Both tests obtain the instance before
 * calling the static info method, and both count rows by their own client name.
 */
package uy.com.raltanex.common.util.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.time.LocalDateTime;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import uy.com.raltanex.common.TestContextFactory;

public class DBLogTest {

	@Test
	public void unInsertFallidoNoLanzaYQuedaEnElLog() throws Exception {
		StringWriter log = TestContextFactory.captureLog("%m%n");
		// %300s left-pads consultar with spaces to 300 characters; the test expects this value to
		// make the insert fail, leaving no row.
		String metodoLargo = String.format("%300s", "consultar");
		DBLog.getInstance();
		DBLog.info("DBLogTest", metodoLargo, LocalDateTime.now(), LocalDateTime.now(), "juan", "10.1.2.3", "OK", "",
				"id=7;");

		assertTrue(TestContextFactory.rows("DBLogTest").isEmpty());
		// The failed row's fields still reach the log, starting with the client name and the full
		// padded method name.
		assertTrue(log.toString().contains("Auditoria: client_name=DBLogTest method_name=" + metodoLargo));
	}

	@Test
	public void llamadasConcurrentesEscribenUnaFilaCadaUna() throws Exception {
		DBLog.getInstance();
		// Thirty threads share 300 calls. shutdown followed by awaitTermination waits up to a
		// minute for all of them before counting, so a lost or duplicated row shows as a count
		// other than 300.
		ExecutorService pool = Executors.newFixedThreadPool(30);
		for (int i = 0; i < 300; i++)
			pool.execute(() -> DBLog.info("Concurrente", "status", LocalDateTime.now(), LocalDateTime.now(), "", "", "OK", "", ""));
		pool.shutdown();
		pool.awaitTermination(1, TimeUnit.MINUTES);

		assertEquals(300, TestContextFactory.rows("Concurrente").size());
	}
}
