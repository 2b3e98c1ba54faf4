// Stand-in shared by the ad SDK stand-ins: an ad's pretend video on a plain view. Attaching the view
// to a window starts the video, detaching pauses it and re-attaching resumes it; a main-looper
// Handler reports progress each second and completes the video after its duration. A video of
// length 0 cannot play: the first attach reports a video error instead of the start.
package adnetwork;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdPlayback implements View.OnAttachStateChangeListener {
    /** The stand-ins' error code for a video that cannot play. */
    public static final int VIDEO_ERROR = 40001;

    public interface Listener {
        /** The first attach: the ad is shown and its video starts. */
        void onStart();

        void onPause();

        void onResume();

        void onProgress(long current, long duration);

        void onComplete();

        /** The first attach of a video that cannot play. */
        void onError();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long duration;
    private final Listener listener;
    private long position;
    private boolean started;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + 1000, duration);
            listener.onProgress(position, duration);
            if (position < duration) {
                handler.postDelayed(this, 1000);
            } else {
                playing = false;
                listener.onComplete();
            }
        }
    };

    public AdPlayback(View view, long duration, Listener listener) {
        this.duration = duration;
        this.listener = listener;
        view.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        if (position >= duration && started)
            return;
        if (duration <= 0) {
            started = true;
            listener.onError();
            return;
        }
        if (started) {
            listener.onResume();
        } else {
            started = true;
            listener.onStart();
        }
        playing = true;
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (playing) {
            playing = false;
            handler.removeCallbacks(tick);
            listener.onPause();
        }
    }

    /** Stops the video for good, as when the ad is destroyed. */
    public void stop() {
        playing = false;
        position = duration;
        started = true;
        handler.removeCallbacks(tick);
    }
}
