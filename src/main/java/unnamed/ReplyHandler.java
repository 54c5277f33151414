/*
 * Bridges Results and raw replies; the way a value goes depends on id, with target being a
 * messenger reply, a caller's Result or a Listener.
 */
package unnamed;

import java.nio.ByteBuffer;

/**
 * Case 0: the Result an incoming call answers through; it encodes the reply envelope and hands it
 * to the messenger's reply (target). Case 1: decodes a reply envelope for a sent call's Result
 * (target); a null reply means nobody handled the call. Case 2: the Result of a key event, whose
 * answer goes to a Listener (target).
 */
public final class ReplyHandler implements Result {
    public final int id;
    public final EventChannel channel;
    public final Object target;

    public ReplyHandler(int id, EventChannel channel, Object target) {
        this.id = id;
        this.channel = channel;
        this.target = target;
    }

    /** The messenger's reply to a sent message. */
    public void reply(ByteBuffer reply) {
        // For example, IntCallback.send on a channel with no handler replies null, and this calls
        // notImplemented on the target.
        if (reply == null) {
            ((Result) this.target).notImplemented();
        } else {
            this.channel.codec.decodeEnvelope(reply, (Result) this.target);
        }
    }

    @Override
    public void success(Object result) {
        // Case 2 never reads channel, so it may be null; the codec is used only in cases 0 and 1.
        if (this.id == 2) {
            ((Listener) this.target).onKeyEventReply(result);
        } else if (this.target != null) {
            ((ReplyHandler) this.target).reply(this.channel.codec.encodeSuccessEnvelope(result));
        }
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // Errors and unhandled calls both reach the listener as null, so it cannot tell them
        // apart.
        if (this.id == 2) {
            ((Listener) this.target).onKeyEventReply(null);
        } else if (this.target != null) {
            ((ReplyHandler) this.target).reply(this.channel.codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
        }
    }

    @Override
    public void notImplemented() {
        if (this.id == 2) {
            ((Listener) this.target).onKeyEventReply(null);
        } else if (this.target != null) {
            ((ReplyHandler) this.target).reply(null);
        }
    }
}
