/*
 * Works out the price and source a bidding round reports back for the losing ad and for the
 * winning ad. Both public methods parse the two ads' prices and pick a factor from the per-source
 * range table the ADX manager returns. They truncate the result to two decimals. When the relevant
 * ad's bidType is not "2", they round to a step of 5 or 100, with a guard that keeps the result on
 * the right side of the other price. Any exception yields the data object as it stood. The loss
 * path may also swap the reported source for a random one, gated by a percentage from the same
 * settings.
 */
package com.lannevel.union.sdk.bidcache;

import android.util.Log;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class BiddingReportHelper {
    /**
     * Walks the bxs ranges in list order and returns the fxs of the first range holding cpm, with
     * mincpm inclusive and maxcpm exclusive. It returns 0 when the setting is null, the list is
     * empty or no range matches. Example: ranges [0,10) with fxs 0.1 and [10, maxcpm 0) with fxs
     * 0.2 give 0.2 for cpm 25.
     */
    private static double getBiddingCoefficient(double cpm, String source) {
        double coefficient = 0.0D;
        AdSetting.Data.As.Bdr reportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
        if (reportSwitch != null && reportSwitch.getBxs() != null && reportSwitch.getBxs().size() > 0) {
            for (int i = 0;; i++) {
                coefficient = 0.0D;
                if (i >= reportSwitch.getBxs().size())
                    break;
                // A range with maxcpm 0 has no upper bound
                if (reportSwitch.getBxs().get(i).getMaxcpm() == 0.0D) {
                    if (cpm >= reportSwitch.getBxs().get(i).getMincpm())
                        return reportSwitch.getBxs().get(i).getFxs();
                    continue;
                }
                if (cpm >= reportSwitch.getBxs().get(i).getMincpm() && cpm < reportSwitch.getBxs().get(i).getMaxcpm())
                    return reportSwitch.getBxs().get(i).getFxs();
            }
        }
        return coefficient;
    }

    /**
     * Returns an empty BiddingReportData when either ad is null. The source argument keys the
     * settings lookup and is compared with the winner's source.
     */
    public static BiddingReportData getLossReportData(String source, UnionRewardVideoAd successAd, UnionRewardVideoAd failedAd) {
        BiddingReportData biddingReportData = new BiddingReportData();
        if (successAd == null)
            return biddingReportData;
        if (failedAd == null)
            return biddingReportData;
        try {
            double successCpm = Double.parseDouble(successAd.getAdInfo().price);
            String successSource = successAd.getAdInfo().source;
            double failedCpm = Double.parseDouble(failedAd.getAdInfo().price);
            // The reported source starts as the winner's source and is replaced only by the random
            // pick further down.
            String reportSource = successAd.getAdInfo().source;
            // The coefficient is chosen by the loser's price but applied to the winner's price.
            double coefficient = getBiddingCoefficient(failedCpm, source);
            BLogger.d("UAD_BIDDING_NEW_LOG", "新队列bidding，上报cpm的系数=" + coefficient);
            double rawCpm = ((coefficient + 1.0D) * successCpm);
            // RoundingMode.DOWN truncates toward zero. Example: successCpm 123.456 with
            // coefficient 0.1 gives raw 135.8016, reported as 135.80.
            double reportCpm = BigDecimal.valueOf(rawCpm).setScale(2, RoundingMode.DOWN).doubleValue();
            if ("2".equals(successAd.getAdInfo().bidType)) {
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况2：竞胜的cpm是bidding cpm,按公式处理即可,report_cpm=" + reportCpm + " failed_cpm=" + failedCpm);
            } else {
                BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm 情况1：竞胜的cpm是传统瀑布流中的cpm，sucess_source=" + successSource + " report_cpm=" + reportCpm + " failed_cpm=" + failedCpm);
                // When the caller's source is the winner's and the loser is not from the new
                // queue, the winner's price is reported as is, without the coefficient.
                if (source.equals(reportSource) && !failedAd.getAdInfo().newQueue) {
                    BLogger.d("UAD_BIDDING_LOG", "getLossReportCpm source相同,不做处理");
                    reportCpm = successCpm;
                } else {
                    // Round down to a multiple of 100 from 1000 up, otherwise to a multiple of 5
                    int roundedCpm = (int)reportCpm;
                    // Examples: 135.80 becomes 135, whose units digit 5 gives 5/5 = 1 and so 130 +
                    // 5 = 135. 134 gives 4/5 = 0 and so 130. 1234.5 becomes 1200.
                    if (reportCpm >= 1000.0D) {
                        roundedCpm = roundedCpm / 100 * 100;
                    } else {
                        if (roundedCpm % 10 / 5 == 0) {
                            roundedCpm = roundedCpm / 10 * 10;
                        } else {
                            roundedCpm = roundedCpm / 10 * 10 + 5;
                        }
                    }
                    reportCpm = roundedCpm;
                    // Rounding only lowers the value. If it drops below the winner's price, the
                    // unrounded, untruncated rawCpm is used instead. Example: coefficient 0 and
                    // success 133.5 round to 130, so 133.5 is reported.
                    if (reportCpm < successCpm)
                        reportCpm = rawCpm;
                }
            }
            String logTag = "UAD_BIDDING_LOG";
            if (failedAd.getAdInfo().newQueue)
                logTag = "UAD_BIDDING_NEW_LOG";
            BLogger.d(logTag, "bidding的source：" + failedAd.getAdInfo().source + " reportSource：" + reportSource + " 是否是新队列bidding：" + failedAd.getAdInfo().newQueue);
            AdSetting.Data.As.Bdr reportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
            // Math.random() * 100 lies in [0, 100). So swe 30 swaps the source in about 30 of 100
            // calls, and swe 100 or more swaps it every time.
            double randomPercent = Math.random() * 100.0D;
            // The swap only applies to a new-queue loser whose source equals the winner's source.
            // The replacement is the id of whatever chooseRandSource returns for that source.
            if (failedAd.getAdInfo().newQueue && reportSource.equals(failedAd.getAdInfo().source) && reportSwitch != null
                    && reportSwitch.getSwe() >= randomPercent) {
                reportSource = AdTool.getAdTool().getAdxManager().chooseRandSource(reportSource).getId();
                BLogger.d("UAD_BIDDING_NEW_LOG", "新队列bidding，上报source=" + reportSource);
            }
            biddingReportData.setReportCpm(reportCpm);
            biddingReportData.setSource(reportSource);
            String resultLogTag = "UAD_BIDDING_LOG";
            if (failedAd.getAdInfo().newQueue)
                resultLogTag = "UAD_BIDDING_NEW_LOG";
            BLogger.d(resultLogTag, source + " getLossReportCpm 原始sucess_cpm=" + successCpm + "最终reportCpm=" + reportCpm + " reportSource=" + reportSource);
            return biddingReportData;
        } catch (Exception exception) {
            String errorLogTag = "UAD_BIDDING_LOG";
            if (failedAd.getAdInfo().newQueue)
                errorLogTag = "UAD_BIDDING_NEW_LOG";
            Log.e(errorLogTag, source + " getLossReportCpm error" + exception.getMessage());
            return biddingReportData;
        }
    }

    /**
     * Same range walk as getBiddingCoefficient, but it returns xs. getWinReportData looks it up by
     * the winner's price. It returns 0 when nothing matches, which makes the win report equal the
     * loser's price.
     */
    private static double getBiddingRatio(double cpm, String source) {
        double ratio = 0.0D;
        AdSetting.Data.As.Bdr reportSwitch = AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(source);
        if (reportSwitch != null && reportSwitch.getBxs() != null && reportSwitch.getBxs().size() > 0) {
            for (int i = 0;; i++) {
                ratio = 0.0D;
                if (i >= reportSwitch.getBxs().size())
                    break;
                // A range with maxcpm 0 has no upper bound
                if (reportSwitch.getBxs().get(i).getMaxcpm() == 0.0D) {
                    if (cpm >= reportSwitch.getBxs().get(i).getMincpm())
                        return reportSwitch.getBxs().get(i).getXs();
                    continue;
                }
                if (cpm >= reportSwitch.getBxs().get(i).getMincpm() && cpm < reportSwitch.getBxs().get(i).getMaxcpm())
                    return reportSwitch.getBxs().get(i).getXs();
            }
        }
        return ratio;
    }

    /**
     * Returns an empty BiddingReportData when either ad is null. Otherwise it reports a blend of
     * the two prices under the loser's source.
     */
    public static BiddingReportData getWinReportData(String source, UnionRewardVideoAd successAd, UnionRewardVideoAd failedAd) {
        BiddingReportData biddingReportData = new BiddingReportData();
        if (successAd == null)
            return biddingReportData;
        if (failedAd == null)
            return biddingReportData;
        try {
            double successCpm = Double.parseDouble(successAd.getAdInfo().price);
            String successSource = successAd.getAdInfo().source;
            double failedCpm = Double.parseDouble(failedAd.getAdInfo().price);
            String failedSource = failedAd.getAdInfo().source;
            double ratio = getBiddingRatio(successCpm, source);
            // Example: success 200, failed 100 and ratio 0.3 give 0.3 * 200 + 0.7 * 100 = 130.00.
            double reportCpm = BigDecimal.valueOf(ratio * successCpm + (1.0D - ratio) * failedCpm)
                    .setScale(2, RoundingMode.DOWN).doubleValue();
            if ("2".equals(failedAd.getAdInfo().bidType)) {
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况2：第二高的cpm是bidding cpm,按公式处理即可,report_cpm=" + reportCpm + " failed_cpm=" + failedCpm);
            } else {
                BLogger.d("UAD_BIDDING_LOG", "getWinReportData 情况1：竞胜且第二高广告位是传统瀑布流广告位，sucess_source=" + successSource + " report_cpm=" + reportCpm + " failed_cpm=" + failedCpm);
                // When the caller's source is the loser's, the loser's price is reported
                // unchanged.
                if (source.equals(failedAd.getAdInfo().source)) {
                    BLogger.d("UAD_BIDDING_LOG", "getWinReportData source相同,不做处理");
                    reportCpm = failedCpm;
                } else {
                    // Round down to a multiple of 100 from 1000 up, otherwise to a multiple of 5
                    int roundedCpm = (int)reportCpm;
                    // Same rounding as the loss path. Example: 137.9 becomes 137 and then 135, and
                    // 2150 becomes 2100.
                    if (reportCpm >= 1000.0D) {
                        roundedCpm = roundedCpm / 100 * 100;
                    } else {
                        if (roundedCpm % 10 / 5 == 0) {
                            roundedCpm = roundedCpm / 10 * 10;
                        } else {
                            roundedCpm = roundedCpm / 10 * 10 + 5;
                        }
                    }
                    reportCpm = roundedCpm;
                    // Rounding cannot raise the value, so this only trips when the blend already
                    // exceeded the winner's price, for example with ratio above 1. The loser's
                    // price is then reported.
                    if (reportCpm > successCpm) {
                        BLogger.d("UAD_BIDDING_LOG", "getWinReportData report_cpm超出边界，不做处理");
                        reportCpm = failedCpm;
                    }
                }
            }
            biddingReportData.setReportCpm(reportCpm);
            // Unlike the loss report, the win report always names the loser's source.
            biddingReportData.setSource(failedSource);
            BLogger.d("UAD_BIDDING_LOG", source + " getWinReportData 原始failed_cpm=" + failedCpm + "最终reportCpm=" + reportCpm + " reportSource=" + failedSource);
            return biddingReportData;
        } catch (Exception exception) {
            Log.e("UAD_BIDDING_LOG", source + " getWinReportData error" + exception.getMessage());
            return biddingReportData;
        }
    }
}
