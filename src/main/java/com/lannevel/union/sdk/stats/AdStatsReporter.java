/*
 * Sends one download_stats event through AdEventReporter for the given ad, adding the report id
 * under the report_id key.
 */
package com.lannevel.union.sdk.stats;

import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * The stats report of a finished download, keyed by the ad's report id.
 */
public final class AdStatsReporter {
    public static void report(String reportId, AdInfo adInfo) {
        AdEventReporter.report("download_stats", adInfo, "report_id", reportId);
    }
}
