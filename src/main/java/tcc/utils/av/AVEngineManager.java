/*
 * Keeps a registry of scan engines by name, rebuilt from an XML config file. loadDefinitions holds
 * the sema4 lock while it unloads and drops every registered engine. It then builds each
 * configured engine by reflection, passes the engine its param values through load, and registers
 * it. getScanner looks engines up in the same table.
 */
package tcc.utils.av;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import tcc.utils.log.LogService;
import tcc.utils.xml.tree.XMLNode;
import tcc.utils.xml.tree.XMLParser;
import tcc.utils.xml.tree.XMLTree;

/**
 * AVEngineManager provides access to AVScanner.
 */
public class AVEngineManager 
{

	private static Object sema4 = new Object();
	private static Hashtable scanners = new Hashtable();

	public static void loadDefinitions(String configFile)
	{
		synchronized( sema4 ) {

			for(Enumeration en = scanners.elements(); en.hasMoreElements();) {
				AVEngine engine = (AVEngine)en.nextElement();
				try {
					engine.unload();
				} catch(Exception ignore) {}
			}
			scanners.clear();
	
			// Loads configs.
			XMLNode[] avengines = null;
			try {
				XMLParser parser = new XMLParser();
				parser.setValidating(false);
				XMLTree tree = parser.parseDocument (new File(configFile));
				XMLNode root = tree.findNode("avengines");
				avengines = root.findNodes( "avengine" );
			} catch (Exception e) {
				LogService.trace(e, "loadDefinitions() Failed to parse config file.");
				// A config that cannot be read or parsed leaves the registry empty, because the
				// old engines were already dropped.
				return;
			}

			if (avengines == null) {
				return;	// no scanners.
			}

			// For each scanner.
			for(int i = 0; i < avengines.length; i++) {
				try {
					String name =	avengines[i].findNode("name").getValue();
					String klass =	avengines[i].findNode("class").getValue();
					XMLNode[] properties = avengines[i].findNodes("param");
					AVEngine engine = null;
	
					Properties props = new Properties();
					if (properties != null) {
						for(int j = 0; j < properties.length; j++) {
							String key = properties[j].findNode("name").getValue();
							String value = properties[j].findNode("value").getValue();
							props.put(key, value);
						}
					}
	
					// The class must implement AVEngine and have a public no-argument constructor.
					// A failure for one engine is logged and the others still load, and a later
					// engine with the same name replaces an earlier one.
					engine = (AVEngine) Class.forName(klass).newInstance();
					engine.load(props);
					scanners.put(name, engine);	// register
	
				} catch(Exception e) {
					LogService.trace(e, "loadDefinitions() Failed to load scanner engine!");
				}
			}
		}
	}

	/**
	 * Gets an instance of scanner for the specified scannerName.
	 */
	public static AVScanner getScanner(String scannerName)
	{
		// Returns null for an unknown name; this lookup does not take sema4.
		return (AVScanner) scanners.get( scannerName );
	}

}
