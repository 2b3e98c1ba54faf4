/*
 * Contract a draw-video ad meets whatever SDK produced it, with three nested listener interfaces
 * the host sets to hear of interaction, playback and custom item clicks.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.lannevel.union.sdk.ads.AdInfo;

/**
 * One draw-video ad, whichever ad SDK it comes from.
 */
public interface UnionDrawVideoAd extends UnionAd {
    void destroy();

    String getCacheTime();

    View getDrawView();

    String getId();

    int getProType();

    String getSource();

    String getTitle();

    double getVideoDuration();

    String getWfSort();

    void release();

    void render();

    void resume();

    void setAdInfo(AdInfo info);

    void setCustomItemClickListener(CustomItemClickListener listener);

    void setInteractionListener(InteractionListener listener);

    void setVideoListener(VideoListener listener);

    String source();

    /**
     * Shows and clicks on the ad view, plus the render outcome: success with the rendered width
     * and height, failure with a message and code.
     */
    interface InteractionListener {
        void onAdShow(View view, int type);

        void onAdClick(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface VideoListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();
    }

    /**
     * Clicks on host-drawn controls: cancel, download, and the title, which also passes a type.
     */
    interface CustomItemClickListener {
        void onCancel();

        void onDownload();

        void onTitleClick(int type);
    }
}
