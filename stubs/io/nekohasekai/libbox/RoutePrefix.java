// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
package io.nekohasekai.libbox;

/** An address with its prefix length, as "address/prefix" in the config. */
public final class RoutePrefix {
    private final String address;
    private final int prefix;

    public RoutePrefix(String cidr) {
        int slash = cidr.indexOf('/');
        this.address = slash < 0 ? cidr : cidr.substring(0, slash);
        this.prefix = slash < 0 ? (address.contains(":") ? 128 : 32) : Integer.parseInt(cidr.substring(slash + 1));
    }

    public String address() {
        return address;
    }

    public int prefix() {
        return prefix;
    }

    @Override
    public String toString() {
        return address + "/" + prefix;
    }
}
