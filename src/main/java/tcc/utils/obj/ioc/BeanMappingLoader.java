/*
 * Builds ClassConstructor objects from XML mapping files under a configured root directory and
 * caches them by file name. getConstructor checks the static cache first. On a miss it parses the
 * file and registers the id and class attributes of each bean element, then caches the result. A
 * missing file yields an empty constructor that is not cached, so a later call reads the file
 * again. The only method is synchronized, so the shared map is never used by two threads at once.
 */
package tcc.utils.obj.ioc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import tcc.utils.log.LogService;
import tcc.utils.property.PropertyManager;
import tcc.utils.xml.dom.DOMUtil;
import tcc.utils.xml.xpath.XmlOperator;

/**
 * 載入 ClassConstructor 建構子的資料
 *
 */
public class BeanMappingLoader {
	/**
	 * Read once when the class loads; each requested name is resolved relative to this directory.
	 */
	private static String root_path = 
		PropertyManager.getString("BeanMapping.root", "/apps/cc/properties/BeanMapping"); 
	private static Map<String, ClassConstructor> mapName = 
								new HashMap<String, ClassConstructor>(); 
	
	/**
	 * 根據設定檔取得 ClassConstructor 實體並回傳, 已載入過的設定檔直接回傳快取的實體
	 *
	 * @param name 設定檔名稱
	 * @return ClassConstructor 實體
	 */
	public synchronized static ClassConstructor getConstructor(String name) {
		ClassConstructor classConstructor = null;
		
		try {
			classConstructor = mapName.get(name);
			if (classConstructor != null) {
				return classConstructor;
			}
			
			File file = new File(root_path, name);
			if ((file != null) && (file.exists())) {
				InputStream in = new FileInputStream(file);
				// Created before parsing, so if parsing throws, the partly filled, uncached object
				// is what gets returned.
				classConstructor = new ClassConstructor();
				Document doc = DOMUtil.inputStreamDoc(in);
				// "//bean" matches bean elements at any depth, not only direct children of the
				// root.
				NodeList nls = XmlOperator.selectNodeList(doc, "//bean");
				
				if (nls != null && nls.getLength() > 0) {
					for (int i = 0; i < nls.getLength(); i++) {
					    Element ele = (Element) nls.item(i);
					    String id = ele.getAttribute("id");
					    String className = ele.getAttribute("class");
					    classConstructor.addMapping(id, className);
					}
				}
				// Cached only after every bean has been added.
				mapName.put(name, classConstructor);
				
			} else {
				classConstructor = new ClassConstructor();
				LogService.warn("no input " + root_path + ",name=/" + name);
			}
									
		} catch (Exception e) {
			// The exception is swallowed: the result may be null or partly filled.
			LogService.trace(e, "exc " + root_path + ", name=/" + name);
		}
		return classConstructor;
	}
}
