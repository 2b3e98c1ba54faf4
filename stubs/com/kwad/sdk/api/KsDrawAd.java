// Stand-in for the ks ad SDK's draw ad. Its view is a plain FrameLayout, made on the first
// getDrawView: attaching it to a window is the exposure and starts the video (see AdPlayback), and
// a click on it is the ad click. No renderer or player is rebuilt.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adnetwork.AdPlayback;

public class KsDrawAd implements AdPlayback.Listener {
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private final int videoDuration;
    private FrameLayout drawView;
    private AdInteractionListener listener;

    /** videoDuration in milliseconds. */
    public KsDrawAd(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new FrameLayout(context);
            drawView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onAdClicked();
            });
            new AdPlayback(drawView, videoDuration, this);
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStart() {
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoPlayStart();
        }
    }

    @Override
    public void onPause() {
        if (listener != null)
            listener.onVideoPlayPause();
    }

    @Override
    public void onResume() {
        if (listener != null)
            listener.onVideoPlayResume();
    }

    @Override
    public void onProgress(long current, long duration) {
    }

    @Override
    public void onComplete() {
        if (listener != null)
            listener.onVideoPlayEnd();
    }

    @Override
    public void onError() {
        if (listener != null)
            listener.onVideoPlayError();
    }
}
