package unnamed;

import java.nio.ByteBuffer;

public final class EventChannel implements ChannelHandler {
    public final BinaryMessenger messenger;
    public final String channelName;
    public final MessageCodec codec;

    /**
     * This constructor fixes the channel name and always uses the shared DefaultMethodCodec
     * instance.
     */
    public EventChannel(IntCallback messenger) {
        this.messenger = messenger;
        this.channelName = "lowe/vpn/events";
        this.codec = DefaultMethodCodec.instance;
    }

    public void sendEvent(String name, Object arguments, Result callback) {
        MethodCall methodCall = new MethodCall(name, arguments, 12, false);
        ByteBuffer buffer = this.codec.encodeCall(methodCall);
        // With a null callback no reply handler is passed, so no reply is routed back.
        ReplyHandler replyHandler = callback == null ? null : new ReplyHandler(1, this, callback);
        this.messenger.send(this.channelName, buffer, replyHandler);
    }

    public void setStreamHandler(Listener listener) {
        MethodCall methodCall = new MethodCall(13,this,listener);
        // The handler is registered under the same channel name that sendEvent sends on.
        this.messenger.setHandler(this.channelName, methodCall);
    }

    public EventChannel(BinaryMessenger messenger, String channelName, MessageCodec codec) {
        this.messenger = messenger;
        this.channelName = channelName;
        this.codec = codec;
    }
}
