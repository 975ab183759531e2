/*
 * Combines child expressions with AND or OR, and a negative type wraps the whole result in NOT (
 * ... ). generate and bind both walk the child list in insertion order, so the placeholders in the
 * text and the parameters set on the statement stay in step. Children may themselves be
 * composites, which gives nested groups.
 */
package tcc.utils.db.expression;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
*Composite search expression
*The value of type coule be 10/11/-10,-11 
*if type equal -10/-11, the result string is NOT (str);
*/
public class CompositeSearchExpression implements SearchExpression{
	private List expressions;
	private int type;
	public CompositeSearchExpression(int type) throws IllegalArgumentException {
		if(!validType(type)) {
			throw new IllegalArgumentException("Composite expression's type is invalid!");			
		}
		this.type = type;
		this.expressions = new ArrayList();
	}

	public boolean validType(int type) {
		boolean valid = false;
		for(int i=0;i<composites.length;i++) {
			if(type==composites[i]) {
				valid = true;
				break;
			}
		}//end-for
		return valid;
	}//end-validType
	/**
	 * Passes the parameter index through each child in turn and returns the last one used.
	 */
	public int bind(PreparedStatement ps, int sequence) throws SQLException {
		int len = expressions.size();
		for(int i=0;i<len;i++) {
			sequence = ((SearchExpression)expressions.get(i)).bind(ps,sequence);
		}//recurrence to find compositive or basic
		return sequence;
	}

	/**
	 * Each child is put in parentheses before joining, so an AND of "a = ?" and "b < ?" gives " (
	 * a = ? ) AND ( b < ? ) ". An empty list gives an empty string.
	 */
	public String generate() {
		StringBuffer ret = new StringBuffer();
		if(expressions.size()==0) return ret.toString();
		int abs = Math.abs(type);
		String lin="";
		if(abs==AND) {
			lin = " AND ";
		}else {
			lin = " OR ";
		}
		int len = expressions.size();
		for(int i=0;i<len;i++) {
			if(i>0)
				ret.append(lin);//append the liker 'or/and'
			ret.append(" ( ").append(((SearchExpression)expressions.get(i)).generate()).append(" ) ");
		}//end-for
		
		if(type<0) 
			ret = new StringBuffer(" NOT ( ").append(ret).append(" ) ");
		return ret.toString();
	}//end-generate
	public void add(SearchExpression exp) {
		if(exp == null) return;
		expressions.add(exp);
	}//end-add
	public List getExpressions() {
		return expressions;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		if(!validType(type)) {
			throw new IllegalArgumentException("Composite expression's type is invalid!");			
		}
		this.type = type;
	}
}//end-CompositeSearchExpression
