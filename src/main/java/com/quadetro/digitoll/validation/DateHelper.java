package com.quadetro.digitoll.validation;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

/**
 * Checks the date and time fields of the query forms. Each check returns an
 * empty text when the value is accepted, else the reason it is not. The flag
 * <code>text</code> is true for a value in its text form (2024-01-31 23:59:59),
 * false for one given as a whole number (of seconds).
 */
public class DateHelper {

  private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm[:ss]").withResolverStyle(ResolverStyle.STRICT);
  private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm[:ss]").withResolverStyle(ResolverStyle.STRICT);
  private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("uuuu-MM").withResolverStyle(ResolverStyle.STRICT);

  public static String checkDate(String value, boolean text) {
    return text ? parse(value, DATE, LocalDate::from) : RangeValidator.checkRange(value, 0, Integer.MAX_VALUE);
  }

  public static String checkTime(String value, boolean text) {
    return text ? parse(value, TIME, LocalTime::from) : RangeValidator.checkRange(value, 0, 86399);
  }

  public static String checkDateTime(String value, boolean text) {
    return text ? parse(value, DATE_TIME, LocalDateTime::from) : RangeValidator.checkRange(value, 0, Integer.MAX_VALUE);
  }

  /** Day of the week, 1 (Monday) to 7 (Sunday). */
  public static String checkWeekDay(String value, boolean text) {
    return RangeValidator.checkRange(value, 1, 7);
  }

  public static String checkDayOfMonth(String value, boolean text) {
    return RangeValidator.checkRange(value, 1, 31);
  }

  public static String checkDuration(String value, boolean text) {
    return RangeValidator.checkRange(value, 0, Integer.MAX_VALUE);
  }

  /**
   * Returns the last day of the given month (2024-02 gives 29), two digits
   * wide when <code>padded</code>.
   */
  public static String formatDate(String month, boolean padded) {
    int days = YearMonth.parse(month, MONTH).lengthOfMonth();
    return padded ? String.format("%02d", days) : String.valueOf(days);
  }

  private static String parse(String value, DateTimeFormatter format,
      java.time.temporal.TemporalQuery<?> query) {
    try {
      format.parse(value, query);
      return "";
    } catch (DateTimeParseException | NullPointerException e) {
      return "not a valid date or time: " + value;
    }
  }

}
