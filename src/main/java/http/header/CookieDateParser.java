/*
 * Reads a cookie date in one of three layouts into numeric fields and writes it back in one fixed
 * GMT layout. parse picks the layout from the fourth character: a comma means "Sun, 06 Nov 1994
 * 08:49:37 GMT", a space means "Sun Nov  6 08:49:37 1994", and anything else means a full day name
 * with a two-digit year. The parse helpers share pos and add digits onto the current field values,
 * so reset must zero the fields before each parse.
 */
package http.header;

import java.util.TimeZone;
import parsing.TextParser;

public final class CookieDateParser extends TextParser {
   /**
    * weekday and month hold zero-based indexes into shortDayNames and monthNames, so Mon and Jan
    * are 0.
    */
   public int weekday;
   public int day;
   public int month;
   public int year;
   public int hour;
   public int minute;
   public int second;
   public static final String[] shortDayNames = new String[]{"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
   public static final String[] longDayNames = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
   public static final String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

   @Override
   public final void parse() {
      // Inputs shorter than four characters leave every field at its reset value.
      if (this.input.length >= 4) {
         if (this.input[3] == ',') {
            for (int index = 0; index < shortDayNames.length; index++) {
               if (this.consume(shortDayNames[index])) {
                  this.weekday = index;
                  break;
               }
            }

            // Skips the comma and the space after the day name.
            this.pos += 2;
            this.parseDay();
            this.pos++;
            this.parseMonth();
            this.pos++;
            this.parseYear();
            this.pos++;
            this.parseTime();
         } else if (this.input[3] == ' ') {
            for (int index = 0; index < shortDayNames.length; index++) {
               if (this.consume(shortDayNames[index])) {
                  this.weekday = index;
                  break;
               }
            }

            // In this layout a single-digit day is padded by a second space, which parseDay skips.
            this.pos++;
            this.parseMonth();
            this.pos++;
            this.parseDay();
            this.pos++;
            this.parseTime();
            this.pos++;
            this.parseYear();
         } else {
            for (int index = 0; index < shortDayNames.length; index++) {
               if (this.consume(longDayNames[index])) {
                  this.weekday = index;
                  break;
               }
            }

            // Skips the comma and space after the full day name; the single steps below skip one
            // separator character on each side of the month.
            this.pos += 2;
            this.parseDay();
            this.pos++;
            this.parseMonth();
            this.pos++;
            int shortYear = 0;

            // For "94", shortYear becomes 94 and the year 1994; for "05", it becomes 5 and the
            // year 2005.
            while (this.pos < this.length && TextParser.isDigit(this.input[this.pos])) {
               shortYear = shortYear * 10 + this.input[this.pos++] - '0';
            }

            // two-digit year: 70-99 are 19xx, the rest 20xx
            this.year = shortYear + (shortYear >= 70 ? 1900 : 2000);
            this.pos++;
            this.parseTime();
         }
      }
   }

   /**
    * Skips at most one leading whitespace character, then appends digits to day, so "06" gives 6
    * only when day starts at 0.
    */
   public final void parseDay() {
      if (this.pos < this.length && TextParser.isWhitespace(this.input[this.pos])) {
         this.pos++;
      }

      while (this.pos < this.length && TextParser.isDigit(this.input[this.pos])) {
         this.day = this.day * 10 + this.input[this.pos++] - '0';
      }
   }

   public final void parseMonth() {
      for (int index = 0; index < monthNames.length; index++) {
         if (this.consume(monthNames[index])) {
            this.month = index;
            break;
         }
      }
   }

   public final void parseYear() {
      while (this.pos < this.length && TextParser.isDigit(this.input[this.pos])) {
         this.year = this.year * 10 + this.input[this.pos++] - '0';
      }
   }

   /**
    * Steps over exactly one separator character between hour, minute and second; values are not
    * range-checked, so "25:61:99" is stored as given.
    */
   public final void parseTime() {
      while (this.pos < this.length && TextParser.isDigit(this.input[this.pos])) {
         this.hour = this.hour * 10 + this.input[this.pos++] - '0';
      }

      this.pos++;

      while (this.pos < this.length && TextParser.isDigit(this.input[this.pos])) {
         this.minute = this.minute * 10 + this.input[this.pos++] - '0';
      }

      this.pos++;

      while (this.pos < this.length && TextParser.isDigit(this.input[this.pos])) {
         this.second = this.second * 10 + this.input[this.pos++] - '0';
      }
   }

   @Override
   public final String toString() {
      // Always emits the comma layout with GMT, whichever layout was parsed. Day, hour, minute and
      // second are zero-padded (a day of 6 becomes "06"), but the year is not. A capacity of 30
      // covers the 29 characters of a date with a four-digit year.
      StringBuilder builder = new StringBuilder(30);
      builder.append(shortDayNames[this.weekday]);
      builder.append(", ");
      if (this.day <= 9) {
         builder.append('0');
      }

      builder.append(this.day);
      builder.append(' ');
      builder.append(monthNames[this.month]);
      builder.append(' ');
      builder.append(this.year);
      builder.append(' ');
      if (this.hour <= 9) {
         builder.append('0');
      }

      builder.append(this.hour);
      builder.append(':');
      if (this.minute <= 9) {
         builder.append('0');
      }

      builder.append(this.minute);
      builder.append(':');
      if (this.second <= 9) {
         builder.append('0');
      }

      builder.append(this.second);
      builder.append(' ');
      builder.append("GMT");
      return builder.toString();
   }

   public CookieDateParser() {
      this.reset();
   }

   @Override
   public final void reset() {
      this.pos = 0;
      this.second = 0;
      this.minute = 0;
      this.hour = 0;
      this.weekday = 0;
      this.day = 0;
      this.year = 0;
      this.month = 0;
   }

   static {
      TimeZone.getTimeZone("GMT");
   }
}
