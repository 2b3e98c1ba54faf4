/*
 * Two static maps from slot id to mutable banner lists, one for bids and one for waterfall ads.
 * BidCacheStatus and AdResultReporter read them directly.
 */
package com.lannevel.union.sdk.banner;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The banner caches, keyed by slot id like those in AdCache.
 */
public final class BannerAdCache {
    public static final Map<Long, List<UnionBannerAd>> bannerBiddingCache = new HashMap<>();
    public static final Map<Long, List<UnionBannerAd>> bannerFlowCache = new HashMap<>();
}
