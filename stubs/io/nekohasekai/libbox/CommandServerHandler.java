// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
package io.nekohasekai.libbox;

/** What the command server asks of the app. */
public interface CommandServerHandler {
    void serviceReload() throws Exception;

    void serviceStop() throws Exception;

    SystemProxyStatus getSystemProxyStatus() throws Exception;

    void setSystemProxyEnabled(boolean isEnabled) throws Exception;
}
