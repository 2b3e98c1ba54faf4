/*
 * Plain mutable record shared by reference among an ad's wrapper, the caches and the reporters.
 * AdDispatcher fills source, unitId, cpm, price, validDuration, wfSwitch, slotInfo and reportId
 * when an ad loads, and draw loads also set title and videoDuration.
 */
package com.lannevel.union.sdk.ads;

/**
 * What the library knows of one loaded ad: where it came from, its price and its place in the
 * bidding and waterfall caches.
 */
public final class AdInfo {
    public String source;
    /**
     * The ecpm as a decimal string, for example "150".
     */
    public String cpm;
    public String price;
    /** "1" a waterfall ad, "2" a bid that won, "3" a multi-target top-up. */
    public String wfSwitch;
    public String unitId;
    /** Milliseconds. */
    public int videoDuration;
    public String slotInfo;
    public boolean newQueue;
    public String reportId;
    public String title;
    public String id;
    /** Set once the ad's bid has been taken into a comparison. */
    public boolean flag;
    /** Milliseconds. */
    public long validDuration;
    public String defaultAppName;
    public String bidType;
    public String wfSort;
    public int proType;
    public String iconUrl;
    public boolean biddingSuccess;
    public long adKey;
}
