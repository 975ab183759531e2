/*
 * Parses decimal strings into doubles, either with Double.parseDouble or through BigDecimal, and
 * picks the path from the "double.parse.method" property. A static listener registers with
 * PropertyManager and updates the chosen method when the property changes. After parsing, the
 * input text and the double's text are both normalised by trimValue and compared; a mismatch logs
 * a warning that names the host.
 */
package tcc.utils;

import java.math.BigDecimal;

import tcc.utils.log.LogService;
import tcc.utils.property.PropertyListener;
import tcc.utils.property.PropertyManager;

/**
 * Utility methods for converting strings to numeric values.
 *
 */
public class NumberUtil {
		
	/**
	 * Built during class initialisation, so the property is read and the listener registered
	 * before any parse call.
	 */
	private static NumberPropertyListener listener = new NumberPropertyListener();
	
	public static double parseDouble(String number){
		// When the property is unset or unrecognised the method is null, so parseDouble keeps its
		// own path; only "separseDouble" redirects it.
		if(NumberUtil.NumberPropertyListener.METHOD_SEPARSE_DOUBLE.equals(listener.getMethod())){
			return _separseDouble(number);
		}
		return _parseDouble(number);
	}
	
	protected static double _parseDouble(String number){
		double ret = Double.parseDouble(number);
		if(!sameValue(number, ret+"")){
			StringBuilder sb = new StringBuilder();
			sb.append("Server (").append(Host.getHostName()).append("), Double#parseDouble(): ");
			sb.append(number).append("  -->  ").append(ret);
			LogService.warn(sb.toString());
		}
		return ret;
	}
	
	public static double separseDouble(String number){
		if(NumberUtil.NumberPropertyListener.METHOD_PARSE_DOUBLE.equals(listener.getMethod())){
			return _parseDouble(number);
		}
		return _separseDouble(number);
	}
	
	protected static double _separseDouble(String number){
		// The BigDecimal constructor throws NumberFormatException on text it cannot parse, so
		// nothing is logged for such input.
		BigDecimal bi = new BigDecimal(number);
		double ret = bi.doubleValue();
		if(!sameValue(number, ret+"")){
			StringBuilder sb = new StringBuilder();
			sb.append("Server (").append(Host.getHostName()).append("), BigDecimal#doubleValue()");
			sb.append(number).append("  -->  ").append(ret);
			LogService.warn(sb.toString());
		}
		return ret;
	}
	
	private static boolean sameValue(String oneVal, String otherVal){
		String one = trimValue(oneVal);
		// Adds a leading zero so that ".12" compares equal to the "0.12" that Double.toString
		// produces.
		if(one.startsWith(".")){
			one = "0"+one;
		}
		String other = trimValue(otherVal);
		if(other.startsWith(".")){
			other = "0"+other;
		}
		return one.equals(other); 
	}
	
	private static String trimValue(String value){
		char[] seq = value.toCharArray();
		int begin = 0;
		int end = seq.length - 1;
		// Each pass can move begin past one sign and end back past one trailing zero or dot.
		// Example: "+12.0000" trims to "12", and the double's text "12.0" also trims to "12", so
		// no warning is logged.
		for(int i=0; i<seq.length; i++){
			if(seq[begin] == '+' || seq[begin] == '-'){
				begin++;
			}
			if(seq[end] == '0' || seq[end] == '.'){
				end--;
			}
		}
		
		return value.substring(begin,end+1);
	}
	
	static class NumberPropertyListener implements PropertyListener{
		
		public static final String KEY_DOUBLE_PARSE_MEHTOD = "double.parse.method";
		public static final String METHOD_PARSE_DOUBLE = "parseDouble";
		public static final String METHOD_SEPARSE_DOUBLE = "separseDouble";
		private String parseDoubleMethod;
		
		public NumberPropertyListener() {
			PropertyManager.addPropertyListener(this, KEY_DOUBLE_PARSE_MEHTOD);
			// Applies the value already configured at construction, so the setting takes effect
			// without waiting for a change.
			propertyChanged(KEY_DOUBLE_PARSE_MEHTOD, PropertyManager.getString(KEY_DOUBLE_PARSE_MEHTOD, null));
		}

		@Override
		public void propertyChanged(String key, String value) {
			if(key.equalsIgnoreCase(KEY_DOUBLE_PARSE_MEHTOD)){
				// Matching ignores case, and any other value leaves the previous choice in place.
				if(METHOD_PARSE_DOUBLE.equalsIgnoreCase(value)){
					this.parseDoubleMethod = METHOD_PARSE_DOUBLE;
				}
				else if(METHOD_SEPARSE_DOUBLE.equalsIgnoreCase(value)){
					this.parseDoubleMethod = METHOD_SEPARSE_DOUBLE;
				}
			}
		}
		
		public String getMethod(){
			return parseDoubleMethod;
		}
		
	}
	
	public static void main(String[] args) {
		String[] nums = new String[]{"+12.0000", "+12.0", "-12.", "12", ".12",  
				"+.12", "-12.1020", "+0000000", "-0000000"};
		int l = nums.length;
		for(int i=0; i<l; i++){
			System.out.println(nums[i]+" --> "+NumberUtil.separseDouble(nums[i]));
		}
	}
	
}
