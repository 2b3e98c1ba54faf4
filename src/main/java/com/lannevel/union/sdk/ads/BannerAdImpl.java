/*
 * Banner wrapper that adds nothing to BaseAdImpl's AdInfo access, cpm and validity check.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionBannerAd;

/**
 * A loaded banner ad, as AdDispatcher hands it to the listener.
 */
public final class BannerAdImpl extends BaseAdImpl implements UnionBannerAd
{
    public BannerAdImpl(AdInfo adInfo)
    {
        super(adInfo);
    }
}
