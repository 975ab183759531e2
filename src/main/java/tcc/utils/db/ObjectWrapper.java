package tcc.utils.db;

/**
*A wrapper for an object
*/
public class ObjectWrapper {
	/**
	 * Public mutable slot. It starts empty, and clear() resets it to null.
	 */
	public Object object = null;
	
	public void clear() {
		object = null;
	}//end-clear
}//end-ObjectWrapper
