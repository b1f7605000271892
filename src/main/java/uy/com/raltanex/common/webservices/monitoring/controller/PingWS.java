/*
 * Declares the SOAP web-service contract with one operation, status, returning a string.
 */
package uy.com.raltanex.common.webservices.monitoring.controller;

import javax.jws.WebMethod;
import javax.jws.WebService;

@WebService
public interface PingWS {

	@WebMethod
	public String status();
	
}
