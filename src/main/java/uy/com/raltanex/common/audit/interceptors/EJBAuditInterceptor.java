/*
 * Audit interceptor for EJB calls: the user comes from the session's caller principal and the IP
 * is left empty.
 */
package uy.com.raltanex.common.audit.interceptors;

import javax.annotation.Resource;
import javax.ejb.SessionContext;
import javax.interceptor.Interceptor;

import uy.com.raltanex.common.audit.annotations.Audit;

/**
 * Interceptor para servicios JEE
 * 
 * 
 */
@Interceptor
@Audit
public class EJBAuditInterceptor extends GenericAuditInterceptor {

	private static final long serialVersionUID = 1L;

	@Resource
	private SessionContext sessionContext;

	@Override
	protected String getUserName() {
		return sessionContext.getCallerPrincipal().getName();
	}

	@Override
	protected String getIpAddress() {
		// Empty, so rows written for EJB calls carry no IP.
		return "";
	}

}
