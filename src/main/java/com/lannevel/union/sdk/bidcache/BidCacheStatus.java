/*
 * Presence checks and a flag-setting pass over the static caches in AdCache and BannerAdCache, all
 * keyed by slot id. has treats a missing key and an empty list alike as no ads. mark sets
 * AdInfo.flag on every ad of the slot and does nothing when has is false. Each public method binds
 * one cache to these two helpers.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.banner.BannerAdCache;

import java.util.List;
import java.util.Map;

/**
 * Whether a cache holds ads for a slot, and the mark that a slot's bids were taken into a
 * comparison.
 */
public final class BidCacheStatus {
    private static boolean has(Map<Long, ? extends List<? extends UnionAd>> cache, long adKey) {
        List<? extends UnionAd> ads = cache.get(adKey);
        return ads != null && !ads.isEmpty();
    }

    private static void mark(Map<Long, ? extends List<? extends UnionAd>> cache, long adKey) {
        if (has(cache, adKey)) {
            // The flag lives on the shared AdInfo objects, so every holder of those ads sees it,
            // and nothing here clears it.
            for (UnionAd ad : cache.get(adKey)) {
                ad.getAdInfo().flag = true;
            }
        }
    }

    public static boolean hasFullScreenBidding(long adKey) {
        return has(AdCache.fullScreenBiddingCache, adKey);
    }

    /** Also true when only the pending cache holds bids, since the caller merges them first. */
    public static boolean hasRewardBidding(long adKey) {
        return has(AdCache.rewardBiddingCache, adKey) || has(AdCache.rewardPendingCache, adKey);
    }

    public static boolean hasFeedBidding(long adKey) {
        return has(AdCache.feedBiddingCache, adKey);
    }

    public static boolean hasFeedFlow(long adKey) {
        return has(AdCache.feedFlowCache, adKey);
    }

    public static boolean hasInteractionBidding(long adKey) {
        return has(AdCache.biddingCache, adKey);
    }

    public static boolean hasInteractionFlow(long adKey) {
        return has(AdCache.interactionFlowCache, adKey);
    }

    public static boolean hasBannerBidding(long adKey) {
        return has(BannerAdCache.bannerBiddingCache, adKey);
    }

    public static boolean hasBannerFlow(long adKey) {
        return has(BannerAdCache.bannerFlowCache, adKey);
    }

    public static boolean hasSplashBidding(long adKey) {
        return has(AdCache.splashBiddingCache, adKey);
    }

    public static boolean hasSplashFlow(long adKey) {
        return has(AdCache.splashFlowCache, adKey);
    }

    /**
     * Only bidding caches have a mark method; flow and splash caches get presence checks only.
     */
    public static void markFullScreenBidding(long adKey) {
        mark(AdCache.fullScreenBiddingCache, adKey);
    }

    /**
     * Marks rewardBiddingCache only, not the pending cache that hasRewardBidding also counts, so
     * pending bids have to be merged before this call to be flagged.
     */
    public static void markRewardBidding(long adKey) {
        mark(AdCache.rewardBiddingCache, adKey);
    }

    public static void markFeedBidding(long adKey) {
        mark(AdCache.feedBiddingCache, adKey);
    }

    public static void markInteractionBidding(long adKey) {
        mark(AdCache.biddingCache, adKey);
    }

    public static void markBannerBidding(long adKey) {
        mark(BannerAdCache.bannerBiddingCache, adKey);
    }
}
