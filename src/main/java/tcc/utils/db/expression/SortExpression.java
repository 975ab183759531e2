/*
 * Contract for one ORDER BY fragment and its two direction codes.
 */
package tcc.utils.db.expression;

public interface SortExpression {
	public static int ASC = 0;
	public static int DESC = 1;
	public String generate();
}
