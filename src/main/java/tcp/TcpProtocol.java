/*
 * A Protocol marker for TCP; it adds no members.
 */
package tcp;

import session.Protocol;

public interface TcpProtocol extends Protocol {
}
