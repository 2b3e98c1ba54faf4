package com.lannevel.union.sdk;

public interface UnionBannerAd extends UnionAd {
}
