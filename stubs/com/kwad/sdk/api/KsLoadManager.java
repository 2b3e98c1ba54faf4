// Stand-in for the ks ad SDK's loader: every kind of ad of a unit comes from the ad network
// stand-in's inventory; 40003 is the ks no-fill code.
package com.kwad.sdk.api;

import adnetwork.AdNetwork;

public final class KsLoadManager {
    /**
     * One static call serves every kind of ad here, while the ks SDK's load manager, got from
     * KsAdSDK, has a load method and listener per ad kind.
     */
    public static void loadAd(String posId, AdNetwork.LoadListener listener) {
        AdNetwork.load("ks", posId, 40003, listener);
    }
}
