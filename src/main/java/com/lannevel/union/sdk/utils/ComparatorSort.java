/*
 * Parses each cpm string again on every comparison and passes the second ad first to
 * Double.compare, which gives descending order: cpms "5" and "12" sort as 12 then 5.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAd;

import java.util.Comparator;

/**
 * Orders ads by cpm, highest first, so index 0 is the best bid.
 */
public final class ComparatorSort implements Comparator<UnionAd> {
    @Override
    public int compare(UnionAd first, UnionAd second) {
        return Double.compare(Double.parseDouble(second.getCpm()), Double.parseDouble(first.getCpm()));
    }
}
