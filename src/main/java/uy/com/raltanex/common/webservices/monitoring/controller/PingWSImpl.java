/*
 * Implements the PingWS endpoint by delegating status to a PingWSServiceImpl created anew on each
 * call. The response is exactly what that service returns.
 */
package uy.com.raltanex.common.webservices.monitoring.controller;

import javax.jws.WebService;

import uy.com.raltanex.common.webservices.monitoring.services.PingWSService;
import uy.com.raltanex.common.webservices.monitoring.services.PingWSServiceImpl;

@WebService(endpointInterface = "uy.com.raltanex.common.webservices.monitoring.controller.PingWS")
public class PingWSImpl implements PingWS {

	
	public PingWSService getPingWSService() {
		return new PingWSServiceImpl();
	}
	
	@Override
	public String status() {
		return getPingWSService().status();
	}

}
