package com.lannevel.union.sdk;

public interface UnionInteractionAd extends UnionAd {
}
