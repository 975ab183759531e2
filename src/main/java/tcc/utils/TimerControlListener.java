/*
 * Callback invoked on the caller's thread whenever a TimerControl starts or stops.
 */
package tcc.utils;

public interface TimerControlListener {
 
  void stateChange(TimerControlEvent evt);
 
}
