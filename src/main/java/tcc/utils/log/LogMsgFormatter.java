package tcc.utils.log;

/**
 * Allows formating messages in LogService
 */
public interface LogMsgFormatter {
	/**
	 * The buffer is passed in and nothing is returned, so implementations work on it in place.
	 */
	void print(StringBuffer buf);
}
