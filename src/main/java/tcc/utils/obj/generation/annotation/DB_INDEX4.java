/*
 * Another type-level index slot matching DB_INDEX1, retained at runtime. Only values must be
 * supplied; the others have defaults.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface DB_INDEX4 {
	public String name() default "";
	public String [] values();
	public boolean isUnique() default false;
	public boolean isSupportRemoveMethod() default false;
}
