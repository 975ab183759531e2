/*
 * Runtime field marker with no members. OperatorInfo puts it on deletedBy and deletedAt, both of
 * which also allow null.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DB_REMOVE_OPT_FIELD {
	// 标记删除操作信息字段，如 deletedBy deletedAt
}
