// Stand-in for the ADX SDK's draw video ad (not this library's code). Its view is a plain
// FrameLayout; render() reports the ad's size, startVideo() starts it and is its exposure, and a
// click on the view is the ad click. No renderer or player is rebuilt.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class LiquidDrawVideoAd {
    public interface InteractionListener {
        void onAdClicked(View adView, int clickType);

        void onAdShow(View adView, int showType);

        void onRenderFail(View adView, String msg, int errCode);

        void onRenderSuccess(View adView, float width, float height);
    }

    private final String id;
    private final String title;
    private final double duration;
    private final float width;
    private final float height;
    private final FrameLayout view;
    private InteractionListener listener;

    public LiquidDrawVideoAd(Context context, String id, String title, double duration, float width, float height) {
        this.id = id;
        this.title = title;
        this.duration = duration;
        this.width = width;
        this.height = height;
        view = new FrameLayout(context);
        view.setOnClickListener(v -> {
            if (listener != null)
                listener.onAdClicked(v, 0);
        });
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public double getDuration() {
        return duration;
    }

    public View getView() {
        return view;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        if (listener != null)
            listener.onRenderSuccess(view, width, height);
    }

    public void startVideo() {
        if (listener != null)
            listener.onAdShow(view, 0);
    }

    public void destroy() {
        listener = null;
    }
}
