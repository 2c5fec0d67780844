/*
 * Exercises RangeValidator.checkRange for whole-number and decimal bounds, where an empty result
 * means the text was read and lay within the bounds, and exercises the quote checks of
 * InputValidator and TextValidator.
 */
package com.quadetro.digitoll.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class RangeValidatorTest {

  @Test
  void acceptsWholeNumbersFromMinToMax() {
    // Both ends are inclusive: 0 and 65535 pass for the range 0 to 65535.
    assertEquals("", RangeValidator.checkRange("0", 0, 65535));
    assertEquals("", RangeValidator.checkRange("65535", 0, 65535));
    assertEquals("", RangeValidator.checkRange("-2", -2, 10000));
    // The long overload carries 4294967295, which is above Integer.MAX_VALUE.
    assertEquals("", RangeValidator.checkRange("4294967295", 0L, 4294967295L));
  }

  @Test
  void rejectsNumbersOutsideTheRangeAndTextThatIsNoWholeNumber() {
    assertNotEquals("", RangeValidator.checkRange("65536", 0, 65535));
    assertNotEquals("", RangeValidator.checkRange("-1", 0, 65535));
    // Empty, null, fractional and trailing-letter texts all fail against whole-number bounds.
    assertNotEquals("", RangeValidator.checkRange("", 0, 5));
    assertNotEquals("", RangeValidator.checkRange(null, 0, 5));
    assertNotEquals("", RangeValidator.checkRange("1.5", 0, 5));
    assertNotEquals("", RangeValidator.checkRange("12abc", 0, 100));
  }

  @Test
  void decimalBoundsTakeDecimals() {
    assertEquals("", RangeValidator.checkRange("9.5", 0.0F, 10.0F));
    // RangeCheck.check accepts a value equal to the upper bound.
    assertEquals("", RangeCheck.check("10", 0.0F, 10.0F));
    assertNotEquals("", RangeValidator.checkRange("10.01", 0.0F, 10.0F));
    // "NaN" is text that Float.parseFloat reads, yet the check still reports it.
    assertNotEquals("", RangeValidator.checkRange("NaN", 0.0F, 10.0F));
    assertNotEquals("", RangeValidator.checkRange(null, 0.0F, 10.0F));
  }

  @Test
  void quotesMakeTextInvalid() {
    // A single or double quote marks text as invalid; commas and percent signs do not.
    assertEquals(true, InputValidator.containsSpecialChar("it's"));
    assertEquals(true, TextValidator.isInvalid("say \"hi\""));
    assertEquals(false, InputValidator.containsSpecialChar("plain text, 10%"));
  }
}
