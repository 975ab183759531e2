/*
 * Walks an org.json object along a path of keys and serializes what it reaches. getJSONArray or
 * getJSONObj resolves the path, and toString(Object, keys) sends arrays through the ranged
 * toString, which wraps the slice under the path's last key.
 */
package tcc.utils.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Iterator;

@SuppressWarnings("unchecked")
public class JSONArrayPagination {

	/**
	 * Returns the first key from the object's key iterator, or null when the object has no keys.
	 */
	public static String getJSONArrayKEY (JSONObject json ) throws JSONException {
		Iterator it = json.keys(); 
		
		while(it.hasNext()) {
			// Obtem o nome do agrupamento.
			return json.keys().next();
		}
		return null;
	}
	
	/*Ex: Obt JSONObject { "aservicelocator": { "serviceData": { ...}]}} -> 'keys' deve apenas conter o JSONObject a ser retornado.*/
	public static Object getJSONObj(JSONObject json,String[] keys) throws JSONException{
		Object temp = json;
		if(json==null) return null;

		// An empty keys array, or a last value that is not a JSON object, gives null.
		for(int i=0;i<keys.length;i++){
			temp = ((JSONObject)temp).get(keys[i]);
			if(temp==null) return null;
			if(temp instanceof JSONObject&&i==keys.length-1) return temp; // ultimo elemento do vetor
		}
		return null;
	}
	
	public static JSONArray getJSONArray(JSONObject json,String[] keys) throws JSONException{
		Object temp = json;
		if(json==null) return null;

		for(int i=0;i<keys.length;i++)
		{
			// A "*" ends the walk with a new array of every value in the current object.
			if("*".equals(keys[i])){
				Iterator keyIterator = ((JSONObject)temp).keys();
				JSONArray array = new JSONArray();
				while(keyIterator.hasNext()){
					String o = (String)keyIterator.next();
					Object x = ((JSONObject)temp).get(o);
					if(x==null) continue;
					array.put(x);
				}
				return array;
			}
			temp = ((JSONObject)temp).get(keys[i]);
			if(temp==null) return null;
			// An array met at any step returns at once, even with keys left.
			if(temp instanceof JSONArray) return (JSONArray)temp;
			if(temp instanceof JSONObject&&i==keys.length-1){
				JSONArray array = new JSONArray();
				array.put(temp);
				return array;
			}
		}
		return null;
	}

	public static String toString(Object temp,String[] keys) throws JSONException{
		if(temp==null) return null;
		if(temp instanceof JSONArray) return toString((JSONArray)temp,0,Integer.MAX_VALUE,keys);
		if(temp instanceof JSONObject) return ((JSONObject)temp).toString();
		return null;
	}

	public static String toString(JSONArray array,int start,int end,String[] keys) throws JSONException{
		int arrayLength = array.length();
		// With five elements, start 1 and end 10, end clamps to 5 and elements 1 to 4 go out as
		// {"lastKey":[...]}.
		if(end>arrayLength) end = arrayLength;
		if(arrayLength==0) return null;

		JSONArray newarray = new JSONArray();
		for(int i=start;i<end;i++) newarray.put(array.get(i));

		String str = "{\""+keys[keys.length-1]+"\":";
		str+= newarray.toString();
		str+="}";

		return str;
	}
}
