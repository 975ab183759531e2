/*
 * Maps a type to a table at runtime. name, tablespace and alias are required; ID_NUMBER and
 * definedPrimaryNumber default to 0, isInnoDB to true, and dtr_triggerName to empty.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DB_TABLE {
	public String name();
	
	public String tablespace();
	
	public int ID_NUMBER() default 0;
	
	public String alias();

	public boolean isInnoDB() default true;
	
	public String dtr_triggerName() default "";
	
	public int definedPrimaryNumber() default 0;
}
