/*
 * Banner ad kind, with the callback pair a banner load reports to.
 */
package com.lannevel.union.sdk;

public interface UnionBannerAd extends UnionAd {
    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(UnionBannerAd ad);
    }
}
