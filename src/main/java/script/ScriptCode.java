/*
 * Enum of script codes; BENGALI is constructed with two alias strings.
 */
package script;

import java.util.Arrays;

public enum ScriptCode {
   BENGALI(new String[]{"beng", "bng2"});

   ScriptCode(String... aliases) {
      Arrays.asList(aliases);
   }
}
