/*
 * A marker interface with no members, for protocol types.
 */
package session;

public interface Protocol {
}
