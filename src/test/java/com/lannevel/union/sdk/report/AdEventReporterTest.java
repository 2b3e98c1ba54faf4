/*
 * Checks on Robolectric that AdEventReporter and AdStatsReporter calls reach the ADX Tracker as
 * event maps, and that reportError keeps or drops errors by the per-source ermr rules of the
 * settings JSON. Each test first calls start with SETTINGS. errorFilterWithConfig calls start
 * again with ermr rules spliced into SETTINGS, so those rules hold for that test only.
 */
package com.lannevel.union.sdk.report;

import static com.lannevel.union.sdk.TestSupport.*;
import static com.lannevel.union.sdk.report.AdEventReporter.reportError;
import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.stats.AdStatsReporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdEventReporterTest {
    /**
     * Flattens each error event to source:code:message so that a run of reportError calls can be
     * compared as one list; string concatenation prints a null message as null.
     */
    static List<String> errors() {
        List<String> r = new ArrayList<>();
        for (Map<String, Object> e : events("error"))
            r.add(e.get("source") + ":" + e.get("code") + ":" + e.get("message"));
        return r;
    }

    @Before
    public void setUp() { start(SETTINGS); }

    @Test
    public void eventsAndDownloadStatsReachTracker() {
        AdInfo a = new AdInfo();
        a.source = "tt";
        a.unitId = "u1";
        a.cpm = a.wfSwitch = "1";
        a.slotInfo = "100";
        a.reportId = "r1";
        // A null AdInfo is expected to add an event holding only its name, with no ad fields.
        AdEventReporter.reportShow(null);
        AdEventReporter.reportClick(a);
        AdEventReporter.reportPlayDuration(a, 1500);
        AdStatsReporter.report("r2", a);
        List<Map<String, Object>> ev = AdTool.getAdTool().getTracker().getEvents();
        // This counts every event in the tracker, so it holds only if nothing is left from an
        // earlier test.
        assertEquals(4, ev.size());
        assertEquals(Map.of("event", "show"), ev.get(0));
        assertEquals(Map.of("event", "click", "source", "tt", "unit_id", "u1", "cpm", "1", "wf_switch", "1",
                "slot_info", "100", "report_id", "r1"), ev.get(1));
        // The duration must be stored as a Long: an Integer 1500 would not equal 1500L.
        assertEquals(1500L, ev.get(2).get("duration"));
        // The report id is expected to come from the call (r2), not from the AdInfo (r1), while
        // the unit id comes from the AdInfo.
        assertEquals("download_stats u1 r2", ev.get(3).get("event") + " " + ev.get(3).get("unit_id") + " " + ev.get(3).get("report_id"));
    }

    @Test
    public void errorFilterWithoutConfig() {
        // Without rules, tt's second and third messages and ks code 40003 are expected to be
        // dropped, and the kept errors stay in call order.
        reportError("100", "tt", 20001, "no fill");
        reportError("100", "tt", 20001, "设置了底价 9");
        reportError("100", "tt", 20001, "");
        reportError("100", "gdt", 109502, null);
        reportError("100", "ks", 112001, "m");
        reportError("100", "ks", 40003, "no fill");
        assertEquals(List.of("tt:20001:no fill", "gdt:109502:null", "ks:112001:m"), errors());
        assertEquals(Map.of("event", "error", "slot_info", "100", "source", "tt", "code", 20001, "message", "no fill"),
                events("error").get(0));
    }

    @Test
    public void errorFilterWithConfig() {
        // The rules go right after the lowest_cpm entry, so String.replace adds nothing if
        // SETTINGS lacks that exact text.
        start(SETTINGS.replace("\"lowest_cpm\":5,", "\"lowest_cpm\":5,\"ermr\":[{\"source\":\"ks\","
                + "\"er_cd\":[\"40003\",\"5004\"],\"er_ms\":[\"timeout\",\"quota\"]},{\"source\":\"gdt\",\"er_cd\":[]}],"));
        // Expected: a listed ks code is kept unless its message holds timeout or quota, so load
        // timeout and over quota go. The unlisted ks code 20001 is dropped, gdt's empty code list
        // drops all of gdt's errors, and tt, which has no rule, is filtered as it would be without
        // config.
        reportError("100", "ks", 40003, "no fill");
        reportError("100", "ks", 40003, "load timeout");
        reportError("100", "ks", 5004, "over quota");
        reportError("100", "ks", 5004, null);
        reportError("100", "ks", 20001, "no fill");
        reportError("100", "gdt", 109502, "x");
        reportError("100", "tt", 20001, "no fill");
        assertEquals(List.of("ks:40003:no fill", "ks:5004:null", "tt:20001:no fill"), errors());
    }
}
