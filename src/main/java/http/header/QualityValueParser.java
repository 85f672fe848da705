/*
 * Splits a comma-separated header into weighted entries, turns each into a Locale, and lists them
 * from highest to lowest weight. parse copies each entry's text into buffer and pulls out any q=
 * weight. It queues entries whose weight is above zero, then drains the queue into results. reset
 * must run once the input is set, because parse writes into buffer without bounds checks and reset
 * grows it to the input length.
 */
package http.header;

import java.util.ArrayList;
import java.util.Locale;
import java.util.PriorityQueue;
import parsing.TextParser;

public abstract class QualityValueParser<T> extends TextParser {
   /**
    * Weight of the entry being read: Long.MAX_VALUE when no q= is given, so unweighted entries
    * rank first; otherwise the q digits are packed four bits each.
    */
   public long quality;
   public PriorityQueue<QualityValueParser<T>.WeightedEntry> entries;
   public ArrayList results;
   public char[] buffer;
   public int bufferSize;

   public QualityValueParser() {
      this.entries = new PriorityQueue();
      this.results = new ArrayList();
      this.buffer = new char[0];
   }

   @Override
   public final void parse() {
      while (this.pos < this.length) {
         this.quality = Long.MAX_VALUE;
         this.bufferSize = 0;

         // collect one comma separated entry into the buffer
         entry:
         while (this.pos < this.length) {
            int start = this.pos++;
            // Quoted text is copied with its quotes, so commas and semicolons inside it do not end
            // the entry.
            if (this.input[start] == '"' && this.pos < this.length) {
               this.buffer[this.bufferSize++] = this.input[start];

               // copy the quoted part, keeping escaped quotes
               while (++this.pos < this.length) {
                  char quoted = this.input[this.pos - 1];
                  if (quoted == '"' && this.input[this.pos - 2] != '\\') {
                     break;
                  }

                  this.buffer[this.bufferSize++] = quoted;
               }
            } else if (this.input[start] == ';') {
               for (int index = this.pos; index + 1 < this.length; index++) {
                  if (!TextParser.isWhitespace(this.input[index])) {
                     if (this.input[index] == 'q' && this.input[index + 1] == '=') {
                        this.pos = index;
                        if (this.consume("q=")) {
                           this.quality = 0L;
                           int digits = 0;

                           while (this.pos < this.length) {
                              char digit = this.input[this.pos];
                              if (digit == '.') {
                                 this.pos++;
                                 continue;
                              }

                              if (!TextParser.isDigit(digit)) {
                                 break;
                              }

                              // Each decimal digit fills one four-bit slot. "q=0.8" gives 0, then
                              // 0x80, and the padding below makes 0x8000. "q=1" ends as 0x10000
                              // and "q=0.45" as 0x4500.
                              this.quality = (this.quality | (char) (this.input[this.pos] - '0')) << 4;
                              this.pos++;
                              digits++;
                           }

                           // pad to four digits, so "1" ranks above "0.5" and "0.45" below it
                           this.quality <<= 4 * Math.max(0, 4 - digits);
                        }

                        // Resumes copying right after the weight, with neither the ';' nor the q=
                        // text in the buffer.
                        continue entry;
                     }

                     break;
                  }
               }
            }

            char last = this.input[this.pos - 1];
            if (last == ',') {
               break;
            }

            this.buffer[this.bufferSize++] = last;
         }

         // After both trims, start is the first kept character and trimmed is the kept count,
         // which is zero or less for an all-blank entry.
         int trimmed;
         for (trimmed = this.bufferSize; trimmed > 0 && TextParser.isWhitespace(this.buffer[trimmed - 1]); --trimmed) {
         }

         int start = 0;

         while (start < this.bufferSize && TextParser.isWhitespace(this.buffer[start])) {
            ++start;
            --trimmed;
         }

         if (trimmed > 0) {
            char[] chars = this.buffer;
            String language;
            int languageLength = 0;
            int index = start;

            // The language is everything before the first space, hyphen or ';', and the country is
            // everything after the first hyphen, so "en-US" gives "en" and "US".
            while (true) {
               if (index >= start + trimmed) {
                  language = new String(chars, start, trimmed);
                  break;
               }

               char ch = chars[index];
               if (ch == ' ' || ch == '-' || ch == ';') {
                  language = new String(chars, start, languageLength);
                  break;
               }

               languageLength++;
               index++;
            }

            int remaining = trimmed;
            String country = "";

            for (index = start; index < start + trimmed; index++) {
               remaining--;
               if (chars[index] == '-') {
                  country = new String(chars, index + 1, remaining);
                  break;
               }
            }

            Locale locale = new Locale(language, country);
            // order counts the entries already queued, so equal weights keep header order; a
            // weight of 0, as in "q=0", drops the entry.
            int order = this.entries.size();
            if (this.quality > 0L) {
               this.entries.offer(this.new WeightedEntry(locale, this.quality, order));
            }
         }
      }

      // The queue yields the highest weight first, so results come out sorted and the queue ends
      // empty.
      while (!this.entries.isEmpty()) {
         T value = this.entries.remove().value;
         this.results.add(value);
      }
   }

   @Override
   public final void reset() {
      if (this.buffer.length < this.length) {
         this.buffer = new char[this.length];
      }

      this.results.clear();
      this.pos = 0;
      this.bufferSize = 0;
      this.entries.clear();
   }

   /**
    * Pairs a value with its weight and position; values are Locale objects cast to T.
    */
   public final class WeightedEntry implements Comparable {
      public final T value;
      public final int order;
      public final long quality;

      public WeightedEntry(Locale locale, long quality, int order) {
         this.quality = quality;
         this.order = order;
         this.value = (T) locale;
      }

      @Override
      public final int compareTo(Object other) {
         WeightedEntry entry = (WeightedEntry) other;
         // Higher quality sorts first, with earlier order first on ties; both qualities are
         // non-negative, so the subtraction cannot overflow.
         long difference = entry.quality - this.quality;
         return difference > 0L ? 1 : (difference < 0L ? -1 : this.order - entry.order);
      }
   }
}
