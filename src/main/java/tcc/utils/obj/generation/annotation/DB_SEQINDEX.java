/*
 * Runtime field annotation whose only member, getDomainFiled, is a string array that has no
 * default and must be given.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DB_SEQINDEX {
	public String[] getDomainFiled();
}
