// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
package io.nekohasekai.libbox;

/** How the tun hands out DNS: "disabled" when the config names no DNS server. */
public final class DNSMode {
    private final String value;

    public DNSMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
