/*
 * Starts a Weld SE container holding two annotated test services and
 * JSFWebApplicationAuditInterceptor, then calls the services through their proxies and reads back
 * the audit rows written under each class name. The container is shared by all tests and shut down
 * after them. The log4j2 ThreadContext map is cleared after each test so values left on the thread
 * don't reach the next one. The tests cover parameter masking from class and method annotations, a
 * stale status on the thread, a thrown exception and a service that marks its own error.
 */
package uy.com.raltanex.common.audit.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.ThreadContext;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import uy.com.raltanex.common.TestContextFactory;
import uy.com.raltanex.common.audit.annotations.Audit;

public class AuditInterceptorTest {

	private static WeldContainer container;
	private static ServicioAuditado servicio;
	private static ServicioFallido fallido;

	@BeforeClass
	public static void start() {
		// Discovery is off, so only the listed classes become beans, and addInterceptor enables
		// the interceptor without a beans.xml.
		container = new Weld().disableDiscovery()
				.addBeanClasses(ServicioAuditado.class, ServicioFallido.class, JSFWebApplicationAuditInterceptor.class)
				.addInterceptor(JSFWebApplicationAuditInterceptor.class).initialize();
		servicio = container.select(ServicioAuditado.class).get();
		fallido = container.select(ServicioFallido.class).get();
	}

	@AfterClass
	public static void stop() {
		container.shutdown();
	}

	@After
	public void clearThread() {
		ThreadContext.clearMap();
	}

	@Test
	public void auditaElMetodoConParametrosExcluidos() throws Exception {
		AuditorManager.addIpAddress("10.0.0.9");
		// un ERROR que quedo en el hilo de un llamado anterior
		AuditorManager.addStatusAudit("ERROR");
		servicio.login("ana", "secreto");
		// The stale ERROR neither turns the login row into an error nor gets cleared: it is still
		// on the thread after the call.
		assertEquals("ERROR", AuditorManager.getStatusAudit());
		servicio.cambiar("ana", "secreto");

		List<Map<String, String>> rows = TestContextFactory.rows("ServicioAuditado");
		assertEquals("login", rows.get(0).get("method_name"));
		assertEquals("10.0.0.9", rows.get(0).get("log_ip"));
		assertEquals("OK", rows.get(0).get("log_response"));
		assertEquals("usuario=ana;password=*****;", rows.get(0).get("log_parameters"));
		// The method's own excludedParams replaces the class one, so cambiar masks usuario but
		// shows password.
		assertEquals("usuario=*****;password=secreto;", rows.get(1).get("log_parameters"));
	}

	@Test
	public void auditaComoErrorLoQueFallaOQueElServicioMarca() throws Exception {
		// The exception reaches the caller with its type intact, and an ERROR row is still written
		// for the call.
		assertThrows(IllegalArgumentException.class, () -> fallido.fallar("monto negativo"));
		fallido.marcar();

		List<Map<String, String>> rows = TestContextFactory.rows("ServicioFallido");
		assertEquals("ERROR", rows.get(0).get("log_response"));
		assertEquals(399, rows.get(0).get("log_exception").length());
		assertTrue(rows.get(0).get("log_exception").startsWith("java.lang.IllegalArgumentException: monto negativo"));
		assertEquals("ERROR", rows.get(1).get("log_response"));
		assertTrue(rows.get(1).get("log_exception").startsWith("java.lang.Exception: marcado"));
	}
}

/**
 * The class-level annotation covers both methods, and their rows are written under the simple
 * class name.
 */
@Audit(excludedParams = "password")
class ServicioAuditado {

	public String login(String usuario, String password) {
		return usuario;
	}

	@Audit(excludedParams = "usuario")
	public String cambiar(String usuario, String password) {
		return usuario;
	}
}

@Audit
class ServicioFallido {

	public void fallar(String motivo) {
		throw new IllegalArgumentException(motivo);
	}

	/**
	 * Marks an error without throwing, which must still be recorded as ERROR with this exception's
	 * text.
	 */
	public void marcar() {
		AuditorManager.addStatusAudit("ERROR");
		AuditorManager.addExceptionAudit(new Exception("marcado"));
	}
}
