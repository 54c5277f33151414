/*
 * Converts method calls and reply envelopes to bytes and back; MethodCall and ReplyHandler use a
 * channel's codec for both directions.
 */
package unnamed;

import java.nio.ByteBuffer;

public interface MessageCodec {
    ByteBuffer encodeCall(MethodCall call);

    MethodCall decodeCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    /** Decodes a reply envelope and answers it to the result. */
    void decodeEnvelope(ByteBuffer envelope, Result result);
}
