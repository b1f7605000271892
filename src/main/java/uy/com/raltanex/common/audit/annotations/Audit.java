package uy.com.raltanex.common.audit.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.enterprise.util.Nonbinding;
import javax.interceptor.InterceptorBinding;

/**
 * Indica que el metodo anotado debe quedar auditado
 * 
 */
@InterceptorBinding
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface Audit {
	
	/**
	 * Recibe un arreglo de string con aquellos nombres de parametros que se deben excluir
	 * de la auditoria
	 * 
	 * @return array de string ex, {"credenciales","password"}
	 * 
	 */
	@Nonbinding
	public String[] excludedParams()
	default {};
		

}
