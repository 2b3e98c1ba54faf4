/*
 * Builds the confirmation shown before an app download and defines the two-callback listener that
 * it reports to. The dialog is returned without being shown, so the caller must call show on it.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.ads.AdInfo;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

public final class UnionSDKDialog {
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }

    /**
     * Builds, but does not show, the confirmation dialog of an app download: the app's icon and
     * name, and a cancel and a download button that tell the listener and close the dialog. It
     * belongs to the current activity when there is one, since only an activity can show it.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // The tracked activity is null when none has been resumed or when the last resumed one was
        // destroyed, and the given context is used instead.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        final Dialog dialog = new Dialog(activity != null ? activity : context);
        dialog.setContentView(R.layout.dialog_download_sure);
        // Glide is bound to the given context, not to the activity that may host the dialog, so
        // the icon request follows that context's lifecycle.
        Glide.with(context).load(adInfo.iconUrl).into((ImageView) dialog.findViewById(R.id.iv_app_icon));
        ((TextView) dialog.findViewById(R.id.tv_app_name)).setText(adInfo.title);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the dialog closes. It must not be null, or the click
                // throws.
                listener.onCancel();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownload();
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
