/*
 * Builds each ad event as an insertion-ordered map and passes it to the ADX SDK's tracker. The
 * named methods fix the event name, and play_duration and error add extras. All of them go through
 * report, which writes the name, then the AdInfo fields when present, then the extras.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.bidcache.ErrorReportFilter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds each ad event from the ad's AdInfo and hands it to the ADX SDK's tracker. A null AdInfo
 * still reports, without the ad's fields.
 */
public final class AdEventReporter {
    public static void reportShow(AdInfo adInfo) {
        report("show", adInfo);
    }

    public static void reportShowWf(AdInfo adInfo) {
        report("show_wf", adInfo);
    }

    public static void reportClick(AdInfo adInfo) {
        report("click", adInfo);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        report("video_complete", adInfo);
    }

    public static void reportPlayDuration(AdInfo adInfo, long duration) {
        report("play_duration", adInfo, "duration", duration);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        report("download_start", adInfo);
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        report("download_finish", adInfo);
    }

    /**
     * Sends only what ErrorReportFilter lets through.
     */
    public static void reportError(String slotInfo, String source, int code, String message) {
        if (ErrorReportFilter.shouldReport(source, code, message)) {
            // No AdInfo is passed, so slot_info and source come only from these extras.
            report("error", null, "slot_info", slotInfo, "source", source, "code", code, "message", message);
        }
    }

    /**
     * One event: its name, the ad's fields, then the extra fields given as name and value pairs.
     */
    public static void report(String name, AdInfo adInfo, Object... extras) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", name);
        if (adInfo != null) {
            event.put("source", adInfo.source);
            event.put("unit_id", adInfo.unitId);
            event.put("cpm", adInfo.cpm);
            event.put("wf_switch", adInfo.wfSwitch);
            event.put("slot_info", adInfo.slotInfo);
            event.put("report_id", adInfo.reportId);
        }
        // Walks name and value pairs. With an odd count the last name has no value and is skipped,
        // and a non-String name throws ClassCastException.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            // An extra whose name is already present, such as source, overwrites the AdInfo value
            // but keeps that field's original position.
            event.put((String) extras[i], extras[i + 1]);
        }
        AdTool.getAdTool().getTracker().track(event);
    }
}
