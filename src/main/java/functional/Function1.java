/*
 * One-argument function interface whose invoke maps a P1 value to R.
 */
package functional;

public interface Function1<P1, R> {
   R invoke(P1 p1);
}
