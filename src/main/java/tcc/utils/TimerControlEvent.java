/*
 * Carries the new state of a TimerControl, which is also its source, to listeners on each start
 * and stop.
 */
package tcc.utils;

import java.util.EventObject;

public class TimerControlEvent extends EventObject {
 
  protected int state;
 
  public TimerControlEvent(TimerControl timer, int state) {
    super(timer);
    this.state = state;
  }
 
  public int getState() {
    return state;
  }
 
  public TimerControl getTimerControl() {
    return (TimerControl)getSource();
  }
}
