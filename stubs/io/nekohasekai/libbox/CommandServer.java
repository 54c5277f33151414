// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
// The real command server serves the core's status to local clients; nothing in this project connects
// to it, so the stand-in only keeps its handler and whether it is open.
package io.nekohasekai.libbox;

public final class CommandServer {
    private final CommandServerHandler handler;
    private boolean started;

    public CommandServer(CommandServerHandler handler) {
        this.handler = handler;
    }

    public void start() {
        started = true;
    }

    public void close() {
        started = false;
    }
}
