/*
 * Checks that LogClass.info logs at ERROR level, putting function, result, user, IP and client
 * system into the log4j MDC and the parameters into the message. The four-argument form leaves the
 * last three empty.
 */
package uy.com.raltanex.common.util.log4j;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.junit.Test;

import uy.com.raltanex.common.TestContextFactory;

public class LogClassTest {

	@Test
	public void infoLogueaParametrosConElContextoEnElMdc() {
		StringWriter log = TestContextFactory.captureLog("%p|%X{function}|%X{msgRes}|%X{usuario}|%X{ip}|%X{sistemaCliente}|%m%n");
		// largo is a,'b' followed by 245 x characters, 250 in all. The expected message shows the
		// comma turned into a space, the quotes into double quotes and the text cut to 199
		// characters.
		String largo = String.format("%-250s", "a,'b'").replace(' ', 'x');

		LogClass.info("consultar", "0", largo, "sin errores");
		LogClass.info("pagar", "1", "id=7", "rechazado", "juan", "10.1.2.3", "caja");

		String[] lines = log.toString().split("\n");
		assertEquals("ERROR|consultar|sin errores||||a \"b\"" + largo.substring(5, 199), lines[0]);
		assertEquals("ERROR|pagar|rechazado|juan|10.1.2.3|caja|id=7", lines[1]);
	}
}
