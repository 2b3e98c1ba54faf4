package com.lannevel.union.sdk;

public interface UnionSplashAd extends UnionAd {
}
