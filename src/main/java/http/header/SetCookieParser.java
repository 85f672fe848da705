/*
 * Walks a Cookie request header such as "$Version=1; a=x;$Path=/" and yields one Cookie per
 * name=value pair. reset reads the optional $Version and arms iteration. The iterator then calls
 * parse once per cookie, which records name, value, path and domain as Spans into the input, and
 * next turns them into Strings. Every iterator shares the parser's position and flags, so there is
 * one pass per reset, and a new parser yields nothing until reset runs.
 */
package http.header;

import cookie.Cookie;
import java.util.Iterator;
import parsing.TextParser;

public final class SetCookieParser extends TextParser implements Iterable<Cookie> {
   /**
    * parsed is true while the spans hold a cookie that next has not yet returned; exhausted is
    * true from construction until reset, and again once a parse finds no name.
    */
   public boolean parsed;
   public int version;
   public Span path;
   public Span domain;
   public Span name;
   public Span value;
   public boolean exhausted;

   public SetCookieParser() {
      this.path = this.new Span();
      this.domain = this.new Span();
      this.name = this.new Span();
      this.value = this.new Span();
      this.exhausted = true;
   }

   @Override
   public final void parse() {
      if (!this.exhausted) {
         // Between pairs, either ',' or ';' may separate them.
         if (!this.consume(",")) {
            this.consume(";");
         }

         this.name.offset = this.pos;
         this.name.length = 0;

         // The name runs to the next '=' and keeps any spaces before it, because consume skips
         // whitespace only around its own match.
         while (this.pos < this.length && this.input[this.pos] != '=') {
            this.name.length++;
            this.pos++;
         }

         this.consume("=");
         this.value.offset = this.pos;
         this.value.length = 0;
         // A quoted value is counted from its opening to its closing quote, then trimmed by one at
         // each end, so a quoted abc counts 5 and ends with offset on a and length 3.
         if (this.pos < this.length && this.input[this.pos] == '"') {
            this.value.length++;
            this.pos++;

            // scan to the closing quote, skipping escaped quotes
            while (this.pos < this.length) {
               this.value.length++;
               if (this.input[this.pos++] == '"' && this.input[this.pos - 2] != '\\') {
                  break;
               }
            }

            this.value.length = Math.max(this.value.length - 2, 0);
            this.value.offset++;
         } else {
            while (this.pos < this.length && this.input[this.pos] != ';' && this.input[this.pos] != ',') {
               this.value.length++;
               this.pos++;
            }
         }

         // Only a $Path directly after the value, followed by a $Domain, is recognised, in that
         // order.
         this.path.length = 0;
         if (this.consume(";$Path=")) {
            this.path.offset = this.pos;
            if (this.pos < this.length && this.input[this.pos] == '"') {
               this.path.length++;
               this.pos++;

               while (this.pos < this.length) {
                  this.path.length++;
                  if (this.input[this.pos++] == '"' && this.input[this.pos - 2] != '\\') {
                     break;
                  }
               }

               this.path.length -= 2;
               this.path.offset++;
            } else {
               while (this.pos < this.length && this.input[this.pos] != ';' && this.input[this.pos] != ',') {
                  this.path.length++;
                  this.pos++;
               }
            }
         }

         this.domain.length = 0;
         if (this.consume(";$Domain=")) {
            this.domain.offset = this.pos;
            if (this.pos < this.length && this.input[this.pos] == '"') {
               this.domain.length++;
               this.pos++;

               while (this.pos < this.length) {
                  this.domain.length++;
                  if (this.input[this.pos++] == '"' && this.input[this.pos - 2] != '\\') {
                     break;
                  }
               }

               this.domain.length -= 2;
               this.domain.offset++;
            } else {
               while (this.pos < this.length && this.input[this.pos] != ';' && this.input[this.pos] != ',') {
                  this.domain.length++;
                  this.pos++;
               }
            }
         }

         this.parsed = true;
      }
   }

   @Override
   public final void reset() {
      this.exhausted = false;
      this.parsed = false;
      this.version = 0;
      this.pos = 0;
      if (this.consume("$Version=")) {
         if (this.pos < this.length && this.input[this.pos] == '"') {
            this.pos++;
         }

         while (this.pos < this.length && TextParser.isDigit(this.input[this.pos])) {
            this.version = this.version * 10 + this.input[this.pos++] - '0';
         }

         if (this.pos < this.length && this.input[this.pos] == '"') {
            this.pos++;
            return;
         }
      } else {
         // Without a $Version attribute the version defaults to 1; with one, its digits are read,
         // with optional quotes around them.
         this.version = 1;
      }
   }

   @Override
   public final boolean consume(String text) {
      int textLength = text.length();
      int index = this.pos;
      // The quick length check holds because skipped whitespace only makes the needed input
      // longer.
      if (index + textLength > this.length) {
         return false;
      } else {
         int matched = 0;

         char current;
         while (matched < textLength) {
            char expected = text.charAt(matched);
            if (index >= this.length) {
               return false;
            }

            // whitespace in the input is skipped before comparing
            for (current = this.input[index]; TextParser.isWhitespace(current); current = this.input[index]) {
               if (++index >= this.length) {
                  return false;
               }
            }

            if (TextParser.isWhitespace(expected)) {
               matched++;
            } else {
               if (TextParser.foldCase(expected) != TextParser.foldCase(current)) {
                  return false;
               }

               matched++;
               index++;
            }
         }

         for (this.pos = index; index < this.length; index = this.pos) {
            current = this.input[index];
            if (!TextParser.isWhitespace(current)) {
               break;
            }

            this.pos++;
         }

         return true;
      }
   }

   @Override
   public final Iterator<Cookie> iterator() {
      return this.new CookieIterator();
   }

   public final class Span {
      public int offset;
      public int length;

      @Override
      public final String toString() {
         return new String(SetCookieParser.this.input, this.offset, this.length);
      }
   }

   public final class CookieIterator implements Iterator {
      @Override
      public final boolean hasNext() {
         // Parses lazily: the first call after next parses the following pair, and repeated calls
         // give the same answer until next uses it. An empty name ends iteration until the next
         // reset.
         if (SetCookieParser.this.exhausted) {
            return false;
         } else if (SetCookieParser.this.parsed) {
            return true;
         } else {
            SetCookieParser.this.parse();
            if (SetCookieParser.this.name.length > 0) {
               return true;
            } else {
               SetCookieParser.this.exhausted = true;
               return false;
            }
         }
      }

      @Override
      public final Object next() {
         // Returns null rather than throwing when no cookie is left; domain and path are set only
         // when their spans are non-empty.
         Cookie cookie = null;
         if (this.hasNext()) {
            SetCookieParser.this.parsed = false;
            String cookieName = SetCookieParser.this.name.toString();
            String cookieValue = SetCookieParser.this.value.toString();
            cookie = new Cookie(cookieName, cookieValue, false);
            if (SetCookieParser.this.domain.length > 0) {
               cookie.domain = SetCookieParser.this.domain.toString();
            }

            if (SetCookieParser.this.path.length > 0) {
               cookie.path = SetCookieParser.this.path.toString();
            }

            cookie.version = SetCookieParser.this.version;
         }

         return cookie;
      }

      @Override
      public final void remove() {
      }
   }
}
