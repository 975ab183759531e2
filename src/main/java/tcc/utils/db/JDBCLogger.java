/*
 * Sets up, once at class load, a shared java.util.logging logger named jdbc at INFO level that
 * writes to a file whose path comes from a property, and hands it out through getLogger.
 */
package tcc.utils.db;

import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import tcc.utils.log.LogService;
import tcc.utils.property.PropertyManager;

public class JDBCLogger {
	static Logger logger = Logger.getLogger("jdbc");
	static {
		logger.setLevel(Level.INFO);
		String path = PropertyManager.getString("jdbc.log.filepath","./jdbc_log%g.log");
		try {
			FileHandler fileHandler = 
				new FileHandler(path);
			fileHandler.setLevel(Level.INFO);
			logger.addHandler(fileHandler);
		}catch(Exception ex) {
			// If the file cannot be opened, the logger keeps working without the file handler.
			LogService.trace(ex,"path = "+path);
		}
	}//end-static
	public static Logger getLogger() {
		return logger;
	}//end-getLogger
}//end-JDBCLogger
