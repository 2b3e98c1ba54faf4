/*
 * Mutable request holder: the Builder sets slot id, ad count and scene, and the setters fill the
 * waterfall-entry fields later on the same object.
 */
package com.lannevel.union.sdk;

/**
 * One ad request: the slot it is for, how many ads, the draw-ad scene, and the waterfall entry
 * being asked for.
 */
public final class UnionAdSlot {
    private long slotId;
    private int adCount;
    private int scene;
    /**
     * AdDispatcher copies this into each loaded ad's AdInfo.wfSwitch, where AdInfo lists its
     * values.
     */
    private String wf_switch;
    private int valid_time;
    private String unitId;
    private int slotType;
    private String is_fs;

    public long getSlotId() {
        return slotId;
    }

    public int getScene() {
        return scene;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    /**
     * build returns the very instance the Builder fills, so further Builder calls after build
     * still change that slot; use one Builder per slot.
     */
    public static final class Builder {
        private final UnionAdSlot adSlot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            adSlot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            adSlot.adCount = adCount;
            return this;
        }

        public Builder setScene(int scene) {
            adSlot.scene = scene;
            return this;
        }

        public UnionAdSlot build() {
            return adSlot;
        }
    }
}
