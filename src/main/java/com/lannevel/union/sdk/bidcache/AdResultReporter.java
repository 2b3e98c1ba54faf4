/*
 * Sends bid outcomes as bid_result events through AdEventReporter, carrying the bid's AdInfo plus
 * ad_key, win, report_cpm and report_source. The overloads that look a bid up need the kind's
 * cache to hold a list for adKey with that index, or the lookup throws.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAd;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * Sends bid results as bid_result events. report(adKey, index, winner): the bid at index of that
 * type's bidding cache lost to winner, which may be null. report(adKey, second): bid 0 won and
 * second is the runner-up.
 */
public final class AdResultReporter {
    public static void report(long adKey, int index, UnionFullScreenVideoAd winner) {
        report(adKey, AdCache.fullScreenBiddingCache.get(adKey).get(index), false, winner);
    }

    /**
     * The reported cpm and source come from BiddingReportHelper's loss data.
     */
    public static void report(long adKey, int index, UnionRewardVideoAd winner) {
        UnionRewardVideoAd bid = AdCache.rewardBiddingCache.get(adKey).get(index);
        BiddingReportData data = BiddingReportHelper.getLossReportData(bid.getAdInfo().source, winner, bid);
        // String.valueOf turns the helper's cpm, of whatever type, into the string form the event
        // carries.
        send(adKey, bid, false, String.valueOf(data.getReportCpm()), data.getSource());
    }

    public static void report(long adKey, int index, UnionFeedAd winner) {
        report(adKey, AdCache.feedBiddingCache.get(adKey).get(index), false, winner);
    }

    public static void report(long adKey, UnionFeedAd second) {
        // Bid 0 is taken as the winner, so the caller must have put the winning bid first in the
        // list.
        report(adKey, AdCache.feedBiddingCache.get(adKey).get(0), true, second);
    }

    public static void report(long adKey, int index, UnionInteractionAd winner) {
        report(adKey, AdCache.biddingCache.get(adKey).get(index), false, winner);
    }

    public static void report(long adKey, UnionInteractionAd second) {
        report(adKey, AdCache.biddingCache.get(adKey).get(0), true, second);
    }

    public static void report(long adKey, int index, UnionBannerAd winner) {
        report(adKey, BannerAdCache.bannerBiddingCache.get(adKey).get(index), false, winner);
    }

    public static void report(long adKey, UnionBannerAd second) {
        report(adKey, BannerAdCache.bannerBiddingCache.get(adKey).get(0), true, second);
    }

    /**
     * The bid won against other, the runner-up, or lost to other, the winner; other may be null.
     */
    public static void report(long adKey, UnionAd bid, boolean win, UnionAd other) {
        // With other null both report fields are null, so a lone bid still sends an event, with
        // win and null cpm and source.
        send(adKey, bid, win, other == null ? null : other.getCpm(), other == null ? null : other.getAdInfo().source);
    }

    private static void send(long adKey, UnionAd bid, boolean win, String reportCpm, String reportSource) {
        // Names and values alternate as AdEventReporter's extras expect. AdEventReporter keeps
        // insertion order, so this order also fixes the event's field order.
        AdEventReporter.report("bid_result", bid.getAdInfo(), "ad_key", adKey, "win", win,
                "report_cpm", reportCpm, "report_source", reportSource);
    }
}
