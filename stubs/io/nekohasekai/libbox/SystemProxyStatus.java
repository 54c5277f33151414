// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
// A bare type: the app answers the core's query with an empty status.
package io.nekohasekai.libbox;

public final class SystemProxyStatus {
}
