/*
 * Reward video ad kind, with the callback pair its load reports to.
 */
package com.lannevel.union.sdk;

public interface UnionRewardVideoAd extends UnionAd {
    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }
}
