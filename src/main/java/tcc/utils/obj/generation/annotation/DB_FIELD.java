/*
 * Describes how a field maps to a database column, read through reflection at runtime. It holds
 * the column type as one of the TYPE constants, an optional name, key and null flags, a default
 * value and the names of custom getter and setter functions. Only fields can carry it.
 */
package tcc.utils.obj.generation.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface DB_FIELD {
	public static final String TYPE_INTEGER = "integer";
	public static final String TYPE_NVARCHAR = "NVARCHAR2";
	public static final String TYPE_DATE = "DATE";
	
	// Unlike the other constants, its value is its own name rather than a column type word.
	public static final String TYPE_REF_FILEDS = "TYPE_REF_FILEDS";
	public static final String TYPE_FLOAT = "FLOAT";

	public static final String TYPE_CLOB = "CLOB";
	public static final String TYPE_VARCHAR = "VARCHAR";
	
	public static final String TYPE_TEXT = "TEXT";
	public static final String TYPE_CHAR = "CHAR";
	public static final String TYPE_TIMESTAMP = "DATETIME";
		
	// type has no default, so every use of the annotation must give it.
	String type(); // 值是上面的常量，TYPE_nnn

	public String name() default ""; // 字段名

	// All the boolean flags default to false, so a bare use describes a plain, non-null, non-key
	// column.
	public boolean primary() default false;
	
	public boolean allowNull() default false; // 是否允许空
	
	public boolean mutiQuery() default false;

	public boolean isDefault() default false;
	
	public String DefaultValue() default "";

	public String refObjectField() default "";
	public static final String GET_NULL_DOUBLE = "null_double";
	public static final String GET_NULL_LONG = "null_long";
	public static final String GET_STRINGS_SPLIT_symbol = "|strings|";// 用于连接多个字符串的分割符
	public String customGetValue() default ""; // 取getter的方法的时候使用自定义的函数
	public String customSetValue() default "";
}
