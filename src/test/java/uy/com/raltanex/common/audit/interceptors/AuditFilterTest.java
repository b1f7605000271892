/*
 * Exercises AuditFilter with mock servlet requests and checks the rows it writes to the in-memory
 * H2 audit table served by TestContextFactory. Each test's filter chain is a lambda that calls
 * AuditorManager the way a service would during the request. The rows are then read back by client
 * name. The database lives for the whole JVM, so each test uses its own context path to keep rows
 * from other tests out of its counts; the assertions show that path becomes client_name.
 */
package uy.com.raltanex.common.audit.interceptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import uy.com.raltanex.common.TestContextFactory;

public class AuditFilterTest {

	private final AuditFilter filter = new AuditFilter();

	private MockHttpServletRequest request(String contextPath, String uri) {
		MockHttpServletRequest req = new MockHttpServletRequest("POST", uri);
		req.setContextPath(contextPath);
		req.setRemoteAddr("10.1.2.3");
		return req;
	}

	@Test
	public void auditaElPedidoConParametrosOcultos() throws Exception {
		StringWriter log = TestContextFactory.captureLog("%m%n");
		MockHttpServletRequest req = request("/app", "/app/ws.Clientes.consultar");
		req.setUserPrincipal(() -> "juan");
		req.addParameter("nombre", "Ana");
		req.addParameter("password", "secreto");
		req.addParameter("documento", "1234");

		// The chain asks for hidden parameters while the request is still in progress. The
		// expected value keeps nombre, masks both password and documento, and keeps the request's
		// parameter order.
		filter.doFilter(req, new MockHttpServletResponse(), (rq, rs) -> AuditorManager.addHiddenParams("password;2"));

		List<Map<String, String>> rows = TestContextFactory.rows("/app");
		assertEquals(1, rows.size());
		Map<String, String> row = rows.get(0);
		// With the ws. URI the stored method name is Clientes.consultar, while the plain
		// /err/servicio URI in the next test is stored whole.
		assertEquals("Clientes.consultar", row.get("method_name"));
		assertEquals("juan", row.get("log_user"));
		assertEquals("10.1.2.3", row.get("log_ip"));
		assertEquals("OK", row.get("log_response"));
		assertEquals("nombre=Ana;password=*****;documento=*****;", row.get("log_parameters"));
		// The remote address set by request() also shows up in the filter's log line, captured
		// above with a bare message pattern.
		assertTrue(log.toString().contains("Metodo - Clientes.consultar - IP - 10.1.2.3"));
	}

	@Test
	public void unErrorMarcadoNoPasaAlPedidoSiguiente() throws Exception {
		filter.doFilter(request("/err", "/err/servicio"), new MockHttpServletResponse(), (rq, rs) -> {
			AuditorManager.addStatusAudit("ERROR");
			AuditorManager.addExceptionAudit(new IllegalStateException("sin saldo"));
		});
		// A second request on the same thread, with a chain that does nothing, must be audited as
		// OK, so the ERROR and exception set during the first must not carry over.
		filter.doFilter(request("/err", "/err/servicio"), new MockHttpServletResponse(), (rq, rs) -> {
		});

		List<Map<String, String>> rows = TestContextFactory.rows("/err");
		assertEquals("/err/servicio", rows.get(0).get("method_name"));
		assertEquals("ERROR", rows.get(0).get("log_response"));
		assertTrue(rows.get(0).get("log_exception").startsWith("java.lang.IllegalStateException: sin saldo"));
		assertEquals("OK", rows.get(1).get("log_response"));
	}

	@Test
	public void auditaComoErrorElPedidoQueFalla() throws Exception {
		// The filter lets the ServletException out but still writes an ERROR row with that
		// exception's text.
		assertThrows(ServletException.class, () -> filter.doFilter(request("/falla", "/falla/servicio"),
				new MockHttpServletResponse(), (rq, rs) -> {
					throw new ServletException("sin conexion");
				}));

		Map<String, String> row = TestContextFactory.rows("/falla").get(0);
		assertEquals("ERROR", row.get("log_response"));
		assertTrue(row.get("log_exception").startsWith("javax.servlet.ServletException: sin conexion"));
	}
}
