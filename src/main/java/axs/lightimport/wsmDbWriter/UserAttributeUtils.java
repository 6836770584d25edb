/*
 * Converts attribute values to and from flat strings. convertToAttribute parses a string by a
 * one-character type code ('n' number, 't' date only, 'd' date and time, 'e' enum, 's' string),
 * and convertValueToString writes a value back in the same formats. Both share per-thread
 * formatters. Numbers use a fixed-width layout with a sign prefix, and negative numbers have their
 * digits nine-complemented by reverseDigits in both directions.
 */
package axs.lightimport.wsmDbWriter;

import axs.xatlas.types.UserAttributeValue;
import axs.xatlas.types.UserAttributeValueDate;
import axs.xatlas.types.UserAttributeValueDateOnly;
import axs.xatlas.types.UserAttributeValueDouble;
import axs.xatlas.types.UserAttributeValueString;
import axs.xatlas.types.UserAttributeValueStringEnum;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class UserAttributeUtils
{
  private static final Double POSITIVE_ZERO = new Double(0.0D);

  /**
   * Each thread gets its own formatter because SimpleDateFormat keeps mutable state while parsing
   * and formatting. This pattern is a 14-digit date and time; the next one is an 8-digit date.
   */
  private static final ThreadLocal dateFormatter = new ThreadLocal() {
    protected Object initialValue() {
      return new SimpleDateFormat("yyyyMMddHHmmss");
    }
  };

  private static final ThreadLocal dateOnlyFormatter = new ThreadLocal() {
    protected Object initialValue() {
      return new SimpleDateFormat("yyyyMMdd");
    }
  };

  /**
   * Positive numbers take prefix p and negative ones prefix n, then 33 zero-padded integer digits
   * and 5 decimals, so 1.5 is written as p, 32 zeros, 1.50000.
   */
  private static ThreadLocal decimalFormatter = new ThreadLocal() {
    protected Object initialValue() {
      return new DecimalFormat("'p'000000000000000000000000000000000.00000;'n'000000000000000000000000000000000.00000", UserAttributeValueDouble.DECIMAL_SYMBOLS);
    }
  };

  public static UserAttributeValue convertToAttribute(char type, String value) {
    switch (type) {
    case 'n':
      if (StringUtils.isNotEmpty(value)) {
        try {
          Double d = null;
          // A p string parses directly; DecimalFormat may return a Long for a whole value, which
          // asDouble widens.
          if (value.charAt(0) == 'p') {
            d = asDouble(((DecimalFormat)decimalFormatter.get()).parse(value));
            return new UserAttributeValueDouble(d);
          }
          if (value.charAt(0) == 'n') {
            // The digits of an n string are complemented back before parsing, so n, 32 nines,
            // 8.49999 becomes n, 32 zeros, 1.50000 and parses as -1.5.
            d = asDouble(((DecimalFormat)decimalFormatter.get()).parse(reverseDigits(value)));
            return new UserAttributeValueDouble(d);
          }
          // A string starting with a digit is read with Double.valueOf; any other first character
          // leaves d null.
          if (Character.isDigit(value.charAt(0))) {
            d = Double.valueOf(value);
          }

          return new UserAttributeValueDouble(d);
        }
        catch (ParseException|NumberFormatException e)
        {
        }
      }
      // Empty input or a parse failure gives an empty value instead of an exception; the two date
      // cases work the same way.
      return new UserAttributeValueDouble();
    case 't':
      if (StringUtils.isNotEmpty(value)) {
        try {
          DateFormat format = (DateFormat)dateOnlyFormatter.get();

          return new UserAttributeValueDateOnly(format.parse(value));
        } catch (ParseException localParseException) {
        }
      }
      return new UserAttributeValueDateOnly();
    case 'd':
      if (StringUtils.isNotEmpty(value)) {
        try {
          DateFormat format = (DateFormat)dateFormatter.get();

          return new UserAttributeValueDate(format.parse(value));
        } catch (ParseException localParseException1) {
        }
      }
      return new UserAttributeValueDate();
    case 'e':
      return new UserAttributeValueStringEnum(value);
    case 's':
      return new UserAttributeValueString(value);
    }
    // An unknown type code returns null.
    return null;
  }

  public static String convertValueToString(UserAttributeValue value)
  {
    if ((value instanceof UserAttributeValueDate)) {
      DateFormat f = (DateFormat)dateFormatter.get();
      Date d = ((UserAttributeValueDate)value).getDate();
      return d == null ? null : f.format(d);
    }if ((value instanceof UserAttributeValueDateOnly)) {
      DateFormat f = (DateFormat)dateOnlyFormatter.get();
      Date d = ((UserAttributeValueDateOnly)value).getDate();
      return d == null ? null : f.format(d);
    }if ((value instanceof UserAttributeValueDouble)) {
      Double d = ((UserAttributeValueDouble)value).getDouble();
      // Null, NaN and infinite values have no string form.
      if ((d == null) || (d.isNaN()) || (d.isInfinite())) {
        return null;
      }
      DecimalFormat f = (DecimalFormat)decimalFormatter.get();

      // Double.compareTo ranks -0.0 below 0.0, so -0.0 also takes this branch. Complementing the
      // digits makes larger negative values produce smaller strings, and n sorts before p, so
      // strings of this fixed width sort in numeric order.
      if (d.compareTo(POSITIVE_ZERO) < 0) {
        return reverseDigits(f.format(d));
      }
      return f.format(d);
    }
    if ((value instanceof UserAttributeValueString)) {
      return ((UserAttributeValueString)value).getString();
    }
    if ((value instanceof UserAttributeValueStringEnum)) {
      return ((UserAttributeValueStringEnum)value).getStringEnum();
    }
    return null;
  }

  private static Double asDouble(Number n)
  {
    if ((n == null) || ((n instanceof Double))) return (Double)n;
    return new Double(n.doubleValue());
  }

  /**
   * Maps each digit c to 9 - c and leaves the prefix and decimal point unchanged, so applying it
   * twice gives back the input.
   */
  private static String reverseDigits(String orig) {
    char[] chars = orig.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      if (('0' <= c) && (c <= '9')) {
        chars[i] = (char) ('9' - (c - '0'));
      }
    }
    return String.valueOf(chars);
  }
}
