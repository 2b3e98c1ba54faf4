/*
 * Adapts one video ad object from one of several ad SDKs to the UnionDrawVideoAd interface. Each
 * constructor stores a single SDK ad with a fixed source tag, and every getter and lifecycle
 * method branches on that tag. setInteractionListener is the entry point that builds or requests
 * the ad's view: it inflates layouts and binds click views for the tt feed and gdt ads, calls the
 * SDK render for adx and tt express ads, and fetches the ks view. getDrawView and render depend on
 * that step having run. SDK callbacks go through small static nested listeners that hold the
 * owning instance, forward to the caller's listeners, report show, click, play and download
 * events, and in scene 1 drive an on-screen countdown through the shared static timer and
 * remainingTime.
 */
package com.lannevel.union.sdk.ads;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidcache.AdCache;
import com.lannevel.union.sdk.stats.AdStatsReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public final class DrawVideoAdImpl implements UnionDrawVideoAd
{
    /**
     * The caller's show, click and render callbacks. Once it holds a listener, later
     * setInteractionListener calls return early. release sets it back to null, so every nested
     * listener null-checks it before forwarding.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;
    /**
     * The caller's video callbacks. Each SDK video listener reads this field at callback time, so
     * it can be set or replaced after rendering.
     */
    UnionDrawVideoAd.VideoListener videoListener;
    /**
     * Wall-clock millis of the latest start or resume. Each pause handler reports now minus this
     * value as the play duration, then resets it to 0.
     */
    long playStartTime = 0;
    /**
     * Receives title-click, download-confirm and cancel events from the download confirmation
     * dialog shown for download-type ads.
     */
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;
    /**
     * There are five SDK ad references. Each constructor fills exactly one, and every source
     * branch tests both the tag and the matching field.
     */
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    private LiquidDrawVideoAd adxDrawAd;
    private NativeUnifiedADData gdtNativeAd;
    /**
     * Metadata used for reporting, durations, ids, titles and validity. setAdInfo can replace it
     * after construction, and many callbacks read it at event time.
     */
    AdInfo adInfo;
    /**
     * Handed to AdCache.preloadDrawAdWf on every exposure callback, so the next ad is preloaded
     * for the same slot.
     */
    UnionAdSlot adSlot;
    /**
     * Layout mode. 1 adds a countdown label and reward text. 3 hides the info panel until it
     * slides in after exposure. 0 uses the detail card in the gdt layout. The tt feed ad uses the
     * newer holder only for 1, 2 and 3. Only the tt feed, ks and gdt constructors set it, so the
     * other two leave it 0.
     */
    int scene;
    /**
     * Holder for the layout built by initDrawVideoAd. render and the detail-card animations depend
     * on it. release sets it to null, which the delayed runnables check for.
     */
    DrawVideoAdViewHolder drawVideoViewHolder;
    /**
     * Holder for the scene 1–3 tt feed layout. Its ad_video_time shows the countdown, and the
     * download dialog clicks its layoutAction programmatically.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Read by the ks countdown timers. onTick swallows any exception raised while setting its
     * text.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * The view getDrawView returns for the tt feed and gdt sources. It stays null until
     * setInteractionListener builds it.
     */
    private View drawView;
    /**
     * Fixed by the constructor to "tt", "ks", "adx" or "gdt". Every dispatch compares it
     * case-insensitively.
     */
    private String source;
    /**
     * The animator that render restarts for the legacy tt feed layout. It is kept so that render
     * and release can cancel the previous run first.
     */
    private Animator detailAnimator;
    /**
     * Static, so one countdown slot is shared by every instance. Starting a countdown for any ad
     * cancels whatever timer another ad left here, and release on any instance cancels it.
     */
    static CountDownTimer countdownTimer;
    /**
     * Countdown milliseconds left. It is seeded from adInfo.videoDuration when playback starts and
     * lowered by 1000 on each tick. For example, 15000 is seeded, three ticks later a pause leaves
     * 12000, and a resume then runs a new timer for 12000 ms.
     */
    long remainingTime;
    /**
     * Creation time, the base for both isValid and getCacheTime.
     */
    private long createTime = 0;

    /**
     * Wraps a tt feed ad. This is the only constructor that reads the scene from the slot.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot adSlot)
    {
        source = "tt";
        ttDrawFeedAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * Wraps a tt express ad. Rendering goes through the SDK's own render and express callbacks,
     * and scene keeps its default of 0.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot adSlot)
    {
        source = "tt";
        ttExpressAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(KsDrawAd ad, AdInfo adInfo, int scene, UnionAdSlot adSlot)
    {

        source = "ks";
        ksDrawAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;

    }

    /**
     * Wraps an adx ad. Its view, id, title, duration and rendering come from that object rather
     * than from adInfo.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot)
    {

        source = "adx";
        adxDrawAd = ad;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.adSlot = adSlot;

    }

    public DrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot adSlot)
    {
        source = "gdt";
        gdtNativeAd = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        createTime = System.currentTimeMillis();
    }

    /**
     * Converts dp to pixels using the display density, adding 0.5 before truncating so the result
     * rounds to the nearest pixel. For example, 28 dp at density 2.75 gives 77.0 + 0.5 = 77.5,
     * which becomes 77.
     */
    private static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inflates the gdt layout and stores its holder in gdtViewHolder for the callbacks. It sets
     * visibility and text by scene, registers clickable and creative views through bindAdToView,
     * binds a media view for pattern type 2, and installs the event listener that reports exposure
     * and clicks and updates button labels. It returns null only for a null ad.
     */
    private View createGdtDrawView(NativeUnifiedADData ad)
    {
        if(ad == null)
        {
            return null;
        }

        final Context context = AdUnionTool.getAdTool().getContext();
        final View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(convertView);

        // Any exception thrown during layout setup or bindAdToView is swallowed. The media and
        // event listeners below are still attached, and the inflated view is still returned.
        try
        {
            // Scene 3 starts with the info container hidden. The exposure callback slides it in
            // later.
            if(scene == 3)
            {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the reward description. The countdown label appears only when
            // videoDuration is positive, which is the same condition onVideoStart uses to start
            // the timer.
            if(scene == 1)
            {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if(adInfo != null && adInfo.videoDuration > 0)
                {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                }
                else
                {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            }
            else
            {
                // Other scenes show no countdown label and use the ad title as the description.
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }


            // These two lists go to bindAdToView as its clickable and creative view lists.
            List<View> clickableViews = new ArrayList<>();
            List<View> creativeViews = new ArrayList<>();
            // Scene 0 swaps the info container for the detail card. The app name comes from
            // getAppMiitInfo, or from adInfo.defaultAppName when that is null or empty.
            if (scene == 0){
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String appName = "";
                if(ad.getAppMiitInfo() != null)
                {
                    appName = ad.getAppMiitInfo().getAppName();
                }
                if(TextUtils.isEmpty(appName) && adInfo != null)
                {
                    appName = adInfo.defaultAppName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                // This is only the initial label. onADStatusChanged later rewrites it from the
                // app's download status.
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);

                Glide.with(context).load(ad.getIconUrl()).into(gdtViewHolder.iv_app_icon);

                // Closing only hides the card. Nothing in this class shows it again for this view.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            }
            else
            {
                // All non-zero scenes use the title and action bar instead of the detail card.
                gdtViewHolder.ad_title.setText(ad.getTitle());
                gdtViewHolder.ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // Copies the icon URL into adInfo. adInfo is passed to the download confirmation
                // dialog below.
                adInfo.iconUrl = ad.getIconUrl();

                // Non-app ads register the title bar as a creative view. App ads instead get a
                // click handler that asks for confirmation first, so tapping the title never hands
                // the click to the SDK directly.
                if(!ad.isAppAd())
                    creativeViews.add(gdtViewHolder.layoutTitle);
                else
                {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new dialog is built on each tap. onDownload confirms by clicking
                            // layoutAction, which is registered as clickable, so the SDK handles
                            // it as an ordinary action click.
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if(customItemClickListener != null){
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {

                                    gdtViewHolder.layoutAction.performClick();
                                    if(customItemClickListener != null){
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            // onTitleClick fires with the pattern type even when the dialog is not
                            // shown.
                            if(customItemClickListener != null){
                                customItemClickListener.onTitleClick(ad.getAdPatternType());
                            }
                            // The dialog is shown only when a current activity exists and is
                            // neither destroyed nor finishing.
                            if(UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }

                        }
                    });
                }
                // For all non-zero scenes, layoutAction is registered as clickable whether or not
                // the ad is an app ad.
                clickableViews.add(gdtViewHolder.layoutAction);
            }

            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViews);

        }catch (Exception e)
        {
        }

        // Only pattern type 2 gets a media view and these video callbacks. Other pattern types get
        // no countdown, play-duration or completion reports from this class.
        if(ad.getAdPatternType() == 2)
        {
            // Autoplay policy 1, sound on while in the feed, muted on the detail page, and no
            // progress bar.
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            VideoOption option = builder.build();
            ad.bindMediaView(gdtViewHolder.video_layout, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // Forwards the load event. The duration argument is not used.
                    if(videoListener != null)
                    {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(AdError adError) {
                    if(videoListener != null)
                    {
                        // The SDK error code is passed as both arguments. The error is also
                        // reported under the "gdt" tag with a "code:message" string.
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdEventReporter.reportError(adInfo.slotInfo, "gdt", 60009, adError.getErrorCode()+":"+adError.getErrorMsg());
                }

                @Override
                public void onVideoStart() {
                    playStartTime = System.currentTimeMillis();
                    if(videoListener != null)
                    {
                        videoListener.onVideoAdStartPlay();
                    }
                    // The countdown runs only in scene 1 with a positive videoDuration. Any timer
                    // already in the static slot is cancelled first, even one started by another
                    // instance.
                    if(scene == 1 && adInfo != null && adInfo.videoDuration > 0)
                    {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer = null;
                        }
                        remainingTime = adInfo.videoDuration;
                        BLogger.d("UAD_LOG", "onVideoStart");
                        // The timer ticks once per second. Each tick lowers remainingTime by 1000
                        // and shows whole seconds left, truncated, so 14980 ms left shows as
                        // "14s". onFinish does nothing, so the label keeps its last value until
                        // onVideoCompleted writes "0s".
                        countdownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000;
                                    if (millisUntilFinished < 0)
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countdownTimer.start();
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports the time since playStartTime, then zeroes it, so each span from a
                    // start or resume to a pause is reported once.
                    AdEventReporter.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if(videoListener != null)
                    {
                        videoListener.onVideoAdPaused();
                    }
                    BLogger.d("UAD_LOG", "onVideoPause");
                    // The timer is cancelled but the reference and remainingTime are kept, so
                    // onVideoResume can continue from the paused value.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    playStartTime = System.currentTimeMillis();
                    if(videoListener != null)
                    {
                        videoListener.onVideoAdContinuePlay();
                    }
                    BLogger.d("UAD_LOG", "onVideoResume");
                    // The paused timer is discarded and a fresh one is started for remainingTime.
                    // remainingTime stays 0 until a scene-1 start seeds it, so resumes in other
                    // scenes start no countdown.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if(remainingTime > 0) {
                        countdownTimer = new CountDownTimer(remainingTime, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingTime -= 1000;
                                    if (millisUntilFinished < 0)
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {

                            }
                        };
                        countdownTimer.start();
                    }
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoCompleted() {
                    // Completion is reported and forwarded, and the countdown label is set to "0s"
                    // because the timer's onFinish leaves it untouched.
                    AdEventReporter.reportVideoComplete(adInfo);
                    if(videoListener != null)
                    {
                        videoListener.onVideoAdComplete();
                    }
                    if(gdtViewHolder.ad_video_time != null)
                        gdtViewHolder.ad_video_time.setText("0s");
                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // On exposure, the listener notifies the caller, reports a show and a waterfall
                // show, and preloads the next ad for the slot. In scene 3 it also schedules the
                // hidden info container to slide in.
                if(interactionListener != null)
                {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventReporter.reportShow(adInfo);
                AdEventReporter.reportShowWf(adInfo);
                AdCache.getInstance().preloadDrawAdWf(adSlot);

                // The holder may already be null here if release has run.
                RelativeLayout view = gdtViewHolder != null?gdtViewHolder.adInfoContainer:null;
                try {
                    if (view != null){
                        if (scene == 3)
                        {
                            // After this 3000 ms delay, SlideInRunnable waits another 500 ms, so
                            // the panel appears about 3.5 s after exposure.
                            view.postDelayed(new SlideInRunnable(DrawVideoAdImpl.this, view), 3000);
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onADClicked() {
                if(interactionListener != null)
                {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if(interactionListener != null)
                {
                    // SDK errors reach the caller as render failures with a null view. They are
                    // not reported here.
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Non-app ads always show the landing label. App ads map the status code to a label on
            // both action views. For example, status 4 with progress 37 gives the download prefix
            // followed by "37%". Placing default before case 4 does not change which case matches.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!ad.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    } else {
                        switch (ad.getAppStatus()) {
                            case 0:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                            case 4:
                                gdtViewHolder.ad_action.setText("下载" + ad.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + ad.getProgress() + "%");
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                        }
                    }
                }catch (Exception e){

                }
            }

        });
        return convertView;
    }

    /**
     * Destroys only the gdt and tt feed SDK ads. release handles the adx and express ads.
     */
    @Override
    public void destroy() {
        if(gdtNativeAd != null)
        {
            gdtNativeAd.destroy();
        }
        if(ttDrawFeedAd != null){
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Whole seconds since construction as a string, truncated. For example, 2500 ms gives "2".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getCpm() {
        // Falls back to "0" when there is no adInfo.
        return adInfo != null ? adInfo.cpm: "0";
    }

    @Override
    public View getDrawView() {
        // The tt feed and gdt sources return the view built by setInteractionListener, which is
        // null before that call. The adx, express and ks sources ask their SDK on each call, and
        // ks builds its view for the current activity.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            return drawView;
        }
        else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        }
        else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        else if ("gdt".equalsIgnoreCase(source) && gdtNativeAd != null) {
            return drawView;
        }
        return null;
    }

    @Override
    public String getId() {
        // The adx id comes from the ad itself. Other sources use adInfo.id. An unknown source or a
        // missing adInfo gives "".
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.id;
        }
        return "";
    }

    @Override
    public int getProType() {
        // Returns -1 when there is no adInfo.
        return adInfo != null ? adInfo.proType: -1;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        // The adx duration is returned exactly as its SDK gives it. Other sources divide
        // adInfo.videoDuration by 1000.0, so 15500 gives 15.5.
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        else if ("tt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        else if ("ks".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        else if ("gdt".equalsIgnoreCase(source) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        return 0;
    }

    @Override
    public String getWfSort() {
        return adInfo != null ? adInfo.wfSort: "";
    }

    @Override
    public boolean isValid() {
        return isValid(adInfo, createTime);
    }

    /**
     * The validity rule above, shared with the reward and full-screen ads.
     */
    static boolean isValid(AdInfo adInfo, long createTime) {
        // The lifetime defaults to 1200000 ms unless adInfo has a positive validDuration. For
        // example, an ad created 600000 ms ago is valid under the default, but invalid when
        // validDuration is 300000.
        long validTime = 1200000;
        if(adInfo != null && adInfo.validDuration > 0){
            validTime = adInfo.validDuration;
        }
        // The comparison is strict, so an ad whose age equals its lifetime is already invalid.
        if(System.currentTimeMillis() - createTime < validTime){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Drops SDK and view references, cancels the detail animator and the static countdown, and
     * clears all three caller listeners. SDK callbacks that arrive later then reach only the
     * reporters. Because the timer is static, releasing any instance stops whatever countdown is
     * running.
     */
    @Override
    public void release() {
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            // The tt feed ad is only dropped here. destroy() is the method that calls its destroy.
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        drawVideoViewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // Posting to the main looper makes startVideo run on the main thread whatever thread
            // render is called from.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
        } else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // This branch applies only to the legacy layout, used for scenes other than 1–3. It
            // needs drawVideoViewHolder, which initDrawVideoAd builds from setInteractionListener,
            // so that call must come first.
            if (scene != 1 && scene != 2 && scene != 3) {
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Resets the layout before replaying: the action button is hidden and unselected,
                // the detail card is hidden and parked 1000 px to the left, and the detail block
                // is back at translation 0. The animator's listener later reveals the button and
                // slides the card in.
                drawVideoViewHolder.btn_video_ad_action.setVisibility(View.GONE);
                drawVideoViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                drawVideoViewHolder.rl_ad_detail_card.setTranslationX(-1000);
                drawVideoViewHolder.rl_ad_detail_card.clearAnimation();
                drawVideoViewHolder.ll_ad_detail.setTranslationX(0);
                drawVideoViewHolder.ll_ad_detail.clearAnimation();

                drawVideoViewHolder.btn_video_ad_action.setSelected(false);

                // The animator is loaded with the AdTool context and targets ll_ad_detail. Its
                // listener holds this instance so the delayed steps can reach the holder.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(drawVideoViewHolder.ll_ad_detail);
                detailAnimator.addListener(new DetailAnimationListener(this));
                detailAnimator.start();
            }
        }
    }

    @Override
    public void resume() {
        // Only the gdt ad receives resume. Other sources ignore the call.
        if(gdtNativeAd != null)
        {
            gdtNativeAd.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    @Override
    public void setCustomItemClickListener(UnionDrawVideoAd.CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    @Override
    public void setInteractionListener(final UnionDrawVideoAd.InteractionListener listener) {
        // Only the first non-null listener is kept. Later calls return before any view is built,
        // so rendering happens at most once per ad.
        if (interactionListener != null) {
            return;
        }
        interactionListener = listener;
        if ("adx".equalsIgnoreCase(source) && adxDrawAd != null) {
            // From the adx ad, only render success goes to the caller, with the adx view and size.
            // Shows, clicks and failures are not forwarded or reported here.
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View adView, int clickType) {
                }

                @Override
                public void onAdShow(View adView, int showType) {
                }

                @Override
                public void onRenderFail(View adView, String msg, int errCode) {
                }

                @Override
                public void onRenderSuccess(View adView, float width, float height) {
                    listener.onRenderSuccess(adView, width, height);
                }

            });
            adxDrawAd.render();
        }else if ("tt".equalsIgnoreCase(source) && ttDrawFeedAd != null) {
            // Scenes 1, 2 and 3 use the newer tt layout. Every other scene value falls through to
            // initDrawVideoAd.
            if (scene == 1 || scene == 2 || scene == 3) {
                if (ttDrawFeedAd != null) {

                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    final View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(convertView);
                    // Scene 3 keeps the info container hidden until the exposure slide-in. Scenes
                    // 1 and 2 show it at once.
                    if(scene == 3)
                    {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    }else
                    {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    View adView = ttDrawFeedAd.getAdView();
                    ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }
                    ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    // Interaction type 4 gets the download label. The same value also decides
                    // below whether the title opens the confirmation dialog and whether a download
                    // listener is installed.
                    ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // The countdown label is visible under the same condition
                    // DrawFeedVideoListener uses to start the timer: scene 1 and a positive
                    // videoDuration.
                    if(scene == 1)
                    {
                        if(adInfo != null && adInfo.videoDuration > 0)
                        {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    }
                    else
                    {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }
                    
                    

                    // The container and layoutAction are always registered as clickable. The title
                    // is registered only for types other than 4; for type 4 it opens the
                    // confirmation dialog through LayoutTitleClickListener.
                    List<View> clickViews = new ArrayList<>();
                    clickViews.add(ttViewHolder.layout_container_ad);

                    List<View> creativeViews = new ArrayList<>();

                    if(ttDrawFeedAd.getInteractionType() != 4){
                        clickViews.add(ttViewHolder.layoutTitle);
                    }else{
                        ttViewHolder.layoutTitle.setOnClickListener(new LayoutTitleClickListener(this, context, ttDrawFeedAd));
                    }
                    clickViews.add(ttViewHolder.layoutAction);

                    // Show and click events go to DrawFeedInteractionListener, video events to
                    // DrawFeedVideoListener, and both read this instance's fields at callback
                    // time.
                    ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViews, creativeViews, new DrawFeedInteractionListener(this));

                    ttDrawFeedAd.setVideoAdListener(new DrawFeedVideoListener(this));

                    //如果是下载类型的广告，设置应用下载监听器
                    if (ttDrawFeedAd.getInteractionType() == 4){
                        ttDrawFeedAd.setDownloadListener(new FeedAppDownloadListener(this));
                    }
                    // Whatever the inflated video_layout holds is cleared before the SDK's video
                    // view is added.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(adView);
                    // drawView is stored before onRenderSuccess, so getDrawView already returns it
                    // inside the callback. The size is reported as 0 by 0.
                    drawView = convertView;
                    listener.onRenderSuccess(drawView, 0, 0);
                }
            } else {
                if (ttDrawFeedAd != null){
                    // Other scenes build the legacy layout and report success right away with size
                    // 0 by 0.
                    drawView = initDrawVideoAd(ttDrawFeedAd);
                    listener.onRenderSuccess(drawView, 0, 0);
                }
            }
        }
        else if("gdt".equalsIgnoreCase(source) && gdtNativeAd != null)
        {
            // The gdt view is built synchronously and reported straight away. It can be null only
            // when the ad is null, which the branch condition rules out.
            drawView = createGdtDrawView(gdtNativeAd);
            listener.onRenderSuccess(drawView, 0, 0);
        }
        else if ("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
            // For the express ad, the result arrives asynchronously through
            // ExpressInteractionListener.onRenderSuccess or onRenderFail. Those read
            // interactionListener, which is already set above.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new ExpressInteractionListener(this));
            ttExpressAd.setVideoAdListener(new ExpressVideoListener(this));
            if(ttExpressAd.getInteractionType() == 4)
                ttExpressAd.setDownloadListener(new ExpressAppDownloadListener(this));
            ttExpressAd.render();
        }else if ("ks".equalsIgnoreCase(source) && ksDrawAd != null) {
            // The ks view is reported as rendered immediately, using the current activity to build
            // it and to measure the screen width in dp and the height from UIUtils. The
            // interaction listener is attached only after that callback.
            if(listener != null)
            {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawInteractionListener(this));
        }
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener listener) {
        this.videoListener = listener;
    }

    @Override
    public String source() {
        // Returns the source recorded in adInfo, not the fixed tag from getSource. It is null when
        // there is no adInfo.
        return adInfo != null? adInfo.source : null;
    }

    /**
     * Builds the legacy tt feed layout and stores its holder in drawVideoViewHolder, which render
     * and the detail animations use. It fills icons, cover, texts and progress maximum, registers
     * click views, and installs video and, for type 4, download listeners.
     */
    private View initDrawVideoAd(TTDrawFeedAd ad) {

        Context context = AdUnionTool.getAdTool().getContext();
        ad.setCanInterruptVideoPlay(true);
        final View convertView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
        drawVideoViewHolder = new DrawVideoAdViewHolder(convertView);
        drawVideoViewHolder.video_layout.setVisibility(View.VISIBLE);
        View adView = ad.getAdView();
        ad.setCanInterruptVideoPlay(true);
        // Both icon views load the icon URL through Glide when there is one. Otherwise both show
        // the ad's logo bitmap.
        if (ad.getIcon() != null && ad.getIcon().getImageUrl() != null) {
            Glide.with(context).load(ad.getIcon().getImageUrl()).into(drawVideoViewHolder.iv_head_icon);
            Glide.with(context).load(ad.getIcon().getImageUrl()).into(drawVideoViewHolder.iv_app_icon);
        }else
        {
            drawVideoViewHolder.iv_head_icon.setImageBitmap(ad.getAdLogo());
            drawVideoViewHolder.iv_app_icon.setImageBitmap(ad.getAdLogo());
        }

        if (ad.getVideoCoverImage() != null && ad.getVideoCoverImage().getImageUrl() != null) {
            Glide.with(context).load(ad.getVideoCoverImage().getImageUrl()).into(drawVideoViewHolder.img_thumb);
        }
        // The title goes into both the nickname and app-name views, and the description into both
        // description views.
        drawVideoViewHolder.user_nick_name.setText(ad.getTitle());
        drawVideoViewHolder.tv_app_name.setText(ad.getTitle());
        drawVideoViewHolder.tv_desc.setText(ad.getDescription());
        drawVideoViewHolder.tv_app_desc.setText(ad.getDescription());

        // 用ImageSpan展示文本中的图片，利用SpannableString对象
        Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
        // The logo is sized to 28 by 16 dp. At density 3.0 that is 84 by 48 px.
        drawable.setBounds(0, 0, dp2px(context, 28f), dp2px(context, 16f));
        ImageSpan imgSpan = new ImageSpan(drawable);
        // The span covers characters 1 to 3, the letters "ad", so the logo image replaces them and
        // a space remains before it. The result is appended after the description already set in
        // tv_desc.
        SpannableString text = new SpannableString(" ad");
        text.setSpan(imgSpan, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        drawVideoViewHolder.tv_desc.append(text);

        drawVideoViewHolder.video_layout.removeAllViews();
        drawVideoViewHolder.video_layout.addView(adView);

        //设置进度条的最大进度为视频时长
        int videoDuration = (int) (ad.getVideoDuration() * 1000);
        // The duration is scaled by 1000 to set the progress bar maximum, so 15.5 becomes 15500.
        drawVideoViewHolder.pb_ad.setMax(videoDuration);
        drawVideoViewHolder.iv_close.setOnClickListener(new CloseDetailClickListener(this));

        drawVideoViewHolder.tv_video_ad_action.setSelected(true);
        // When the button text equals the view_detail string, both action views get a " >" suffix.
        // Any other text is used as-is.
        if(context.getResources().getString(R.string.view_detail).equals(ad.getButtonText())){
            drawVideoViewHolder.btn_video_ad_action.setText(ad.getButtonText()+" >");
            drawVideoViewHolder.tv_video_ad_action.setText(ad.getButtonText()+" >");
        }else{
            drawVideoViewHolder.btn_video_ad_action.setText(ad.getButtonText());
            drawVideoViewHolder.tv_video_ad_action.setText(ad.getButtonText());
        }

        // The container and both action views are clickable. The creative list stays empty.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(drawVideoViewHolder.layout_container_ad);

        List<View> creativeViews = new ArrayList<>();

        clickViews.add(drawVideoViewHolder.btn_video_ad_action);
        clickViews.add(drawVideoViewHolder.tv_video_ad_action);

        // Clicks and shows go to TtNativeAdInteractionListener and video events to
        // FeedVideoAdListener. Neither starts a countdown.
        ad.registerViewForInteraction(drawVideoViewHolder.layout_container_ad, clickViews, creativeViews, new TtNativeAdInteractionListener(this));

        ad.setVideoAdListener(new FeedVideoAdListener(this));

        //如果是下载类型的广告，设置应用下载监听器
        if (ad.getInteractionType() == 4){
            ad.setDownloadListener(new DrawVideoAppDownloadListener(this));
        }

        return convertView;
    }

    /**
     * The download listener for the scene 1–3 tt feed layout. Each instance reports the download
     * start once and the finish once, however often the SDK repeats these callbacks.
     */
    private static final class FeedAppDownloadListener implements TTAppDownloadListener {

        final DrawVideoAdImpl owner;

        FeedAppDownloadListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        /**
         * These per-listener flags make the start and finish reports one-shot for this ad.
         */
        private boolean downloadStarted;

        private boolean downloadFinished;

        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // onDownloadActive fires repeatedly during a download, but only its first call reports
            // a start.
            if (!downloadStarted) {
                AdEventReporter.reportDownloadStart(owner.adInfo);
                downloadStarted = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // The first finish reports download completion, and also sends adInfo to
            // AdStatsReporter under its reportId when adInfo is present.
            if (!downloadFinished){
                AdEventReporter.reportDownloadFinish(owner.adInfo);
                if (owner.adInfo != null) {
                    AdStatsReporter.report(owner.adInfo.reportId, owner.adInfo);
                }
                downloadFinished = true;
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    }

    /**
     * The video listener for the legacy layout. It forwards each event, reports play durations,
     * completion and errors, and has no countdown.
     */
    private static final class FeedVideoAdListener implements TTFeedAd.VideoAdListener {

        final DrawVideoAdImpl owner;

        FeedVideoAdListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onVideoLoad(TTFeedAd ad) {
            if (owner.videoListener != null)
                owner.videoListener.onVideoLoad();
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            if (owner.videoListener != null)
                owner.videoListener.onVideoError(errorCode, extraCode);
            // The error is reported under the "tt" tag with the two codes joined as
            // "errorCode:extraCode".
            AdEventReporter.reportError(owner.adInfo.slotInfo, "tt", 60009, errorCode+":"+extraCode);
        }

        @Override
        public void onVideoAdStartPlay(TTFeedAd ad) {
            owner.playStartTime = System.currentTimeMillis();
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdStartPlay();
            }
        }

        @Override
        public void onVideoAdPaused(TTFeedAd ad) {
            // Reports the span since the last start or resume, then zeroes playStartTime.
            AdEventReporter.reportPlayDuration(owner.adInfo, System.currentTimeMillis() - owner.playStartTime);
            owner.playStartTime = 0;
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdPaused();
            }

        }

        @Override
        public void onVideoAdContinuePlay(TTFeedAd ad) {
            owner.playStartTime = System.currentTimeMillis();
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdContinuePlay();
            }
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            if (owner.videoListener != null) {
                owner.videoListener.onProgressUpdate(current, duration);
            }
        }

        @Override
        public void onVideoAdComplete(TTFeedAd ad) {
            AdEventReporter.reportVideoComplete(owner.adInfo);
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdComplete();
            }
        }
    }

    /**
     * The interaction listener for the legacy layout. Only creative clicks are reported and
     * forwarded; onAdClicked does nothing.
     */
    private static final class TtNativeAdInteractionListener implements TTNativeAd.AdInteractionListener {

        final DrawVideoAdImpl owner;

        TtNativeAdInteractionListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }


        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            AdEventReporter.reportClick(owner.adInfo);
            if (owner.interactionListener != null) {
                owner.interactionListener.onAdClick(view, 0);
            }

        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            if (owner.interactionListener != null) {
                owner.interactionListener.onAdShow(null, 0);
            }
            // Besides the caller callback, each exposure reports a show and a waterfall show and
            // preloads the next ad for the same slot.
            AdEventReporter.reportShow(owner.adInfo);
            AdEventReporter.reportShowWf(owner.adInfo);

            //预加载下个广告
            AdCache.getInstance().preloadDrawAdWf(owner.adSlot);
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {

        }

    }

    /**
     * Drives the legacy detail sequence that render starts. On start it schedules the button
     * reveal and highlight; on end it slides the detail card in.
     */
    private static final class DetailAnimationListener implements Animator.AnimatorListener {

        final DrawVideoAdImpl owner;

        DetailAnimationListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Handler() binds to the looper of the thread that starts the animation. The button
            // becomes visible 3000 ms after the start and selected 5000 ms after it.
            new Handler().postDelayed(new ShowButtonRunnable(this), 3000);
            new Handler().postDelayed(new SelectButtonRunnable(this), 5000);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // release() cancels a running animator after it has dropped the view holder.
            if (owner.drawVideoViewHolder == null)
                return;
            // The card is revealed and animated from the -1000 offset set by render to 0 over 300
            // ms.
            owner.drawVideoViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
            owner.drawVideoViewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        /**
         * Makes the action button visible, unless release has cleared the holder.
         */
        static final class ShowButtonRunnable implements Runnable {

            final DetailAnimationListener animationListener;

            ShowButtonRunnable(DetailAnimationListener animationListener) {
                this.animationListener = animationListener;
            }

            @Override
            public void run() {
                // The ad may have been released since the animation started.
                if (animationListener.owner.drawVideoViewHolder != null)
                    animationListener.owner.drawVideoViewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Marks the action button selected 5 s after the animation starts, with the same null
         * guard for a released ad.
         */
        static final class SelectButtonRunnable implements Runnable {

            final DetailAnimationListener animationListener;

            SelectButtonRunnable(DetailAnimationListener animationListener) {
                this.animationListener = animationListener;
            }

            @Override
            public void run() {
                if (animationListener.owner.drawVideoViewHolder != null)
                    animationListener.owner.drawVideoViewHolder.btn_video_ad_action.setSelected(true);
            }
        }
    }

    /**
     * Reveals a panel hidden at build time by sliding it up into place. The exposure callbacks
     * post it 3000 ms after a scene-3 show.
     */
    static final class SlideInRunnable implements Runnable {
        final RelativeLayout layout;
        final DrawVideoAdImpl drawAd;
        SlideInRunnable(DrawVideoAdImpl drawAd, RelativeLayout layout) {
            this.drawAd = drawAd;
            this.layout = layout;
        }

        @Override
        public void run() {
            if (layout != null) {
                //从自身高度之下向上滑入
                final TranslateAnimation animation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, // fromXType
                        0, // fromXValue
                        Animation.RELATIVE_TO_SELF, // toXType
                        0, // toXValue
                        Animation.RELATIVE_TO_SELF, // fromYType
                        1,  // fromYValue，向下偏移自身高度
                        Animation.RELATIVE_TO_SELF, // toYType
                        0); // toYValue
                // The slide lasts 400 ms and starts from one panel height below its final
                // position.
                animation.setDuration(400);
                // The panel is made visible only inside this extra 500 ms delay, right before the
                // animation, so it never flashes in place first.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.VISIBLE);
                        layout.startAnimation(animation);
                    }
                }, 500);
            }
        }

    }

    /**
     * Handles the legacy detail card's close button. It slides the card off to the left, and when
     * that finishes it moves the detail block back to translation 0.
     */
    private static final class CloseDetailClickListener implements View.OnClickListener {

        final DrawVideoAdImpl owner;

        CloseDetailClickListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            // The card goes back to the same -1000 offset render uses to park it, over 300 ms.
            owner.drawVideoViewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new CloseDetailAnimationListener(this)).start();
        }

        static final class CloseDetailAnimationListener implements Animator.AnimatorListener {

            final CloseDetailClickListener clickListener;

            CloseDetailAnimationListener(CloseDetailClickListener clickListener) {
                this.clickListener = clickListener;
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The detail block is restored only if the card actually reached -1000, not if
                // another animation took over first.
                if (clickListener.owner.drawVideoViewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                    clickListener.owner.drawVideoViewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }

    }
    /**
     * scene 为 1/2/3 时穿山甲draw广告的视频监听，带倒计时
     */
    private static final class DrawFeedVideoListener implements TTFeedAd.VideoAdListener
    {
        final DrawVideoAdImpl owner;

        DrawFeedVideoListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onVideoAdStartPlay(TTFeedAd ad) {
            owner.playStartTime = System.currentTimeMillis();
            if(owner.videoListener != null)
            {
                owner.videoListener.onVideoAdStartPlay();
            }
            // The countdown starts only in scene 1 with a positive videoDuration, after cancelling
            // whatever timer the static slot holds.
            if(owner.scene == 1 && owner.adInfo != null && owner.adInfo.videoDuration > 0)
            {
                if (owner.countdownTimer != null) {
                    owner.countdownTimer.cancel();
                    owner.countdownTimer = null;
                }
                owner.remainingTime = owner.adInfo.videoDuration;
                // The timer is seeded from the full videoDuration and stored in the static slot so
                // pause and release can cancel it.
                owner.countdownTimer = new DrawFeedCountdownTimer(this, owner.remainingTime);
                owner.countdownTimer.start();
            }
        }

        @Override
        public void onVideoAdPaused(TTFeedAd ad) {
            AdEventReporter.reportPlayDuration(owner.adInfo, System.currentTimeMillis() - owner.playStartTime);
            owner.playStartTime = 0;
            if(owner.videoListener != null)
            {
                owner.videoListener.onVideoAdPaused();
            }
            // The timer is cancelled, but remainingTime keeps the value left by the last tick.
            if (owner.countdownTimer != null) {
                owner.countdownTimer.cancel();
            }
        }

        @Override
        public void onVideoAdContinuePlay(TTFeedAd ad) {
            // This handler only restarts the play-duration clock and forwards the event. No new
            // countdown is created here.
            owner.playStartTime = System.currentTimeMillis();
            if(owner.videoListener != null)
            {
                owner.videoListener.onVideoAdContinuePlay();
            }
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            if(owner.videoListener != null)
            {
                owner.videoListener.onProgressUpdate(current, duration);
            }
        }

        @Override
        public void onVideoAdComplete(TTFeedAd ad) {
            AdEventReporter.reportVideoComplete(owner.adInfo);
            if(owner.videoListener != null)
            {
                owner.videoListener.onVideoAdComplete();
            }
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            if(owner.videoListener != null)
            {
                owner.videoListener.onVideoError(errorCode, extraCode);
            }
            AdEventReporter.reportError(owner.adInfo.slotInfo, "tt", 60009, errorCode+":"+extraCode);
        }

        @Override
        public void onVideoLoad(TTFeedAd ad) {
            if(owner.videoListener != null)
            {
                owner.videoListener.onVideoLoad();
            }
        }


        /**
         * A one-second countdown that writes the seconds left to ttViewHolder.ad_video_time and
         * lowers the owner's remainingTime by 1000 per tick. Text errors are swallowed, and
         * onFinish leaves the label unchanged.
         */
        static final class DrawFeedCountdownTimer extends CountDownTimer
        {
            final DrawFeedVideoListener feedListener;

            DrawFeedCountdownTimer(DrawFeedVideoListener feedListener, long millisInFuture) {
                super(millisInFuture, 1000);
                this.feedListener = feedListener;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    feedListener.owner.remainingTime -= 1000;
                    if (millisUntilFinished < 0)
                        feedListener.owner.ttViewHolder.ad_video_time.setText("0s");
                    else {
                        feedListener.owner.ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                    }
                } catch (Exception e) {
                }
                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        }
    }

    /**
     * scene 为 1/2/3 时穿山甲draw广告的交互监听，scene 3 曝光后滑入广告信息
     */
    private static final class DrawFeedInteractionListener implements TTNativeAd.AdInteractionListener {

        final DrawVideoAdImpl owner;

        DrawFeedInteractionListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onAdShow(TTNativeAd ad) {
            if(owner.interactionListener != null)
            {
                // Reports and preloads like the other exposure handlers. In scene 3 it also
                // schedules the info container to slide in 3 s later.
                owner.interactionListener.onAdShow(null, 0);
            }
            AdEventReporter.reportShow(owner.adInfo);
            AdEventReporter.reportShowWf(owner.adInfo);

            //预加载下个广告
            AdCache.getInstance().preloadDrawAdWf(owner.adSlot);

            // The holder may be null if the ad has been released.
            RelativeLayout view = owner.ttViewHolder != null?owner.ttViewHolder.adInfoContainer:null;
            try {
                if (view != null){
                    if (owner.scene == 3)
                    {
                        view.postDelayed(new SlideInRunnable(owner, view), 3000);
                    }
                }
            }catch (Exception e){

            }
        }

        @Override
        public void onAdClicked(View view, TTNativeAd ad) {

        }

        @Override
        public void onAdCreativeClick(View view, TTNativeAd ad) {
            // The click is reported before the caller is notified. onAdClicked above does nothing,
            // so only creative clicks count.
            AdEventReporter.reportClick(owner.adInfo);
            if(owner.interactionListener != null)
            {
                owner.interactionListener.onAdClick(view, 0);
            }
        }
    }

    /**
     * The download listener for the legacy layout. It behaves like FeedAppDownloadListener, with
     * its own one-shot flags for start and finish.
     */
    private static final class DrawVideoAppDownloadListener implements TTAppDownloadListener {

        final DrawVideoAdImpl owner;

        DrawVideoAppDownloadListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        private boolean downloadStarted;

        private boolean downloadFinished;

        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            // Reports only the first active callback as the download start.
            if (!downloadStarted) {
                AdEventReporter.reportDownloadStart(owner.adInfo);
                downloadStarted = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            // Reports the first finish, plus the stats report when adInfo is present.
            if (!downloadFinished){
                AdEventReporter.reportDownloadFinish(owner.adInfo);
                if (owner.adInfo != null) {
                    AdStatsReporter.report(owner.adInfo.reportId, owner.adInfo);
                }
                downloadFinished = true;
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    }


    /**
     * 点击 标题弹出下载确认框
     */
    private static final class LayoutTitleClickListener implements View.OnClickListener {

        final DrawVideoAdImpl owner;

        final Context context;

        final TTDrawFeedAd ad;

        LayoutTitleClickListener(DrawVideoAdImpl owner, Context context, TTDrawFeedAd ad) {
            this.owner = owner;
            this.context = context;
            this.ad = ad;
        }

        @Override
        public void onClick(View v) {
            BLogger.d("UAD_LOG","gdtAdViewHolder.layoutTitle click");
            // Builds the confirmation dialog for this ad's adInfo, with DownloadDialogListener
            // receiving the two buttons.
            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new DownloadDialogListener(this), owner.adInfo);
            // onTitleClick receives the interaction type and fires whether or not the dialog is
            // then shown.
            if(owner.customItemClickListener != null){
                owner.customItemClickListener.onTitleClick(ad.getInteractionType());
            }
            // The dialog is shown only while a current activity exists and is neither destroyed
            // nor finishing.
            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()){
                dialog.show();
            }
        }

        static final class DownloadDialogListener implements UnionSDKDialog.OnDownloadDialogBtnClickListener {

            final LayoutTitleClickListener titleListener;

            DownloadDialogListener(LayoutTitleClickListener titleListener) {
                this.titleListener = titleListener;
            }

            @Override
            public void onCancel() {
                if(titleListener.owner.customItemClickListener != null){
                    titleListener.owner.customItemClickListener.onCancel();
                }
            }

            @Override
            public void onDownload() {

                // Confirming clicks layoutAction, which is registered as clickable with the SDK,
                // so the download goes through the SDK's normal click handling.
                titleListener.owner.ttViewHolder.layoutAction.performClick();
                if(titleListener.owner.customItemClickListener != null){
                    titleListener.owner.customItemClickListener.onDownload();
                }
            }

        }

    }

    /**
     * The download listener for the express ad, installed only for interaction type 4. Start and
     * finish are each reported once per listener.
     */
    static final class ExpressAppDownloadListener implements TTAppDownloadListener {

        final DrawVideoAdImpl owner;

        ExpressAppDownloadListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        private boolean downloadStarted;

        private boolean downloadFinished;

        public void onIdle() {

        }

        @Override
        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
            if (!downloadStarted){
                AdEventReporter.reportDownloadStart(owner.adInfo);
                downloadStarted = true;
            }
        }

        @Override
        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

        }

        @Override
        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            if (!downloadFinished){
                AdEventReporter.reportDownloadFinish(owner.adInfo);
                if (owner.adInfo != null) {
                    AdStatsReporter.report(owner.adInfo.reportId, owner.adInfo);
                }
                downloadFinished = true;
            }
        }

        @Override
        public void onInstalled(String fileName, String appName) {
        }
    }

    /**
     * Bridges express SDK callbacks to the caller, passing the SDK's real view and type values
     * rather than null and 0.
     */
    static final class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        final DrawVideoAdImpl owner;

        ExpressInteractionListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (owner.interactionListener != null) {
                owner.interactionListener.onAdClick(view, type);
            }
            // The caller is notified before the click is reported, the reverse of the feed
            // listeners' order.
            AdEventReporter.reportClick(owner.adInfo);
        }

        @Override
        public void onAdShow(View view, int type) {
            if (owner.interactionListener != null) {
                owner.interactionListener.onAdShow(view, type);
            }
            // Each express exposure reports a show and a waterfall show and preloads the next ad
            // for the slot.
            AdEventReporter.reportShow(owner.adInfo);
            AdEventReporter.reportShowWf(owner.adInfo);

            //预加载下个广告
            AdCache.getInstance().preloadDrawAdWf(owner.adSlot);
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            if (owner.interactionListener != null) {
                owner.interactionListener.onRenderFail(view, msg, code);
            }
        }

        /**
         * This is how the asynchronous express render started in setInteractionListener reaches
         * the caller.
         */
        @Override
        public void onRenderSuccess(View view, float width, float height) {
            if (owner.interactionListener != null) {
                owner.interactionListener.onRenderSuccess(view, width, height);
            }
        }
    }
    /**
     * Forwards express video events to videoListener and reports play spans, completion and errors
     * under the "tt" tag. It has no countdown.
     */
    static final class ExpressVideoListener implements TTNativeExpressAd.ExpressVideoAdListener {

        final DrawVideoAdImpl owner;

        ExpressVideoListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onVideoLoad() {
            if (owner.videoListener != null) {
                owner.videoListener.onVideoLoad();
            }
        }

        @Override
        public void onVideoError(int errorCode, int extraCode) {
            if (owner.videoListener != null) {
                owner.videoListener.onVideoError(errorCode, extraCode);
            }
            AdEventReporter.reportError(owner.adInfo.slotInfo, "tt", 60009, errorCode + ":" + extraCode);
        }

        @Override
        public void onVideoAdStartPlay() {
            owner.playStartTime = System.currentTimeMillis();
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdStartPlay();
            }
        }

        @Override
        public void onVideoAdPaused() {
            // Reports the span since the last start or resume, then zeroes the clock.
            AdEventReporter.reportPlayDuration(owner.adInfo, System.currentTimeMillis() - owner.playStartTime);
            owner.playStartTime = 0;
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdPaused();
            }
        }

        @Override
        public void onVideoAdContinuePlay() {
            owner.playStartTime = System.currentTimeMillis();
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdContinuePlay();
            }
        }

        @Override
        public void onProgressUpdate(long current, long duration) {
            if (owner.videoListener != null) {
                owner.videoListener.onProgressUpdate(current, duration);
            }
        }

        @Override
        public void onVideoAdComplete() {
            AdEventReporter.reportVideoComplete(owner.adInfo);
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdComplete();
            }
        }

        @Override
        public void onClickRetry() {

        }
    }

    /**
     * Handles both interaction and video events for the ks ad. It forwards them, reports them, and
     * runs the scene-1 countdown from playback start and resume.
     */
    final static class KsDrawInteractionListener implements KsDrawAd.AdInteractionListener
    {
        final DrawVideoAdImpl owner;
        KsDrawInteractionListener(DrawVideoAdImpl owner) {
            this.owner = owner;
        }

        @Override
        public void onAdClicked() {
            if (owner.interactionListener != null) {
                owner.interactionListener.onAdClick(null, 0);
            }
            AdEventReporter.reportClick(owner.adInfo);
        }

        @Override
        public void onAdShow() {
            if (owner.interactionListener != null) {
                owner.interactionListener.onAdShow(null, 0);
            }
            AdEventReporter.reportShow(owner.adInfo);
            AdEventReporter.reportShowWf(owner.adInfo);

            //预加载下个广告
            AdCache.getInstance().preloadDrawAdWf(owner.adSlot);
        }

        @Override
        public void onVideoPlayStart() {
            owner.playStartTime = System.currentTimeMillis();
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdStartPlay();
            }
            BLogger.d("UAD_LOG", "onVideoPlayStart");
            // The countdown starts in scene 1 with a positive videoDuration, seeded from the full
            // duration after cancelling any timer in the static slot.
            if(owner.scene == 1 && owner.adInfo != null && owner.adInfo.videoDuration > 0)
            {
                if (owner.countdownTimer != null) {
                    owner.countdownTimer.cancel();
                    owner.countdownTimer = null;
                }
                owner.remainingTime = owner.adInfo.videoDuration;
                owner.countdownTimer = new KsVideoCountdownTimer(this,owner.remainingTime);
                owner.countdownTimer.start();
            }
        }

        @Override
        public void onVideoPlayPause() {
            BLogger.d("UAD_LOG", "onVideoPlayPause");
            AdEventReporter.reportPlayDuration(owner.adInfo, System.currentTimeMillis() - owner.playStartTime);
            owner.playStartTime = 0;
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdPaused();
            }
            // Cancels the timer but keeps remainingTime for onVideoPlayResume.
            if (owner.countdownTimer != null) {
                owner.countdownTimer.cancel();
            }
        }

        @Override
        public void onVideoPlayResume() {
            BLogger.d("UAD_LOG", "onVideoPlayResume");
            owner.playStartTime = System.currentTimeMillis();

            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdContinuePlay();
            }
            // Resuming restarts the countdown only in scene 1 with time left, using remainingTime
            // as the new length. For example, 9000 ms left gives a new nine-second timer.
            if(owner.scene == 1 && owner.adInfo != null && owner.remainingTime > 0)
            {
                if (owner.countdownTimer != null) {
                    owner.countdownTimer.cancel();
                    owner.countdownTimer = null;
                }
                owner.countdownTimer = new KsResumeCountdownTimer(this,owner.remainingTime);
                owner.countdownTimer.start();
            }
        }

        @Override
        public void onVideoPlayEnd() {
            AdEventReporter.reportVideoComplete(owner.adInfo);
            if (owner.videoListener != null) {
                owner.videoListener.onVideoAdComplete();
            }
        }

        @Override
        public void onVideoPlayError() {
            if (owner.videoListener != null) {
                // This ks callback carries no error code, so a fixed 403 is forwarded for both
                // codes and reported as "403:403" under the "ks" tag.
                owner.videoListener.onVideoError(403, 403);
            }
            AdEventReporter.reportError(owner.adInfo.slotInfo, "ks", 60009, 403 + ":" + 403);
        }

        /**
         * Counts down from playback start, writing whole seconds left to
         * ksViewHolder.ad_video_time and lowering remainingTime by 1000 per tick.
         */
        static final class KsVideoCountdownTimer extends CountDownTimer
        {
            final KsDrawInteractionListener listener;
            KsVideoCountdownTimer(KsDrawInteractionListener listener, long millisInFuture) {
                super(millisInFuture, 1000);
                this.listener = listener;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // remainingTime counts ticks, not measured elapsed time. It is the value a
                    // later resume restarts from.
                    listener.owner.remainingTime -= 1000;
                    if (millisUntilFinished < 0)
                        listener.owner.ksViewHolder.ad_video_time.setText("0s");
                    else {
                        listener.owner.ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                    }
                } catch (Exception e) {
                }
                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        }

        /**
         * Same tick behaviour as KsVideoCountdownTimer, but created on resume from the saved
         * remainingTime instead of the full duration.
         */
        static final class KsResumeCountdownTimer extends CountDownTimer
        {
            final KsDrawInteractionListener listener;
            KsResumeCountdownTimer(KsDrawInteractionListener listener, long millisInFuture) {
                super(millisInFuture, 1000);
                this.listener = listener;
            }

            @Override
            public void onTick(long millisUntilFinished) {
                try {
                    // Keeps lowering the shared remainingTime, so repeated pauses and resumes
                    // shrink the countdown each time.
                    listener.owner.remainingTime -= 1000;
                    if (millisUntilFinished < 0)
                        listener.owner.ksViewHolder.ad_video_time.setText("0s");
                    else {
                        listener.owner.ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                    }
                } catch (Exception e) {
                }
                BLogger.d("UAD_LOG", "downTime=" + millisUntilFinished);
            }

            @Override
            public void onFinish() {

            }
        }
    }
}
