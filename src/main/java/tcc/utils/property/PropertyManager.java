/*
 * Serves process-wide settings from one static Properties table, filled by the static block and by
 * the load methods, and read through getters that return a default when a key is absent.
 * updateProperty changes only keys that already exist, then calls every listener registered for
 * that key. getKVPairs reports the current values of those subscribed keys, sorted by key. The
 * listener sets are declared after the static block and so are still null while it runs; the
 * loading code must not touch them.
 */
package tcc.utils.property;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import tcc.utils.StringUtil;

/** 
 * Holds application properties, loaded at startup from the comma separated
 * files named by the "property_manager.properties" system property.
 */
public class PropertyManager
{
	private static PropertyManager _instance = new PropertyManager();
	private static Properties _props = new Properties();
	static{
		String propfiles = System.getProperty("property_manager.properties");
		if(propfiles != null) {
	  		StringTokenizer tokenizer = new StringTokenizer(propfiles, ",");
  	    	// countTokens skips empty pieces, so "a.properties,,b.properties" names two files.
  	    	// Names are not trimmed, so a space after a comma stays part of the path.
  	    	String[] files = new String[tokenizer.countTokens()];
  	    	int i=0;
  	    	while(tokenizer.hasMoreElements()) {
  	    		files[i++] = tokenizer.nextToken();
  	    	}
  	    	loadPropertyFiles( files );	  		
		}
  	}

	public static synchronized String getString( String key, String defaultValue ) {
		String prop = _props.getProperty( key );
		return prop == null ? defaultValue : prop;
	}
		
  public static synchronized boolean getBoolean( String key, boolean defaultValue ) {
    String prop = _props.getProperty( key );
    // Boolean.valueOf gives true only for "true" in any case, so a present value such as "yes"
    // returns false, not the default.
    return prop == null ? defaultValue : Boolean.valueOf( prop ).booleanValue();
  }
  
  public static synchronized int getInt( String key, int defaultValue ) {
    return StringUtil.getIntValue( _props.getProperty( key ), defaultValue );
  }

  public static synchronized long getLong( String key, long defaultValue ) {
    return StringUtil.getLongValue( _props.getProperty( key ), defaultValue );
  }
	
	public static synchronized KeyValuePair[] getKVPairs() {
		// Only keys that have a listener are reported. The set is copied into a list so sorting
		// never reorders the shared set.
		ArrayList list = new ArrayList(_subscribedProps);
		Collections.sort( list );
		Object[] props = list.toArray();
		KeyValuePair[] kvPairs = new KeyValuePair[props.length];
		for (int i = 0; i < kvPairs.length; i++) {
			String key = (String) props[i];
			kvPairs[i] = new KeyValuePair(key, _props.getProperty(key));
		}
		return kvPairs;
	}
	
	public static synchronized void updateProperty(String key, String value) {
		// Unknown keys and null values are ignored, so this never adds a property.
		if (_props.containsKey(key) && value != null) {
			_props.put(key, value);
			notifyListeners(key, value);
		}
	}

	public static synchronized void addPropertyListener(PropertyListener listener,
		String property)
	{
		// A registration for a missing key is dropped silently. Each call adds a new wrapper, so
		// registering one listener twice for a key makes it fire twice.
		if (_props.containsKey(property)) {
			ListenerWrapper wrapper = new ListenerWrapper(listener, property);
			_listeners.add(wrapper);
			_subscribedProps.add(property);
		}
	}
	
	private static void notifyListeners(String key, String value) {
		Object[] listeners = _listeners.toArray();
		ListenerWrapper wrapper;
		int size = listeners.length;
		
		for (int i = 0; i < size; i++) {
			wrapper = (ListenerWrapper) listeners[i];
			if( wrapper.key.equals(key) ) {
    			// Exceptions are swallowed so one failing listener does not stop the rest from
    			// being called.
    			try{ wrapper.listener.propertyChanged(key, value); } catch(Exception e) {}
	    	}
		}
	}

	public static void loadPropertyFiles(String[] files) {
		if (files == null || files.length == 0) {
			return;
		}

		System.out.println("Property Manager - Loading property files");

		for (int i = 0; i < files.length; i++) {

			String filename = files[i];

			// All files load into the same table, so a key set in a later file overrides an
			// earlier one. A file that fails is reported and the remaining files are still read.
			try (FileInputStream fis = new FileInputStream(new File(filename))) {
        		System.out.println( "  " + filename );
				_props.load(fis);
			}
			catch (Exception e) {
				System.out.println("Property Manager failed to load file " + filename);
				e.printStackTrace();
			}
		}
	}
	
	public static void loadProperties(InputStream istream){
	  try {
			// Properties.load leaves the stream open; closing it stays with the caller.
			_props.load(istream);
		}
		catch (Exception e) {
			System.out.println("PropertyManager failed to load from stream");
			e.printStackTrace();
		}
	}
	
	private static Set _subscribedProps = Collections.synchronizedSet(new HashSet());
	private static Set _listeners = Collections.synchronizedSet(new HashSet());

	public static final class KeyValuePair {
	  private String _key;
	  private String _value;

	  KeyValuePair(String key, String value) {
		  _key = key;
		  _value = value;
	  }

	  public String getKey() {
	    return _key;
	  }

	  public String getValue() {
	    return _value; 
	  }
	}

	static final class ListenerWrapper {
		PropertyListener listener;
		String key;

		ListenerWrapper(PropertyListener listener, String key) {
			this.listener = listener;
			this.key = key;
		}
	}
}
