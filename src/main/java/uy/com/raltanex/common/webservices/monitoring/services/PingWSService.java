/*
 * Service contract behind the PingWS endpoint, returning a status string.
 */
package uy.com.raltanex.common.webservices.monitoring.services;

public interface PingWSService {

	String status();
}
