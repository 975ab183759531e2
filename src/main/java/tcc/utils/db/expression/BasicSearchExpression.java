/*
 * Builds one SQL condition on a single column, together with the code that sets its parameters.
 * generate produces text such as "lower(name) LIKE ? ", and bind fills the matching placeholders
 * of a PreparedStatement in the same order. The type code picks the operator, and a negative type
 * picks its negated form, while the bind code picks how each value is set. Both methods first run
 * validValues and do nothing when it fails, so an invalid expression gives empty text and binds no
 * parameters.
 */
package tcc.utils.db.expression;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import tcc.utils.db.DBUtil;

/**
*<p>ISNULL/ISNOTNULL test for null 
*/
public class BasicSearchExpression implements SearchExpression {
	private int type;
	private String key;
	private Object[] values;
	private int bind;
	private boolean ignoreCase;
	/**
	 * Rejects a type outside the basic codes, a bind outside the bind table or a blank key. Values
	 * are not checked here; validValues checks them when generate and bind run.
	 */
	public BasicSearchExpression(int type,int bind,String key,Object[] values,boolean ignoreCase) throws IllegalArgumentException {
		if(!validType(type) || !validBind(bind) || key==null || "".equals(key.trim()))
			throw new IllegalArgumentException("Invalid type, bind or key");
		this.type = type;
		this.bind = bind;
		this.key = key;
		this.values = values;
		this.ignoreCase = ignoreCase;
	}
	public BasicSearchExpression(int type,int bind,String key,Object[] values) throws IllegalArgumentException {
		// Every shorter constructor turns case folding on.
		this(type,bind,key,values,true);
	}
	public BasicSearchExpression(int type,int bind,String key) throws IllegalArgumentException {
		this(type,bind,key,null,true);
	}
	/**
	*default is STRING
	*/
	public BasicSearchExpression(int type,String key) throws IllegalArgumentException {
		this(type,STRING,key,null,true);
	}
	public boolean validBind(int bind) {
		boolean valid = false;
		for(int i=0;i<binds.length;i++) {
			if(bind==binds[i]) {
				valid = true;
				break;
			}
		}//end-for
		return valid;
	}//end-validBind
	public boolean validType(int type) {
		boolean valid = false;
		for(int i=0;i<basics.length;i++) {
			if(type==basics[i]) {
				valid = true;
				break;
			}
		}//end-for
		return valid;
	}//end-validType
	/**
	 * A null-test type passes with any values. Otherwise at least one value is needed and none may
	 * be null, and the count must fit the operator: exactly one for single-value types, exactly
	 * two for BETWEEN and any positive number for IN. For example, BETWEEN with three values
	 * returns false.
	 */
	public boolean validValues(int type, Object[] values) {
		if(isNULL(type)) return true;
		boolean valid = false;
		if(!validType(type)) return valid;
		if(values == null || values.length < 1)	return valid;
		for(int i=0;i<values.length;i++) {
			if(values[i] == null) {
				return valid;
			}
		}
		if(singleValue(type)&&values.length==1) valid = true;
		if(Math.abs(type)==BETWEEN_AND&&values.length==2) valid = true;
		if(Math.abs(type)==IN) valid = true;
		return valid;
	}//end-validValues/
	public boolean isNULL(int type) {
		boolean ret = false;
		for(int i=0;i<nuls.length;i++) {
			if(type==nuls[i]) {
				ret = true;
				break;
			}
		}
		return ret;
	}//end-isNULL
	public boolean singleValue(int type) {
		boolean ret = false;
		for(int i=0;i<singles.length;i++) {
			if(type == singles[i]) {
				ret = true;
				break;
			}
		}
		return ret;
	}//end-singleValue
	/**
	 * Sets this expression's parameters starting at index sequence+1 and returns the last index
	 * used, so the caller passes the result on to the next expression. Starting from 0, an EQ with
	 * one integer sets parameter 1 and returns 1. Call it in the same order as generate so that
	 * the placeholders line up.
	 */
	public int bind(PreparedStatement ps, int sequence) throws SQLException {
		if(!validValues(type,values)) {
			return sequence;
		}
		// The LIKE forms bind one pattern built from the first value's string form, whatever the
		// bind code. With "ab", LIKE binds "%ab%", LLIKE binds "ab%" and RLIKE binds "%ab".
		int abs = Math.abs(type);
		switch(abs) {
			case ISNULL:
				return sequence;
			case LIKE:
				sequence++;
				DBUtil.setString(ps,sequence,"%"+getStringValue(values[0].toString())+"%");
				return sequence;
			case LLIKE:
				sequence++;
				DBUtil.setString(ps,sequence,getStringValue(values[0].toString())+"%");
				return sequence;
			case RLIKE:
				sequence++;
				DBUtil.setString(ps,sequence,"%"+getStringValue(values[0].toString()));
				return sequence;
		}//skip the null statements, they have no parameters; like statements bind their pattern
		
		// Single-value operators stop after the first value, BETWEEN binds both values and IN
		// binds all of them, which matches the count of ? in generate. Each value is cast to the
		// class the bind code implies, so a value of another class throws ClassCastException.
		boolean single = singleValue(type);
		switch(bind) {
			case INTEGER:
				for(int i=0;i<values.length;i++) {
					sequence++;
					DBUtil.setInt(ps,sequence,((Integer)values[i]).intValue());
					if(single) break;
				}
				break;
			case LONG:
				for(int i=0;i<values.length;i++) {
					sequence++;
					DBUtil.setLong(ps,sequence,((Long)values[i]).longValue());
					if(single) break;
				}
				break;
			case STRING:
				for(int i=0;i<values.length;i++) {
					sequence++;
					DBUtil.setString(ps,sequence,getStringValue((String)values[i]));
					if(single) break;
				}
				break;
			case DATE:
				for(int i=0;i<values.length;i++) {
					sequence++;
					// A DATE value is sent as a Timestamp built from its epoch millis, so the time
					// of day is kept.
					DBUtil.setTimestamp(ps,sequence,new Timestamp(((Date)values[i]).getTime()));
					if(single) break;
				}
				break;
			case TIMESTAMP:
				for(int i=0;i<values.length;i++) {
					sequence++;
					DBUtil.setTimestamp(ps,sequence,(Timestamp)values[i]);
					if(single) break;
				}
				break;
		}
		return sequence;
	}//end-bind
	/**
	 * Emits the column through getKey, then the operator with its ? placeholders. A negative type
	 * flips the comparisons: N_LT (-2) gives "key >= ?" and N_GE gives "key < ?". LIKE, BETWEEN
	 * and IN get NOT instead.
	 */
	public String generate() {
		StringBuffer buf = new StringBuffer();
		if(!validValues(type,values)) {
			return buf.toString();
		}
		int abs = Math.abs(type);
		
		buf.append(getKey());
		switch(abs) {
			case EQ: {
				if(type<0) buf.append(" != ? ");
				else buf.append(" = ? ");
			}	
				break;
			case LT: {
				if(type<0) buf.append(" >= ? ");
				else buf.append(" < ? ");
			}
				break;
			case LE: {
				if(type<0) buf.append(" > ? ");
				else buf.append(" <= ? ");
			}
				break;
			case GT: {
				if(type<0) buf.append(" <= ? ");
				else buf.append(" > ? ");
			}
				break;
			case GE: {
				if(type<0) buf.append(" < ? ");
				else buf.append(" >= ? ");
			}
				break;
			case LIKE:{
				if(type<0) buf.append(" NOT ");
				buf.append(" LIKE ? ");
			}
				break;
			case LLIKE://left like
			{
				if(type<0) buf.append(" NOT ");
				buf.append(" LIKE ? ");
			}
			break;
			case RLIKE: //right like
			{
				if(type<0) buf.append(" NOT ");
				buf.append(" LIKE ? ");
			}
			break;
			case BETWEEN_AND: {
				if(type<0) buf.append(" NOT ");
				buf.append(" BETWEEN ? AND ?");
			}								
				break;
			case IN: {				
				final int MAX = 1000;
				// Above 1000 values the text is rebuilt as OR-ed IN lists of 1000 placeholders
				// each, plus one list for the remainder, all inside one parenthesis. setLength(0)
				// drops the key appended earlier because each list repeats it. For example, 2500
				// values give two lists of 1000 and one of 500, and a negative type puts NOT
				// before the whole group.
				if(values.length > MAX) { // split into IN lists of at most MAX items
					buf.setLength(0);
					if(type<0) buf.append(" NOT ");					
					buf.append("(");					
					//loop number
					int outer = values.length / MAX;
					for(int i=0;i<outer;i++) {
						if(i>0) buf.append(" OR ");
						//recurrence
						buf.append(getKey());
						buf.append(" IN ( ");
						for(int j=0;j<MAX;j++) {
							if(j>0) buf.append(",");
							buf.append(" ? ");
						}
						buf.append(")");
					}
					//remainder
					int remainer = values.length % MAX;
					if(remainer>0) {
						buf.append(" OR ");
						//recurrence
						buf.append(getKey());
						buf.append(" IN ( ");
						for(int i=0;i<remainer;i++) {
							if(i>0) buf.append(",");
							buf.append(" ? ");
						}
						buf.append(")");
					}
				}else {
					if(type<0) buf.append(" NOT ");
					buf.append(" IN ( ");
					for(int i=0;i<values.length;i++) {
						if(i>0) buf.append(",");
						buf.append(" ? ");
					}
				}
				// Closes either the outer group or the single IN list.
				buf.append(")");
			}//end in
			break;
			case ISNULL:
			{
				if(type<0) buf.append(" IS NOT NULL ");
				else buf.append(" IS NULL ");
			}
			break;
		}//end-switch
		return buf.toString();
	}//end-generate
	/**
	 * Wraps the column in lower() only for STRING binds with ignoreCase, so numeric and date
	 * columns are compared as they are.
	 */
	public String getKey() {
		String ret = key;
		if(bind==STRING&&isIgnoreCase()) {
			ret = new StringBuilder("lower(").append(ret).append(")").toString();
		}
		return ret;
	}//end-getKey
	/**
	 * Trims the value and, under the same condition as getKey, lower-cases it, so both sides of
	 * the comparison are folded alike.
	 */
	private String getStringValue(String value) {
		String ret = value.trim();
		if(bind==STRING&&isIgnoreCase())
			ret = ret.toLowerCase();
		return ret;
	}//end-getStringValue
	public void setKey(String key) {
		this.key = key;
	}//end-setKey
	public int getType() {
		return type;
	}
	
	/**
	 * Only the type is checked here; validValues checks the stored values against it later.
	 */
	public void setType(int type)  throws IllegalArgumentException {
		if(!validType(type)) 
			throw new IllegalArgumentException("Invalid expression type!");
		this.type = type;
	}
	
	public Object[] getValues() {
		return values;
	}
	
	public void setValues(Object[] ss) {
		this.values = ss;
	}
	public boolean isIgnoreCase() {
		return ignoreCase;
	}
	public void setIgnoreCase(boolean ignoreCase) {
		this.ignoreCase = ignoreCase;
	}	
	/**
	*@see binds
	*/
	public int getBind() {
		return bind;
	}
	
	public void setBind(int bind) {
		if(!validBind(bind)) 
			throw new IllegalArgumentException("Invalid binding type!");
		this.bind = bind;
	}	
	/**
	 * Each typed setter sets the bind code together with the values, so the casts in bind match
	 * the stored classes.
	 */
	public void setInt(int value) {
		this.bind = INTEGER;
		this.values = new Object[1];
		this.values[0] = new Integer(value);
	}//end-setInt
	public void setInt(int value1,int value2) {
		this.bind = INTEGER;
		this.values = new Object[2];
		this.values[0] = new Integer(value1);
		this.values[1] = new Integer(value2);
	}//end-setInt
	/**
	 * An empty array switches the bind code but leaves the previous values in place.
	 */
	public void setInt(int[] vs) {
		this.bind = INTEGER;
		int len = vs.length;
		if(len==0) return;
		this.values = new Object[len];
		for(int i=0;i<len;i++) 
			this.values[i] = new Integer(vs[i]);
	}//end-setInt
	
	public void setLong(long value) {
		this.bind = LONG;
		this.values = new Object[1];
		this.values[0] = new Long(value);
	}//end-setLong
	public void setLong(long value1,long value2) {
		this.bind = LONG;
		this.values = new Object[2];
		this.values[0] = new Long(value1);
		this.values[1] = new Long(value2);
	}//end-setLong
	public void setLong(long[] vs) {
		this.bind = LONG;
		int len = vs.length;
		if(len==0) return;
		this.values = new Object[len];
		for(int i=0;i<len;i++) 
			this.values[i] = new Long(vs[i]);
	}//end-setLong
	
	public void setString(String value) {
		this.bind = STRING;
		this.values = new Object[1];
		this.values[0] = value;
	}//end-setString
	public void setString(String value1,String value2) {
		this.bind = STRING;
		this.values = new Object[2];
		this.values[0] = value1;
		this.values[1] = value2;
	}//end-setString
	public void setString(String[] vs) {
		this.bind = STRING;
		int len = vs.length;
		if(len==0) return;
		this.values = new Object[len];
		for(int i=0;i<len;i++) 
			this.values[i] = vs[i];
	}//end-setString
	
	public void setDate(Date value) {
		this.bind = DATE;
		this.values = new Object[1];
		this.values[0] = value;
	}//end-setDate
	public void setDate(Date value1,Date value2) {
		this.bind = DATE;
		this.values = new Object[2];
		this.values[0] = value1;
		this.values[1] = value2;
	}//end-setDate
	public void setDate(Date[] vs) {
		this.bind = DATE;
		int len = vs.length;
		if(len==0) return;
		this.values = new Object[len];
		for(int i=0;i<len;i++) 
			this.values[i] = vs[i];
	}//end-setDate
	
	public void setTimestamp(Timestamp value) {
		this.bind = TIMESTAMP;
		this.values = new Object[1];
		this.values[0] = value;
	}//end-setTimestamp
	/**
	 * Copies the Date into a new Timestamp so that the TIMESTAMP cast in bind holds.
	 */
	public void setTimestamp(Date value) {
		this.bind = TIMESTAMP;
		this.values = new Object[1];
		this.values[0] = new Timestamp(value.getTime());//a new timestamp
	}//end-setTimestamp
	public void setTimestamp(Timestamp value1,Timestamp value2) {
		this.bind = TIMESTAMP;
		this.values = new Object[2];
		this.values[0] = value1;
		this.values[1] = value2;
	}//end-setTimestamp
	public void setTimestamp(Date value1,Date value2) {
		this.bind = TIMESTAMP;
		this.values = new Object[2];
		this.values[0] = new Timestamp(value1.getTime());
		this.values[1] = new Timestamp(value2.getTime());
	}//end-setTimestamp
	public void setTimestamp(Timestamp[] vs) {
		this.bind = TIMESTAMP;
		int len = vs.length;
		if(len==0) return;
		this.values = new Object[len];
		for(int i=0;i<len;i++) 
			this.values[i] = vs[i];
	}//end-setTimestamp
	public void setTimestamp(Date[] vs) {
		this.bind = TIMESTAMP;
		int len = vs.length;
		if(len==0) return;
		this.values = new Object[len];
		for(int i=0;i<len;i++) 
			this.values[i] = new Timestamp(vs[i].getTime());
	}//end-setTimestamp
}//end-BasicSearchExpression
