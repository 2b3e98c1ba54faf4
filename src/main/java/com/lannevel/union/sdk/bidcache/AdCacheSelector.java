/*
 * Picks the ad to show for an ad key by comparing third-party bidding ads held in AdCache and
 * BannerAdCache against a passed-in waterfall ad, the cached waterfall ads, or the key's average
 * cpm from AdTool's manager, then reports the outcome for each bidding entry. The full-screen and
 * reward methods compare the head of the bidding list with a passed ad or the average, and return
 * a win/loss map. The feed, interaction, banner and splash methods merge the bidding and waterfall
 * lists, sort them with ComparatorSort, and work from the merged head. The static cache maps are
 * shared state that these methods change: they move pending reward ads into the bidding list, set
 * wfSwitch to "2" on a bidding winner, remove the first waterfall entry when the chosen head is
 * marked "1", and clear the splash bidding list. Each method catches its own exceptions and falls
 * back to the passed ad, the sorted head, or null.
 */
package com.lannevel.union.sdk.bidcache;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.KsAdapter;
import com.lannevel.union.sdk.adapter.NoahAdapter;
import com.lannevel.union.sdk.adapter.OpAdapter;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.SspAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.banner.BannerAdCache;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static and the class keeps no instance state; the cache maps it changes live in
 * AdCache and BannerAdCache.
 */
public final class AdCacheSelector {
  /**
   * Keys of the maps returned by the reward method. The full-screen method writes the same
   * literals directly, so changing these values would make the two methods return different keys.
   */
  public static String winKey = "win";
  public static String lossKey = "loss";
  /**
   * Returns a map whose "win" entry is the ad to show and, when a cached bidding ad wins, whose
   * "loss" entry is the runner-up. With no full-screen bidding list, when bidding loses, or on any
   * exception, only "win" is set, to biddingFullAd, which may be null.
   */
  public static Map<String, UnionFullScreenVideoAd> getThirdBiddingFullAd(long adKey,UnionFullScreenVideoAd biddingFullAd) {
    Map<String, UnionFullScreenVideoAd> map = new HashMap<>();
    try {
      // The code below reads the first one or two bidding entries without checking the list size.
      // An empty list makes get(0) throw, and the catch then returns the passed ad.
      if (BidCacheStatus.hasFullScreenBidding(adKey)) {
        BidCacheStatus.markFullScreenBidding(adKey);
        // Case one is a passed waterfall ad that the bidding head outbids. cpm strings are parsed
        // as doubles, so a non-numeric cpm throws and ends in the catch.
        if (biddingFullAd != null && AdCache.fullScreenBiddingCache.get(adKey).get(0) != null && Double.parseDouble(AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().cpm) > Double.parseDouble(biddingFullAd.getAdInfo().cpm)) {
          BLogger.d("UAD_FULL_LOG", "与传的瀑布流首位进行比价,对bid缓存队列标记后进行比价，队列第一个数据cpm:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().cpm + " wf:" + biddingFullAd.getAdInfo().cpm);
          double biddingCpm = Double.parseDouble(biddingFullAd.getAdInfo().cpm);
          // The loss entry defaults to the passed ad and becomes the second bidding entry only
          // when that entry outbids it. With bidding cpms 10 and 8, a passed ad at 5 yields the 8
          // entry; a passed ad at 9 stays the loss entry.
          UnionFullScreenVideoAd loseBidding = biddingFullAd;
          if (AdCache.fullScreenBiddingCache.get(adKey).size() >= 2 && biddingCpm < Double.parseDouble(AdCache.fullScreenBiddingCache.get(adKey).get(1).getAdInfo().cpm)) {
            loseBidding = AdCache.fullScreenBiddingCache.get(adKey).get(1);
          }
          if (AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo() != null) {
            // Every bidding entry after index 0 gets a loss report that names the head as winner.
            // Index 0 gets no report here because it is returned as the winner.
            for (int i = 0; i < AdCache.fullScreenBiddingCache.get(adKey).size(); i++) {
              if (i == 0) {//winner
              } else {//loser
                BLogger.d("UAD_FULL_LOG", "bidding 竞败");
                AdResultReporter.report(adKey, i, AdCache.fullScreenBiddingCache.get(adKey).get(0));
              }
            }
          }

          BLogger.d("UAD_FULL_LOG", "与传的瀑布流首位进行比价,竞胜的是：" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().source + " unitId:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().unitId + " cpm:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().cpm + " Wf_switch:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().wfSwitch);
          // "2" marks the returned ad as a bidding winner. The list-based selectors check this
          // same value on their sorted head before sending a win report.
          AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().wfSwitch = "2";
          map.put("win", AdCache.fullScreenBiddingCache.get(adKey).get(0));
          map.put("loss", loseBidding);
          return map;
        }

        // Case two is reached when no ad was passed, or when the passed ad was not outbid. The
        // head then faces the key's average cpm. The log line below already reads the head, so an
        // empty list throws here.
        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adKey);
        BLogger.d("UAD_FULL_LOG", "bidding与线上avgCpm进行比价,avgCpm:" + avgCpm + " bidCpm:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().cpm);
        // The average must be positive, so an average of 0 or below never lets the bidding head
        // win. For example, avg 4 with a head of 6 wins.
        if (biddingFullAd == null && AdCache.fullScreenBiddingCache.get(adKey).get(0) != null && Double.parseDouble(AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().cpm) > avgCpm && avgCpm > 0) {
          // Starts as null because biddingFullAd is null in this branch. The second bidding entry
          // replaces it only when it beats the average: avg 6 with bidding cpms 10 and 7 gives the
          // 7 entry, while 10 and 5 leaves the loss entry null.
          UnionFullScreenVideoAd loseBidding = biddingFullAd;
          if (AdCache.fullScreenBiddingCache.get(adKey).size() >= 2 && avgCpm < Double.parseDouble(AdCache.fullScreenBiddingCache.get(adKey).get(1).getAdInfo().cpm)) {
            loseBidding = AdCache.fullScreenBiddingCache.get(adKey).get(1);
          }
          for (int i = 0; i < AdCache.fullScreenBiddingCache.get(adKey).size(); i++) {
            if (i == 0) {//winner
            } else { //loser
              BLogger.d("UAD_FULL_LOG", "bidding与avg比价，竞败");
              AdResultReporter.report(adKey, i, AdCache.fullScreenBiddingCache.get(adKey).get(0));
            }
          }
          BLogger.d("UAD_FULL_LOG", "bidding与线上avgCpm进行比价,竞胜的是：" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().source + " unitId:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().unitId + " cpm:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().cpm + " Wf_switch:" + AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().wfSwitch);
          AdCache.fullScreenBiddingCache.get(adKey).get(0).getAdInfo().wfSwitch = "2";
          map.put("win", AdCache.fullScreenBiddingCache.get(adKey).get(0));
          map.put("loss", loseBidding);
          return map;
        } else {
          // Both comparisons failed, including the case where a passed ad was not outbid. Every
          // bidding entry, index 0 included, gets a loss report naming biddingFullAd as winner;
          // that ad is null when none was passed. Control then falls through to return it.
          BLogger.d("UAD_FULL_LOG", biddingFullAd == null ? "biddingFullScreenVideoAd为空，与线上通跑广告竞价失败" : "与瀑布流竞价失败:" + biddingFullAd.getAdInfo().cpm);
          for (int i = 0; i < AdCache.fullScreenBiddingCache.get(adKey).size(); i++) {
            BLogger.d("UAD_FULL_LOG", "比价都失败了，直接进行竞败上报处理");
            AdResultReporter.report(adKey, i, biddingFullAd);
          }

        }
      }
    } catch (Exception e) {
      // Any failure, such as a non-numeric cpm, ends here. The method then returns the passed ad
      // as "win", even if some reports were already sent.
      BLogger.e("UAD_FULL_LOG", "getThirdBiddingFullAd error:" + e.getMessage());
    }
    // Reached after the losing branch, when no bidding list exists, or after an exception. No
    // "loss" entry is set on this path.
    map.put("win", biddingFullAd);
    return map;
  }

  /**
   * Same contract as the full-screen method, keyed by winKey and lossKey. It first folds pending
   * reward ads into the bidding list, and applies a floor-price rule when the passed ad's getCpm()
   * is "1".
   */
  public static Map<String,UnionRewardVideoAd> getThirdBiddingRewardAd(long adKey, UnionRewardVideoAd biddingRewardVideoAd) {
    Map<String, UnionRewardVideoAd> map = new HashMap<>();
    try {
      if (BidCacheStatus.hasRewardBidding(adKey)) {
        if (AdCache.rewardPendingCache.containsKey(adKey) && AdCache.rewardPendingCache.get(adKey) != null && AdCache.rewardPendingCache.get(adKey).size() > 0) {
          BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideoAdNew.size:" + AdCache.rewardPendingCache.get(adKey).size());
          // The pending ads are copied before being stored because the pending list is cleared a
          // few lines later. Storing that list itself would empty the new bidding list as well.
          ArrayList<UnionRewardVideoAd> rewardVideoAds = new ArrayList<>(AdCache.rewardPendingCache.get(adKey));
          if (AdCache.rewardBiddingCache.containsKey(adKey) && AdCache.rewardBiddingCache.get(adKey) != null) {
            AdCache.rewardBiddingCache.get(adKey).addAll(rewardVideoAds);
          } else {
            AdCache.rewardBiddingCache.put(adKey, rewardVideoAds);
          }
          // Sorting after the merge lets a pending ad land in any position, including the head
          // that is compared below.
          Collections.sort(AdCache.rewardBiddingCache.get(adKey), new ComparatorSort());
          BLogger.e("UAD_BIDDING_LOG", "cacheBiddingVideo.size:" + AdCache.rewardBiddingCache.get(adKey).size());
          // Clearing the pending list keeps the same ads from being appended again on the next
          // call.
          AdCache.rewardPendingCache.get(adKey).clear();
        }

        BidCacheStatus.markRewardBidding(adKey);
        // The head's price comes from getCpm(), while the passed ad's comes from its ad-info cpm.
        // A passed ad that is not outbid goes to the average branch. That branch's null check
        // fails, so the ad ends in the report-all-losses path.
        if (biddingRewardVideoAd != null && AdCache.rewardBiddingCache.get(adKey).get(0) != null && Double.parseDouble(AdCache.rewardBiddingCache.get(adKey).get(0).getCpm()) > Double.parseDouble(biddingRewardVideoAd.getAdInfo().cpm)) {
          double biddingCpm = Double.parseDouble(biddingRewardVideoAd.getAdInfo().cpm);
          boolean isHighPrice = true;
          // A passed ad whose getCpm() is "1" is priced at the manager's lowest cpm instead. With
          // lowestCpm 5 and a head of 8, the comparison price becomes 5 and bidding wins. With a
          // head of 4, or with lowestCpm 1 or below, bidding loses even though the head beat the
          // passed ad's own cpm.
          if ("1".equals(biddingRewardVideoAd.getCpm())) {
            int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(adKey);
            if (lowestCpm > 1) {
              if(Double.parseDouble(AdCache.rewardBiddingCache.get(adKey).get(0).getCpm())>lowestCpm){
                BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，竞胜无底价cpm:" + lowestCpm);
                biddingCpm = lowestCpm;
              }else{
                BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价失败，竞败无底价cpm:" + lowestCpm);
                isHighPrice = false;
              }
            } else {
              BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价失败，竞败无底价cpm:" + lowestCpm);
              isHighPrice = false;
            }
          }
          // Same loss choice as the full-screen method, but measured against biddingCpm, so the
          // floor price can decide it. A floor of 5 with a second bidding entry at 6 makes that
          // entry the loss.
          UnionRewardVideoAd loseVideoAd = biddingRewardVideoAd;
          if (AdCache.rewardBiddingCache.get(adKey).size() >= 2 && biddingCpm < Double.parseDouble(AdCache.rewardBiddingCache.get(adKey).get(1).getAdInfo().cpm)) {
            loseVideoAd = AdCache.rewardBiddingCache.get(adKey).get(1);
          }
          if(isHighPrice) {
            // The head is flagged with biddingSuccess and stamped with this key only when it has
            // ad info. The other entries get loss reports naming it as winner only in that case
            // too.
            if (AdCache.rewardBiddingCache.get(adKey).get(0).getAdInfo() != null) {
              AdCache.rewardBiddingCache.get(adKey).get(0).getAdInfo().biddingSuccess = true;
              AdCache.rewardBiddingCache.get(adKey).get(0).getAdInfo().adKey = adKey;
              for (int b = 0; b < AdCache.rewardBiddingCache.get(adKey).size(); b++) {
                if (b == 0) {//winner
                } else {//loser
                  //直接进行上报
                  AdResultReporter.report(adKey, b, AdCache.rewardBiddingCache.get(adKey).get(0));
                }
              }
            }
            BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdCache.rewardBiddingCache.get(adKey).get(0).getCpm() + " 非竞价CPM=" + biddingRewardVideoAd.getCpm());
            BLogger.e("UAD_BIDDING_LOG", "第三方SDK竞价成功，展示第三方竞价广告");
            // The winner's wfSwitch becomes "2" before it is returned, as in the full-screen
            // method.
            AdCache.rewardBiddingCache.get(adKey).get(0).getAdInfo().wfSwitch = "2";
            map.put(winKey,AdCache.rewardBiddingCache.get(adKey).get(0));
            map.put(lossKey, loseVideoAd);
            return map;
          }else {
            BLogger.e("UAD_BIDDING_LOG", "第三方SDK与缓存瀑布流竞价失败,展示缓存瀑布流");
            // The floor rule failed. Every bidding entry, index 0 included, is reported as losing
            // to the passed ad, and control falls through to return that ad as the winner.
            for (int p = 0; p < AdCache.rewardBiddingCache.get(adKey).size(); p++) {
              AdResultReporter.report(adKey, p, biddingRewardVideoAd);
            }
          }
        } else {
          double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adKey);
          // With no passed ad, the head must beat a positive average cpm. Avg 4 with a head of 6
          // wins; an average of 0 never lets the head win.
          if (biddingRewardVideoAd == null && AdCache.rewardBiddingCache.get(adKey).get(0) != null && Double.parseDouble(AdCache.rewardBiddingCache.get(adKey).get(0).getCpm()) > avgCpm && avgCpm > 0) {
            BLogger.d("UAD_BIDDING_LOG", "与线上竞价，线上平均cpm=" + avgCpm);
            for (int b = 0; b < AdCache.rewardBiddingCache.get(adKey).size(); b++) {
              if (b == 0) {//winner
              } else {//loser
                //直接进行上报
                AdResultReporter.report(adKey, b, AdCache.rewardBiddingCache.get(adKey).get(0));
              }
            }
            BLogger.d("UAD_BIDDING_LOG", "第三方SDK竞价CPM=" + AdCache.rewardBiddingCache.get(adKey).get(0).getCpm() + " 线上平均cpm=" + avgCpm);
            AdCache.rewardBiddingCache.get(adKey).get(0).getAdInfo().wfSwitch = "2";
            map.put(winKey, AdCache.rewardBiddingCache.get(adKey).get(0));
            // biddingRewardVideoAd is always null in this branch. The loss entry is therefore
            // present but null, and the second bidding entry is never used here.
            map.put(lossKey, biddingRewardVideoAd);
            return map;
          } else {
            BLogger.d("UAD_BIDDING_LOG", biddingRewardVideoAd == null ? "与线上通跑广告竞价失败" : "与瀑布流竞价失败");
            // Reached when a passed ad was not outbid or when the head did not beat the average.
            // All entries are reported against biddingRewardVideoAd, which may be null.
            for (int b = 0; b < AdCache.rewardBiddingCache.get(adKey).size(); b++) {
              AdResultReporter.report(adKey, b, biddingRewardVideoAd);

            }
          }
        }
      }
    } catch (Exception e) {
      BLogger.e("UAD_BIDDING_LOG", "getThridBiddingRewardAd error:" + e.getMessage());
    }
    // Also the result after any exception, even one thrown after some reports were already sent.
    map.put(winKey, biddingRewardVideoAd);
    return map;
  }

  /**
   * Sends loss reports for the cached feed bidding entries against the best ad across both feed
   * lists. It chooses nothing and removes nothing, and it ignores every exception silently.
   */
  public static void notifyFeedAdLoss(long adKey) {
    List<UnionFeedAd> list = new ArrayList<>();
    try {
      list.clear();

      if (BidCacheStatus.hasFeedBidding(adKey)) {
        // The bidding list is marked here just as getThirdBiddingFeedAd marks it before reading.
        BidCacheStatus.markFeedBidding(adKey);
        list.addAll(AdCache.feedBiddingCache.get(adKey));

      }
      if (BidCacheStatus.hasFeedFlow(adKey)) {
        list.addAll(AdCache.feedFlowCache.get(adKey));

      }
      // Bidding and waterfall ads are sorted together, so the winner named in the reports can be a
      // waterfall ad.
      Collections.sort(list, new ComparatorSort());
      if (list.size() > 0 && (AdCache.feedBiddingCache.containsKey(adKey) && AdCache.feedBiddingCache.get(adKey) != null && AdCache.feedBiddingCache.get(adKey).size() > 0)) {
        // Index 0 is reported as well, because this method has no winner path.
        for (int p = 0; p < AdCache.feedBiddingCache.get(adKey).size(); p++) {
          BLogger.d("UAD_FEED_LOG", adKey + " " + "getBiddingFeedAdLossNotification:" + list.get(0).getAdInfo().unitId + " cpm:" + list.get(0).getAdInfo().cpm);
          //直接上报竞败信息
          AdResultReporter.report(adKey, p, list.get(0));
        }
      }

    } catch (Exception e) {
    }
  }
  /**
   * Returns the ad to show: the head of the merged, sorted feed lists. It returns null when no ads
   * are cached, or when only bidding ads exist and they lose to the average cpm. Along the way it
   * reports outcomes for the bidding entries and may remove the first waterfall entry.
   */
  public static UnionFeedAd getThirdBiddingFeedAd(long adKey) {
    List<UnionFeedAd> list = new ArrayList<>();
    try {
      list.clear();

      if (BidCacheStatus.hasFeedBidding(adKey)) {
        BidCacheStatus.markFeedBidding(adKey);
        list.addAll(AdCache.feedBiddingCache.get(adKey));

      }
      if (BidCacheStatus.hasFeedFlow(adKey)) {
        list.addAll(AdCache.feedFlowCache.get(adKey));

      }
      Collections.sort(list, new ComparatorSort());
      BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存size：" + list.size() + " feedBid size:" + (BidCacheStatus.hasFeedBidding(adKey) ? AdCache.feedBiddingCache.get(adKey).size() : 0) + " feedWf size:" + (BidCacheStatus.hasFeedFlow(adKey) ? AdCache.feedFlowCache.get(adKey).size() : 0));
      for (int i = 0; i < list.size(); i++) {
        BLogger.d("UAD_FEED_LOG", "feedCache1 feed缓存source:" + list.get(i).getAdInfo().source + " cpm:" + list.get(i).getAdInfo().cpm + " unitId:" + list.get(i).getAdInfo().unitId + " Wf_switch:" + list.get(i).getAdInfo().wfSwitch + " flag:" + list.get(i).getAdInfo().flag + " isValid:" + list.get(i).isValid());
      }
      if (list.size() > 0) {
        // unionFeedAd is the runner-up at index 1 when there are two or more ads, otherwise the
        // head. The win report for bidding entry 0 passes this ad: with a sorted bidding 10 ahead
        // of a waterfall 7, it reports the 7 ad.
        UnionFeedAd unionFeedAd = list.get(0);

        if(list.size()>=2){
          unionFeedAd = list.get(1);
        }
        // With no bidding entries, no reports are sent, and the fallback after the try returns the
        // head.
        if ((AdCache.feedBiddingCache.containsKey(adKey) && AdCache.feedBiddingCache.get(adKey) != null && AdCache.feedBiddingCache.get(adKey).size() > 0)) {
          // A missing waterfall list counts as an empty one.
          if (BidCacheStatus.hasFeedFlow(adKey)) {
            for (int p = 0; p < AdCache.feedBiddingCache.get(adKey).size(); p++) {
              // By operator precedence, p == 0 binds only to the wfSwitch test. A "noah" head
              // therefore triggers the two-argument report once for every bidding entry. Otherwise
              // only entry 0 under a "2" head gets it, and every other entry gets a loss report
              // naming the head.
              if ((p == 0 && "2".equals(list.get(0).getAdInfo().wfSwitch)) || "noah".equals(list.get(0).getAdInfo().source)) {
                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，bid0竞胜上报");
                AdResultReporter.report(adKey, unionFeedAd);
              } else {
                BLogger.d("UAD_FEED_LOG", "有wf,bid0最大，其他bid竞败上报  wf0最大，其他bid竞败上报");
                //直接上报竞败信息
                AdResultReporter.report(adKey, p, list.get(0));

              }
            }
          } else {
            // With no waterfall list, the average cpm must be positive to count. The comparison
            // uses the bidding list's own first entry through getCpm(), not the merged head.
            double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adKey);
            if (Double.parseDouble(AdCache.feedBiddingCache.get(adKey).get(0).getCpm()) > avgCpm && avgCpm > 0) {
              for (int p = 0; p < AdCache.feedBiddingCache.get(adKey).size(); p++) {
                if (p == 0) {
                  BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，bid0竞胜上报");
                  // As in the waterfall case, the win report carries the runner-up of the merged
                  // list, which here holds bidding ads only.
                  AdResultReporter.report(adKey, unionFeedAd);
                } else {
                  BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，其他bid竞败上报");
                  //直接上报竞败信息
                  AdResultReporter.report(adKey, p, AdCache.feedBiddingCache.get(adKey).get(0));
                }
              }
            } else {
              BLogger.d("UAD_FEED_LOG", "只有bid，与线上avg比价，avg赢");
              for (int p = 0; p < AdCache.feedBiddingCache.get(adKey).size(); p++) {
                //直接上报竞败信息
                AdResultReporter.report(adKey, p, AdCache.feedBiddingCache.get(adKey).get(0));
              }

              // Bidding lost to the average and there is no waterfall ad, so nothing is shown and
              // the waterfall removal is skipped.
              return null;
            }
          }
          // When the head's wfSwitch is "1", the first waterfall entry is removed so a later call
          // does not offer it again. A head with any other value leaves the waterfall list
          // untouched.
          if ("1".equals(list.get(0).getAdInfo().wfSwitch)) {
            if (AdCache.feedFlowCache.containsKey(adKey) && AdCache.feedFlowCache.get(adKey) != null && AdCache.feedFlowCache.get(adKey).size() > 0) {
              AdCache.feedFlowCache.get(adKey).remove(0);
            }
          }

          return list.get(0);
        }
      }
    } catch (Exception e) {
    }
    // Fallback for the no-bidding case and for any swallowed exception. It applies the same
    // waterfall removal and returns the head, or null for an empty list. Because the in-try
    // removal is followed directly by a return, the removal cannot run twice.
    if (list.size() > 0 && "1".equals(list.get(0).getAdInfo().wfSwitch)) {
      if (AdCache.feedFlowCache.containsKey(adKey) && AdCache.feedFlowCache.get(adKey) != null && AdCache.feedFlowCache.get(adKey).size() > 0) {
        AdCache.feedFlowCache.get(adKey).remove(0);
      }
    }
    if (list.size() > 0) {
      return list.get(0);
    }

    return null;
  }

  /**
   * Interaction counterpart of getThirdBiddingFeedAd, reading AdCache.biddingCache and
   * interactionFlowCache. It has no "noah" rule, so only bidding entry 0 can get the win report.
   */
  public static UnionInteractionAd getThirdBiddingInteractionAd(long adKey) {
    List<UnionInteractionAd> list = new ArrayList<>();
    try {
      list.clear();

      if (BidCacheStatus.hasInteractionBidding(adKey)) {
        BidCacheStatus.markInteractionBidding(adKey);
        list.addAll(AdCache.biddingCache.get(adKey));
        BLogger.e("UAD_BIDDING_LOG", "插屏bidding缓存 size:" + AdCache.biddingCache.get(adKey).size());
      }
      if (BidCacheStatus.hasInteractionFlow(adKey)) {
        list.addAll(AdCache.interactionFlowCache.get(adKey));
        BLogger.e("UAD_BIDDING_LOG", "插屏瀑布流缓存 size:" + AdCache.interactionFlowCache.get(adKey).size());
      }
      // Collection and selection sit in separate try blocks. A failure while building or logging
      // the list still lets selection run on whatever was added.
      Collections.sort(list, new ComparatorSort());
      BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存size=" + list.size());
      for (int i = 0; i < list.size(); i++) {
        BLogger.e("UAD_BIDDING_LOG", "遍历插屏缓存 source:" + list.get(i).getAdInfo().source + " unitId:" + list.get(i).getAdInfo().unitId + " cpm:" + list.get(i).getAdInfo().cpm + " wf_switch:" + list.get(i).getAdInfo().wfSwitch + " flag:" + list.get(i).getAdInfo().flag+" isValid:" + list.get(i).isValid());
      }
    } catch (Exception e) {
    }
    try {
      if (list.size() > 0) {
        // The runner-up is chosen as in the feed selector and is the ad passed with entry 0's win
        // report.
        UnionInteractionAd unionInteractionAd = list.get(0);

        if(list.size()>=2){
          unionInteractionAd = list.get(1);
        }
        if ((AdCache.biddingCache.containsKey(adKey) && AdCache.biddingCache.get(adKey) != null && AdCache.biddingCache.get(adKey).size() > 0)) {
          if (BidCacheStatus.hasInteractionFlow(adKey)) {
            for (int i = 0; i < AdCache.biddingCache.get(adKey).size(); i++) {
              // Entry 0 gets the win report only when the merged head's wfSwitch is "2". Otherwise
              // every entry, 0 included, is reported as losing to the head.
              if (i == 0 && "2".equals(list.get(0).getAdInfo().wfSwitch)) {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0竞胜...");
                AdResultReporter.report(adKey, unionInteractionAd);
              } else {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid0最大，其他bid竞败上报或wf0最大，其他bid竞败上报...");
                //直接上报竞败信息
                AdResultReporter.report(adKey, i, list.get(0));

              }
            }
          } else {

            // With no waterfall list, the first bidding entry must beat a positive average. Avg 3
            // against an entry cpm of 5 wins; an average of 0 always loses.
            double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adKey);
            if (Double.parseDouble(AdCache.biddingCache.get(adKey).get(0).getCpm()) > avgCpm && avgCpm > 0) {
              BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:" + AdCache.biddingCache.get(adKey).get(0).getAdInfo().cpm + " Source:" + AdCache.biddingCache.get(adKey).get(0).getAdInfo().source + " unitId:" + AdCache.biddingCache.get(adKey).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
              for (int i = 0; i < AdCache.biddingCache.get(adKey).size(); i++) {
                if (i == 0) {
                  AdResultReporter.report(adKey, unionInteractionAd);
                } else {
                  //直接上报竞败信息
                  AdResultReporter.report(adKey, i,AdCache.biddingCache.get(adKey).get(0));

                }
              }
            } else {
              BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo bid跟avg比价失败:" + AdCache.biddingCache.get(adKey).get(0).getAdInfo().cpm + " Source:" + AdCache.biddingCache.get(adKey).get(0).getAdInfo().source + " unitId:" + AdCache.biddingCache.get(adKey).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
              for (int i = 0; i < AdCache.biddingCache.get(adKey).size(); i++) {
                //直接上报竞败信息
                AdResultReporter.report(adKey, i, AdCache.biddingCache.get(adKey).get(0));

              }
              // Returning null here skips both the waterfall removal and the fallback.
              return null;
            }
          }
          BLogger.d("UAD_CP_LOG", "InteractionAdCacheTwo getThridBidding 插屏最高cpm:" + list.get(0).getAdInfo().cpm + " Source:" + list.get(0).getAdInfo().source);
          // The first waterfall entry is removed only when the returned head is marked "1".
          if ("1".equals(list.get(0).getAdInfo().wfSwitch)) {
            if (AdCache.interactionFlowCache.containsKey(adKey) && AdCache.interactionFlowCache.get(adKey) != null && AdCache.interactionFlowCache.get(adKey).size() > 0) {
              AdCache.interactionFlowCache.get(adKey).remove(0);
            }
          }

          return list.get(0);
        }
      }

    } catch (Exception e) {
      BLogger.e("UAD_BIDDING_LOG", "getThridBiddingInteractionAd error:" + e.getMessage());
    }

    // Same fallback as the feed selector. It removes a waterfall entry for a "1" head, then
    // returns the head, or null when nothing is cached.
    if (list.size() > 0 && "1".equals(list.get(0).getAdInfo().wfSwitch)) {
      if (AdCache.interactionFlowCache.containsKey(adKey) && AdCache.interactionFlowCache.get(adKey) != null && AdCache.interactionFlowCache.get(adKey).size() > 0) {
        AdCache.interactionFlowCache.get(adKey).remove(0);
      }
    }
    if (list.size() > 0) {
      return list.get(0);
    }

    return null;
  }

  /**
   * Banner counterpart of the interaction selector, reading BannerAdCache's bidding and waterfall
   * lists with the same steps and reports.
   */
  public static UnionBannerAd getThirdBiddingBannerAd(long adKey) {
    List<UnionBannerAd> list = new ArrayList<>();
    try {
      list.clear();

      if (BidCacheStatus.hasBannerBidding(adKey)) {
        BidCacheStatus.markBannerBidding(adKey);
        list.addAll(BannerAdCache.bannerBiddingCache.get(adKey));
        BLogger.e("UAD_BANNER_LOG", "banner bidding缓存 size:" + BannerAdCache.bannerBiddingCache.get(adKey).size());
      }
      if (BidCacheStatus.hasBannerFlow(adKey)) {
        list.addAll(BannerAdCache.bannerFlowCache.get(adKey));
        BLogger.e("UAD_BANNER_LOG", "banner 瀑布流缓存 size:" + BannerAdCache.bannerFlowCache.get(adKey).size());
      }
      // A failure while collecting or logging is swallowed silently, and selection continues with
      // the partial list.
      Collections.sort(list, new ComparatorSort());
      BLogger.e("UAD_BANNER_LOG", "遍历banner缓存size=" + list.size());
      for (int i = 0; i < list.size(); i++) {
        BLogger.e("UAD_BANNER_LOG", "遍历banner缓存 source:" + list.get(i).getAdInfo().source + " unitId:" + list.get(i).getAdInfo().unitId + " cpm:" + list.get(i).getAdInfo().cpm + " wf_switch:" + list.get(i).getAdInfo().wfSwitch + " flag:" + list.get(i).getAdInfo().flag+" isValid:" + list.get(i).isValid());
      }
    } catch (Exception e) {
    }
    try {
      if (list.size() > 0) {
        UnionBannerAd unionBannerAd = list.get(0);

        if(list.size()>=2){
          unionBannerAd = list.get(1);
        }
        if ((BannerAdCache.bannerBiddingCache.containsKey(adKey) && BannerAdCache.bannerBiddingCache.get(adKey) != null && BannerAdCache.bannerBiddingCache.get(adKey).size() > 0)) {
          if (BidCacheStatus.hasBannerFlow(adKey)) {
            for (int i = 0; i < BannerAdCache.bannerBiddingCache.get(adKey).size(); i++) {
              // Entry 0 gets the win report, passing the runner-up, only when the merged head is
              // marked "2". Every other case reports a loss against the head.
              if (i == 0 && "2".equals(list.get(0).getAdInfo().wfSwitch)) {
                AdResultReporter.report(adKey,unionBannerAd);
              } else {
                //直接上报竞败信息
                AdResultReporter.report(adKey, i, list.get(0));
              }
            }
          } else {

            // With no waterfall list, the first bidding entry must beat a positive average cpm;
            // otherwise every bidding entry is reported as a loss.
            double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(adKey);
            if (Double.parseDouble(BannerAdCache.bannerBiddingCache.get(adKey).get(0).getCpm()) > avgCpm && avgCpm > 0) {
              BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价成功cpm:" + BannerAdCache.bannerBiddingCache.get(adKey).get(0).getAdInfo().cpm + " Source:" + BannerAdCache.bannerBiddingCache.get(adKey).get(0).getAdInfo().source + " unitId:" + BannerAdCache.bannerBiddingCache.get(adKey).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
              for (int i = 0; i < BannerAdCache.bannerBiddingCache.get(adKey).size(); i++) {
                if (i == 0) {
                  AdResultReporter.report(adKey,unionBannerAd);
                } else {
                  //直接上报竞败信息
                  AdResultReporter.report(adKey, i, BannerAdCache.bannerBiddingCache.get(adKey).get(0));
                }
              }
            } else {
              BLogger.d("UAD_BANNER_LOG", "InteractionAdCacheTwo bid跟avg比价失败:" + BannerAdCache.bannerBiddingCache.get(adKey).get(0).getAdInfo().cpm + " Source:" + BannerAdCache.bannerBiddingCache.get(adKey).get(0).getAdInfo().source + " unitId:" + BannerAdCache.bannerBiddingCache.get(adKey).get(0).getAdInfo().unitId + " avgCpm：" + avgCpm);
              for (int i = 0; i < BannerAdCache.bannerBiddingCache.get(adKey).size(); i++) {
                //直接上报竞败信息
                AdResultReporter.report(adKey, i, BannerAdCache.bannerBiddingCache.get(adKey).get(0));
              }
              // Bidding lost and there is no waterfall list, so no banner is returned.
              return null;
            }
          }
          BLogger.d("UAD_BANNER_LOG", "getThridBidding banner最高cpm:" + list.get(0).getAdInfo().cpm + " Source:" + list.get(0).getAdInfo().source);
          if ("1".equals(list.get(0).getAdInfo().wfSwitch)) {
            if (BannerAdCache.bannerFlowCache.containsKey(adKey) && BannerAdCache.bannerFlowCache.get(adKey) != null && BannerAdCache.bannerFlowCache.get(adKey).size() > 0) {
              BannerAdCache.bannerFlowCache.get(adKey).remove(0);
            }
          }

          return list.get(0);
        }
      }

    } catch (Exception e) {
      BLogger.e("UAD_BANNER_LOG", "getThridBiddingBannerAd error:" + e.getMessage());
    }

    // Fallback for the no-bidding case and for exceptions. It removes a waterfall entry for a "1"
    // head and returns the head, or null.
    if (list.size() > 0 && "1".equals(list.get(0).getAdInfo().wfSwitch)) {
      if (BannerAdCache.bannerFlowCache.containsKey(adKey) && BannerAdCache.bannerFlowCache.get(adKey) != null && BannerAdCache.bannerFlowCache.get(adKey).size() > 0) {
        BannerAdCache.bannerFlowCache.get(adKey).remove(0);
      }
    }
    if (list.size() > 0) {
      return list.get(0);
    }

    return null;
  }

  /**
   * With isCallback true, it only sends loss notices to each bidding entry's source adapter and
   * returns null. With isCallback false, it sends win or loss notices, clears the splash bidding
   * list, removes a waterfall entry when the head is marked "1", and returns the head. Unlike the
   * other selectors, it never marks the bidding list through BidCacheStatus.
   */
  public static UnionSplashAd getThirdBiddingSplashAd(long adKey,boolean isCallback) {
    List<UnionSplashAd> list = new ArrayList<>();
    try {
      // A swallowed failure while collecting leaves a partial or empty list for the branches
      // below.
      if (BidCacheStatus.hasSplashBidding(adKey)) {
        list.addAll(AdCache.splashBiddingCache.get(adKey));
      }
      if (BidCacheStatus.hasSplashFlow(adKey)) {
        list.addAll(AdCache.splashFlowCache.get(adKey));
      }
      Collections.sort(list, new ComparatorSort());
      BLogger.e("UAD_SPLASH_LOG", "遍历开屏缓存size=" + list.size());
      for (int i = 0; i < list.size(); i++) {
        BLogger.e("UAD_SPLASH_LOG", "遍历开屏缓存 source:" + list.get(i).getAdInfo().source + " unitId:" + list.get(i).getAdInfo().unitId + " cpm:" + list.get(i).getAdInfo().cpm + " wf_switch:" + list.get(i).getAdInfo().wfSwitch);
      }
    } catch (Exception e) {
    }
    if (isCallback) {
      try {
        // An empty list makes get(0) throw, and the catch logs the error and returns null.
        UnionSplashAd headAd = list.get(0);
        String cpm = headAd.getAdInfo().cpm;
        // a single cached ad has its cpm raised by 30%
        if(list.size()==1) {
          // The raised value is written into the shared ad info for the loss notices below, and
          // the cached value is put back after them; for example, "2" is noticed as "2.6".
          headAd.getAdInfo().cpm = "" + Double.parseDouble(cpm) * 1.3;
        }
        // Sources outside these names get no notice.
        for (int i = 0; BidCacheStatus.hasSplashBidding(adKey) && i < AdCache.splashBiddingCache.get(adKey).size(); i++) {
          // Each bidding entry, whatever its price, is notified as losing to the head through the
          // adapter whose source string matches.
          if ("gdt".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
            GdtAdapter.notifyLoss(adKey,list.get(0) ,AdCache.splashBiddingCache.get(adKey).get(i));
          }  else if ("tt".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
            TtAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
          } else
          if ("ks".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
            KsAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
          } else if ("ssp".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
            SspAdapter.notifyLoss(adKey,list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
          }
          else if ("op".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
            OpAdapter.notifyLoss(adKey,list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
          }
          else if ("noah".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
            NoahAdapter.notifyLoss(adKey,list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
          }
          else if ("smb".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
            SmbAdapter.notifyLoss(adKey,list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
          }
        }
        BLogger.d("UAD_BIDDING_LOG", "getThridBiddingSplashAd 开屏最高cpm:" + list.get(0).getAdInfo().cpm + " Source:" + list.get(0).getAdInfo().source + " isCallbackSplash:" + isCallback);
        // If a notice throws, the catch returns before this restore, and the raised cpm stays in
        // the ad info.
        headAd.getAdInfo().cpm = cpm;
        // The callback path never returns an ad.
        return null;
      } catch (Exception e) {
        BLogger.e("UAD_SPLASH_LOG", "getThridBiddingSplashAd error:" + e.getMessage());
        return null;
      }

    } else {
      try {
        if (list.size() > 0) {
          // notifyWin receives the runner-up as its third argument. notifyLoss receives the head
          // first and the losing entry second.
          UnionSplashAd unionSplashAd = list.get(0);
          if (list.size() >= 2) {
            unionSplashAd = list.get(1);
          }
          for (int i = 0; i < AdCache.splashBiddingCache.get(adKey).size(); i++) {
            // Entry 0 is notified as winner only when the head's wfSwitch is "2". Every other
            // entry, and entry 0 otherwise, is notified as losing to the head.
            if (i == 0 && "2".equals(list.get(0).getAdInfo().wfSwitch)) {
              if ("gdt".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                GdtAdapter.notifyWin(adKey, AdCache.splashBiddingCache.get(adKey).get(i), unionSplashAd);
              } else if ("tt".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                TtAdapter.notifyWin(adKey, AdCache.splashBiddingCache.get(adKey).get(i), unionSplashAd);
              } else if ("ks".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                KsAdapter.notifyWin(adKey, AdCache.splashBiddingCache.get(adKey).get(i), unionSplashAd);
              } else if ("ssp".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                SspAdapter.notifyWin(adKey, AdCache.splashBiddingCache.get(adKey).get(i), unionSplashAd);
              } else if ("op".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                OpAdapter.notifyWin(adKey, AdCache.splashBiddingCache.get(adKey).get(i), unionSplashAd);
              } else if ("noah".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                NoahAdapter.notifyWin(adKey, AdCache.splashBiddingCache.get(adKey).get(i), unionSplashAd);
              }else if ("smb".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                SmbAdapter.notifyWin(adKey, AdCache.splashBiddingCache.get(adKey).get(i), unionSplashAd);
              }
            } else {
              if ("gdt".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                GdtAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
              } else if ("tt".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                TtAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
              } else if ("ks".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                KsAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
              } else if ("ssp".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                SspAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
              } else if ("op".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                OpAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
              } else if ("noah".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                NoahAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
              }
              else if ("smb".equals(AdCache.splashBiddingCache.get(adKey).get(i).getAdInfo().source)) {
                SmbAdapter.notifyLoss(adKey, list.get(0), AdCache.splashBiddingCache.get(adKey).get(i));
              }

            }
          }


          BLogger.d("UAD_SPLASH_LOG", "getThridBiddingSplashAd 开屏最高cpm:" + list.get(0).getAdInfo().cpm + " Source:" + list.get(0).getAdInfo().source);
          // The splash bidding list for this key is emptied after the notices, so a later call
          // finds no bidding entries here unless more are added.
          if (AdCache.splashBiddingCache.containsKey(adKey)) {
            AdCache.splashBiddingCache.get(adKey).clear();
          }
          if ("1".equals(list.get(0).getAdInfo().wfSwitch)) {
            if (AdCache.splashFlowCache.containsKey(adKey) && AdCache.splashFlowCache.get(adKey) != null && AdCache.splashFlowCache.get(adKey).size() > 0) {
              AdCache.splashFlowCache.get(adKey).remove(0);
            }
          }
          return list.get(0);
        }
      } catch (Exception e) {
        BLogger.e("UAD_SPLASH_LOG", "getThridBiddingSplashAd error:" + e.getMessage());
      }
    }
    // Reached after a swallowed exception in the non-callback path. It returns the head without
    // the clearing and waterfall removal; an empty list or the callback path gives null.
    if (list.size()>0 &&  !isCallback) {
      return list.get(0);
    }
    return null;

  }

}
