// Stand-in for the sing-box core's Java API (the native engine is not served by any registry).
package io.nekohasekai.libbox;

/** Told by the platform of each change of the default network interface. */
public interface InterfaceUpdateListener {
    void updateDefaultInterface(String interfaceName, int interfaceIndex, boolean isExpensive, boolean isConstrained);
}
