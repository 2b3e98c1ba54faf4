/*
 * Interstitial ad kind, with the callback pair its load reports to.
 */
package com.lannevel.union.sdk;

public interface UnionInteractionAd extends UnionAd {
    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(UnionInteractionAd ad);
    }
}
