// Stand-in for the tt ad SDK's loader: every kind of ad of a unit comes from the ad network
// stand-in's inventory; 20001 is the tt no-fill code.
package com.bytedance.sdk.openadsdk;

import adnetwork.AdNetwork;

public final class TTAdNative {
    /**
     * One static call serves every kind of ad here, while the tt SDK loads through a TTAdNative
     * instance with a method per ad kind.
     */
    public static void loadAd(String codeId, AdNetwork.LoadListener listener) {
        AdNetwork.load("tt", codeId, 20001, listener);
    }
}
