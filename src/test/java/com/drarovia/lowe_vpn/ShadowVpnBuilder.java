// Stand-in for Android's VpnService.Builder address parsing, in the tests and the start example.
package com.drarovia.lowe_vpn;

import android.net.VpnService;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Android's part in tests: the Builder's String overloads parse with an Android-only call, so they
 * are handed to the InetAddress overloads here.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    /**
     * The Builder being shadowed, so each override can hand its work to the InetAddress overloads.
     */
    @RealObject
    VpnService.Builder builder;

    /**
     * InetAddress.getByName also accepts host names and may look them up; a string it cannot
     * resolve throws UnknownHostException to the caller.
     */
    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws UnknownHostException {
        return builder.addAddress(InetAddress.getByName(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws UnknownHostException {
        return builder.addRoute(InetAddress.getByName(address), prefixLength);
    }

    /**
     * Same conversion for DNS servers, which take no prefix length.
     */
    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws UnknownHostException {
        return builder.addDnsServer(InetAddress.getByName(address));
    }
}
