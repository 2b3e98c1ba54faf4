// Stand-in for the ADX SDK's manager (not this library's code): answers each lookup from the
// AdSetting read with Gson from the settings JSON given at the start, and serves adx draw ads from
// the ad network stand-in.
package com.lannevel.adx.sdk;

import com.google.gson.Gson;
import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import adnetwork.AdNetwork;

public final class AdxManager {
    private final List<AdSetting.Data.As> slots = new ArrayList<>();
    private long otherAdSlotId;

    AdxManager(String settingJson) {
        AdSetting setting = settingJson == null ? null : new Gson().fromJson(settingJson, AdSetting.class);
        if (setting != null && setting.data != null) {
            otherAdSlotId = setting.data.other_slot_id;
            if (setting.data.as != null)
                slots.addAll(setting.data.as);
        }
    }

    private AdSetting.Data.As slot(long slotId) {
        for (AdSetting.Data.As as : slots) {
            if (as.id == slotId)
                return as;
        }
        return new AdSetting.Data.As();
    }

    public double getAvgCpm(long slotId) {
        return slot(slotId).avg_cpm;
    }

    public int getLowestCpm(long slotId) {
        return slot(slotId).lowest_cpm;
    }

    public long getOtherAdSlotId() {
        return otherAdSlotId;
    }

    public int getVivoMultiCacheSize(long slotId) {
        return slot(slotId).cache_size;
    }

    /** The slot's waterfall entries in their configured order; empty, never null, when none. */
    public List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId).wf;
        return wf == null || wf.bso == null ? new ArrayList<>() : wf.bso;
    }

    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String source) {
        for (AdSetting.Data.As as : slots) {
            for (AdSetting.Data.As.Bdr bdr : as.bdr == null ? Collections.<AdSetting.Data.As.Bdr>emptyList() : as.bdr) {
                if (bdr.source != null && bdr.source.equals(source))
                    return bdr;
            }
        }
        return null;
    }

    public AdSetting.Data.As.Ermr getReportErrorMsg(String source) {
        for (AdSetting.Data.As as : slots) {
            for (AdSetting.Data.As.Ermr ermr : as.ermr == null ? Collections.<AdSetting.Data.As.Ermr>emptyList() : as.ermr) {
                if (ermr.source != null && ermr.source.equals(source))
                    return ermr;
            }
        }
        return null;
    }

    /** A configured waterfall entry of another source, picked at random; null when there is none. */
    public AdSetting.Data.As.Wf.Bso chooseRandSource(String source) {
        List<AdSetting.Data.As.Wf.Bso> others = new ArrayList<>();
        for (AdSetting.Data.As as : slots) {
            for (AdSetting.Data.As.Wf.Bso bso : getDsoList(as.id)) {
                if (!bso.getId().equals(source))
                    others.add(bso);
            }
        }
        return others.isEmpty() ? null : others.get(new Random().nextInt(others.size()));
    }

    /** Loads the next adx draw ad of the unit, or answers a no-fill error. */
    public void loadDrawAd(String unitId, AdNetwork.LoadListener listener) {
        AdNetwork.load("adx", unitId, 204, listener);
    }
}
