/*
 * A Handler marker for TCP traffic; it adds no members.
 */
package tcp;

import session.Handler;

public interface TcpHandler extends Handler {
}
