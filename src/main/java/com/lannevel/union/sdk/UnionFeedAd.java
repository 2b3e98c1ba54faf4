/*
 * Feed ad kind, with the callback pair a feed load reports to.
 */
package com.lannevel.union.sdk;

public interface UnionFeedAd extends UnionAd {
    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(UnionFeedAd ad);
    }
}
