/*
 * Turns XML text into org.json objects, logging any parse failure through LogService and returning
 * null instead.
 */
package tcc.utils.json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;
import tcc.utils.log.LogService;

/**
 * Provides methods for converting XML to JSON.
 */
public class XML2JSON {
    

    public static String ConvertXMLtoJSON(String xml) 
    {
		try {
			// toString(0) writes the object without indentation.
			return XML.toJSONObject(xml).toString(0);
		} catch (JSONException e) {
			LogService.trace(e, "parse json 2xml");
			return  null;
		}
    }
    

    public static JSONObject ConvertXMLtoJSONObj(String xml) 
    {
		try {
			return XML.toJSONObject(xml);
		} catch (JSONException e) {
			LogService.trace(e, "parse json 2xml");
			return  null;
		}
    }
}
