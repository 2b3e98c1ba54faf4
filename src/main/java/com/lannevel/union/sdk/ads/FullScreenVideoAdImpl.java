/*
 * Full-screen video wrapper that adds nothing to BaseAdImpl's AdInfo access, cpm and validity
 * check.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

/**
 * A loaded full-screen video ad, as AdDispatcher hands it to the listener.
 */
public final class FullScreenVideoAdImpl extends BaseAdImpl implements UnionFullScreenVideoAd
{
    public FullScreenVideoAdImpl(AdInfo adInfo)
    {
        super(adInfo);
    }
}
