package tcc.utils.av;

import java.util.Properties;

/**
 * Interface for scanners.
 */
public interface AVEngine extends AVScanner
{

	/**
	 * Loads an instance.
	 * @param props Properties for the initialize.
	 */
	void load(Properties props);

	/**
	 * Unloads the instance.
	 */
	void unload();

}
