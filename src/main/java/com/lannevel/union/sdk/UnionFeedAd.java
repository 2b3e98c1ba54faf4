package com.lannevel.union.sdk;

public interface UnionFeedAd extends UnionAd {
}
