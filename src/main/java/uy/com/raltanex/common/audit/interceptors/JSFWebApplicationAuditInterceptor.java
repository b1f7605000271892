/*
 * Audit interceptor for JSF applications: no user name is recorded and the IP is taken from the
 * thread context.
 */
package uy.com.raltanex.common.audit.interceptors;

import java.io.Serializable;

import javax.interceptor.Interceptor;

import uy.com.raltanex.common.audit.annotations.Audit;

/**
 * Interceptor de auditoria para aplicaciones JSF
 * 
 */
@Interceptor
@Audit
public class JSFWebApplicationAuditInterceptor extends GenericAuditInterceptor implements Serializable{

	private static final long serialVersionUID = 1L;

	@Override
	protected String getUserName() {
		return "";
	}

	@Override
	protected String getIpAddress() {
		String ip = AuditorManager.getIpAddress();
		// Null when no IP was stored on this thread; it is mapped to empty.
		if (ip == null)
			ip = "";
		return ip;
	}

}
