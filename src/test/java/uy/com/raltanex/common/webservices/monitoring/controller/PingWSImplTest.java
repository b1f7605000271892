/*
 * Publishes PingWSImpl as a JAX-WS endpoint on a local port, builds a client from its WSDL and
 * checks that status returns Ok over SOAP.
 */
package uy.com.raltanex.common.webservices.monitoring.controller;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Service;

import org.junit.Test;

public class PingWSImplTest {

	@Test
	public void statusRespondeOkPorSoap() throws Exception {
		int port;
		// Binding port 0 and closing the socket right away gives a port that was free a moment
		// before the endpoint binds it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String address = "http://127.0.0.1:" + port + "/PingWSImpl";
		Endpoint endpoint = Endpoint.publish(address, new PingWSImpl());
		try {
			// The QName must match the namespace and service name in the published WSDL, or
			// Service.create fails.
			Service service = Service.create(new URL(address + "?wsdl"),
					new QName("http://controller.monitoring.webservices.common.raltanex.com.uy/", "PingWSImplService"));
			assertEquals("Ok", service.getPort(PingWS.class).status());
		} finally {
			endpoint.stop();
		}
	}
}
