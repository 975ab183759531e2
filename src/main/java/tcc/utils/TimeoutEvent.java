/*
 * Describes one firing of a TimerControl alarm: the control is the event source, alarmTime is when
 * it fired, serialNumber is the id setTimeout returned, and repeat tells whether the alarm will
 * fire again.
 */
package tcc.utils;

import java.util.Date;
import java.util.EventObject;

public class TimeoutEvent extends EventObject{
 
   protected Date alarmTime;
   protected int serialNumber;
   protected boolean repeat;
 
   public TimeoutEvent(TimerControl timer, Date alarmTime, boolean repeat, int serialNumber) {
     super(timer);
     this.alarmTime = alarmTime;
     this.repeat = repeat;
     this.serialNumber = serialNumber;
   }
 
   public TimerControl getTimerControl() {
     return (TimerControl)getSource();
   }
 
   public java.util.Date getAlarmTime() {
     return alarmTime;
   }
 
   public int getSerialNumber() {
     return serialNumber;
   }
 
   public boolean isRepeating() {
     return repeat;
   }
 
}
