/*
 * Holds the status strings OK and ERROR. The private constructor throws, so the class is not
 * instantiated.
 */
package uy.com.raltanex.common.webservices.monitoring.constants;

public class Constants {

	/**
	 * STRINGS
	 */
	public static final String STATUS_OK = "OK";		
	public static final String STATUS_ERROR = "ERROR";

	private Constants() {
		throw new IllegalStateException("Clase Utilitaria");
	}


	
}
