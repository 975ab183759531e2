/*
 * Keeps a table from bean id to class name, filled through addMapping. getBean resolves the class
 * by reflection and builds a new object with the no-argument constructor on every call.
 */
package tcc.utils.obj.ioc;

import java.util.HashMap;
import java.util.Map;

import tcc.utils.None;
import tcc.utils.log.LogService;

/**
 * 依照 BeanMapping 的設定定義取得指定名稱的實體
 *
 */
public class ClassConstructor {
	private Map<String, Class<?>> 	mapClass = new HashMap<String, Class<?>>();
	private Map<String, String> 	mapName = new HashMap<String, String>();

	/**
	 * 新增名稱與類別之間的對應關係以供 {@link ClassConstructor#getBean(String)} 使用
	 *
	 * @param beanId 名稱索引
	 * @param className 類別名稱
	 */
	public void addMapping(String beanId, String className) {
		mapName.put(beanId, className);
	}

	/**
	 * 根據名稱索引取回對應的類別並建立實體回傳
	 *
	 * @param beanId 名稱索引
	 * @return 類別實體
	 */
	public Object getBean(String beanId) {
		Class<?> cls = mapClass.get(beanId);
		if (cls == null) {
			// An unknown or blank id is logged and yields null instead of an exception.
			String classname = mapName.get(beanId);
			if (None.isBlank(classname)) {
				LogService.log(beanId + ":");
				return null;
			} else {
				try {
					cls = Class.forName(classname);
				} catch (ClassNotFoundException e) {
					// Lookup failures are rethrown unchecked, so callers need no throws clause.
					throw new RuntimeException(e);
				}
			}
		}

		Object obj = null;
		try {
			// Needs an accessible no-argument constructor; each call returns a new object.
			obj = cls.newInstance();
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		return obj;
	}

}
