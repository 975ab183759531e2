/*
 * Field-only marker with no members, kept at runtime so reflection can test whether a field
 * carries it.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DBVACL {

}
