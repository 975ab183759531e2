package tcc.utils;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each alarm owns a thread. The state only gates setTimeout and removeTimeout, and SUSPENDED is
 * never assigned.
 */
public class TimerControl {
  // This container holds TimeoutListeners and their associated
  // Alarms in the `pending' state (not expired)
  private Hashtable alarmPool = new Hashtable();
  // The Listeners of Control State Change Events
  private Vector listeners = new Vector();
  // Current state of the Timer Control
  private int state = STOPPED;
 
  public static final int STOPPED = 0;
  public static final int RUNNING = 1;
  public static final int SUSPENDED = 2;
 
 
  // TODO: Implement SUSPENDED state. All active alarms
  //    would be suspended until the Control is resumed.
 
  public TimerControl() {
  }
 
  /**
   * Add a Listener for Timer Control events.
   */
  public void addTimerControlListener(TimerControlListener l) {
    listeners.addElement(l);
  }
 
  /**
   * Remove a Listener for Timer Control events.
   */
  public void removeTimerControlListener(TimerControlListener l) {
    listeners.removeElement(l);
  }
 
  /**
   * Returns the current state of the Timer Control
   */
  public int getState() {
    return state;
  }
 
  /**
   * Return whether or not this Timer is in the RUNNING state.
   */
  public boolean isRunning() {
    if(state == RUNNING)
      return true;
    else
      return false;
  }
 
  /**
   * Sets an alarm to trip at a given absolute time.
   * Client must implement the TimeoutListener interface.
   *
   * Returns an integer identifying the Alarm.
   * This number is used on the removeTimeout to locate
   * the target timeout. This also accompanies the
   * TimeoutEvent object.
   */
  public int setTimeout(java.util.Date when, TimeoutListener l) throws IllegalStateException {
    if(!isRunning()) {
      throw new IllegalStateException("Timer is not running.");
    }
    AlarmThread thread = new AlarmThread(l, when);
    // The pool is keyed by the serial number as a string, and removeTimeout looks it up the same
    // way.
    alarmPool.put(Integer.toString(thread.getSerialNumber()), thread);
    thread.start();
    return thread.getSerialNumber();
  }
 
  /**
   * Sets an alarm to trip at a given amount of time
   * from now. Client must implement the TimeoutListener
   * interface.
   *
   * Returns an integer identifying the Alarm.
   * This number is used on the removeTimeout to locate
   * the target timeout. This also accompanies the
   * TimeoutEvent object.
   */
  public int setTimeout(long elapse, TimeoutListener l, boolean repeat) throws IllegalStateException {
    if(!isRunning()) {
      throw new IllegalStateException("Timer is not running.");
    }
    AlarmThread thread = new AlarmThread(l, elapse, repeat);
    alarmPool.put(Integer.toString(thread.getSerialNumber()), thread);
    thread.start();
    return thread.getSerialNumber();
  }
 
  /**
   * Removes a timeout from the timer queue.
   * Requires a valid alarm number (received as
   * the return value from setTimeout)
   */
  public void removeTimeout(int serialNumber) throws IllegalStateException {
    if(!isRunning()) {
      throw new IllegalStateException("Timer is not running.");
    }
    Object key = Integer.toString(serialNumber);
    AlarmThread thread = (AlarmThread)alarmPool.get(key);
    // An alarm that has already fired stays in the pool until it is removed here or by
    // stopAllTimeouts, and isAlive skips stopping it.
    if(thread != null) {
      if(thread.isAlive())
        thread.stop();
      alarmPool.remove(key);
    }
  }
 
  /**
   * Removes all pending timeouts from the Timer
   * and puts it in the STOPPED state.
   */
  public void stopAllTimeouts() {
    // For now, destroy all alarms that are pending.
    Enumeration en = alarmPool.elements();
    while(en.hasMoreElements()) {
      AlarmThread thread = (AlarmThread)en.nextElement();
      thread.stop();  // Not pretty, but it works
    }
    alarmPool.clear();
    // Listeners are told about STOPPED only after the pool is empty.
    state = STOPPED;
    fireControlEvent(STOPPED);
  }
 
  /**
   * Stops the Control.
   * Equivalent to call stopAllTimeouts()
   */
  public void stop() {
    stopAllTimeouts();
  }
 
  /**
   * Puts the Control in the RUNNING state.
   */
  public void start() {
    state = RUNNING;
    fireControlEvent(RUNNING);
  }
 
  /**
   * Listeners are called on the caller's thread, in the order they were added.
   */
  void fireControlEvent(int state) {
    TimerControlEvent event = new TimerControlEvent(this, state);
    Enumeration en = listeners.elements();
    while(en.hasMoreElements()) {
      TimerControlListener l = (TimerControlListener)en.nextElement();
      l.stateChange(event);
   }
  }
 
  // This thread waits for the alarm time and then hands
  // the callback to its own thread, so the controller
  // continues its operations unblocked.
  class AlarmThread extends Thread {
 
    TimeoutListener listener;
    java.util.Date when;
    long elapse = 1000L;
    boolean fixedTime = false;
    boolean repeat = false;
 
    AlarmThread(TimeoutListener l, java.util.Date when) {
      super("AlarmThread");
      this.listener = l;
      this.when = when;
      fixedTime = true;
    }
 
    AlarmThread(TimeoutListener l, long elapse, boolean repeat) {
      super("AlarmThread");
      this.listener = l;
      this.elapse = elapse;
      this.repeat = repeat;
    }
 
    int getSerialNumber() {
      return hashCode();
    }
 
    public void run() {
      long diff = 0L;
      Date now = new Date();
      if(when != null) {
        // A time already past is clamped to zero and fires at once.
        diff = Math.max(0, when.getTime() - now.getTime());
      } else {
        diff = elapse;
      }
 
      do {
        try {
          // An interrupt ends the sleep early, and the alarm still fires.
          sleep(diff);
        } catch (InterruptedException e) {
        }
 
        fireTimeout();
        // Alarms set by date never repeat. A repeating alarm sleeps `elapse` between dispatches.
        if(fixedTime)
          repeat = false;
      } while(repeat);
 
    }
 
    protected void fireTimeout() {
      // Fire the timeout in its own thread
      TimeoutEvent evt = new TimeoutEvent(TimerControl.this, new Date(), repeat, getSerialNumber());
      Alarm alarm = new Alarm(evt, listener);
      // Immediately dispatch and forget
      (new Thread(alarm)).start();
    }
 
 
  }
 
  class Alarm implements Runnable {
    TimeoutEvent evt;
    TimeoutListener listener;
 
    Alarm(TimeoutEvent evt, TimeoutListener listener) {
      super();
      this.evt = evt;
      this.listener = listener;
    }
 
    public void run() {
      if(listener != null) {
        listener.timeout(evt);
      }
    }
 
  }
}
