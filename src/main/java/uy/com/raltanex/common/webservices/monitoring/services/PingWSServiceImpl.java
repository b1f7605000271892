/*
 * Answers every status call with the fixed string "Ok" and keeps no other state.
 */
package uy.com.raltanex.common.webservices.monitoring.services;

public class PingWSServiceImpl implements PingWSService {

	private static final String STATUS = "Ok";
	
	public PingWSServiceImpl() {
		
	}
	
	@Override
	public String status() {
		return STATUS;
	}
	
	
	
}
