/*
 * Builds a name-to-DataSource table once, in the static initializer, from an XML file whose path
 * is read from the property webman.db.datasourceManager.config. Each DATASOURCE entry names a
 * class that is loaded by reflection, must be both a DataSource and Configurable, and is
 * initialised with a Properties holding its name plus each KEY/VALUE pair. getDataSource only
 * reads the finished table.
 */
package tcc.utils.db;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import javax.sql.DataSource;

import tcc.utils.property.PropertyManager;
import tcc.utils.xml.tree.XMLNode;
import tcc.utils.xml.tree.XMLParser;
import tcc.utils.xml.tree.XMLTree;

public class DataSourceManager {
	private static Hashtable cache = new Hashtable();
	static {
		XMLNode[] datasources = null;
		try {
			String configFile = PropertyManager.getString(
					"webman.db.datasourceManager.config", null);
			// With no configured path the table stays empty and every lookup returns null.
			if (configFile != null) {
				XMLParser parser = new XMLParser();
				parser.setValidating(false);
				XMLTree tree = parser.parseDocument(new File(configFile));
				System.out.println(tree);
				XMLNode root = tree.findNode("DATASOURCES");
				// A missing DATASOURCES root throws here and is caught below, which also leaves
				// the table empty.
				datasources = root.findNodes("DATASOURCE");
			} else {
				System.out.println("No datasource file found!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (datasources != null) {
			for (int i = 0; i < datasources.length; i++) {
				// Each entry has its own try, so a bad one is printed and skipped while the rest
				// still register.
				try {
					String name = datasources[i].findNode("NAME").getValue();
					String klass = datasources[i].findNode("CLASS")
							.getValue();
					XMLNode[] properties = datasources[i]
							.findNodes("PROPERTY");
					DataSource ds = null;
					Properties props = new Properties();
					props.put("name", name);
					for (int j = 0; j < properties.length; j++) {
						String key = properties[j].findNode("KEY").getValue();
						String value = properties[j].findNode("VALUE").getValue();
						// A PROPERTY whose KEY is "name" replaces the name put above in the
						// Properties given to init, while the table key stays the NAME value.
						props.put(key, value);
					}
					ds = (DataSource) Class.forName(
							klass).newInstance();
					((Configurable) ds).init(props);
					// A repeated NAME replaces the data source stored earlier.
					cache.put(name, ds);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static DataSource getDataSource(String name) {
		// Returns null for a name that was never registered.
		return (DataSource) cache.get(name);
	}
}
