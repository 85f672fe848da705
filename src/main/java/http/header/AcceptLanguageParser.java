/*
 * Hands the header text to the inherited quality-value parsing as its input.
 */
package http.header;

import java.util.Locale;

public final class AcceptLanguageParser extends QualityValueParser<Locale> {
   public AcceptLanguageParser(String header) {
      this.setInput(header);
   }
}
