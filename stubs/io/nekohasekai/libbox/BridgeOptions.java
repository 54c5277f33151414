// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
// A bare type: the app only names it in the platform calls it answers "not supported" or ignores.
package io.nekohasekai.libbox;

public interface BridgeOptions {
}
