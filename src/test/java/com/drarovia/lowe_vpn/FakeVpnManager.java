// Stand-in for Android's VPN service in the tests and the start example.
package com.drarovia.lowe_vpn;

import android.content.Context;
import android.net.IVpnManager;
import android.os.ParcelFileDescriptor;

import com.android.internal.net.VpnConfig;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.shadows.ShadowServiceManager;

/** Android's VPN service in tests and the example: keeps the config it is asked for and opens /dev/null as the tun. */
public class FakeVpnManager extends IVpnManager.Default {
    /**
     * The last config passed to establishVpn. It is volatile so a value set on another thread is
     * seen by the test thread that reads or clears it.
     */
    public volatile VpnConfig config;

    @Override
    public ParcelFileDescriptor establishVpn(VpnConfig config) {
        this.config = config;
        try {
            // /dev/null opened read-write serves as the tun descriptor: reads end at once and
            // writes are discarded.
            return ParcelFileDescriptor.open(new File("/dev/null"), ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FakeVpnManager install() {
        FakeVpnManager fake = new FakeVpnManager();
        // Registers this instance as the VPN management binder, so the VPN calls made under
        // Robolectric reach establishVpn here.
        ShadowServiceManager.addBinderService(Context.VPN_MANAGEMENT_SERVICE, IVpnManager.class, fake);
        return fake;
    }

    public static void uninstall() {
        // A default IVpnManager is put back instead of removing the entry, so later lookups still
        // find a service.
        ShadowServiceManager.addBinderService(Context.VPN_MANAGEMENT_SERVICE, IVpnManager.class, new IVpnManager.Default());
    }
}
