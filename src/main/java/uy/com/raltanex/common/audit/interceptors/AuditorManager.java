/*
 * Static helpers that store and read audit values (status, exception stack trace, hidden parameter
 * list, client IP) in log4j's ThreadContext, a per-thread map, so a filter or interceptor and the
 * business code on the same thread can exchange them without passing arguments.
 */
package uy.com.raltanex.common.audit.interceptors;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.logging.log4j.ThreadContext;

public class AuditorManager {
	
	private static final Logger LOG = LogManager.getLogger(GenericAuditInterceptor.class);
	
	 /**
	  * Saves the full printed stack trace, not just the message, under EXCEPTION.
	  */
	 public static void addExceptionAudit(Exception e) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		ThreadContext.put("EXCEPTION", sw.toString());
	 }

	 public static String getExceptionAudit() {
		return ThreadContext.get("EXCEPTION");
	 }
	 
	 public static void addStatusAudit(String status) {
		ThreadContext.put("STATUS", status);
	 }

	 public static String getStatusAudit() {
		return ThreadContext.get("STATUS");
	 }
	 
	 /**
	  * Unlike addExceptionAudit, this only logs the trace and leaves the thread context unchanged.
	  */
	 public static void LogExceptionAudit(Exception e) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			LOG.error(sw.toString());
	}
	 
	 public static void addHiddenParams(String listHiddenParams) {
		ThreadContext.put("HIDDENPARAMS", listHiddenParams);
	 }

	 public static String getHiddenParams() {
		return ThreadContext.get("HIDDENPARAMS");
	 }
	 
	 public static void addIpAddress(String ipAddress) {
		ThreadContext.put("IP", ipAddress);
	 }

	 public static String getIpAddress() {
		return ThreadContext.get("IP");
	 }

}
