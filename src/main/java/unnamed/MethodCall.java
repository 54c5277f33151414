/*
 * Serves HostActivity as the platform channel's handler and DefaultMethodCodec as a decoded call;
 * the two constructors fill disjoint fields.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Case 12: a method call, its name and arguments (payload). Case 13: the incoming handler of a
 * channel, which decodes each call with the channel's codec and hands it to its payload, a
 * MethodCallHandler, with a Result that answers the reply envelope.
 */
public final class MethodCall {
    public final int id;
    public final String name;
    public final EventChannel channel;
    public Object payload;

    public MethodCall(String name, Object arguments, int id, boolean unused) {
        this.id = id;
        this.name = name;
        this.channel = null;
        this.payload = arguments;
    }

    public MethodCall(int id, EventChannel channel, Object handler) {
        this.id = id;
        this.name = null;
        this.channel = channel;
        this.payload = handler;
    }

    /** Case 13: a message for this handler's channel, answered through reply. */
    public void onMessage(ByteBuffer message, ReplyHandler reply) {
        // Wraps the messenger's reply so the handler answers with plain values and the codec
        // encodes the envelope.
        ReplyHandler result = new ReplyHandler(0, this.channel, reply);
        try {
            ((MethodCallHandler) this.payload).onMethodCall(this.channel.codec.decodeCall(message), result);
        } catch (Exception e) {
            result.error("error", e.getMessage(), null);
        }
    }
}
