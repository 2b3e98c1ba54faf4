// Stand-in for the ADX SDK's bidding report entity (not this library's code): the cpm and source a
// bid result reports.
package com.lannevel.adx.sdk.entity;

public final class BiddingReportData {
    private double reportCpm;
    private String source;

    public double getReportCpm() {
        return reportCpm;
    }

    public void setReportCpm(double reportCpm) {
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
