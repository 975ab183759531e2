/*
 * Holds the shared operator and bind codes and the contract that basic and composite search
 * expressions implement: generate for the SQL text and bind for its parameters.
 */
package tcc.utils.db.expression;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface SearchExpression {
	/**
	 * Each negated code is the negative of its positive code, so implementations detect negation
	 * by the sign and find the operator with Math.abs.
	 */
	public static int EQ=1,LT=2,LE=3,GT=4,GE=5,
					  LIKE=60,RLIKE=61,LLIKE=62,
					  BETWEEN_AND=7,IN=8,ISNULL=9,
					  N_EQ=-EQ,N_LT=-LT,N_LE=-LE,N_GT=-GT,N_GE=-GE,
					  N_LIKE=-LIKE,N_RLIKE=-RLIKE,N_LLIKE=-LLIKE,
					  N_BETWEEN_AND=-BETWEEN_AND,N_IN=-IN,
					  ISNOTNULL = -ISNULL,
		OR = 10, AND = 11, N_OR=-OR, N_AND=-AND;
	//basic search expression types
	int[] basics = {EQ,LT,LE,GT,GE,LIKE,LLIKE,RLIKE,BETWEEN_AND,IN,ISNULL,N_EQ,N_LT,N_LE,N_GT,N_GE,N_LIKE,N_LLIKE,N_RLIKE,N_BETWEEN_AND,N_IN,ISNOTNULL};
	int[] nuls = {ISNULL,ISNOTNULL};
	//the basic types with a single value 
	int[] singles = {EQ,LT,LE,GT,GE,LIKE,RLIKE,LLIKE,N_EQ,N_LT,N_LE,N_GT,N_GE,N_LIKE,N_RLIKE,N_LLIKE};
	//composite search expression types
	int[] composites = {OR,AND,N_OR,N_AND};
	/**
	 * Builds the bind table with each code at its own index, giving {0,1,2,3,4}; validBind checks
	 * membership in this table.
	 */
	static int[] createBinds() {
		int[] result = new int[5];
		result[INTEGER]=INTEGER;
		result[LONG]=LONG;
		result[STRING]=STRING;
		result[DATE]=DATE;
		result[TIMESTAMP]=TIMESTAMP;
		return result;
	}//end-createBinds
	
	//basic veriable value types
	public static int INTEGER=0,LONG=1,STRING=2,DATE=3,TIMESTAMP=4;
	public static int[] binds = createBinds();
	public boolean validType(int type);
	public String generate();
	public int bind(PreparedStatement ps, int sequence) throws SQLException;
}//end-interface
