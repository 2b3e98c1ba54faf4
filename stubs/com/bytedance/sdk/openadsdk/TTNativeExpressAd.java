// Stand-in for the tt ad SDK's express ad. Its view is a plain FrameLayout: render() reports the
// ad's size, attaching the view to a window is the exposure and starts the video (see AdPlayback),
// a click on it is the ad click, and on a download ad (interaction type 4) the click runs the
// download callbacks. No renderer or player is rebuilt.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import adnetwork.AdPlayback;

public class TTNativeExpressAd implements AdPlayback.Listener {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }

    private final int interactionType;
    private final float width;
    private final float height;
    private final FrameLayout expressView;
    private final AdPlayback playback;
    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;

    /** videoDuration in seconds, width and height in dp; interactionType 4 for an app download ad. */
    public TTNativeExpressAd(Context context, int interactionType, double videoDuration, float width, float height) {
        this.interactionType = interactionType;
        this.width = width;
        this.height = height;
        expressView = new FrameLayout(context);
        expressView.setOnClickListener(this::click);
        playback = new AdPlayback(expressView, (long) (videoDuration * 1000), this);
    }

    public int getInteractionType() {
        return interactionType;
    }

    public View getExpressAdView() {
        return expressView;
    }

    /** The stand-in's video always pauses when its view leaves the window. */
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void render() {
        // Reports success at once, inside the call, with the size given to the constructor, and
        // never calls onRenderFail; the tt SDK renders the template asynchronously, and the render
        // can fail.
        if (interactionListener != null)
            interactionListener.onRenderSuccess(expressView, width, height);
    }

    private void click(View view) {
        if (interactionListener != null)
            interactionListener.onAdClicked(view, interactionType);
        if (interactionType == 4 && downloadListener != null) {
            // Both download callbacks fire at once with a fixed 1024 total bytes, a fixed file
            // name and a null app name, unlike the tt SDK, which reports them as a real download
            // progresses.
            downloadListener.onDownloadActive(1024, 0, "express.apk", null);
            downloadListener.onDownloadFinished(1024, "express.apk", null);
        }
    }

    public void destroy() {
        playback.stop();
        interactionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }

    @Override
    public void onStart() {
        if (interactionListener != null)
            interactionListener.onAdShow(expressView, interactionType);
        if (videoAdListener != null) {
            videoAdListener.onVideoLoad();
            videoAdListener.onVideoAdStartPlay();
        }
    }

    @Override
    public void onPause() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdPaused();
    }

    @Override
    public void onResume() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdContinuePlay();
    }

    @Override
    public void onProgress(long current, long duration) {
        if (videoAdListener != null)
            videoAdListener.onProgressUpdate(current, duration);
    }

    @Override
    public void onComplete() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdComplete();
    }

    @Override
    public void onError() {
        if (videoAdListener != null)
            videoAdListener.onVideoError(AdPlayback.VIDEO_ERROR, 0);
    }
}
