/*
 * Audit interceptor for JSP applications that records neither user name nor IP; both hooks return
 * empty strings, so rows identify the call by class, method, time and parameters.
 */
package uy.com.raltanex.common.audit.interceptors;

import java.io.Serializable;

import javax.interceptor.Interceptor;

import uy.com.raltanex.common.audit.annotations.Audit;

/**
 * Interceptor de auditoria para aplicaciones JSP
 * (web application request)
 * 
 * 
 */
@Interceptor
@Audit
public class JSPWebApplicationAuditInterceptor extends GenericAuditInterceptor implements Serializable{

	private static final long serialVersionUID = 1L;

	@Override
	protected String getUserName() {
		return "";
	}

	@Override
	protected String getIpAddress() {
		return "";
	}

}
