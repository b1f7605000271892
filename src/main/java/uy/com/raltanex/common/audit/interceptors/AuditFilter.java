/*
 * Audits each HTTP request: it logs start time, client IP, principal and a short method name, runs
 * the chain, then logs parameters and result and writes one DBLog row. It exchanges STATUS,
 * EXCEPTION and HIDDENPARAMS with the called code through AuditorManager's per-thread context, so
 * STATUS is cleared first and HIDDENPARAMS is cleared after use.
 */
package uy.com.raltanex.common.audit.interceptors;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import uy.com.raltanex.common.util.audit.DBLog;

public class AuditFilter implements Filter {

	private static final Logger LOG = LogManager.getLogger(FilterConfig.class);

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {

		final HttpServletRequest req = (HttpServletRequest) request;

		String OKorERROR = "OK";
		String logException = "";

		LocalDateTime inicio = LocalDateTime.now();

		//Borra el STATUS del contexto del hilo, que puede venir de un pedido anterior
		AuditorManager.addStatusAudit("");

		String metodo = req.getRequestURI();
		// Keeps only the last two dot-separated parts of the URI. For example, /app/x.Service.run
		// splits into 3 parts and becomes Service.run, while /app/page.jsf has 2 parts and is kept
		// whole.
		String[] valores = metodo.split("\\.");
		if (valores.length > 2)
			metodo = valores[valores.length - 2] + "." + valores[valores.length - 1];

		// Logeamos INICIO
		LOG.info("Metodo - " + metodo + " - Fecha Inicio - " + inicio);
		LOG.info("Metodo - " + metodo + " - IP - " + request.getRemoteAddr());

		String usuario = "";
		if (req.getUserPrincipal() != null) {
			usuario = req.getUserPrincipal().getName();
		}
		LOG.info("Metodo - " + metodo + " - Usuario - " + usuario);

		// ejecuta el servicio
		try {
			chain.doFilter(request, response);
		} catch (IOException | ServletException | RuntimeException ex) {
			// Un servicio que falla se audita como ERROR, con su excepcion
			AuditorManager.addStatusAudit("ERROR");
			// Stores the stack trace so the finally block reads it back as the row's exception
			// text; rethrowing passes the failure on to the container.
			AuditorManager.addExceptionAudit(ex);
			throw ex;
		} finally {
			// Logeamos Parametros
			String params = "";
			// Names come from the called code through HIDDENPARAMS; a missing list gives an empty
			// array.
			List<String> listExcludedParams = Arrays.asList(getExcludedParamsFromService());
			Enumeration<String> e = req.getParameterNames();
			for (int i = 0; e.hasMoreElements(); i++) {
				String paramName = e.nextElement();
				String paramValue = req.getParameter(paramName);
				// A parameter is masked when its name or its zero-based position in the
				// enumeration is listed, so an entry 0 hides the first parameter whatever its
				// name.
				if (listExcludedParams.contains(paramName) || listExcludedParams.contains(Integer.toString(i)))
					params += paramName + "=*****;";
				else
					params += paramName + "=" + paramValue + ";";
			}		
			LOG.info("PARAMETROS: " + params);
		
			//Borra los HiddenParams del contexto del hilo
			AuditorManager.addHiddenParams("");

			// ERROR comes either from the catch above or from code in the chain that set STATUS
			// itself; any other value, including the empty one set at start, counts as OK.
			if (AuditorManager.getStatusAudit() != null && AuditorManager.getStatusAudit().equals("ERROR")) {
				OKorERROR = "ERROR";
				logException = AuditorManager.getExceptionAudit();
			}

			// Logeamos Fin
			LocalDateTime fin = LocalDateTime.now();
			LOG.info("Metodo - " + metodo + " - Resultado - " + OKorERROR);
			LOG.info("Metodo - " + metodo + " - Fecha Fin - " + fin);

			// Enviamos todo a la BD.
			DBLog.getInstance();
			// Writes one row per request, also when the chain throws.
			DBLog.info(req.getContextPath(), metodo, inicio, fin, usuario, request.getRemoteAddr(), OKorERROR, logException,
					params);
		}

	}

	private String[] getExcludedParamsFromService() {
		String[] listExcludedParamsFromService = new String[0];
		String hiddenParams = AuditorManager.getHiddenParams();
		if (hiddenParams != null) {
			listExcludedParamsFromService = hiddenParams.split(";");
		}
		return listExcludedParamsFromService;
	}

	public void destroy() {
	}
	
	
	

}
