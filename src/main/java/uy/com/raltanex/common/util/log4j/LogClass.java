package uy.com.raltanex.common.util.log4j;

import org.apache.log4j.MDC;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Clase empleada para realizar logueos por medio de la herramienta log4j de
 * apache
 */
public class LogClass {

	/**
	 * Uses the log4j 1.2 API, the same as the MDC below, so the MDC values reach its lines.
	 */
	private static final Logger logger = LogManager.getLogger(LogClass.class);
	

	public static void debug(String message) {
		logger.debug(message);
	}

	public static void error(String message) {
		logger.error(message);
	}
	
	public static void error(String message, Throwable e) {
		logger.error(message, e);
	}

	public static void fatal(String message) {
		logger.fatal(message);
	}

	public static void warn(String message) {
		logger.warn(message);
	}

	public static void info(String message) {
		logger.info(message);
	}

	/**
	 * Logs at error level, not info. msgRes and parametros must not be null, because length() is
	 * called on both.
	 */
	public static void info(String function, String resultCode, String parametros, String msgRes) {
		MDC.put("function", function);
		// Both values are cut to 199 characters. For example, a 500-character message keeps
		// indexes 0 to 198.
		if (msgRes.length()> 199) {
			msgRes = msgRes.substring(0,199);
		}
		if (parametros.length() > 199) {
			parametros = parametros.substring(0,199);
		}
		MDC.put("msgRes", msgRes);
		logger.error(formatMessage(parametros));
		MDC.remove("function");
		MDC.remove("msgRes");
	}

	/**
	 * Clears every key it sets, so nothing leaks into later log lines on the same thread.
	 */
	public static void info(String function, String resultCode, String parametros, String msgRes, String usuario) {
		MDC.put("function", function);
		if (msgRes.length() > 199) {
			msgRes = msgRes.substring(0,199);
		}
		if (parametros.length() > 199) {
			parametros = parametros.substring(0,199);
		}
		MDC.put("msgRes", msgRes);
		MDC.put("usuario", usuario);
		logger.error(formatMessage(parametros));
		MDC.remove("function");
		MDC.remove("msgRes");
		MDC.remove("usuario");
	}

	/**
	 * Clears every key it sets, so nothing leaks into later log lines on the same thread.
	 */
	public static void info(String function, String resultCode, String parametros, String msgRes, String usuario, String ip,
			String sistemaCliente) {
		MDC.put("function", function);
		MDC.put("ip", ip);
		if (msgRes.length()> 199) {
			msgRes = msgRes.substring(0,199);
		}
		if (parametros.length() > 199) {
			parametros = parametros.substring(0,199);
		}
		MDC.put("msgRes", msgRes);
		MDC.put("usuario", usuario);
		MDC.put("sistemaCliente", sistemaCliente);
		logger.error(formatMessage(parametros));
		MDC.remove("function");
		MDC.remove("ip");
		MDC.remove("msgRes");
		MDC.remove("usuario");
		MDC.remove("sistemaCliente");
	}

	public static void trace(String message) {
		logger.trace(message);
	}

	/**
	 * Convierte el conjunto de caracteres (if any) que haga incompatible al
	 * mensaje con las propiedades necesarias para loguearlo
	 * correctamente.<br>
	 * <li>Cambio las Comillas simples por comillas dobles.</li> <li>Cambio las
	 * comas por espacios en blanco.</li>
	 * 
	 * @param message
	 *            Es un mensaje que no ha sido conformado con
	 *            caracteres que no sean compatible con las pro-piedades (fomat) del
	 *            mensaje.
	 */
	private static String formatMessage(String message) {
		// Returns an empty string for null or empty input. Single quotes become double quotes and
		// commas become spaces, so "a,'b'" turns into "a \"b\"".
		String messageEscaped = "";
		if (message != null && !message.equals(""))
			messageEscaped = message.replace('\'', '"').replace(',', ' ');
		return messageEscaped;
	}

}
