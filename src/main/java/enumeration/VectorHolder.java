/*
 * Container implementation holding a raw, mutable Vector in a public field.
 */
package enumeration;

import java.util.Vector;

import structures.Container;

public final class VectorHolder implements Container {
   public Vector elements;
}
