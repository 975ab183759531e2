package tcc.utils.date;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class to hold <b>Time</b> only value.
 */
public class WMTime extends Date implements Cloneable {


  Calendar publicCal   = null;
  Calendar privateCal  = null;

  //TimeZone, Locale
  static TimeZone _tz = TimeZone.getDefault();
  static Locale   _lc = Locale.getDefault();

  private static final int GT = 1;
  private static final int LT = -1;
  private static final int EQ = 0;

  /**
   * Value is 60000*60 = 3,600,000, a count of milliseconds.
   */
  public static final long SECONDS_IN_HOUR = 60000*60;
  /**
   * Also milliseconds: 60,000.
   */
  public static final long SECONDS_IN_MINUTE = 60000;
  static public int count =0;
  protected boolean dateTrimed = false;

  public WMTime(){
  }

  /**
   * Copies the time value of the given date.
   */
  public WMTime(Date d){
    this(d.getTime());
  }

  public WMTime(long t){
    super(t);
  }

  /**
   * Sets the time fields of this object; the date is kept.
   */

  public WMTime( int hrs, int min, int sec ) {
    // this() supplies the current instant, so the date part is today.
    this();
    set( hrs, min, sec );
  }

  /**
   * Sets the time fields of this object; the date is kept and
   * milliseconds are set to 0.
   * @param hrs Hours
   * @param min Minutes
   * @param sec Seconds
   */

  public void set( int hrs, int min, int sec ) {
    // The date comes from the private calendar, synchronized with this object on first use and
    // afterwards only by set and trimDate.
    Calendar cal = getPrivateCalendar();
    int yy = cal.get( Calendar.YEAR );
    int mm = cal.get( Calendar.MONTH );
    int dd = cal.get( Calendar.DATE );

    cal.set( yy, mm, dd, hrs, min, sec );
    cal.set(Calendar.MILLISECOND, 0);
        setTime(cal.getTime().getTime());
  }

  public Object clone(){
    return new WMTime(this);
  }

    /**
     * A non-Date argument throws ClassCastException; null throws NullPointerException.
     */
    public boolean equals(Object aDate){
        if (compare((Date)aDate) == EQ) return true;
        return false;
  }

  /**
   * Equal times hash alike: like compare, this moves the time onto the fixed date in place first.
   */
  public int hashCode(){
    if( !dateTrimed ) {
      trimDate();
    }
    return super.hashCode();
  }

  public int getHours(){
    return getPrivateCalendar().get(Calendar.HOUR_OF_DAY);
  }

  public int getMinutes(){
    return getPrivateCalendar().get(Calendar.MINUTE);
  }

  public int getSeconds(){
    return getPrivateCalendar().get(Calendar.SECOND);
  }


  /**
   * 
   * @param aDate Date
   * @return int,  GT, LT, EQ
   */
  public int compare( Date aDate )
  {
    // Both sides are moved onto one fixed date, so only hour, minute and second decide and
    // milliseconds are dropped. A WMTime argument is trimmed in place; other dates are copied
    // first.
    if( !dateTrimed ) {
      trimDate();
        } 

    long t1 = getTime();
    long t2 = 0;
    
    if(aDate instanceof WMTime ){
      if(!((WMTime)aDate).dateTrimed()){
        ((WMTime)aDate).trimDate();
      } 
      t2 = ((WMTime)aDate).getTime();
    }
    else {      
      aDate = new WMTime( aDate );
      ((WMTime)aDate).trimDate(); //Trim.
      t2 = ((WMTime)aDate).getTime();
    }

    if ( t1 > t2 ) return GT;
    if ( t1 < t2 ) return LT;

    return EQ;
  }

  /**
   * Resets the date field of this object to year 1971, month feb, date
   * first because the date does not matter.
   * That way, we only compare on the basis of the time component of the object.
   */
  public void trimDate(){
    Calendar cal = getPrivateCalendar();
    cal.setTime(this);
    int hh = cal.get(Calendar.HOUR_OF_DAY);
    int mm = cal.get(Calendar.MINUTE);
    int ss = cal.get(Calendar.SECOND);

    cal.set(1971, Calendar.FEBRUARY, 1, hh, mm, ss);
    cal.set(Calendar.MILLISECOND, 0);

    setTime(cal.getTime().getTime() );

    dateTrimed = true;
  }

  public boolean dateTrimed(){
    return dateTrimed;
  }

  private Calendar getPrivateCalendar(){
    if(privateCal == null){
      privateCal = new GregorianCalendar(_tz, _lc);
      privateCal.setTime(this);
    }
    return privateCal;
  }

}
