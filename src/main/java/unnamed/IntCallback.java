/*
 * Has two roles chosen by id: as messenger it looks up a channel's handler in its map and delivers
 * to it; as method handler it applies the platform channel's system-bar calls to its controller
 * and answers each.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.Map;

import org.json.JSONObject;

/**
 * Case 0: the messenger, target the map of each channel's handler. Case 21: the handler of the
 * platform channel's calls, target a SystemBarsController.
 */
public final class IntCallback implements BinaryMessenger, MethodCallHandler {
    public final int id;
    public final Object target;

    public IntCallback(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void send(String channel, ByteBuffer message, ReplyHandler reply) {
        MethodCall handler = (MethodCall) ((Map) this.target).get(channel);
        if (handler != null) {
            handler.onMessage(message, reply);
        } else if (reply != null) {
            reply.reply(null);
        }
    }

    @Override
    public void setHandler(String channel, MethodCall handler) {
        ((Map) this.target).put(channel, handler);
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        SystemBarsController controller = (SystemBarsController) this.target;
        switch (call.name) {
            case "SystemChrome.setSystemUIOverlayStyle":
                // The payload must be a JSON object; anything else throws, and
                // MethodCall.onMessage turns that into an error reply.
                controller.applyAppearance(new SystemBarsAppearance((JSONObject) call.payload));
                result.success(null);
                return;
            case "SystemChrome.setEnabledSystemUIMode":
                // Any mode other than edge-to-edge, a null payload included, turns fullscreen off.
                controller.fullscreen = "SystemUiMode.edgeToEdge".equals(call.payload);
                controller.refresh();
                result.success(null);
                return;
            default:
                result.notImplemented();
        }
    }
}
