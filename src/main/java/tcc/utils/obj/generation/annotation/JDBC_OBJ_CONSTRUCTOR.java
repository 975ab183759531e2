/*
 * Retained at runtime and allowed only on constructors. fieldsName has no default, so every use
 * must list the names.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.CONSTRUCTOR })
@Retention(RetentionPolicy.RUNTIME)
public @interface JDBC_OBJ_CONSTRUCTOR {
	public String[] fieldsName();
	
}
