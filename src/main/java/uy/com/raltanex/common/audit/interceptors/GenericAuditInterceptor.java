/*
 * Around-invoke interceptor that wraps a bean method call with audit logging: it logs start, class
 * name, IP and parameters, calls the target, decides OK or ERROR, logs the end and writes one
 * DBLog row even when the call throws. Subclasses supply the user name and IP for their kind of
 * caller, and STATUS is shared with the target through AuditorManager's thread context.
 */
package uy.com.raltanex.common.audit.interceptors;

import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.interceptor.AroundInvoke;
import javax.interceptor.InvocationContext;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import uy.com.raltanex.common.audit.annotations.Audit;
import uy.com.raltanex.common.util.audit.DBLog;

public abstract class GenericAuditInterceptor extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = LogManager.getLogger(GenericAuditInterceptor.class);

	protected abstract String getUserName();

	protected abstract String getIpAddress();

	@AroundInvoke
	public Object manageTransaction(final InvocationContext context) throws Exception {
		// Pretransaccion
		LocalDateTime inicio = LocalDateTime.now();

		//Guarda y borra el STATUS del contexto del hilo, que puede venir de un llamado anterior
		String statusAnterior = AuditorManager.getStatusAudit();
		AuditorManager.addStatusAudit("");

		Method method = context.getMethod();
		Object result = null;
		String logException = "";
		String OKorERROR = "OK";
		String auditParameters = "";
		String ip = "";

		// Gets the Name of the Business class reflectively
		String clientName = context.getMethod().getDeclaringClass().getName();
		// Drops the package, so a.b.OrderBean becomes OrderBean; a name without a dot gives
		// lastIndexOf -1, so the whole name is kept.
		clientName = clientName.substring(clientName.lastIndexOf(".") + 1);

		try {

			// Failures while gathering log data are only logged, and proceed sits in the finally
			// block, so such a failure does not stop the target call.
			try {
				
				ip = getIpAddress();

				// Logeamos INICIO
				LOG.info("Metodo - " + method.getName() + " - Fecha Inicio - " + inicio);
				LOG.info("Metodo - " + method.getName() + " - ClientName - " + clientName);
				LOG.info("Metodo - " + method.getName() + " - IP - " + ip);

				// Logeamos Parametros
				auditParameters = getStringParameters(method, context.getParameters(), Arrays.asList(getExcudedParams(method)));
				LOG.info("Metodo - " + method.getName() + " - Parametros - " + auditParameters);

			} catch (Exception e) {
				LOG.error("Exception en interceptor 1");
				LOG.error(e);
			} finally {
				// Execution of the target method
				result = context.proceed();
			}

			try {
				// The target can report a handled failure by setting STATUS to ERROR without
				// throwing, and that still marks this row as ERROR.
				if (AuditorManager.getStatusAudit() != null && AuditorManager.getStatusAudit().equals("ERROR")) {
					OKorERROR = "ERROR";
					logException = AuditorManager.getExceptionAudit();
				}

			} catch (Exception e) {
				LOG.error("Exception en interceptor 2");
				LOG.error(e);
			}

		} catch (Exception e) {

			// Ocurrio algun error...
			OKorERROR = "ERROR";
			// Reached when proceed throws; the trace is kept for the row and the exception is
			// rethrown unchanged to the caller.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			logException = sw.toString();
			LOG.error(logException);
			throw e;

		} finally {
			
			//Devuelve al hilo un ERROR anterior, que el filtro o un llamado externo todavia auditan
			if ("ERROR".equals(statusAnterior))
				AuditorManager.addStatusAudit(statusAnterior);

			// Logeamos Fin
			LocalDateTime fin = LocalDateTime.now();
			// When the earlier status was not ERROR, an ERROR set by the target stays on the
			// thread, so an enclosing filter or interceptor also records ERROR.
			LOG.info("Metodo - " + method.getName() + " - Resultado - " + OKorERROR);
			LOG.info("Metodo - " + method.getName() + " - Fecha Fin - " + fin);

			// Enviamos todo a la BD.
			DBLog.getInstance();
			DBLog.info(clientName, method.getName(), inicio, fin, getUserName(), ip, OKorERROR, logException,
					auditParameters);

		}

		return result;
	}

	public InputStream findInClasspath(String fileName) {
		return this.getClass().getClassLoader().getResourceAsStream(fileName);
	}

	private String[] getExcudedParams(Method m) {
		String[] result;		
		// A method-level @Audit wins over the class-level one; with neither, nothing is masked.
		if (m.isAnnotationPresent(Audit.class))
			result = m.getAnnotation(Audit.class).excludedParams();
		else
			if (m.getDeclaringClass().isAnnotationPresent(Audit.class))
				result = m.getDeclaringClass().getAnnotation(Audit.class).excludedParams();
			else
				result = new String[0];
		return result;
	}

	private String getStringParameters(final Method method, final Object[] parametersValues,
			final List<String> excludedParams) {

		final StringBuffer logAuditString = new StringBuffer();
		final Parameter[] parameters = method.getParameters();
		// Builds name=value; pairs in declaration order. For example, (user, pass) with values
		// (u1, x) and pass excluded gives user=u1;pass=*****;. Names come from Parameter.getName,
		// which yields arg0, arg1 and so on unless the class was compiled with parameter names.
		IntStream.range(0, parameters.length).forEach(index -> {
			if (excludedParams.isEmpty()) {
				logAuditString.append(parameters[index].getName() + "=");
				logAuditString.append(String.valueOf(parametersValues[index]) + ";");
			} else {
				logAuditString.append(parameters[index].getName() + "=");
				if (excludedParams.contains(parameters[index].getName())) {
					logAuditString.append("*****;");
				} else {
					logAuditString.append(String.valueOf(parametersValues[index]) + ";");
				}
			}
		});

		return logAuditString.toString();
	}

}
