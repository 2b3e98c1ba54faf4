/*
 * Unlike the other holders, it has no constructor and its field is mutable, so only direct
 * assignment can fill it.
 */
package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The ks countdown label. The ks SDK draws its own view, so nothing creates this holder and its
 * label stays null.
 */
public final class KSDrawVideoAdViewHolder {
    public TextView ad_video_time;
}
