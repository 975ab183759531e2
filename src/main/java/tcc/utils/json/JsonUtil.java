/*
 * Converts between beans, maps, lists, XML and JSON text with the json-lib library. The to-string
 * methods return null instead of empty JSON, map2BeanArray expects each map value to be a
 * MorphDynaBean and builds beans through jsonObjToBean, and both array converters catch any
 * exception, print it and fall back to an empty array.
 */
package tcc.utils.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.ezmorph.bean.MorphDynaBean;
import net.sf.json.JSON;
import net.sf.json.xml.XMLSerializer;

import tcc.utils.None;

public class JsonUtil {

	public static String NULL_ARRAY = "[]";


	public static String object2JsonString(Object obj) {

		// 把对象转换成JSON对象
		net.sf.json.JSONObject jo = net.sf.json.JSONObject.fromObject(obj);

		// Yields null for an empty object or when its text fails None.isNonBlank.
		if (jo.isEmpty() || !None.isNonBlank(jo.toString()))
			return null;
		else
			return jo.toString();

	}

	public static String list2JsonString(java.util.List obj) {
		// 把对象转换成JSON对象
		net.sf.json.JSONArray jr = net.sf.json.JSONArray.fromObject(obj);

		if (jr.isEmpty() || !None.isNonBlank(jr.toString()))
			return null;
		else
			return jr.toString();
	}
	public static String map2JsonString(java.util.Map obj) {

		// 把对象转换成JSON对象
		net.sf.json.JSONObject jo = net.sf.json.JSONObject.fromObject(obj);

		if (jo.isEmpty() || !None.isNonBlank(jo.toString()))
			return null;
		else
			return jo.toString();
	}
	public static java.util.Map jsonString2Map(String jsonStr) {
		// Blank text or a bare "{}" returns null before parsing; a parsed map with no entries also
		// ends in null.
		if ("{}".equals(jsonStr) || !None.isNonBlank(jsonStr)) {
			return null;
		} 
		// 把JSON转换成对象
		net.sf.json.JSONObject jo = net.sf.json.JSONObject.fromObject(jsonStr);
		Map jsonMap = null;
		if (!jo.isEmpty()) {
			jsonMap = (Map) net.sf.json.JSONObject.toBean(jo, HashMap.class);
			if (!jsonMap.isEmpty()) {

				return jsonMap;
			}
		}
		return null;
	}
	public static Object jsonObjToBean(net.sf.json.JSONObject jo, Class yourclass) {
		Object obj = null;
		try {
			// newInstance needs an accessible no-argument constructor; if it throws, null is
			// returned, but if only toBean throws, the fresh empty instance is returned.
			obj = yourclass.newInstance();
			obj = net.sf.json.JSONObject.toBean(jo, yourclass);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return (obj);
	}
	
	public static Object[] map2BeanArray(Map jsonMap, Class yourclass) {
		Object obj = null;

		List list = new ArrayList();
		try {
			if (jsonMap != null&&!jsonMap.isEmpty()) {
				Iterator it = jsonMap.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry e = (Map.Entry) it.next();

					String pJsonMapKey = (String) e.getKey();
					// Each value must be a MorphDynaBean; a failed cast is caught below,
					// discarding beans already built and returning an empty array.
					MorphDynaBean mdBean = (MorphDynaBean) e.getValue();

					net.sf.json.JSONObject jo = net.sf.json.JSONObject.fromObject(mdBean);
					System.out.println("-----------------------------------\n" + jo
							+ "\n-----------------------------------\n");

					obj = jsonObjToBean(jo, yourclass);

					list.add(obj);
				}
				return list.toArray(new Object[list.size()]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (new Object[0]);
	}

	public static Object[] jsonArrayList2BeanArray(java.util.List ls, Class yourclass) {
		Object obj = null;

		List list = new ArrayList();

		try {
			if (ls != null&&!ls.isEmpty()) {
				net.sf.json.JSONArray jr = net.sf.json.JSONArray.fromObject(ls);
				Iterator at = jr.iterator();
				while (at.hasNext()) {
					// Every list element must become a JSON object, else the cast fails and the
					// method returns an empty array.
					net.sf.json.JSONObject jo = (net.sf.json.JSONObject) at.next();
					System.out.println("-----------------------------------\n" + jo
							+ "\n-----------------------------------\n");
					obj = jsonObjToBean(jo, yourclass);
					list.add(obj);
				}
				return list.toArray(new Object[list.size()]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return (new Object[0]);
	}

	public static String ConvertXMLtoJSON(String xml) {

		XMLSerializer xmlSerializer = new XMLSerializer();
		// Reads the XML with json-lib and returns it indented by two spaces, also printing it to
		// standard output.
		JSON json = xmlSerializer.read(xml);
		String jsonstr = json.toString(2);
		System.out.println(jsonstr);
		return jsonstr;
	}

}
