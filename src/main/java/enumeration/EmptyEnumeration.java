/*
 * Enumeration that never yields an element. The shared EMPTY instance can be reused because it
 * holds no state.
 */
package enumeration;

import java.util.Enumeration;
import java.util.NoSuchElementException;

public final class EmptyEnumeration implements Enumeration {
   public static final EmptyEnumeration EMPTY = new EmptyEnumeration();

   @Override
   public final boolean hasMoreElements() {
      return false;
   }

   @Override
   public final Object nextElement() {
      // Throws NoSuchElementException on every call, as Enumeration requires once no elements
      // remain.
      throw new NoSuchElementException();
   }
}
