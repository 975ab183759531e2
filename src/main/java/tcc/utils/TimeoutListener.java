/*
 * Callback that a TimerControl runs on a separate thread whenever a registered alarm fires.
 */
package tcc.utils;

public interface TimeoutListener {
 
	void timeout(TimeoutEvent evt);
 
}
