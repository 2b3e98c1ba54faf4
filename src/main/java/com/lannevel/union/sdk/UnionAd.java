/*
 * Minimal contract every ad kind exposes: its AdInfo, its cpm string and its validity.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.ads.AdInfo;

/**
 * What every ad type shares, so ComparatorSort can order lists of any of them.
 */
public interface UnionAd {
    AdInfo getAdInfo();

    String getCpm();

    boolean isValid();
}
