/*
 * Feed wrapper that adds nothing to BaseAdImpl's AdInfo access, cpm and validity check.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionFeedAd;

/**
 * A loaded feed ad, as AdDispatcher hands it to the listener.
 */
public final class FeedAdImpl extends BaseAdImpl implements UnionFeedAd
{
    public FeedAdImpl(AdInfo adInfo)
    {
        super(adInfo);
    }
}
