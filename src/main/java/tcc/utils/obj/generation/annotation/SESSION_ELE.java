/*
 * Field-level annotation retained at runtime. Its one member, name, is optional and empty by
 * default.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @ClassName: SESSION_ELE
 * @Description: session 序列化 需要的节点属性
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface SESSION_ELE {
	public String name() default "";
}
