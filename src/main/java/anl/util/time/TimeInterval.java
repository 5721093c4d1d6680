package anl.util.time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An encapsulation of a unit and value; consisting of a units indicator (milliseconds, minutes ...) and a value of
 * that unit (2, 5, ...).
 *
 */
public class TimeInterval {
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to milliseconds.*/
    public static final int MILLISECONDS = 14;
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to seconds.*/
    public static final int SECONDS = 13;
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to minutes.*/
    public static final int MINUTES = 12;
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to hours.*/
    public static final int HOURS = 11;
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to days.*/
    public static final int DAYS = 6;
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to weeks.*/
    public static final int WEEKS = 3;
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to months.*/
    public static final int MONTHS = 2;
    /** an int value field used in the Calendar; used here to indicate time scale field corresponds to years.*/
    public static final int YEARS = 1;

    private int field;
    private int value;

    /**
     * One Calendar serves every instance; offset overwrites its time on each call, and it uses the
     * default time zone and locale.
     */
    private static Calendar cal = new GregorianCalendar();

    private static Map unitMap;
    private static List conversionFactor;
    private static Map conversionIndex;

    /**
     *  Initialize unit name-> Calendar value map.
     */
    private static void initializeUnitMap() {
        unitMap = new HashMap();

        unitMap.put("milliseconds", new Integer(MILLISECONDS));
        unitMap.put("seconds", new Integer(SECONDS));
        unitMap.put("minutes", new Integer(MINUTES));
        unitMap.put("hours", new Integer(HOURS));
        unitMap.put("days", new Integer(DAYS));
        unitMap.put("weeks", new Integer(WEEKS));
        unitMap.put("months", new Integer(MONTHS));
        unitMap.put("years", new Integer(YEARS));
    }

    /**
     * Entry i is how many of unit i make one of unit i + 1, in conversionIndex order: 1000 ms per
     * second, 60, 60, 24 hours per day, 7 days per week, 4 weeks per month and 12 months per year.
     * So a month converts as 28 days and a year as 336 days.
     */
    private static void initializeConversion() {
        conversionFactor = new ArrayList();
        conversionFactor.add(new Integer(1000));
        conversionFactor.add(new Integer(60));
        conversionFactor.add(new Integer(60));
        conversionFactor.add(new Integer(24));
        conversionFactor.add(new Integer(7));
        conversionFactor.add(new Integer(4));
        conversionFactor.add(new Integer(12));
        conversionFactor.add(new Integer(1));

        // position of each unit in the conversionFactor chain
        conversionIndex = new HashMap();
        conversionIndex.put(new Integer(MILLISECONDS), new Integer(0));
        conversionIndex.put(new Integer(SECONDS), new Integer(1));
        conversionIndex.put(new Integer(MINUTES), new Integer(2));
        conversionIndex.put(new Integer(HOURS), new Integer(3));
        conversionIndex.put(new Integer(DAYS), new Integer(4));
        conversionIndex.put(new Integer(WEEKS), new Integer(5));
        conversionIndex.put(new Integer(MONTHS), new Integer(6));
        conversionIndex.put(new Integer(YEARS), new Integer(7));
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval hours(int value) {
        return new TimeInterval(value, HOURS);
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval minutes(int value) {
        return new TimeInterval(value, MINUTES);
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval seconds(int value) {
        return new TimeInterval(value, SECONDS);
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval milliseconds(int value) {
        return new TimeInterval(value, MILLISECONDS);
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval days(int value) {
        return new TimeInterval(value, DAYS);
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval weeks(int value) {
        return new TimeInterval(value, WEEKS);
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval months(int value) {
        return new TimeInterval(value, MONTHS);
    }

    /**
     *  Creates a TimeInterval based on the value domain value.
     *
     *  @param value the size of the interval.
     *
     *  @return the defined TimeInterval.
     */
    public static TimeInterval years(int value) {
        return new TimeInterval(value, YEARS);
    }

  /**
   * Get the unit constant represented by its string name.
   *
   * @param units name of unit (e.g. "milliseconds", "seconds" ...).
   *
   * @return unit constant represented by name.
   */
  private static int getUnit(String units) {
    // Matching ignores case, so "Hours" and "HOURS" both give HOURS; a null units string throws
    // NullPointerException.
    Integer unitField = (Integer) unitMap.get(units.toLowerCase());

    if (unitField == null) {
      throw new IllegalArgumentException(new StringBuffer("Invalid units name: [").append(units).append(
          "] valid values are: ").append(unitMap.keySet()).append(" (case insensitive)").toString());
    }

    return unitField.intValue();
  }

  /**
   * Creates an instance of TimeInterval corresponding to the parameter data.
   *
   * @param value domain value indicating the size/amount of the units
   * @param units string indicating the scale of units, valid "milliseconds", "seconds", "minutes", "hours", "days", "weeks",
   *        "months", "years"
   */
  public TimeInterval(int value, String units) {
    // Both tables are rebuilt by every constructor; getUnit and convert read them.
    initializeUnitMap();
    initializeConversion();
    this.value = value;
    this.field  = getUnit(units);
  }

  /**
   * Creates a TimeInterval of the specified type and value.
   *
   * @param value the value representing the number of units specified by field.
   * @param field the int indicating the unit of representation
   * (MILLISECONDS, SECONDS, MINUTES, HOURS, DAYS, WEEKS, MONTHS, YEARS)
   */
    TimeInterval(int value, int field) {
        initializeUnitMap();
        initializeConversion();
        this.field = field;
        this.value = value;
    }

  /**
   * Creates a copy of this TimeInterval.
   *
   * @return a copy of this TimeInterval.
   */
  public TimeInterval copy() {
    // Both fields are ints, so the copy shares no state with this instance.
    return new TimeInterval(value, field);
  }

    /**
     *  Returns the interval variance in the currently defined units.
     *
     *  @return the number of units defined by the getIntervalType() return value.
     */
    public int getInterval() {
        return value;
    }

  /**
   * Returns the interval type of this TimeInterval.
   *
   * @return the interval type of this TimeInterval.
   */
  public int getIntervalType() {
    return field;
  }

    /**
     *  Returns a Date the corresponds to the time this TimeInterval from the parameter Date.
     *
     *  @param d the date from which to base the offset.
     *
     *  @return a Date that is offset by this TimeInterval.
     */
    public Date offset(Date d) {
        cal.setTime(d);
        // field goes straight to Calendar.add, so each unit constant must equal a Calendar field
        // number: 14 is MILLISECOND, 11 HOUR_OF_DAY, 6 DAY_OF_YEAR, 3 WEEK_OF_YEAR. Months and
        // years follow the calendar, so adding 1 month to 31 January lands on the last day of
        // February.
        cal.add(field, value);
        return cal.getTime();
    }

  /**
   * Returns the interval of the TimeInterval converted to the supplied units.  Does not
   * account for any adjustments based on the actual date specified, i.e. a month is assumed to be a constant number of
   * milliseconds.
   *
   * @param toType unit of the calendar value to which the return value is to be converted
   *
   * @return a double value of the converted time unit to the requested unit.
   */
  public double convert(int toType) {
    double retVal = 0;

    // A field outside the eight constants has no index, so this throws NullPointerException rather
    // than the IllegalArgumentException used for toType.
    int fromIdx = ((Integer) conversionIndex.get(new Integer(this.field))).intValue();

    Integer index = (Integer) conversionIndex.get(new Integer(toType));

    if (index == null) {
      throw new IllegalArgumentException("Invalid conversion type");
    }

    int toIdx = index.intValue();

    long factor = 1; // a year is 3.15e10 ms, beyond an int

    // Converting to a larger unit divides by the product of the factors between the two positions;
    // e.g. 90 minutes to HOURS uses factor 60 and gives 1.5.
    if (toIdx > fromIdx) {
      for (int i = fromIdx; i < toIdx; i++) {
        factor *= ((Integer) conversionFactor.get(i)).intValue();
      }

      // Casting before dividing keeps the fraction; int division would turn 90 / 60 into 1.
      retVal = this.value / (double) factor;
    } else {
      // Converting to a smaller unit multiplies; e.g. 2 days to MINUTES uses 24 * 60 = 1440 and
      // gives 2880. Equal units leave factor at 1.
      for (int i = toIdx; i < fromIdx; i++) {
        factor *= ((Integer) conversionFactor.get(i)).intValue();
      }

      retVal = (double) this.value * factor;

    }

    return retVal;
  }

  public String toString() {
    // Only a value of 1 is singular; 0 and negative values get the plural. ms, sec and min read
    // the same either way, e.g. "5 min", "1 hour".
    return new StringBuffer().append(this.value).append(" ").append(getFieldDescription(this.value != 1)).toString();
  }

  private String getFieldDescription(boolean plural) {
    switch (this.field) {
    case MILLISECONDS:
      return "ms";
    case SECONDS:
      return "sec";
    case MINUTES:
      return "min";
    case HOURS:
      return plural ? "hours" : "hour";
    case DAYS:
      return plural ? "days" : "day";
    case WEEKS:
      return plural ? "weeks" : "week";
    case MONTHS:
      return plural ? "months" : "month";
    case YEARS:
      return plural ? "years" : "year";
    }

    return "unknown";
  }
}
