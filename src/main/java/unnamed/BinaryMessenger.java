/*
 * Routes encoded messages by channel name: setHandler registers a channel's incoming handler, and
 * send delivers to it.
 */
package unnamed;

import java.nio.ByteBuffer;

/** Carries encoded messages between the screen and the Android side, one handler per channel. */
public interface BinaryMessenger {
    void send(String channel, ByteBuffer message, ReplyHandler reply);

    void setHandler(String channel, MethodCall handler);
}
