/*
 * Full-screen video ad kind, with the callback pair its load reports to.
 */
package com.lannevel.union.sdk;

public interface UnionFullScreenVideoAd extends UnionAd {
    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionFullScreenVideoAd ad);
    }
}
