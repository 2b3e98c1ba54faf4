// Stand-in for the gdt ad SDK's native ad. Attaching the bound container to a window is the
// exposure; a click on a bound view is the ad click, and on an app ad it moves the app status to
// downloading (4) and then downloaded (8). A video ad (pattern type 2) plays in a plain FrameLayout
// put into the media view (see AdPlayback). No renderer or player is rebuilt.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adnetwork.AdPlayback;

public class NativeUnifiedADData {
    private final String title;
    private final String iconUrl;
    private final String appName;
    private final boolean appAd;
    private final int adPatternType;
    private final int videoDuration;
    private NativeADEventListener eventListener;
    private NativeADMediaListener mediaListener;
    private AdPlayback playback;
    private boolean exposed;
    private int appStatus;
    private int progress;

    /** appName null for an ad without app information; videoDuration in milliseconds. */
    public NativeUnifiedADData(String title, String iconUrl, String appName, boolean appAd, int adPatternType, int videoDuration) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.appName = appName;
        this.appAd = appAd;
        this.adPatternType = adPatternType;
        this.videoDuration = videoDuration;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return appName == null ? null : new NativeUnifiedADAppMiitInfo(appName);
    }

    public boolean isAppAd() {
        return appAd;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getProgress() {
        return progress;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    /**
     * Context and params go unused here; in the gdt SDK the params place the ad logo inside the
     * container, which this stub never draws.
     */
    public void bindAdToView(Context context, ViewGroup container, FrameLayout.LayoutParams params,
                             List<View> clickableViews, List<View> creativeViews) {
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!exposed && eventListener != null) {
                    exposed = true;
                    eventListener.onADExposed();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        List<View> views = new ArrayList<>(clickableViews);
        views.addAll(creativeViews);
        for (View view : views) {
            view.setOnClickListener(v -> click());
        }
    }

    private void click() {
        if (eventListener == null)
            return;
        eventListener.onADClicked();
        if (appAd) {
            changeStatus(4, 0);
            changeStatus(8, 100);
        }
    }

    private void changeStatus(int status, int progress) {
        appStatus = status;
        this.progress = progress;
        eventListener.onADStatusChanged();
    }

    /**
     * The option is ignored, and onVideoInit, onVideoLoading, onVideoReady, onVideoStop and
     * onVideoClicked are never sent, unlike the gdt SDK; onVideoLoaded comes only from playback
     * start, just before onVideoStart.
     */
    public void bindMediaView(ViewGroup mediaView, VideoOption option, NativeADMediaListener listener) {
        mediaListener = listener;
        FrameLayout player = new FrameLayout(mediaView.getContext());
        playback = new AdPlayback(player, videoDuration, new AdPlayback.Listener() {
            @Override
            public void onStart() {
                if (mediaListener != null) {
                    mediaListener.onVideoLoaded(videoDuration);
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onPause() {
                if (mediaListener != null)
                    mediaListener.onVideoPause();
            }

            @Override
            public void onResume() {
                if (mediaListener != null)
                    mediaListener.onVideoResume();
            }

            @Override
            public void onProgress(long current, long duration) {
            }

            @Override
            public void onComplete() {
                if (mediaListener != null)
                    mediaListener.onVideoCompleted();
            }

            @Override
            public void onError() {
                if (mediaListener != null)
                    mediaListener.onVideoError(new AdError(AdPlayback.VIDEO_ERROR, "video cannot play"));
            }
        });
        mediaView.addView(player);
    }

    /** The stand-in's video resumes when its view is attached again, so there is nothing to do here. */
    public void resume() {
    }

    public void destroy() {
        if (playback != null)
            playback.stop();
        eventListener = null;
        mediaListener = null;
    }
}
