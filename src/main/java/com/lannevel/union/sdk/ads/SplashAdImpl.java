/*
 * Splash wrapper that adds nothing to BaseAdImpl's AdInfo access, cpm and validity check.
 */
package com.lannevel.union.sdk.ads;

import com.lannevel.union.sdk.UnionSplashAd;

/**
 * A loaded splash ad, as AdDispatcher hands it to the listener.
 */
public final class SplashAdImpl extends BaseAdImpl implements UnionSplashAd
{
    public SplashAdImpl(AdInfo adInfo)
    {
        super(adInfo);
    }
}
