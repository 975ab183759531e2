/*
 * Renders one ORDER BY item as " key ASC " or " key DESC ". The constructors and setters reject a
 * blank key and any order code other than ASC or DESC, so generate only has to test for ASC.
 */
package tcc.utils.db.expression;

public class BasicSortExpression implements SortExpression {
	String key;
	int order;
	public BasicSortExpression(String key, int order) throws IllegalArgumentException {
		if(key == null || key.trim().equals("") || !validOrder(order)) {
			throw new IllegalArgumentException("Invalid key or order");
		}
		this.key = key;
		this.order = order;
	}//end-constructor
	public BasicSortExpression(String key) throws IllegalArgumentException {
		this(key,ASC);
	}//end-BasicSortExpression
	
	public boolean validOrder(int order) {
		boolean ret = false;
		if(order == ASC || order == DESC) ret = true;
		return ret;
	}//end-validOrder
	/**
	 * The output starts with a space so it can follow ORDER BY or a comma directly; for example,
	 * key name with order DESC gives " name DESC ".
	 */
	public String generate() {
		StringBuffer buf = new StringBuffer();
		buf.append(" ")
		   .append(key)
		   .append("");
		if(order == ASC) {
			buf.append(" ASC ");
		}else {
			buf.append(" DESC ");
		}
		return buf.toString();
	}//end-generate
	
	public void setKey(String key) throws IllegalArgumentException {
		if(key == null || key.trim().equals("")) {
			throw new IllegalArgumentException("Invalid key, key cannot be null or empty");
		}else {
			this.key = key;
		}
	}//end-setKey
	public void setOrder(int order) throws IllegalArgumentException {
		if(!validOrder(order)) {
			throw new IllegalArgumentException("Invalid order");
		}else {
			this.order = order;
		}
	}//end-setOrder
	public String getKey() {
		return key;
	}//end-getKey
	public int getOrder() {
		return order;
	}//end-getOrder
}//end-BasicSortExpression
