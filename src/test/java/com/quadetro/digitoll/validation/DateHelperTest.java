/*
 * Checks DateHelper's date, time and date-time checks, where an empty string means the text was
 * accepted and any other string is a refusal, and checks formatDate's last day of a month.
 */
package com.quadetro.digitoll.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class DateHelperTest {

  @Test
  void dateTimesMustBeRealCalendarTimes() {
    // 2024 is a leap year, so 29 February exists, and the seconds may be left off.
    assertEquals("", DateHelper.checkDateTime("2024-02-29 23:59:59", true));
    assertEquals("", DateHelper.checkDateTime("2024-02-29 23:59", true));
    // 2023 has no 29 February, and hour 24 is out of range even on the last day of a month.
    assertNotEquals("", DateHelper.checkDateTime("2023-02-29 10:00:00", true));
    assertNotEquals("", DateHelper.checkDateTime("2024-01-31 24:00:00", true));
    assertNotEquals("", DateHelper.checkDate("2024-13-01", true));
    assertNotEquals("", DateHelper.checkTime("", true));
    // With the flag false, a bare string of digits passes and a plain date fails.
    assertEquals("", DateHelper.checkDateTime("1700000000", false));
    assertNotEquals("", DateHelper.checkDateTime("2024-01-01", false));
  }

  @Test
  void lastDayOfMonthFollowsLeapYears() {
    // 2100 divides by 100 but not by 400, so it is no leap year and February ends on the 28th.
    assertEquals("29", DateHelper.formatDate("2024-02", true));
    assertEquals("28", DateHelper.formatDate("2100-02", true));
    assertEquals("31", DateHelper.formatDate("2023-12", false));
  }
}
