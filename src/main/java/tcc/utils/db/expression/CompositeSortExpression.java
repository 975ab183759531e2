/*
 * Joins sort items into one ORDER BY list, separated by commas, in the order they were added.
 */
package tcc.utils.db.expression;

import java.util.ArrayList;
import java.util.List;

public class CompositeSortExpression implements SortExpression {
	List expressions = null;
	public CompositeSortExpression() {
		expressions = new ArrayList();
	}//end-constructor
	
	public List getExpression() {
		return expressions;
	}
	public void add(SortExpression exp) {
		if(exp == null) return;
		expressions.add(exp);
	}
	public String generate() {
		StringBuffer buf = new StringBuffer();
		SortExpression se = null;
		int cnt = 0;
		int len = expressions.size();
		// Null entries are skipped, and a comma goes only before items already counted, because
		// the list returned by getExpression can be changed directly.
		for(int i=0;i<len;i++) {
			se = (SortExpression)expressions.get(i);
			if(se != null) {
				if(cnt > 0) 
					buf.append(" , ");
				buf.append(se.generate());
				cnt++;
			}//end-if
		}//end-for
		return buf.toString();
	}//end-generate
}//end-CompositeSortExpression
