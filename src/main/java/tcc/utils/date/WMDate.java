package tcc.utils.date;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class to hold <b>Date</b> only field. You can either just specify a
 * <code>Date</code> only or a <code>Date</code> + <code>Time</code> but this
 * class will hold a <b>WMDate</b> object. Once trimmed, the time value of this
 * object's <code>Date</code> field will be hour 12, minutes 0 second 0 milli seconds 0
 * <p>This is a very useful class for the date onlt comparison.
 *
 */

public class WMDate extends Date implements Cloneable {

  //Increment constants
  public static final int NO_INCREMENT        = -1;
  public static final int DAY_INCREMENT 	  = 0;
  public static final int WEEK_INCREMENT      = 1;
  public static final int MONTH_INCREMENT     = 2;
  public static final int YEAR_INCREMENT      = 3;
  
  //Public calendar is reset to this date on each use; private calendar is kept.
  Calendar publicCal   = null;
  Calendar privateCal  = null;

  //TimeZone, Locale
  static TimeZone _tz = TimeZone.getDefault();
  static Locale   _lc = Locale.getDefault();
  
  //Utility strings
  public static final String weekDays[] 	= { "", "Sunday", "Monday", "Tuesday", "Wednesday",
                                                  "Thursday", "Friday", "Saturday"};
  public static final String months[] 	 	= { "January", "February", "March", "April",
                                                  "May", "June", "July", "August",
                                                  "September", "October", "November", "December" };
  
  //Are we time trimed? This is for performance. 
  private boolean timeTrimed = false;


  private static final int GT = 1;
  private static final int LT = -1;
  private static final int EQ = 0;


  /**
   * This method gives you the Date difference in Days.
   * @param date1 first date
   * @param date2 second date
   * @return Date difference in days
   */
  public static int diffInDays(Date date1, Date date2)
  {
    return diffInDays(date1, date2, null, false);
  }

  /**
   * This method gives you the Date difference in Days.
   * @param date1 first date
   * @param date2 second date
   * @param _cal Calendar to be used. If null is passed we create one.
   * @return Date difference in days
   */
  public static int diffInDays(Date date1, Date date2, GregorianCalendar _cal)
  {
    return diffInDays(date1, date2, _cal, false);
  }

  /**
   * This method gives you the Date difference in Days.
   * @param date1 first date
   * @param date2 second date
   * @param _cal Calendar to be used. If null is passed we create one.
   * @param signFlag If true, dates will be considered caompared in chronological
   * order. If both dates are same, it does not affect the outcome.
   * Note: You should only use this flag if the order of passing the dates in the
   * method is known to you. To avoid errors it is better to always make it false.
   * @return Date difference in days.
   */
  public static int diffInDays(Date date1, Date date2, GregorianCalendar _cal, boolean signFlag)
  {
    // Counts calendar days from year and day-of-year, so time of day is ignored. The passed
    // calendar is overwritten and left set to date2. With signFlag the result is positive when
    // date1 is later.
    int y1=0;
    int y2=0;
    int tmp;
    int days;
    int dy1=0;
    int dy2=0;
    boolean addFlag = false;

    if (_cal == null)
    {
      _cal = new GregorianCalendar();
    }
    _cal.setTime(date1);
    y1 = _cal.get(Calendar.YEAR);
    dy1 = _cal.get(Calendar.DAY_OF_YEAR);

    _cal.setTime(date2);
    y2 = _cal.get(Calendar.YEAR);
    dy2 = _cal.get(Calendar.DAY_OF_YEAR);

    if (y1 == y2)
    {
      if (signFlag)
      {
        return dy1 - dy2;
      }
      else
      {
        return Math.abs(dy1 - dy2);
      }
    }

    if (y1 > y2)
    {
      // Swap so y1 is the earlier year; addFlag records that date1 was the later one.
      tmp = dy1; dy1 = dy2; dy2 = tmp; //Swap dy1, dy2
      tmp = y1; y1 = y2; y2 = tmp;      //Swap y1, y2
      addFlag = true;
    }
    days = 0;

    //Remaining days in the date1 year.
    if (_cal.isLeapYear(y1))
    {
      days = 366;
    }
    else
    {
      days = 365;
    }
    // Example: day 365 of a non-leap year to day 2 of the next year gives 365 - 365 + 2 = 2.
    days = days - dy1;

    //Up the years.
    for(int y=y1+1; y<y2; y++)
    {
      days += _cal.isLeapYear(y)?366:365;
    }

    //Add the remaining days in the date2 year.
    days += dy2;

    if (!addFlag && signFlag)
    {
      return -1 * days;
    }
    return days;
  }

  public WMDate()
  {
  }

  /**
   * Copies the time value of the given date.
   * @param d Date
   */
  public WMDate(Date d)
  {
    this(d.getTime());
  }

  public WMDate(long t)
  {
    super(t);
  }
  
  /**
   * The sent values represent just the date field.
   * The time of day is taken from the current time.
   * @param yrs Year
   * @param mon Month. 0 based(January = 0). Please send like this.
   * @param day Date
   */
  public WMDate(int yrs, int mon, int day)
  {
    // this() sets the current instant, so the time of day is taken from now.
    this();
    set(yrs, mon, day);
  }

  /**
   * Getters read the private calendar, which is synchronized with this date on first use and
   * afterwards only by set, trimTime and incrDate. A plain setTime inherited from Date leaves them
   * stale.
   */
  public int getYear()
  {
    return getPrivateCalendar().get(Calendar.YEAR);
  }

  /**
   * 0-based, 0 for January, matching the months index.
   */
  public int getMonth()
  {
    return getPrivateCalendar().get(Calendar.MONTH);
   }

  public int getDate()
  {
    return getPrivateCalendar().get(Calendar.DATE);
  }

  /**
   * Returns Calendar.DAY_OF_WEEK, 1 for Sunday through 7, matching the weekDays index; weekDays[0]
   * is empty.
   */
  public int getDay()
  {
    return getPrivateCalendar().get(Calendar.DAY_OF_WEEK);
  }

  public void trimTime()
  {
    Calendar cal = getPrivateCalendar();
    cal.setTime(this);
    int yy = cal.get(Calendar.YEAR);
    int mm = cal.get(Calendar.MONTH);
    int dd = cal.get(Calendar.DATE);

    //Set it at noon(12hrs), 0 mins, 0 sec and 0 millisecond.
    cal.set(yy, mm, dd, 12, 0, 0);
    // The six-argument set leaves milliseconds untouched, so they are cleared here. Noon keeps the
    // instant inside the same calendar day even when a daylight-saving shift moves the clock by an
    // hour.
    cal.set(Calendar.MILLISECOND, 0);
    setTime(cal.getTime().getTime());
    // The flag is never cleared by set, incrDate or setTime, so compare will not re-trim after
    // those calls.
    timeTrimed = true;
  }

  public void set(int yrs, int mon, int day)
  {
    Calendar cal = getPrivateCalendar();
    cal.set(Calendar.YEAR, yrs);
    cal.set(Calendar.MONTH, mon);
    cal.set(Calendar.DATE, day);
    
    //Now set this 
    setTime(cal.getTime().getTime());
  }
    
  public Object clone()
  {
    return new WMDate(getTime());
  }

  /**
   * If the date field is same, we return true. Time is not checked.
   * @param d WMDate
   * @return boolean value.
   */
  public boolean equals(Object d)
  {
    // A non-Date argument throws ClassCastException and null throws NullPointerException.
    // Comparing trims this object, and a WMDate argument, to noon in place.
    if (compare((Date)d) == EQ) return true;
    return false;
  }

  /**
   * Equal dates hash alike: like compare, this trims the time to noon in place first.
   */
  public int hashCode()
  {
    if (!timeTrimed)
      trimTime();
    return super.hashCode();
  }

  /**
   * Compares the date fields only; time is not checked.
   * @param aDate Date
   * @return EQ if equals. LT, if 'this" lt aDate, GT if 'this' > aDate
   */
  public int compare(Date aDate)
  {
    if (!timeTrimed)
      trimTime();

    long t1 = getTime();
    long t2 = 0;
    if (aDate instanceof WMDate)
    {
      if (!((WMDate)aDate).timeTrimed())
        ((WMDate)aDate).trimTime();

      t2 = ((WMDate)aDate).getTime();
    }
    else
    {
      //We have to trim the time on a temp object here, not the object
      //supplied.
      aDate = new WMDate(aDate);
      ((WMDate)aDate).trimTime();
      t2 = ((WMDate)aDate).getTime();
    }

    long diff = (t1 - t2);

    // After trimming, instants on the same day are 0 apart, or an hour off across a
    // daylight-saving change. More than a day apart decides the order directly.
    if (diff > 86400000)
      return GT;

    if (diff < -86400000)
      return LT;

    // Within one day of each other, an equal day-of-month means the same date.
    if (this.getDate() == ((WMDate)aDate).getDate())
    {
      return EQ;
    }

    if (t1 > t2)
      return GT;
    else
      return LT;
  }
    
  /**
   * Increment the date by certain number of days
   */
  public void incrDate(int nDays){
    Calendar cal = getPrivateCalendar();
    cal.add( Calendar.DATE, nDays );
    //Now set this
    setTime(cal.getTime().getTime());
  }


  public WMDate nextDay(int nDays){
    // The public calendar is reset to this date on each call, so this object is not changed.
    Calendar cal = getPublicCalendar();
    cal.add( Calendar.DATE, nDays );

    return new WMDate( cal.getTime());
  }

   public WMDate nextMonth(int nMonths){
    Calendar cal = getPublicCalendar();
    // Calendar.add clamps the day, e.g. day 31 plus one month into a 30-day month gives day 30.
    cal.add( Calendar.MONTH, nMonths );
    return new WMDate( cal.getTime());
  }

  
  /**
   * Merge the date of this object with the time of the passed object.
   * @param time Time
   * @return Date. Date object with the merged date and time
   */
  public Date mergeDateAndTime(Date time){
    Calendar c2 = getPublicCalendar();
    c2.setTime( time );
    // Milliseconds are kept from time, since this set does not touch them.
    c2.set( getYear(), getMonth(), getDate(), c2.get( Calendar.HOUR_OF_DAY ), c2.get( Calendar.MINUTE ), c2.get( Calendar.SECOND ) );
    return c2.getTime();
  }

  /**
   * Format the date to look like this :
   * <code>01/03/98</code>
   * @return String
   */
  public String toUSString()
  {
    int mm = getMonth() + 1;
    int dd = getDate();
    // Example: month 0, day 3, year 1998 gives "01/03/98".
    int yy = getYear()%100;

    String mms = mm>9? String.valueOf(mm) : "0"+mm;
    String dds = dd>9? String.valueOf(dd) : "0"+dd;
    String yys = yy>9? String.valueOf(yy) : "0"+yy;
    return new StringBuilder(mms).append("/").append(dds).append("/").append(yys).toString();
  }


  private Calendar getPrivateCalendar(){
    if(privateCal == null){
      // Zone and locale are the static values captured when the class loads.
      privateCal = new GregorianCalendar(_tz, _lc);
      privateCal.setTime(this);
    }
    return privateCal;
  }


  private Calendar getPublicCalendar(){
    if(publicCal== null)
      publicCal = new GregorianCalendar(_tz, _lc);
    publicCal.setTime(this);
    return publicCal;
  }
  
 public boolean timeTrimed(){
	 return timeTrimed;
 }
}
