/*
 * Audit interceptor for web service calls: the user is left empty and the IP is the remote address
 * of the HTTP request behind the message.
 */
package uy.com.raltanex.common.audit.interceptors;

import javax.annotation.Resource;
import javax.interceptor.Interceptor;
import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.WebServiceContext;
import javax.xml.ws.handler.MessageContext;

import uy.com.raltanex.common.audit.annotations.Audit;

/**
 * Interceptor de auditoria para web services
 * 
 */
@Interceptor
@Audit
public class WebServiceAuditInterceptor extends GenericAuditInterceptor {

	private static final long serialVersionUID = 1L;

	@Resource
	WebServiceContext webServiceContext;

	@Override
	protected String getUserName() {
		return "";
	}

	@Override
	protected String getIpAddress() {
		MessageContext messageContext = webServiceContext.getMessageContext();
		// Reads the servlet request that the JAX-WS runtime stores in the message context under
		// SERVLET_REQUEST.
		HttpServletRequest req = (HttpServletRequest) messageContext.get(MessageContext.SERVLET_REQUEST);
		return req.getRemoteAddr();
	}

}
