/*
 * Checks the cpm and source that BiddingReportHelper reports to a requested source for a win or a
 * loss. setUp injects rules giving ks two cpm ranges, each with a loss coefficient fxs and a win
 * ratio xs, and gdt a swe of 100 with no ranges. A loss reports the winner's cpm raised by the
 * coefficient that the loser's cpm selects. A win reports the loser's cpm blended toward the
 * winner's by the ratio that the winner's cpm selects. Both results are rounded down unless the
 * bid type is "2"; null ads and unparsable prices report "0.0 null".
 */
package com.lannevel.union.sdk.bidcache;

import static com.lannevel.union.sdk.TestSupport.*;
import static com.lannevel.union.sdk.bidcache.BiddingReportHelper.*;
import static org.junit.Assert.*;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.ads.RewardVideoAdImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BiddingReportHelperTest {
    @Before
    public void setUp() {
        start(SETTINGS.replace("\"lowest_cpm\":5,", "\"lowest_cpm\":5,\"bdr\":[{\"source\":\"ks\",\"swe\":0,\"bxs\":["
                + "{\"mincpm\":0,\"maxcpm\":300,\"fxs\":0.1,\"xs\":0.2},{\"mincpm\":300,\"fxs\":0.5,\"xs\":0.5}]},{\"source\":\"gdt\",\"swe\":100}],"));
    }

    static RewardVideoAdImpl ad(String source, String price) {
        AdInfo i = new AdInfo();
        i.source = source;
        i.cpm = i.price = price;
        return new RewardVideoAdImpl(i);
    }

    static String str(BiddingReportData d) { return d.getReportCpm() + " " + d.getSource(); }

    static String loss(String s, UnionRewardVideoAd w, UnionRewardVideoAd l) { return str(getLossReportData(s, w, l)); }

    static String win(String s, UnionRewardVideoAd w, UnionRewardVideoAd l) { return str(getWinReportData(s, w, l)); }

    @Test
    public void lossReportData() {
        // coefficient by the loser's cpm, half-open ranges
        assertEquals("330.0 tt", loss("ks", ad("tt", "300"), ad("ks", "200")));
        // Loser 300 falls in the second range, so 200 × 1.5 = 300.
        assertEquals("300.0 tt", loss("ks", ad("tt", "200"), ad("ks", "300")));
        // rounded down to 5s, from 1000 to 100s
        assertEquals("345.0 tt", loss("ks", ad("tt", "316"), ad("ks", "100")));
        // 1130 × 1.1 = 1243, rounded down to hundreds, gives 1200.
        assertEquals("1200.0 tt", loss("ks", ad("tt", "1130"), ad("ks", "100")));
        // no rounding below the winner (no ranges: coefficient 0)
        assertEquals("302.0 tt", loss("gdt", ad("tt", "302"), ad("gdt", "100")));
        // winner of the requested source: its exact cpm
        assertEquals("316.0 ks", loss("ks", ad("ks", "316"), ad("ks", "100")));
        RewardVideoAdImpl bid = ad("tt", "316");
        bid.getAdInfo().bidType = "2";
        // Bid type "2" skips rounding: 316 × 1.1 = 347.6.
        assertEquals("347.6 tt", loss("ks", bid, ad("ks", "100")));
        // coefficient 0: the bid's own cpm, not a cent below its binary value
        bid.getAdInfo().price = "1.13";
        // Price 1.13 with gdt's coefficient 0 is reported as 1.13 exactly.
        assertEquals("1.13 tt", loss("gdt", bid, ad("gdt", "1")));
    }

    @Test
    public void winReportData() {
        // ratio by the winner's cpm; loser's source
        assertEquals("135.0 tt", win("ks", ad("ks", "260"), ad("tt", "108")));
        // Winner 500 is in the second range: 200 + (500 − 200) × 0.5 = 350.
        assertEquals("350.0 tt", win("ks", ad("ks", "500"), ad("tt", "200")));
        // 1130 + 870 × 0.5 = 1565, rounded down to hundreds, gives 1500.
        assertEquals("1500.0 tt", win("ks", ad("ks", "2000"), ad("tt", "1130")));
        // a blend above the winner reports the loser's cpm
        assertEquals("200.0 tt", win("ks", ad("ks", "100"), ad("tt", "200")));
        // loser of the requested source: its exact cpm
        assertEquals("108.0 ks", win("ks", ad("tt", "260"), ad("ks", "108")));
        RewardVideoAdImpl bid = ad("tt", "108");
        bid.getAdInfo().bidType = "2";
        // 108 + (260 − 108) × 0.2 = 138.4, left unrounded for bid type "2"; the plain case above
        // rounds it to 135.
        assertEquals("138.4 tt", win("ks", ad("ks", "260"), bid));
    }

    @Test
    public void emptyDataOnNullOrBadPrice() {
        RewardVideoAdImpl a = ad("tt", "300");
        for (String d : List.of(loss("ks", null, a), loss("ks", a, null), win("ks", null, a), win("ks", a, null),
                loss("ks", a, ad("ks", null)), win("ks", ad("ks", "x"), a)))
            assertEquals("0.0 null", d);
    }

    @Test
    public void sourceSwapOfNewQueueLoser() {
        // Both losers are marked newQueue, which turns off the exact-cpm rule for a winner of the
        // requested source.
        RewardVideoAdImpl ks = ad("ks", "100"), gdt = ad("gdt", "100");
        ks.getAdInfo().newQueue = true;
        gdt.getAdInfo().newQueue = true;
        // new queue: rounded, not exact; swe 0 keeps the source
        assertEquals("345.0 ks", loss("ks", ad("ks", "316"), ks));
        // swe 100 swaps a same-source loser's source
        assertTrue(List.of("tt", "ks", "adx").contains(getLossReportData("gdt", ad("gdt", "316"), gdt).getSource()));
        assertEquals("316.0 tt", loss("gdt", ad("tt", "316"), gdt));
    }
}
