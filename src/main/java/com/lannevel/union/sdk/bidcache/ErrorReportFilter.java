/*
 * Decides whether an ad error for a source gets reported, using that source's ermr settings when
 * present and a fixed code list otherwise.
 */
package com.lannevel.union.sdk.bidcache;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

public final class ErrorReportFilter {

    /**
     * Without settings, it reports codes 109502 and 112001, and 20001 only with a non-empty
     * message lacking the fixed substring. With settings, it reports only when er_cd lists the
     * code and no er_ms entry occurs in the message. An empty er_cd reports nothing, and a null or
     * empty message is never suppressed by er_ms.
     */
    public static boolean shouldReport(String source, int errorCode, String errorMsg) {
        AdSetting.Data.As.Ermr reportErrorMsg = AdTool.getAdTool().getAdxManager().getReportErrorMsg(source);
        if (reportErrorMsg == null) {
            if ((errorCode != 20001 || TextUtils.isEmpty(errorMsg) || errorMsg.contains("设置了底价")) &&
                    errorCode != 109502 &&
                    errorCode != 112001) {
                return false;
            } else {
                return true;
            }
        } else {
            if (reportErrorMsg.getEr_cd() != null && reportErrorMsg.getEr_cd().size() > 0) {
                // Codes are compared as decimal strings, so the entry "20001" matches code 20001.
                if (reportErrorMsg.getEr_cd().contains(String.valueOf(errorCode))) {
                    boolean shouldReport = true;
                    if (reportErrorMsg.getEr_ms() != null && reportErrorMsg.getEr_ms().size() > 0) {
                        for (int i = 0; i < reportErrorMsg.getEr_ms().size(); i++) {
                            if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains(reportErrorMsg.getEr_ms().get(i))) {
                                shouldReport = false;
                            }
                        }
                        return shouldReport;
                    } else {
                        return shouldReport;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }
}
