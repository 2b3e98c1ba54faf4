// Stand-in for the tt ad SDK's draw feed ad. Its ad view is a plain FrameLayout: attaching it to a
// window is the exposure and starts the video (see AdPlayback), a click on a registered view is the
// creative click, and on a download ad (interaction type 4) the click runs the download callbacks.
// No renderer or player is rebuilt.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import adnetwork.AdPlayback;

public class TTDrawFeedAd implements TTFeedAd, AdPlayback.Listener {
    private final String title;
    private final String description;
    private final String buttonText;
    private final int interactionType;
    private final double videoDuration;
    private final String iconUrl;
    private final String coverUrl;
    private final FrameLayout adView;
    private final AdPlayback playback;
    private TTNativeAd.AdInteractionListener interactionListener;
    private TTFeedAd.VideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;

    /** videoDuration in seconds; interactionType 4 for an app download ad. */
    public TTDrawFeedAd(Context context, String title, String description, String buttonText, int interactionType,
                        double videoDuration, String iconUrl, String coverUrl) {
        this.title = title;
        this.description = description;
        this.buttonText = buttonText;
        this.interactionType = interactionType;
        this.videoDuration = videoDuration;
        this.iconUrl = iconUrl;
        this.coverUrl = coverUrl;
        adView = new FrameLayout(context);
        playback = new AdPlayback(adView, (long) (videoDuration * 1000), this);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public double getVideoDuration() {
        return videoDuration;
    }

    public TTImage getIcon() {
        return iconUrl == null ? null : new TTImage(iconUrl);
    }

    public TTImage getVideoCoverImage() {
        return coverUrl == null ? null : new TTImage(coverUrl);
    }

    /** The tt logo drawn in place of a missing icon: a small solid grey mark. */
    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(28, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public View getAdView() {
        return adView;
    }

    /** The stand-in's video always pauses when its view leaves the window. */
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           TTNativeAd.AdInteractionListener listener) {
        interactionListener = listener;
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(creativeViews);
        // Every registered view reports onAdCreativeClick and never onAdClicked; in the tt SDK,
        // clickViews report onAdClicked and only creativeViews give the creative click.
        for (View view : views) {
            view.setOnClickListener(this::click);
        }
    }

    private void click(View view) {
        if (interactionListener != null)
            interactionListener.onAdCreativeClick(view, this);
        if (interactionType == 4 && downloadListener != null) {
            // Both download callbacks fire at once inside the click, with a fixed 1024 total bytes
            // and the title as file and app name; the tt SDK reports them as a real download
            // progresses.
            downloadListener.onDownloadActive(1024, 0, title + ".apk", title);
            downloadListener.onDownloadFinished(1024, title + ".apk", title);
        }
    }

    public void setVideoAdListener(TTFeedAd.VideoAdListener listener) {
        videoAdListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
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
            interactionListener.onAdShow(this);
        if (videoAdListener != null) {
            videoAdListener.onVideoLoad(this);
            videoAdListener.onVideoAdStartPlay(this);
        }
    }

    @Override
    public void onPause() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdPaused(this);
    }

    @Override
    public void onResume() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdContinuePlay(this);
    }

    @Override
    public void onProgress(long current, long duration) {
        if (videoAdListener != null)
            videoAdListener.onProgressUpdate(current, duration);
    }

    @Override
    public void onComplete() {
        if (videoAdListener != null)
            videoAdListener.onVideoAdComplete(this);
    }

    @Override
    public void onError() {
        if (videoAdListener != null)
            videoAdListener.onVideoError(AdPlayback.VIDEO_ERROR, 0);
    }
}
