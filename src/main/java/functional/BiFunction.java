/*
 * Two-argument function interface whose apply maps P1 and P2 to R.
 */
package functional;

public interface BiFunction<P1, P2, R> {
   R apply(P1 p1, P2 p2);
}
