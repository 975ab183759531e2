/*
 * Stateless static helpers for padding and cutting strings, literal replacement, HTML bracket and
 * entity conversion, tokenizing into arrays, lists or longs and joining them back, number checks
 * with defaults, and a natural-order comparison. replaceString is the shared engine behind
 * escapeQuotes and both angle-bracket conversions. isNumber gates splitLong, getLongValue and
 * getIntValue before any parse. split feeds getList, and separateStringAndNumber feeds
 * compareNumberString. The only shared state is the constant lookup tables, so calls need no
 * particular order.
 */
package tcc.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class StringUtil {


	/**
	 * 
	 *    TODO 根据String长度返回规定 size 的String
	 * @param obj
	 * @param size
	 * @param padding
	 * @return
	 * 
	 */
	public static String toString(Object obj, int size,String padding){
		//     给定参数
		if(obj==null) return "";
		String objStr=obj.toString();
		int objSize=objStr.length();
		//     超长截断，不足补齐
		if(objSize>size){
			objStr=objStr.substring(0,size);
		}else if(objSize<size){
			StringBuffer buf=new StringBuffer(objStr);
			int diff=size-objSize;
			for(int i=0;i<diff;i++){
				buf.append(padding);
			}
			objStr=buf.toString();
			return objStr;
		}
		return objStr;
	}

    /**
     * Returns the input unchanged when it is null or already fits, so the result is never longer
     * than toSize.
     */
    public static String truncateString(String srcStr,int toSize){
        if( srcStr!=null ){
            if(srcStr.length()> toSize)
                return srcStr.substring(0,toSize);
        }
        return srcStr;
    }

	/**
	 * 
	 *    TODO 替换文本（关键字）=》replaceString
	 * @param srcStr   原文本
	 * @param oldStr   需要替换的文本
	 * @param newStr   新文本
	 * @return
	 * 
	 */
	public static String replaceString(String srcStr,String oldStr,String newStr){
		// A null newStr is allowed and deletes each match, while a null source or search string
		// yields null.
		if( srcStr==null || oldStr==null)
			return null;
		int idx=srcStr.indexOf(oldStr);
		if( idx==-1)
			return srcStr;
		StringBuffer buf=new StringBuffer();
		int oldStrLen=oldStr.length();
		int fromIdx=0;
		// Matches are taken left to right without overlap, because the search resumes after the
		// replaced text, e.g. "aaa" with "aa" to "b" gives "ba".
		while( idx!=-1){
			buf.append(srcStr.substring(fromIdx,idx));
			if( newStr!=null){
				buf.append(newStr);
			}
			fromIdx=idx+oldStrLen;
			idx=srcStr.indexOf(oldStr,fromIdx);
		}
		buf.append(srcStr.substring(fromIdx));
		return buf.toString();
	}

    /**
     * Prefixes each double and single quote with a backslash; null input passes through as null
     * via replaceString.
     */
    public static String escapeQuotes(String src){
        src = replaceString(src, "\"", "\\\"");
        src = replaceString(src, "'", "\\'");
        return src;
    }

    private static final String _randStringSrc="abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int _randStringSize=_randStringSrc.length()-1;

    public static String getRandomString(){
        return getRandomString(5);
    }
    public static String getRandomString(int strSize){
        String randomString="";
        for(int i=0;i<strSize;i++){
            // Picks an index from 0 to the last position of the character table.
            int randomIndex=(int)Math.round(_randStringSize * Math.random());
            randomString+=_randStringSrc.charAt(randomIndex);
        }
        return randomString;
    }

	/**
	 * Only the first character is upper-cased; the rest is kept as is, and null or empty input is
	 * returned untouched.
	 */
	public static String capString(String source){
        if(source==null) return source;
        if("".equals(source)) return source;
		return source.substring(0,1).toUpperCase()+source.substring(1);
    }

    private static String _LT="<";
    private static String _GT=">";
    private static String _SYMBOL_LT="&lt;";
    private static String _SYMBOL_GT="&gt;";

    /**
     * Only the angle brackets are replaced; ampersands are left as they are.
     */
    public static String angleBracket2Symbol(String str){
        return replaceString( replaceString(str,_LT,_SYMBOL_LT),_GT,_SYMBOL_GT );
    }

    public static String symbol2AngleBracket(String str){
        return replaceString( replaceString(str,_SYMBOL_LT,_LT),_SYMBOL_GT,_GT );
    }

    /**
     * Strips a copy marker from a title. If copyOf is found and copy is "copy" in any case, or
     * copyOf is found but copy is not, the text after copyOf is kept; otherwise, when both copy
     * and of occur, the text after the first of is kept. E.g. "Copy of Report", "Copy of ",
     * "Copy", "of" gives "Report".
     */
    public static String getCopyTitle(String title, String copyOf, String copy, String of){
        int i = title.indexOf(copyOf);
        if(i!=-1 && "copy".equals(copy.toLowerCase()) )
            title = title.substring(i + copyOf.length() );
        else if(i!=-1 && title.indexOf(copy)==-1 )
            title = title.substring(i + copyOf.length() );
        else{
            i = title.indexOf(copy);
            if(i != -1){
                int j = title.indexOf(of);
                if(j != -1)
                    title = title.substring(j + of.length() );
            }
        }
        return  title ;
    }
    
    /**
     * Entries are pairs at even and odd indexes, entity then plain text. The loop in
     * convertEntitiesToPlain relies on the length being even.
     */
    private static final String CONVERSIONS[] = { "&lt;", "<", "&gt;", ">",
        "&quot;", "\"", "&amp;", "&" };

    /**
     * convert all entities ("<" "&" ">" "\"") to text equivalent  
     * 
     * @param input
     * @return
     */
	public static String convertEntitiesToPlain(String input) {
		if (input == null) {
			return input;
		}
		int inputLength = input.length();
		StringBuffer buffer = new StringBuffer(inputLength);

		int cursor = 0;
		// Scans once; at each position the first matching entity wins and the cursor jumps past
		// it, so "&amp;lt;" becomes "&lt;" and is not decoded a second time.
		while (cursor < inputLength) {
			boolean matched = false;
			for (int i = 0; i < CONVERSIONS.length; i += 2) {
				String entity = CONVERSIONS[i];
				int entityLength = entity.length();
				String value = CONVERSIONS[i + 1];

				if ((cursor + entityLength) <= inputLength
						&& input.substring(cursor, cursor + entityLength).equals(entity)) {
					buffer.append(value);
					cursor += entityLength;
					matched = true;
					break;
				}
			}
			// no entity at this position: copy the character as is
			if (!matched) {
				buffer.append(input.charAt(cursor));
				cursor++;
			}
		}
		// The decoded result is also trimmed of leading and trailing whitespace.
		return buffer.toString().trim();
	} 
    
    public static String[] split(String s, String flag, boolean isUnique){
        if(s == null || s.trim().length() == 0)
            return null;
        // StringTokenizer treats every character of flag as its own delimiter, so ",;" splits on
        // either character.
        StringTokenizer st = new StringTokenizer(s,flag);
        ArrayList list = new ArrayList();
        if(isUnique){
            while(st.hasMoreTokens()){
                String cat = st.nextToken().trim();
                // Tokens are trimmed and blanks dropped, so ",,," gives an empty array while blank
                // input gives null.
                if(cat.length() >0 && !list.contains(cat)){
                    list.add(cat);
                }
            }
        } else {
            while(st.hasMoreTokens()){
                String cat = st.nextToken().trim();
                if(cat.length() > 0){
                    list.add(cat);
                }
            }
        }
        String[] c = new String[list.size()];
        list.toArray(c);
        return c;
    }

    public static long[] splitLong(String s, String flag, boolean isUnique){
        if(s == null || s.trim().length() ==0)
            return null;

        ArrayList<String> list = new ArrayList<String>();
        StringTokenizer st = new StringTokenizer(s,flag);
        while(st.hasMoreTokens() ){
            String cat = st.nextToken().trim();
            // Only tokens that pass isNumber are kept, and duplicates are compared as text before
            // parsing. A token outside the long range passes that check and makes parseLong throw.
            if(isNumber(cat) &&  (!isUnique || (isUnique && !list.contains(cat))))
                list.add(cat);
        }
        if( list.size() > 0 ){
            long a[] = new long[list.size()];
            for(int i=0; i< list.size(); i++)
                a[i] = Long.parseLong(list.get(i) );
            return a;
        } 
        // Returns null when no numeric token remained, not an empty array.
        return null;
    }


    public static String getString(long[] ids){
        if(ids != null){
            StringBuffer sb = new StringBuffer();
            for(int i=0; i < ids.length; i++){
                if( i > 0) sb.append(",");
                sb.append(ids[i]);
            }
            return sb.toString();
        }
        return null;
    }

    /**
     * With needPrefix the separator also wraps both ends, e.g. {"a","b"} and "," gives ",a,b,".
     * Null input returns defaultValue.
     */
    public static String getString(String[] ids, String defaultValue, String prefix, boolean needPrefix){
        if(ids != null){
            StringBuffer sb = new StringBuffer();
            if(needPrefix) sb.append(prefix);
            for(int i=0; i < ids.length; i++){
                if( i > 0) sb.append(prefix);
                sb.append(ids[i]);
            }
            if(needPrefix) sb.append(prefix);
            return sb.toString();
        }
        return defaultValue;
    }

	/**
	 *    TODO 从字符串末尾替换最后出现的字符（串）
	 * @param srcStr		原字符串
	 * @param oldStr		原字符串中要替换的字符（串）
	 * @param newStr		替换成的新字符（串）
	 * @return
	 */
	public static String replaceLastString(String srcStr, String oldStr, String newStr){
		if(srcStr==null || oldStr==null)return null;
		int idx=srcStr.lastIndexOf(oldStr);
		if(idx==-1)return srcStr;
		// Only the last occurrence is replaced; a missing match returns the source unchanged.
		return srcStr.substring(0, idx) + newStr + srcStr.substring(idx + oldStr.length());
	}

    /**
     *  TODO 验证数字
     * @param text
     * @return
     */
    public static boolean isNumber(String text) {
		// Accepts an optional leading minus followed by ASCII digits only; a lone "-", a sign of
		// "+", a decimal point or surrounding spaces such as " 12" all return false.
		if (text == null || text.trim().length() == 0) return false;
		int k = (text.charAt(0) == '-') ? 1 : 0;
		int len = text.length();
		if (k == 1 && len == 1) {
			return false;
		}
		for (int j = k; j < len; j++) {
			char c = text.charAt(j);
			if (c < '0' || c > '9') return false;
		}
		return true;
    }

    public static long getLongValue(String s, long defaultValue){
	    if(isNumber(s) )  return Long.parseLong(s);
	    return defaultValue;
	 }

    public static String getString(String s, String defaultValue){
	    if( s != null)  return s.trim();
	    return defaultValue;
	 }

    public static int getIntValue(String s, int defaultValue){
	    // isNumber does not check range, so "99999999999" passes and then makes parseInt throw
	    // NumberFormatException.
	    if(isNumber(s) )  return Integer.parseInt(s);
	    return defaultValue;
	 }

	public static boolean isEmpty(String s){
		if(s == null || s.trim().length() ==0){
			return true;
		} else {
			return false;
		}
	}

    public static boolean isEmpty(List s) {
        if(s == null || s.size()==0){
			return true;
		} else {
			return false;
		}
    }

    public static boolean isEmpty(Map s) {
        if(s == null || s.size()==0){
			return true;
		} else {
			return false;
		}
    }
	/**
	 * True when every element is null or empty, but an element of spaces counts as content here,
	 * unlike isEmpty(String).
	 */
	public static boolean isEmpty(String[] s) {
		if(s == null || s.length < 1){
            return true;
        }

        for(int i=0; i< s.length; i++){
	        if(s[i] != null && s[i].length() >0){
               return false;
		    }
       }
	   return true;
    }

	/**
	 *    TODO 根据关键字分割字符串=》splits
	 * @param txt				原文本
	 * @param flag				关键字
	 * @param filter			过滤字符
	 * @param isTrim			分割后的字符串是否去除前后空格
	 * @param isUnique			分割后的字符串是否过滤多余（重复）字符
	 * @return					返回分割后的String Array
	 * 
	 */
	 public static String[] splits(String txt, String flag, String filter, boolean isTrim, boolean isUnique) {
		 if (txt == null || txt.trim().length() == 0) {
			 return null;
		 }
		 int startIdx = 0;
		 int idxOld=0;
		 ArrayList list = new ArrayList();
		 int len = flag.length();
		 int len2 = txt.length();
		 String s = null;
		 // flag is matched as a whole substring, and empty pieces between adjacent flags are kept,
		 // e.g. "a,,b" on "," gives "a", "", "b".
		 while( ( idxOld = txt.indexOf(flag, startIdx)) >= 0) {
			 s = txt.substring(startIdx, idxOld);
			 if (isTrim) {
				 s = s.trim();
			 }
			 // A piece equal to filter is skipped; the check runs after trimming when isTrim is
			 // set.
			 if(filter != null && s.equals(filter)){
                 startIdx = idxOld + len;
                 continue;
             }
			 if (isUnique) {
				 if (!list.contains(s)) {
					 list.add(s);
				 }
			 } else {
				 list.add(s);
			 }
			 startIdx = idxOld + len;
		 }
		 // Text after the last flag is added only if some remains, so a trailing flag adds no
		 // empty element.
		 if (startIdx < len2) {
			 s = txt.substring(startIdx);
			 if (isTrim) {
				 s = s.trim();
			 }
			 if(filter != null && s.equals(filter))s = null;
			 if(s != null){
				 if (isUnique) {
					 if (!list.contains(s)) {
						 list.add(s);
					 }
				 } else {
					 list.add(s);
				 }
			 }
		 }
		 if(list.size() > 0){
			 String[] ss = new String[list.size()];
			 list.toArray(ss);
			 return ss;
		 }else{
			 // Returns null, not an empty array, when every piece was filtered out.
			 return null;
		 }
	}

	public static String array2String(String[] arr, String flag, boolean hasPrefix, String defaultValue){
         if(arr == null || arr.length < 1) return defaultValue;
         StringBuffer sb = new StringBuffer();
         // With hasPrefix the flag wraps both ends, e.g. {"a","b"} and "|" gives "|a|b|".
         if(hasPrefix)sb.append(flag);
         for(int i=0; i< arr.length; i++){
             if(i >  0 ) sb.append(flag);
             sb.append( arr[i] );
         }
         if(hasPrefix)sb.append(flag);
         return sb.toString();
    }

    public static String toAlphaNumeric(String src) {
        char[] s = src.toCharArray();
        char[] t = new char[s.length];
        int j = 0;
        for (int i = 0; i < s.length; i++) {
            // Keeps only ASCII letters and digits; j counts how many were copied, so the result is
            // t cut to that length.
            if ((s[i] >= 'a' && s[i] <= 'z') || (s[i] >= 'A' && s[i] <= 'Z') || (s[i] >= '0' && s[i] <= '9')) {
                t[j++] = s[i];
            }
        }
        return new String(t, 0, j);
    }

    /**
     * Turn a byte[] into a lowercase hex String representation
     *
     * @param in
     * @return
     */
    public static String byteArrayToHexString(byte[] in) {
        byte ch = 0x00;
        int i = 0;
        if (in == null || in.length <= 0)
            return null;
        String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };
        StringBuffer out = new StringBuffer(in.length * 2);
        while (i < in.length) {
            {
                // Each byte yields two lowercase hex digits, high nibble first.
                ch = (byte) (in[i] & 0xF0); // Strip off high nibble
                ch = (byte) (ch >>> 4); // shift the bits down
                // The shift acts on a sign-extended int, so 0xF0 becomes 0xFF after the cast back
                // to byte; this mask brings it to 15 ("f") instead of a negative index.
                ch = (byte) (ch & 0x0F); // must do this is high order bit is
                // on!
                out.append(pseudo[ch]); // convert the nibble to a
                // String Character
                ch = (byte) (in[i] & 0x0F); // Strip off low nibble
                out.append(pseudo[ch]); // convert the nibble to a
                // String Character
            }
            i++;
        }
        return out.toString();

    }

	public static List<String> getList(String txt, String flag){
        List<String> list = new ArrayList<String>();
	 	// Uses split with duplicates removed, and returns an empty list rather than null for blank
	 	// input.
	 	String[] ss = split(txt, flag, true);
	 	if(ss == null || ss.length <=0) return list;
	    for(int i=0; i < ss.length; i++)list.add(ss[i]);
		return list;
	}

	public static String getString(List list, String flag, String defaultValue){
		if(list == null || list.size() <=0) return defaultValue;
	 	StringBuffer sb = new StringBuffer();
        if(list != null && list.size() > 0){
	    for(int i=0; i < list.size(); i++){
			if(i>0) sb.append(flag);
			sb.append(list.get(i));
		}
		}
		return sb.toString();
	}

      /**
       * Cuts the content into at most three pieces of spiltLength characters, with null for unused
       * slots. E.g. length 25 and spiltLength 10 gives 10, 10 and 5 characters; anything past
       * three times spiltLength is dropped.
       */
      public static String[] splitContent(String Content, int spiltLength){
          String[] contentList = new String[3];
          String  c1=null;
          String  c2=null;
          String  c3=null;
          int length = Content.length();
          if(length>=0 && length<=spiltLength){
                c1=Content;
          }else if(length>spiltLength && length<=spiltLength*2){
                c1=Content.substring(0, spiltLength);
                c2=Content.substring(spiltLength, Content.length());
          }else if(length>spiltLength*2 && length<=spiltLength*3){
                c1=Content.substring(0, spiltLength);
                c2=Content.substring(spiltLength, spiltLength*2);
                c3=Content.substring(spiltLength*2, Content.length());
          }else {
                c1=Content.substring(0, spiltLength);
                c2=Content.substring(spiltLength, spiltLength*2);
                c3=Content.substring(spiltLength*2,spiltLength*3);
          }
          contentList[0]=c1;
          contentList[1]=c2;
          contentList[2]=c3;

          return contentList;
       }

      public static String convertChineseSymbol(String source){
    	  if(source==null) return null;
    	  char[] ch=source.toCharArray();
    	  for(int i=0; i<ch.length; i++){
	    	  // Only the full-width comma and semicolon are mapped to their ASCII forms; other
	    	  // characters are copied unchanged.
	    	  if(Character.UnicodeBlock.of(ch[i])==Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS){
	    		  if(ch[i]=='，'){
	    			  ch[i]=',';
	    		  }else if(ch[i]=='；'){
	    			  ch[i]=';';
	    		  }
	    	  }
    	  }
    	  return new String(ch);
      }
      
	/**
	 * Natural ordering: null sorts first, case is ignored, and both strings are cut into digit and
	 * non-digit runs. The first differing run decides, and an equal prefix makes the shorter
	 * string sort first.
	 */
	public static int compareNumberString(String o1, String o2) {
		if (o1 == o2)
			return 0;
		else if (o1 == null)
			return -1;
		else if (o2 == null)
			return 1;
		
		o1 = o1.toLowerCase();
		o2 = o2.toLowerCase();
		
		String[] arr1 = separateStringAndNumber(o1);
		String[] arr2 = separateStringAndNumber(o2);
		int end = Math.min(arr1.length, arr2.length);
		int i = 0;
		while (true) {
			if (i >= end) 			return arr1.length - arr2.length;
			if (!arr1[i].equals(arr2[i])) break;

			i++;
		}

		// A run with a leading zero is compared as text; two digit runs are compared by value,
		// e.g. "file10" against "file9" gives 10 - 9 = 1. A parse failure, such as a value too
		// large for int, falls back to text comparison.
		if ( arr1[i].startsWith("0") || arr2[i].startsWith("0")) {
			return arr1[i].compareTo(arr2[i]);
		} else {
			try {
				if ( Character.isDigit(arr1[i].charAt(0)) && Character.isDigit(arr2[i].charAt(0))) {
					return Integer.parseInt(arr1[i]) - Integer.parseInt(arr2[i]);
				} else {
					return arr1[i].compareTo(arr2[i]);
				}
			} catch (Exception e) {
				return arr1[i].compareTo(arr2[i]);
			}
					}
				}

	/**
	 * Splits text into alternating runs of digits and non-digits, each trimmed, e.g. "ab12c" gives
	 * "ab", "12", "c". Empty input gives an empty array.
	 */
	public static String[] separateStringAndNumber(String str) {
		char[] chs = str.toCharArray();

		int start = -1;
		boolean accumulatingNum = false;
		ArrayList<String> arr = new ArrayList<String>();
		int l = chs.length;
		for (int i = 0; i < l; i++) {
			if (Character.isDigit(chs[i])) {
				if (!accumulatingNum) {
					if (start != -1) {
						arr.add( (new String(chs, start, i - start)).trim());
					}
					start = i;
					accumulatingNum = true;
				}
			} else {
				if (accumulatingNum) {
					if (start != -1) {
						arr.add( (new String(chs, start, i - start)).trim());
					}
					start = i;
					accumulatingNum = false;
				} else {
					if (start == -1) {
						start = i;
					}
				}
			}
		}

		// The final run is never closed inside the loop, so it is added here.
		if (start != -1) {
			arr.add( (new String(chs, start, chs.length - start)).trim());
		}

		String[] ret = new String[arr.size()];
		arr.toArray(ret);
		return ret;
	}
}
