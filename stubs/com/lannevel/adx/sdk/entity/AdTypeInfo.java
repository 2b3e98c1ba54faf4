// Stand-in for the ADX SDK's request entity (not this library's code): what one ad request asks for.
package com.lannevel.adx.sdk.entity;

public final class AdTypeInfo {
    private int st;
    private String unitId;
    private int valid_time;
    private String source;

    public void setSt(int st) {
        this.st = st;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public int getValid_time() {
        return valid_time;
    }

    public void setValid_time(int valid_time) {
        this.valid_time = valid_time;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
