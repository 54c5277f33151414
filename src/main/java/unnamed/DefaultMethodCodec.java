/*
 * Encodes method calls and reply envelopes as UTF-8 JSON text and decodes them back, reporting
 * every malformed input as IllegalArgumentException so that a channel's handler can catch it and
 * reply with an error.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The JSON method codec: a call is {"method": name, "args": args}, a reply envelope is [result] or
 * [code, message, details], all as UTF-8 JSON text.
 */
public final class DefaultMethodCodec implements MessageCodec {
    public static final DefaultMethodCodec instance = new DefaultMethodCodec();

    @Override
    public ByteBuffer encodeCall(MethodCall call) {
        try {
            // The arguments pass through JSONObject.wrap, which turns maps and collections into
            // JSON objects and arrays.
            return encode(new JSONObject().put("method", call.name).put("args", JSONObject.wrap(call.payload)));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    @Override
    public MethodCall decodeCall(ByteBuffer message) {
        Object json = decode(message);
        if (json instanceof JSONObject) {
            JSONObject map = (JSONObject) json;
            Object method = map.opt("method");
            if (method instanceof String) {
                // JSON null arguments become Java null;
                // {"method":"SystemChrome.setEnabledSystemUIMode","args":"SystemUiMode.edgeToEdge"}
                // gives a call of that name whose payload is the string.
                return new MethodCall((String) method, unwrap(map.opt("args")), 12, false);
            }
        }
        throw new IllegalArgumentException("Invalid method call: " + json);
    }

    @Override
    public ByteBuffer encodeSuccessEnvelope(Object result) {
        return encode(new JSONArray().put(JSONObject.wrap(result)));
    }

    @Override
    public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
        return encode(new JSONArray().put(errorCode).put(JSONObject.wrap(errorMessage)).put(JSONObject.wrap(errorDetails)));
    }

    @Override
    public void decodeEnvelope(ByteBuffer envelope, Result result) {
        Object json = decode(envelope);
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            // One element means success: [null] answers success(null).
            if (array.length() == 1) {
                result.success(unwrap(array.opt(0)));
                return;
            }
            // Three elements with a string code mean an error: ["error","boom",null] answers
            // error("error", "boom", null); any other shape throws below.
            if (array.length() == 3 && array.opt(0) instanceof String) {
                Object message = unwrap(array.opt(1));
                // A message that is not a string is passed on as its text.
                result.error((String) array.opt(0), message == null ? null : message.toString(), unwrap(array.opt(2)));
                return;
            }
        }
        throw new IllegalArgumentException("Invalid envelope: " + json);
    }

    private static ByteBuffer encode(Object json) {
        return ByteBuffer.wrap(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Object decode(ByteBuffer message) {
        try {
            // Decoding a duplicate leaves the caller's buffer position untouched, so the same
            // message can be read again.
            return new JSONTokener(StandardCharsets.UTF_8.decode(message.duplicate()).toString()).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }

    /**
     * JSONObject.NULL stands for JSON null inside org.json; callers get plain null instead.
     */
    private static Object unwrap(Object value) {
        return value == JSONObject.NULL ? null : value;
    }
}
