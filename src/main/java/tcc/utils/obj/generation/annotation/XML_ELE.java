/*
 * Runtime field annotation for an XML mapping. type takes one of the two constants and defaults to
 * TYPE_ATTRIBUTE; name defaults to empty.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface XML_ELE {
	public static final String TYPE_ATTRIBUTE = "attribute";
	public static final String TYPE_ELEMENT = "element";
	
	public String type() default TYPE_ATTRIBUTE;
	public String name() default "";
}
