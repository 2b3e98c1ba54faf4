// Stand-in for the gdt ad SDK's loader: every kind of ad of a unit comes from the ad network
// stand-in's inventory; 5004 is the gdt no-fill code.
package com.qq.e.comm.managers;

import adnetwork.AdNetwork;

public final class GDTAdSdk {
    /**
     * The gdt GDTAdSdk has no such loader; it initializes the SDK, and ads load through separate
     * ad classes.
     */
    public static void loadAd(String posId, AdNetwork.LoadListener listener) {
        AdNetwork.load("gdt", posId, 5004, listener);
    }
}
