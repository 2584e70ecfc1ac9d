/*
 * Runs an on-screen face liveness check in which the user performs a sequence of face actions in
 * front of the camera, guided by prompts, sounds, animations and a progress outline. The presenter
 * reports detection events through the view callbacks (onActionChanged, onActionStep,
 * updateProgress, showPrompt, showProgress, onDetectFinished). Each callback only packs its data
 * into a Bundle and posts it to the handler, so the screen changes in handleMessage on the
 * handler's thread. submitDetection collects the result files, has the native detector package
 * them, and then either uploads or ends the run through notifyResult, MSG_FINISH and
 * finishDetection. The finished, detectStopped and released flags are shared by these paths and by
 * the quit-dialog listener: they block a retry after the final step, drop action changes after a
 * stop, and make release run only once.
 */
package com.megvii.lv5.sdk.detect.action;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.liveness.common.support.ui.util.ScreenUtils;
import core.face.engine.render.effect.NativeFaceBridge;
import core.face.engine.render.effect.NativeSnakeBridge;
import core.face.engine.sdk.camera.CameraManager;
import core.face.engine.sdk.camera.LegacyCameraImpl;
import app.liveness.config.ActionConfig;
import app.liveness.config.MegLiveConfig;
import app.liveness.config.LivenessConfig;
import app.liveness.config.DetectorConfig;
import app.liveness.ActionLivenessView;
import app.liveness.action.ActionLivenessPresenter;
import core.face.engine.sdk.detect.action.AnimationUpdateListener;
import core.face.engine.sdk.detect.action.FlipAnimationListener;
import core.face.engine.sdk.detect.action.ProgressUpdateListener;
import core.face.engine.sdk.layout.MaskStyle;
import app.liveness.engine.detect.layout.PreviewLayout;
import app.camera.preview.CameraRenderer;
import app.liveness.track.TrackEvents;
import core.face.engine.sdk.util.ActionCountdownTimer;
import core.face.engine.sdk.util.AnimationController;
import core.face.engine.sdk.util.CompletionListener;
import core.face.engine.sdk.util.FailureType;
import core.face.engine.sdk.util.FlipAnimation;
import core.face.engine.sdk.util.FrameRunnable;
import app.liveness.common.ModelType;
import core.face.engine.sdk.util.ResourceResolver;
import core.face.engine.sdk.util.RestartRunnable;
import app.common2.SoundPlayer;
import core.face.engine.sdk.util.StopRunnable;
import app.liveness.common.TrackReporter;

import com.megvii.lv5.lib.jni.MegActionLiveDetector;
import com.megvii.lv5.lib.jni.MegBlur;
import com.megvii.lv5.lib.jni.MegSnake;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.base.DetectBaseActivity;
import com.megvii.lv5.sdk.base.DetectBasePresenter;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.view.CameraGLSurfaceView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the presenter-facing view interface and also View.OnClickListener, but its own
 * onClick body is empty. The close layout and both quit-dialog buttons are wired to the
 * CloseClickListener instance kept in clickListener.
 */
public class ActionLivenessActivity extends DetectBaseActivity implements ActionLivenessView,
        View.OnClickListener {

    /**
     * Holds the action codes as ints (1 blink, 2 open mouth, 3 shake head, 4 nod, matching the
     * MSG_ACTION_CHANGED branches). This is the same array object as detectParams.actionOrder, so
     * shuffling it on retry also changes what createConfig would pass on.
     */
    public int[] actionOrder;
    /**
     * Read from the intent's detect config in initData and passed unchanged into the detector
     * config by createConfig.
     */
    public int verticalDetection;

    /**
     * Shown only when a custom prompt is enabled and its text is non-empty. MSG_FIX_LAYOUT later
     * resets its height and text size from the preview layout.
     */
    public TextView topTipsText;

    /**
     * Looping guide animations built in initData with 500 ms per frame; MSG_ACTION_CHANGED picks
     * one by action code. Mouth, blink and nod have two frames, so each cycle lasts one second.
     * Shake has four frames, so its cycle lasts two seconds.
     */
    public AnimationDrawable mouthAnimation;
    public AnimationDrawable blinkAnimation;
    public AnimationDrawable nodAnimation;
    public AnimationDrawable shakeAnimation;

    /**
     * 当前的动画对象
     */
    public AnimationDrawable currentAnimation;

    /**
     * Incremented each time the user cancels the quit dialog and the run restarts. It is read back
     * through getAttemptCount, which submitDetection passes via the presenter's view into
     * buildDetectParams.
     */
    public int attemptCount = 0;
    /**
     * Defaults to 2 until initData replaces it with the stored config's value. It is sent as the
     * "liveness" property of the quit and background tracking events.
     */
    public int livenessType = 2;

    /**
     * Both keys come from intent extras in initData. The base class reads them through getApiKey
     * and getPackageKey (videoKey).
     */
    public String apiKey;
    public String videoKey;
    /**
     * Generated once in initData. It is the result string on camera failure, user cancel and
     * backgrounding, and after a failed run in SDK model 1.
     */
    public String bizToken;

    /**
     * The caller's config from the "detectConfig" extra. initData dereferences it at once, so the
     * extra has to be present when the activity starts.
     */
    public MegLiveDetectConfig detectConfig;
    /**
     * Stored liveness settings loaded in initData. They drive the timeout, step count, close
     * button and prompt, and createConfig copies them into the detector config.
     */
    public LivenessConfig detectParams;

    public CameraGLSurfaceView cameraView;
    public LinearLayout closeLayout;
    public ImageView closeButton;

    public ImageView logoImage;
    /**
     * Started by every MSG_ACTION_CHANGED with a window of timeoutSeconds * 1000 ms and 1000 ms
     * ticks; for example, 10 seconds gives a 10000 ms window. When it runs out, submitDetection(1)
     * reports a timeout. Any action step, stopDetection and onPause cancel it.
     */
    public ActionCountdownTimer countdownTimer;
    /**
     * Drives the guide image. Every start, restart or stop is posted as a runnable through
     * runOnUiThread on the controller's own context, cast to Activity.
     */
    public AnimationController guideAnimator;
    public ImageView animationImage;
    public TextView actionTipsText;
    public TextView finishTipsText;
    public TextView statusTipsText;
    public TextView verticalTipsText;
    public ImageView verticalBackground;
    public TextView countdownText;

    public ImageView circleTopLeft;
    public ImageView circleBottomRight;
    public ImageView colorShade;
    public ImageView circleTopRight;
    public ImageView circleBottomLeft;
    public ImageView shakeImage;
    public ImageView nodImage;

    /**
     * A single CloseClickListener serves the close layout and both dialog buttons, and it tells
     * them apart by view id.
     */
    public View.OnClickListener clickListener;

    /**
     * The action at this index plays only its own sound. Every later action first plays the
     * well-done sound and then chains its own sound after it.
     */
    public static final int FIRST_ACTION_INDEX = 0;

    /**
     * Read from the "megvii_liveness_platform" preference, which defaults to 1. A value of 1
     * selects "liveness-sdk" as platformName; any other value selects the other name. The number
     * itself is passed into the detector config.
     */
    public int platform = 0;

    public String platformName = "";

    /**
     * True until action step 3 clears it through setMirror. While it is true, MSG_TIPS draws
     * prompts in the before-look-mirror text colour and the normal contour colour, whatever the
     * quality code is.
     */
    public boolean mirror = true;

    /**
     * The rest of the class casts getPresenter() to ActionLivenessPresenter, so the presenter
     * created here has to stay of that type.
     */
    @Override
    public DetectBasePresenter createPresenter() {
        return new ActionLivenessPresenter();
    }

    @Override
    public void onPreviewStopped() {

    }

    @Override
    public String getApiKey() {
        return apiKey;
    }

    @Override
    public String getPackageKey() {
        return videoKey;
    }

    @Override
    public MegLiveDetectConfig getUserDetectConfig() {
        return detectConfig;
    }

    /**
     * Loads extras and stored settings, builds the four guide animations, styles the text views,
     * reports enter_page, adjusts the volume and creates the countdown. It writes to views such as
     * shakeImage and closeButton that initView assigns, so those lookups must already have run.
     */
    @Override
    public void initData() {
        videoKey = getIntent().getStringExtra("videoKey");
        apiKey = getIntent().getStringExtra("apiKey");
        detectConfig = (MegLiveDetectConfig) getIntent().getSerializableExtra("detectConfig");

        verticalDetection = detectConfig.getVerticalDetection();

        // Created before any handler message can need it. MSG_ACTION_CHANGED, stopDetection and
        // release all reach into its MediaPlayer.
        soundPlayer = new SoundPlayer(this);

        // The icon drawables are resolved at run time: a string resource holds the key, and
        // ResourceResolver turns that key into a drawable id.
        shakeImage.setImageDrawable(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_liveness_action_shake_tips_icon))));

        nodImage.setImageDrawable(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_liveness_action_nod_tips_icon))));

        mouthAnimation = new AnimationDrawable();
        mouthAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_mouth_close))), 500);
        mouthAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_mouth_open))), 500);
        mouthAnimation.setOneShot(false);

        blinkAnimation = new AnimationDrawable();
        blinkAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_eye_open))), 500);
        blinkAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_eye_close))), 500);
        blinkAnimation.setOneShot(false);

        nodAnimation = new AnimationDrawable();
        nodAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_nod_up))), 500);
        nodAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_nod_down))), 500);
        nodAnimation.setOneShot(false);

        // The shake loop goes neutral, left, neutral, right, so the head returns to centre between
        // the two turns.
        shakeAnimation = new AnimationDrawable();
        shakeAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_action_normal))), 500);
        shakeAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_shakehead_left))), 500);
        shakeAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_action_normal))), 500);
        shakeAnimation.addFrame(getResources().getDrawable(ResourceResolver.get(this)
                .getDrawableId(getString(R.string.key_shakehead_right))), 500);
        shakeAnimation.setOneShot(false);

        detectParams = ScreenUtils.getLivenessConfig(getContext());
        livenessType = detectParams.livenessType;
        // The stored preference is boxed, so it is unboxed here, with Integer 1 as the default
        // when the key is missing.
        platform = ((Integer) ScreenUtils.getPreference(getContext(), "megvii_liveness_platform",
                Integer.valueOf(1))).intValue();
        platformName = platform == 1 ? "liveness-sdk" : "FaceIDZFAC";
        actionOrder = detectParams.actionOrder;
        bizToken = ScreenUtils.generateBizToken(getContext());

        colorShade.setVisibility(View.GONE);

        // The guide image is looked up here rather than in initView, so the AnimationController is
        // bound to it before any action message uses the controller.
        animationImage = findViewById(R.id.image_animation);
        guideAnimator = new AnimationController(this, animationImage);

        closeButton.setImageDrawable(getResources().getDrawable(livenessCloseDrawableId));
        verticalBackground.setImageDrawable(getResources().getDrawable(livenessVerticalDrawableId));

        // The sizes are given in COMPLEX_UNIT_PX because getDimension already converts the
        // dimension resource to pixels.
        statusTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeRemindSize));

        actionTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeActionRemindSize));
        actionTipsText.setTextColor(getResources().getColor(livenessHomeActionRemindTextColor));

        finishTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeLoadingTextSize));
        finishTipsText.setTextColor(getResources().getColor(livenessHomeLoadingTextColor));

        verticalTipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeDeviceVerticalRemindSize));
        verticalTipsText.setTextColor(getResources().getColor(livenessHomeDeviceVerticalRemindColor));

        countdownText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(livenessHomeActionTimeTextSize));
        countdownText.setTextColor(getResources().getColor(livenessHomeActionTimeTextColor));

        // With the logo turned off, the view is hidden and the logo drawable is never loaded.
        if (!detectConfig.isShowLogo()) {
            logoImage.setVisibility(View.GONE);
        } else {
            logoImage.setImageDrawable(getResources().getDrawable(livenessLogoDrawableId));
            logoImage.setVisibility(View.VISIBLE);
        }
        updateCloseButton();
        // A colour id of 0 means no custom colour was set, and the layout's own background or text
        // colour stays.
        if (detectParams.customPromptEnabled) {
            String customPromptText = detectParams.customPromptText;
            if (!TextUtils.isEmpty(customPromptText)) {
                topTipsText.setVisibility(View.VISIBLE);
                topTipsText.setText(customPromptText);
                if (livenessHomeCustomPromptBackgroundColor != 0) {
                    topTipsText.setBackgroundColor(getResources().getColor(livenessHomeCustomPromptBackgroundColor));
                }
                if (livenessHomeCustomPromptTextColor != 0) {
                    topTipsText.setTextColor(getResources().getColor(livenessHomeCustomPromptTextColor));
                }
            }
        }
        // Every tracking event here has the same shape: type, project, a fresh UUID event_id, the
        // time in milliseconds, the event name, and properties holding liveness, biz_token and
        // try_times. If building fails, the event is set to null and still handed to
        // TrackReporter.report.
        JSONObject event;
        try {
            event = new JSONObject();
            event.put("type", "track");
            event.put("project", TrackEvents.project);
            event.put("event_id", UUID.randomUUID().toString());
            event.put("time", System.currentTimeMillis());
            event.put("event", "enter_page");
            JSONObject properties = new JSONObject();
            properties.put("liveness", detectParams.livenessType);
            properties.put("biz_token", bizToken);
            properties.put("try_times", 0);
            event.put("properties", properties);
        } catch (JSONException e) {
            e.printStackTrace();
            event = null;
        }
        TrackReporter.report(event);
        // 自动调节媒体音量
        if (detectConfig.isAutoAdjustVolume()) {
            // The suggested volume is a percentage, clamped to 0..100 and scaled to the music
            // stream's maximum. For example, 60 with a maximum of 15 gives (int)(0.6 * 15) = 9.
            // The volume is only ever raised, never lowered. Any failure while adjusting is
            // swallowed and the volume is left unchanged.
            int suggest_volume = detectConfig.getSuggestVolume();
            if (suggest_volume > 100) {
                suggest_volume = 100;
            }

            try {
                if (suggest_volume < 0) {
                    suggest_volume = 0;
                }
                mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int maxVol = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // Saved before any change, so onPause can put the stream back to this level.
                // onPause does so only when mAudioManager was set here.
                currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                int suggest = (int) (suggest_volume / (float) 100 * maxVol);
                if (currentVolume < suggest) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, suggest,
                            AudioManager.FLAG_PLAY_SOUND);
                }
            } catch (Exception e) {

            }
        }
        countdownTimer = new ActionCountdownTimer(countdownText, detectParams.timeoutSeconds * 1000, 1000L,
                new ActionCountdownTimer.Listener() {
                    @Override
                    public void onTimeout() {
                        // A timeout ends the run with detectRes 1. That becomes action result 3002
                        // in the detect params and LIVENESS_TIME_OUT in notifyResult.
                        submitDetection(1);
                    }
                });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_action_liveness;
    }

    /**
     * Only looks views up and sets fixed images. Both top circles get bitmapTop and both bottom
     * circles get bitmapBottom.
     */
    @Override
    public void initView() {
        cameraView = findViewById(R.id.livess_layout_cameraview);
        cameraView.setVisibility(View.VISIBLE);
        // The listener holds the activity through a WeakReference, so a click that arrives after
        // the activity is collected is ignored.
        clickListener = new CloseClickListener(this);
        logoImage = findViewById(R.id.iv_megvii_powerby);
        closeButton = findViewById(R.id.iv_liveness_homepage_close);
        closeLayout = findViewById(R.id.ll_action_close);
        closeLayout.setOnClickListener(clickListener);
        topTipsText = findViewById(R.id.tv_liveness_top_tips);
        actionTipsText = findViewById(R.id.tv_action_tips);
        finishTipsText = findViewById(R.id.tv_finish_tips);
        statusTipsText = findViewById(R.id.tv_status_tips);
        verticalTipsText = findViewById(R.id.tv_vertical_tips);
        countdownText = findViewById(R.id.tv_the_countdown);
        verticalBackground = findViewById(R.id.iv_bg_vertical);
        circleTopLeft = findViewById(R.id.tv_circle_topleft);
        circleTopLeft.setImageBitmap(bitmapTop);
        circleBottomRight = findViewById(R.id.tv_circle_bottomright);
        circleBottomRight.setImageBitmap(bitmapBottom);
        colorShade = findViewById(R.id.iv_bg_color_shade);
        circleTopRight = findViewById(R.id.tv_circle_topright);
        circleTopRight.setImageBitmap(bitmapTop);
        circleBottomLeft = findViewById(R.id.tv_circle_bottomleft);
        circleBottomLeft.setImageBitmap(bitmapBottom);

        shakeImage = findViewById(R.id.image_animation_shake);
        nodImage = findViewById(R.id.image_animation_nod);
    }

    /**
     * Once finished is set by action step 6, coming back to the screen does not reopen the camera.
     * Otherwise it opens the camera through the presenter and posts MSG_FIX_LAYOUT 200 ms later,
     * so the layout uses the PreviewLayout values that hold at that moment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (finished) {
            return;
        }
        ((ActionLivenessPresenter) getPresenter()).openCamera();
        Bundle data = new Bundle();
        data.putInt("cameraWidth", ((ActionLivenessPresenter) getPresenter()).getCameraWidth());
        data.putInt("cameraHeight", ((ActionLivenessPresenter) getPresenter()).getCameraHeight());
        sendMessageDelayed(MSG_FIX_LAYOUT, data, 200L);
    }

    /**
     * Can be called from any thread, because it only posts MSG_TIPS. The prompt is drawn when the
     * handler runs that message.
     */
    @Override
    public void showPrompt(int tipsType, int qualityResult) {
        Bundle data = new Bundle();
        data.putInt("tipsType", tipsType);
        data.putInt("qualityResult", qualityResult);
        sendMessage(MSG_TIPS, data);
    }

    /**
     * The message codes run from 100 to 114. stopDetection removes every code in that range except
     * MSG_FINISH, so a new code must stay inside the range to be cleared on stop.
     */
    private static final int MSG_FIX_LAYOUT = 100;
    private static final int MSG_ACTION_CHANGED = 102;
    private static final int MSG_STEP = 104;
    private static final int MSG_TIPS = 105;
    private static final int MSG_START_TIMING = 106;
    private static final int MSG_FINISH = 107;
    private static final int MSG_STOP_DETECT = 110;
    private static final int MSG_CHECK_CAMERA_DATA = 111;
    private static final int MSG_STOP_BLEND = 112;
    private static final int MSG_ACTION_STEP = 113;
    private static final int MSG_START_PROGRESS = 114;
    public SoundPlayer soundPlayer;

    /**
     * The Handler is created with the no-argument constructor, so it runs on the Looper of the
     * thread that builds the activity. All the presenter-driven screen updates happen in this
     * switch.
     */
    public Handler handler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Places the prompts, countdown, vertical hint, guide image, top prompt and the
                // shake and nod hints using the measurements in PreviewLayout.INSTANCE. The
                // margins are truncated from float to int.
                case MSG_FIX_LAYOUT: {
                    PreviewLayout previewLayout = PreviewLayout.INSTANCE;
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            actionTipsText.getLayoutParams();
                    layoutParams.setMargins(0, (int) previewLayout.actionTipsTop, 0, 0);
                    actionTipsText.setLayoutParams(layoutParams);
                    actionTipsText.setVisibility(View.VISIBLE);
                    layoutParams = (RelativeLayout.LayoutParams)
                            finishTipsText.getLayoutParams();
                    layoutParams.setMargins(0, (int) previewLayout.finishTipsTop, 0, 0);
                    finishTipsText.setLayoutParams(layoutParams);
                    finishTipsText.setVisibility(View.VISIBLE);
                    layoutParams = (RelativeLayout.LayoutParams)
                            statusTipsText.getLayoutParams();
                    layoutParams.setMargins(0, (int) previewLayout.statusTipsTop, 0, 0);
                    statusTipsText.setLayoutParams(layoutParams);
                    statusTipsText.setVisibility(View.VISIBLE);
                    layoutParams = (RelativeLayout.LayoutParams)
                            verticalBackground.getLayoutParams();
                    layoutParams.topMargin = (int) previewLayout.verticalBackgroundTop;
                    layoutParams.width = (int) previewLayout.verticalRemindWidth;
                    layoutParams.height = (int) previewLayout.verticalRemindHeight;
                    verticalBackground.setLayoutParams(layoutParams);
                    layoutParams = (RelativeLayout.LayoutParams)
                            countdownText.getLayoutParams();
                    layoutParams.setMargins(0, (int) previewLayout.countdownTop, 0, 0);
                    countdownText.setLayoutParams(layoutParams);
                    animationImage.setY(previewLayout.actionImageY);
                    ViewGroup.LayoutParams lp = animationImage.getLayoutParams();
                    lp.width = lp.height = (int) previewLayout.actionImageSize;
                    animationImage.setLayoutParams(lp);

                    boolean actionImageShrunk = previewLayout.actionImageShrunk;

                    lp = topTipsText.getLayoutParams();
                    float largeHeight = ScreenUtils.dp2px(ActionLivenessActivity.this, 39.0F);
                    float smallHeight = ScreenUtils.dp2px(ActionLivenessActivity.this, 28.0F);
                    // When actionImageShrunk is set, the top prompt uses the 39 dp height with 12
                    // sp text; otherwise it uses 28 dp with 15 sp.
                    lp.height = (int) (actionImageShrunk ? largeHeight : smallHeight);
                    topTipsText.setLayoutParams(lp);
                    topTipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, actionImageShrunk ? 12.0F : 15.0F);

                    // deltaValue is the top edge of the circle. For example, a centre at 600 and a
                    // size of 400 give a top margin of 400. Both hints are 1.5 times the circle
                    // size tall. Shake is 1.3636364 times that height wide and nod is 1.5 times,
                    // so size 400 gives 600 by 818 for shake and 600 by 900 for nod.
                    float deltaValue = previewLayout.circleCenterY - previewLayout.circleSize / 2.0F;
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) shakeImage.getLayoutParams();
                    param.height = (int) (previewLayout.circleSize * 1.5);
                    param.width = (int) (param.height * 1.3636364F);
                    param.topMargin = (int) deltaValue;
                    shakeImage.setLayoutParams(param);
                    shakeImage.requestLayout();

                    param = (RelativeLayout.LayoutParams) nodImage.getLayoutParams();
                    param.height = (int) (previewLayout.circleSize * 1.5);
                    param.width = (int) (param.height * 1.5F);
                    param.topMargin = (int) deltaValue;
                    nodImage.setLayoutParams(param);
                    nodImage.requestLayout();
                } break;
                case MSG_ACTION_CHANGED: {
                    // 动作时的情况
                    Bundle data = msg.getData();
                    // actionIndex counts from FIRST_ACTION_INDEX. currentAction holds the action
                    // code that picks the sound, text and animation below.
                    int actionIndex = data.getInt("actionIndex");
                    int actionType = data.getInt("currentAction");
                    countdownText.setVisibility(View.VISIBLE);
                    animationImage.setVisibility(View.VISIBLE);
                    actionTipsText.setVisibility(View.VISIBLE);
                    statusTipsText.setVisibility(View.GONE);
                    // Resets any sound still playing from the previous prompt before the next one
                    // starts. A failure here is only printed.
                    try {
                        MediaPlayer mediaPlayer = soundPlayer.mediaPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 根据不同类型的action来设置动画和文字
                    String self_tips = "";
                    // -1 means the action code matched none of the four branches. In that case a
                    // later action plays only the well-done sound and the first action plays
                    // nothing.
                    int sound_id = -1;
                    if (1 == actionType) {
                        sound_id = ResourceResolver.get(ActionLivenessActivity.this).
                                getSoundId(getResources().getString(R.string.key_meglive_eye_blink_m4a));
                        self_tips = getResources().getString(ResourceResolver.get(ActionLivenessActivity.this).
                                getTextId(getString(R.string.key_liveness_home_promptBlink_text)));
                        currentAnimation = blinkAnimation;

                    } else if (2 == actionType) {
                        sound_id = ResourceResolver.get(ActionLivenessActivity.this).
                                getSoundId(getResources().getString(R.string.key_meglive_mouth_open_m4a));
                        self_tips = getResources().getString(ResourceResolver.get(ActionLivenessActivity.this).
                                getTextId(getString(R.string.key_liveness_home_promptOpenMouth_text)));
                        currentAnimation = mouthAnimation;

                    } else if (3 == actionType) {
                        sound_id = ResourceResolver.get(ActionLivenessActivity.this).
                                getSoundId(getResources().getString(R.string.key_meglive_yaw_m4a));
                        self_tips = getResources().getString(ResourceResolver.get(ActionLivenessActivity.this).
                                getTextId(getString(R.string.key_liveness_home_promptShakeHead_text)));
                        currentAnimation = shakeAnimation;

                    } else if (4 == actionType) {
                        sound_id = ResourceResolver.get(ActionLivenessActivity.this).
                                getSoundId(getResources().getString(R.string.key_meglive_pitch_down_m4a));
                        self_tips = getResources().getString(ResourceResolver.get(ActionLivenessActivity.this).
                                getTextId(getString(R.string.key_liveness_home_promptNod_text)));
                        currentAnimation = nodAnimation;
                    }
                    ((Activity) guideAnimator.context).runOnUiThread(new FrameRunnable(guideAnimator,
                            currentAnimation, PreviewLayout.INSTANCE.actionImageY));
                    if (actionIndex != FIRST_ACTION_INDEX)
                    //播放动作音
                    {
                        //播放棒状
                        soundPlayer.play(ResourceResolver.get(ActionLivenessActivity.this).
                                getSoundId(getResources().getString(R.string.key_meglive_well_done_m4a)));
                        // The action sound is not played directly. A CompletionListener carrying
                        // its id is attached to the MediaPlayer, so it follows the well-done
                        // sound; this happens only if a MediaPlayer exists.
                        if (sound_id != -1) {
                            SoundPlayer player = soundPlayer;
                            MediaPlayer mediaPlayer = player.mediaPlayer;
                            if (mediaPlayer != null) {
                                mediaPlayer.setOnCompletionListener(new CompletionListener(player, sound_id));
                            }
                        }
                    } else {
                        if (sound_id != -1) {
                            soundPlayer.play(sound_id);
                        }
                    }

                    actionTipsText.setText(self_tips);
                    // The timeout window for each action starts only once its prompt, sound and
                    // animation have been set up.
                    countdownTimer.start();
                } break;
                // Hands the step and action index to the two-argument updateProgress. That
                // overload drives the native progress outline on this thread.
                case MSG_STEP: {
                    Bundle data = msg.getData();
                    int step = data.getInt("curStep");
                    int actionIndex = data.getInt("actionIndex");
                    data.getInt("detectResult");
                    updateProgress(step, actionIndex);
                } break;
                // Switches from action mode to prompt mode by hiding the countdown, guide, action
                // and finish texts and showing the status text. tipsType 4 shows a wait text in
                // the finish slot. tipsType 2 maps the quality code through getMirrorFailedMsg;
                // code 15 also shows the vertical-device hint and sets face bridge mode 3 instead
                // of 2. Any other tipsType leaves tips null.
                case MSG_TIPS: {
                    Bundle data = msg.getData();
                    int tipsType = data.getInt("tipsType");
                    int qualityResult = data.getInt("qualityResult");
                    countdownText.setVisibility(View.GONE);
                    animationImage.setVisibility(View.GONE);
                    statusTipsText.setVisibility(View.VISIBLE);
                    actionTipsText.setVisibility(View.GONE);
                    finishTipsText.setVisibility(View.GONE);
                    // tips类型
                    String tips = null;
                    if (tipsType == 4) {
                        verticalBackground.setVisibility(View.GONE);
                        verticalTipsText.setVisibility(View.GONE);
                        tips = getResources().getString(ResourceResolver.get(ActionLivenessActivity.this)
                                .getTextId(getString(R.string.key_liveness_home_promptWait_text)));
                    } else if (tipsType == 2) {
                        if (qualityResult == 15) {
                            verticalTipsText.setText(getResources().getString(ResourceResolver.get(ActionLivenessActivity.this)
                                    .getTextId(getString(R.string.key_livenessHomePromptVerticalText))));
                            verticalTipsText.setVisibility(View.VISIBLE);
                            verticalBackground.setVisibility(View.VISIBLE);
                            NativeFaceBridge.Holder.INSTANCE.setMode(3, 1.0F);
                        } else {
                            verticalTipsText.setVisibility(View.GONE);
                            verticalBackground.setVisibility(View.GONE);
                            NativeFaceBridge.Holder.INSTANCE.setMode(2, 1.0F);
                        }
                        tips = getMirrorFailedMsg(qualityResult);
                    }

                    // When tips is null or empty, only the visibility changes above take effect
                    // and the contour colour stays as it was.
                    if (!TextUtils.isEmpty(tips)) {
                        if (tipsType == 4) {
                            statusTipsText.setVisibility(View.GONE);
                            actionTipsText.setVisibility(View.GONE);
                            finishTipsText.setVisibility(View.VISIBLE);
                            finishTipsText.setText(tips);
                            // This break leaves the whole switch, so the wait text never changes
                            // the contour colour.
                            break;
                        }
                        // After the mirror stage ends, quality code 14 selects the normal text and
                        // contour colours and any other code selects the failure colours.
                        // colorToRgba splits the colour, and its first three entries become the
                        // native contour's r, g and b.
                        int[] lineColor;
                        if (mirror) {
                            int color = getResources().getColor(livenessHomeBeforeLookMirrorRemindTextColor);
                            statusTipsText.setText(tips);
                            statusTipsText.setTextColor(color);
                            lineColor = ScreenUtils.colorToRgba(getResources().getColor(livenessHomeNormalContourLineColor));
                        } else if (qualityResult == 14) {
                            int color = getResources().getColor(livenessHomeNormalRemindTextColor);
                            statusTipsText.setText(tips);
                            statusTipsText.setTextColor(color);
                            lineColor = ScreenUtils.colorToRgba(getResources().getColor(livenessHomeContourLineColor));
                        } else {
                            int color = getResources().getColor(livenessHomeFailedRemindTextColor);
                            statusTipsText.setText(tips);
                            statusTipsText.setTextColor(color);
                            lineColor = ScreenUtils.colorToRgba(getResources().getColor(livenessHomeFailContourLineColor));
                        }
                        // When the native blur handle is 0, the contour colour is not sent at all.
                        // Every native blur and snake call in this class is guarded the same way.
                        long blurHandle = NativeFaceBridge.Holder.INSTANCE.blur.handle;
                        if (blurHandle != 0L) {
                            MegBlur.nativeSetColorContour(blurHandle, lineColor[0], lineColor[1], lineColor[2]);
                        }
                    }
                } break;
                // Records the moment from which notifyResult and onDetectFinished count their 500
                // ms minimum before posting MSG_FINISH.
                case MSG_START_TIMING:
                    lastEventTime = System.currentTimeMillis();
                    break;
                // failedType holds the FailureType chosen by notifyResult or onDetectFinished.
                // finishDetection ignores the message if the activity is already finishing.
                case MSG_FINISH: {
                    Bundle data = msg.getData();
                    String resultStr = data.getString("resultStr");
                    FailureType type = (FailureType) data.getSerializable("failedType");

                    finishDetection(type, resultStr);
                } break;
                case MSG_STOP_DETECT:
                    stopDetection();
                    break;
                // Posted 2 s after a successful camera open. If the presenter's cameraData is
                // still null by then, the run is submitted with 4 and closed as
                // DEVICE_NOT_SUPPORT.
                case MSG_CHECK_CAMERA_DATA:
                    if (((ActionLivenessPresenter) getPresenter()).cameraData == null) {
                        submitDetection(4);
                        finishDetection(FailureType.DEVICE_NOT_SUPPORT, bizToken);
                    }
                    break;
                // Sent by resetBlend. It sets the native blur's blend strength to 0 when a blur
                // handle exists.
                case MSG_STOP_BLEND: {
                    long blurHandle = NativeFaceBridge.Holder.INSTANCE.blur.handle;
                    if (blurHandle != 0L) {
                        MegBlur.nativeSetBlendStrength(blurHandle, 0.0F);
                    }
                } break;
                // Every step cancels the countdown first. Step 0 re-applies the close-button
                // setting. Step 3 ends the mirror stage and configures the mask blur and mask
                // colour. Step 6 hides the remaining controls. Any other step only cancels the
                // countdown.
                case MSG_ACTION_STEP: {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    int step = msg.getData().getInt("actionStep");

                    switch (step) {
                        case 0:
                            updateCloseButton();
                            break;
                        // One mask texture feeds both the blur mask and the colour mask, with the
                        // fixed size 275 by 303. Each is centred on the mask centre with a scale
                        // of maskScale / 275 * 1.18; for example, maskScale 550 gives 2 * 1.18 =
                        // 2.36. Each native call reads the handle again and is skipped when the
                        // handle is 0.
                        case 3: {
                            setMirror(ActionLivenessActivity.this, false);
                            verticalBackground.setVisibility(View.GONE);
                            verticalTipsText.setVisibility(View.GONE);
                            MaskStyle maskStyle = MaskStyle.INSTANCE;
                            NativeFaceBridge faceBridge = NativeFaceBridge.Holder.INSTANCE;
                            faceBridge.setMode(2, 1.0F);
                            int blurTexture = maskStyle.maskTextureId;
                            long blurHandle = faceBridge.blur.handle;
                            if (blurHandle != 0L) {
                                MegBlur.nativeSetTextureMaskBlur(blurHandle, blurTexture, 275, 303);
                            }
                            PreviewLayout previewLayout = PreviewLayout.INSTANCE;
                            int blurCenterX = (int) previewLayout.maskCenterX;
                            int blurCenterY = (int) (previewLayout.maskCenterY * 1.0F);
                            float blurScale = previewLayout.maskScale * 1.0F / 275.0F * 1.18F;
                            blurHandle = faceBridge.blur.handle;
                            if (blurHandle != 0L) {
                                MegBlur.nativeSetTransformMaskBlur(blurHandle, blurCenterX, blurCenterY, blurScale);
                            }
                            int colorTexture = maskStyle.maskTextureId;
                            blurHandle = faceBridge.blur.handle;
                            if (blurHandle != 0L) {
                                MegBlur.nativeSetTextureMaskColor(blurHandle, colorTexture, 275, 303);
                            }
                            int colorCenterX = (int) previewLayout.maskCenterX;
                            int colorCenterY = (int) (previewLayout.maskCenterY * 1.0F);
                            float colorScale = previewLayout.maskScale * 1.0F / 275.0F * 1.18F;
                            blurHandle = faceBridge.blur.handle;
                            if (blurHandle != 0L) {
                                MegBlur.nativeSetTransformMaskColor(blurHandle, colorCenterX, colorCenterY, colorScale);
                            }
                            // After the masks are placed, the mask is made fully transparent. The
                            // bridge then switches to mode 1 at 0.3 and takes the mask's line
                            // colour as its contour at 0.5, and the mask progress starts again at
                            // 0.
                            maskStyle.setAlpha(0);
                            faceBridge.setMode(1, 0.3F);
                            int[] normalLineColor = ScreenUtils.colorToRgba(maskStyle.lineColor);
                            faceBridge.setContour(0.5F, normalLineColor[0], normalLineColor[1], normalLineColor[2]);
                            maskStyle.setProgress(0.0F);
                        } break;
                        // onActionStep has already set finished before posting this message, so
                        // from here on showQuitDialog does nothing and a dialog cancel no longer
                        // restarts the run. This branch hides the hints, vertical hint, countdown
                        // and close button.
                        case 6:
                            hideNodAnimation();
                            hideShakeAnimation();

                            verticalBackground.setVisibility(View.GONE);
                            verticalTipsText.setVisibility(View.GONE);
                            countdownText.setVisibility(View.GONE);
                            closeLayout.setVisibility(View.GONE);
                            break;
                        default:
                            break;
                    }
                } break;
                // Runs an animator from 0 to 1 over the duration the presenter passed to
                // showProgress. AnimationUpdateListener receives each frame's value.
                case MSG_START_PROGRESS: {
                    long duration = msg.getData().getLong("duration");
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    valueAnimator.setDuration(duration);
                    valueAnimator.addUpdateListener(new AnimationUpdateListener());
                    valueAnimator.start();
                } break;
                default:
                    break;
            }
        }
    };

    /**
     * volatile, so a write made by whichever thread calls onActionStep is seen by onResume,
     * showQuitDialog, onPause and the dialog listener.
     */
    public volatile boolean finished = false;
    /**
     * Makes release run only once, even though onPause calls it when finishing and onDestroy calls
     * it again.
     */
    public boolean released = false;
    /**
     * Set by stopDetection and cleared when the quit dialog is cancelled. While it is set,
     * onActionChanged posts nothing.
     */
    public boolean detectStopped = false;
    /**
     * Stays 0 until MSG_START_TIMING runs. Before that, the elapsed time is always at least 500
     * ms, so MSG_FINISH is sent at once.
     */
    public long lastEventTime = 0L;

    /**
     * Starts an endlessly repeating flip from 0 to 180 degrees around the view's centre, one
     * second per sweep, reversing at each end. It does nothing if the view is null or already
     * animating. The view must be laid out first, because its width and height set the pivot.
     * hideNodAnimation and hideShakeAnimation stop it with clearAnimation.
     */
    public static void startFlipAnimation(ActionLivenessActivity activity, ImageView view, int state) {
        if (view == null || view.getAnimation() != null) {
            return;
        }
        float centerX = view.getWidth() / 2.0f;
        float centerY = view.getHeight() / 2.0f;

        final boolean isBack = true;
        Animation animation = new FlipAnimation(activity,
                0.0F, 180.0F, centerX, centerY,
                1.0f, isBack, state);
        animation.setDuration(1000L);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new FlipAnimationListener());
        view.startAnimation(animation);
    }

    /**
     * A static setter used by MSG_ACTION_STEP. It returns the value it stored.
     */
    public static boolean setMirror(ActionLivenessActivity activity, boolean mirror) {
        activity.mirror = mirror;
        return mirror;
    }

    /**
     * The presenter's entry point. It posts MSG_STEP, whose handler calls the two-argument
     * overload on the handler thread. detectResult is carried along in the Bundle.
     */
    @Override
    public void updateProgress(int step, int actionIndex, int detectResult) {
        Bundle data = new Bundle();
        data.putInt("curStep", step);
        data.putInt("actionIndex", actionIndex);
        data.putInt("detectResult", detectResult);
        sendMessage(MSG_STEP, data);
    }

    /**
     * Each call posts a new Message carrying the Bundle, so stopDetection's removeMessages can
     * later drop it by its what code.
     */
    public final void sendMessage(int what, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        handler.sendMessage(msg);
    }

    public final void sendMessageDelayed(int what, Bundle data, long delayMs) {
        Message msg = new Message();
        msg.what = what;
        msg.setData(data);
        handler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * Maps result 1 to LIVENESS_TIME_OUT, 0 to LIVENESS_FINISH and any other value to
     * LIVENESS_FAILURE. It then posts MSG_FINISH no sooner than 500 ms after lastEventTime. For
     * example, a call 120 ms after it waits another 380 ms, while a call 900 ms after it goes out
     * at once.
     */
    public final void notifyResult(int result, String resultStr) {
        Bundle data = new Bundle();
        data.putString("resultStr", resultStr);
        data.putSerializable("failedType", result == 1 ?
                FailureType.LIVENESS_TIME_OUT : result == 0 ?
                FailureType.LIVENESS_FINISH : FailureType.LIVENESS_FAILURE);
        long timeDiff = System.currentTimeMillis() - lastEventTime;
        if (timeDiff >= 500L) {
            sendMessage(MSG_FINISH, data);
        } else {
            sendMessageDelayed(MSG_FINISH, data, 500L - timeDiff);
        }
    }

    /**
     * Posts the duration to MSG_START_PROGRESS, so the progress animator starts on the handler
     * thread.
     */
    @Override
    public void showProgress(long duration) {
        Bundle data = new Bundle();
        data.putLong("duration", duration);
        sendMessage(MSG_START_PROGRESS, data);
    }

    /**
     * Hands the presenter's camera manager and preview callback to the GL surface view, which is
     * bound to them from then on.
     */
    @Override
    public void setupPreview(CameraManager cameraManager, CameraRenderer.PreviewCallback previewCallback) {
        cameraView.bindCamera(cameraManager, previewCallback);
    }

    /**
     * finish() makes isFinishing true, so a second call does nothing; a path that both posts
     * MSG_FINISH and finishes directly reports only once. The presenter's result file path is
     * passed along with the type and the result string.
     */
    public final void finishDetection(FailureType type, String resultStr) {
        if (!isFinishing()) {
            livenessController.onDetectFinish(type, resultStr,
                    ((ActionLivenessPresenter) getPresenter()).resultFilePath);
            finish();
        }
    }

    /**
     * On success, detection starts and a camera-data check is scheduled for 2 s later. On failure,
     * the run is submitted as 4 and closed as DEVICE_NOT_SUPPORT.
     */
    @Override
    public void onCameraOpened(boolean success) {
        if (success) {
            ((ActionLivenessPresenter) getPresenter()).startDetection();
            sendMessageDelayed(MSG_CHECK_CAMERA_DATA, new Bundle(), 2000L);
        } else {
            submitDetection(4);
            finishDetection(FailureType.DEVICE_NOT_SUPPORT, bizToken);
        }
    }

    @Override
    public int getAttemptCount() {
        return attemptCount;
    }

    /**
     * finished is set on the calling thread before the message is posted. That blocks the quit
     * dialog and retry at once, not only when the handler gets to the step.
     */
    @Override
    public void onActionStep(int step) {
        if (step == 6) {
            finished = true;
        }
        Bundle data = new Bundle();
        data.putInt("actionStep", step);
        sendMessage(MSG_ACTION_STEP, data);
    }

    /**
     * After a stop, action changes are dropped here, so a late detector event cannot restart the
     * prompts, sounds or countdown while the quit dialog is open.
     */
    @Override
    public void onActionChanged(int actionIndex, int actionType) {
        if (detectStopped) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt("actionIndex", actionIndex);
        data.putInt("currentAction", actionType);
        sendMessage(MSG_ACTION_CHANGED, data);
    }

    /**
     * Puts the biz token under "resultStr", where MSG_FINISH reads the result. The same 500 ms
     * minimum gap as in notifyResult applies.
     */
    @Override
    public void onDetectFinished(boolean success) {
        Bundle data = new Bundle();
        // Success maps to LIVENESS_FINISH and any failure to DATA_UPLOAD_FAIL. The result string
        // is the biz token in both cases.
        FailureType type = success ? FailureType.LIVENESS_FINISH :
                FailureType.DATA_UPLOAD_FAIL;
        data.putString("resultStr", bizToken);
        data.putSerializable("failedType", type);
        long timeDiff = System.currentTimeMillis() - lastEventTime;
        if (timeDiff >= 500L) {
            sendMessage(MSG_FINISH, data);
        } else {
            sendMessageDelayed(MSG_FINISH, data, 500L - timeDiff);
        }
    }

    /**
     * INVISIBLE rather than GONE, so the surface keeps its place in the layout while hidden.
     */
    @Override
    public void setCameraViewVisible(boolean visible) {
        cameraView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Goes through the handler so the native blend call runs on the handler thread.
     */
    @Override
    public void resetBlend() {
        sendMessage(MSG_STOP_BLEND, new Bundle());
    }

    /**
     * Holds the activity weakly. Three views share it: the close layout opens the quit dialog, the
     * left dialog button cancels the quit and restarts the run, and the right button confirms the
     * quit and ends the run as USER_CANCEL.
     */
    public static class CloseClickListener implements View.OnClickListener {

        public WeakReference<ActionLivenessActivity> activityRef;

        public CloseClickListener(ActionLivenessActivity activity) {
            this.activityRef = new WeakReference<ActionLivenessActivity>(activity);
        }

        @Override
        public void onClick(View view) {
            ActionLivenessActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // Ignoring clicks while finishing means a late dialog tap cannot restart or end a
            // screen that is already closing.
            if (activity.isFinishing()) {
                return;
            }
            if (view.getId() == R.id.ll_action_close) {
                activity.showQuitDialog();
            } else if (view.getId() == R.id.tv_megvii_dialog_left) {
                if (activity.alertDialog != null) {
                    activity.alertDialog.dismiss();
                }
                // The restart happens only while the run has not reached step 6. Its order is:
                // clear detectStopped and count the attempt, restart the guide, shuffle the action
                // order, reset the presenter and native detector, clear stored frames and images,
                // and finally re-attach the renderer and start detection.
                if (!activity.finished) {
                    activity.detectStopped = false;
                    activity.attemptCount++;
                    AnimationController guideAnimator = activity.guideAnimator;
                    ((Activity) guideAnimator.context).runOnUiThread(new RestartRunnable(guideAnimator));
                    Arrays.toString(activity.actionOrder);
                    // An in-place Fisher–Yates shuffle: for i from n down to 2, slot i-1 is
                    // swapped with a random slot below i. For example, [1,2,3] with picks j=0 and
                    // then j=1 becomes [3,2,1] and stays so. Arrays of length 0 or 1 are left as
                    // they are.
                    if (activity.actionOrder != null && activity.actionOrder.length > 1) {
                        for (int i = activity.actionOrder.length; i > 1; i--) {
                            Random rand = new Random();
                            int j = rand.nextInt(i);
                            int tmp = activity.actionOrder[j];
                            activity.actionOrder[j] = activity.actionOrder[i - 1];
                            activity.actionOrder[i - 1] = tmp;
                        }
                    }
                    Arrays.toString(activity.actionOrder);
                    ActionLivenessPresenter presenter = (ActionLivenessPresenter) activity.getPresenter();
                    int[] newOrder = activity.actionOrder;
                    try {
                        // Setting these to -1 clears the presenter's action tracking for the new
                        // attempt. The shuffled order goes into the presenter's config, which is
                        // the order submitDetection reports.
                        presenter.actionIndex = -1;
                        presenter.actionType = -1;
                        presenter.lastState = -1;
                        presenter.lastFailCode = -1;
                        presenter.config.actionOrder = newOrder;
                        presenter.getModel().reset();
                        // The native detector is stopped and started again only when its handle is
                        // non-zero. Any exception in this block is printed, and the renderer
                        // re-attach and startDetection below still run.
                        ActionDetectModeImpl model = presenter.getModel();
                        if (model.handle != 0L) {
                            MegActionLiveDetector.getInstance().nativeStopActionLiveDetect(model.handle);
                        }
                        ActionDetectModeImpl restartModel = presenter.getModel();
                        if (restartModel.handle != 0L) {
                            MegActionLiveDetector.getInstance().nativeStartActionLiveDetect(restartModel.handle);
                        }
                        // The image directory is deleted and created again empty, so frames from
                        // the cancelled attempt are not carried into the next one.
                        presenter.bestFrames.clear();
                        File tempDir = new File(presenter.imageDir);
                        if (tempDir.exists()) {
                            ScreenUtils.deleteRecursively(tempDir);
                        }
                        tempDir.mkdir();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    activity.cameraView.getCameraRender().attachToHost();
                    ((ActionLivenessPresenter) activity.getPresenter()).startDetection();
                }
                // The window reset and the cancel event happen whether or not the run was
                // restarted.
                ScreenUtils.resetWindow(activity);
                JSONObject event;
                try {
                    event = new JSONObject();
                    event.put("type", "track");
                    event.put("project", TrackEvents.project);
                    event.put("event_id", UUID.randomUUID().toString());
                    event.put("time", System.currentTimeMillis());
                    event.put("event", "click_cancel_quit");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", activity.livenessType);
                    properties.put("biz_token", activity.bizToken);
                    properties.put("try_times", 0);
                    event.put("properties", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                    event = null;
                }
                TrackReporter.report(event);
            } else if (view.getId() == R.id.tv_megvii_dialog_right) {
                if (activity.alertDialog != null) {
                    activity.alertDialog.dismiss();
                }
                JSONObject event;
                try {
                    event = new JSONObject();
                    event.put("type", "track");
                    event.put("project", TrackEvents.project);
                    event.put("event_id", UUID.randomUUID().toString());
                    event.put("time", System.currentTimeMillis());
                    event.put("event", "click_confirm_quit");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", activity.livenessType);
                    properties.put("biz_token", activity.bizToken);
                    properties.put("try_times", 0);
                    event.put("properties", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                    event = null;
                }
                TrackReporter.report(event);
                if (!activity.finished) {
                    activity.submitDetection(4);
                    activity.finishDetection(FailureType.USER_CANCEL, activity.bizToken);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Restores the saved volume and stops the countdown and hints. If the activity is leaving the
     * foreground without finishing, the run counts as failed: it reports the background event,
     * submits 4 unless already finished, and closes as GO_TO_BACKGROUND. Because finishDetection
     * calls finish(), the isFinishing check below then passes and release runs in this same
     * onPause. Any exception is printed and super.onPause still runs.
     */
    @Override
    public void onPause() {
        try {
            if (mAudioManager != null) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                        AudioManager.FLAG_PLAY_SOUND);
            }
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            hideNodAnimation();
            hideShakeAnimation();
            if (!isFinishing()) {
                JSONObject event;
                try {
                    event = new JSONObject();
                    event.put("type", "track");
                    event.put("project", TrackEvents.project);
                    event.put("event_id", UUID.randomUUID().toString());
                    event.put("time", System.currentTimeMillis());
                    event.put("event", "fail_liveness:go_to_background");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", livenessType);
                    properties.put("biz_token", bizToken);
                    properties.put("try_times", 0);
                    event.put("properties", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                    event = null;
                }
                TrackReporter.report(event);
                if (!finished) {
                    submitDetection(4);
                }
                finishDetection(FailureType.GO_TO_BACKGROUND, bizToken);
            }
            if (isFinishing()) {
                release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * release is guarded by the released flag, so this call does nothing if onPause already
     * released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    /**
     * Tears down in this order: stop detection, close the camera, pause the GL view, detach the
     * presenter, remove all pending handler messages, free the media player and dismiss the
     * dialog. Clearing the player's listener before reset means no completion callback chains
     * another sound.
     */
    public final void release() {
        if (released) {
            return;
        }
        ((ActionLivenessPresenter) getPresenter()).stopDetection();
        ((ActionLivenessPresenter) getPresenter()).closeCamera();
        cameraView.onPause();
        ((ActionLivenessPresenter) getPresenter()).detach();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (soundPlayer != null) {
            try {
                soundPlayer.listener = null;
                MediaPlayer mediaPlayer = soundPlayer.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    soundPlayer.mediaPlayer.release();
                    soundPlayer.mediaPlayer = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        released = true;
    }

    /**
     * Freezes the session without releasing anything, so that cancel on the quit dialog can
     * restart it. It clears the pending messages, including a delayed layout message, but keeps a
     * finish message, which carries the run's result, and it stops the camera preview. The completion listener with -1 makes sure no chained action
     * sound plays afterwards.
     */
    public final void stopDetection() {
        detectStopped = true;
        // The loop walks every code from 100 to 114, including values with no message defined.
        // removeMessages on those values simply finds nothing.
        for (int what = MSG_FIX_LAYOUT; what <= MSG_START_PROGRESS; what++) {
            if (what != MSG_FINISH) {
                handler.removeMessages(what);
            }
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        hideNodAnimation();
        hideShakeAnimation();
        ((ActionLivenessPresenter) getPresenter()).stopDetection();
        ActionLivenessPresenter presenter = (ActionLivenessPresenter) getPresenter();
        try {
            CameraManager cameraManager = presenter.mCameraManager;
            if (cameraManager != null) {
                // The cast expects the camera manager to hold a LegacyCameraImpl. Any exception
                // here, including one from the cast or stopPreview, is printed and the stop
                // continues.
                LegacyCameraImpl cameraImpl = (LegacyCameraImpl) cameraManager.cameraImpl;
                if (cameraImpl.isAvailable(cameraImpl.camera)) {
                    cameraImpl.camera.stopPreview();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((Activity) guideAnimator.context).runOnUiThread(new StopRunnable(guideAnimator));

        try {
            MediaPlayer mediaPlayer = soundPlayer.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SoundPlayer player = soundPlayer;
        // This re-reads the player after the reset above. If mediaPlayer is null, no listener is
        // attached.
        MediaPlayer mediaPlayer = player.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new CompletionListener(player, -1));
        }
    }

    /**
     * Called from initData and from action step 0, so the close button follows the stored setting
     * again after the run resets.
     */
    public final void updateCloseButton() {
        if (detectParams.closeButtonVisible) {
            closeLayout.setVisibility(View.VISIBLE);
        } else {
            closeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Step 3 animates the outline over 300 ms from the previous action's share to this one's. With
     * stepCount 3 and actionIndex 2 the range is 1/3 to 2/3. For actionIndex 0 the start would be
     * -1/3, so it is clamped to 0. Step 6 fills the outline (mode 1, progress 1) in the loading
     * colour, and step 0 empties it. Every step first hides the nod and shake hints.
     */
    public final void updateProgress(int step, int actionIndex) {
        hideNodAnimation();
        hideShakeAnimation();
        float startValue = 0.0F;
        if (step == 3) {
            // This is float division, so a stepCount of 0 gives an infinite fraction rather than
            // an exception.
            float stepFraction = 1.0f / detectParams.stepCount;
            float endValue = actionIndex * stepFraction;
            float previousValue = stepFraction * (actionIndex - 1);
            if (!(previousValue < 0.0F)) {
                startValue = previousValue;
            }
            int[] rgb = ScreenUtils.colorToRgba(getResources().getColor(livenessHomeProcessBarColor));
            NativeSnakeBridge snakeBridge = NativeSnakeBridge.Holder.INSTANCE;
            long snakeHandle = snakeBridge.snake.handle;
            if (snakeHandle != 0L) {
                MegSnake.nativeSetLineColor(snakeHandle, rgb[0], rgb[1], rgb[2], rgb[3]);
            }
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
            valueAnimator.setDuration(300L);
            valueAnimator.addUpdateListener(new ProgressUpdateListener(startValue, endValue));
            valueAnimator.start();
        } else if (step == 6) {
            NativeSnakeBridge snakeBridge = NativeSnakeBridge.Holder.INSTANCE;
            long snakeHandle = snakeBridge.snake.handle;
            if (snakeHandle != 0L) {
                MegSnake.nativeSetMode(snakeHandle, 1);
            }
            snakeHandle = snakeBridge.snake.handle;
            if (snakeHandle != 0L) {
                MegSnake.nativeSetProgress(snakeHandle, 1.0F);
            }
            int[] rgb = ScreenUtils.colorToRgba(getResources().getColor(livenessHomeLoadingLineColor));
            snakeHandle = snakeBridge.snake.handle;
            if (snakeHandle != 0L) {
                MegSnake.nativeSetLineColor(snakeHandle, rgb[0], rgb[1], rgb[2], rgb[3]);
            }
        } else if (step == 0) {
            long snakeHandle = NativeSnakeBridge.Holder.INSTANCE.snake.handle;
            if (snakeHandle != 0L) {
                MegSnake.nativeSetProgress(snakeHandle, 0.0F);
            }
        }
    }

    /**
     * 显示关闭对话框
     */
    public void showQuitDialog() {
        // Does nothing after step 6 or while the dialog is already showing. Otherwise it creates
        // the dialog wired to clickListener, stops detection so the session stays frozen until a
        // button is chosen, and reports click_quit_icon.
        if (finished) {
            return;
        }
        boolean showQuitDialog = alertDialog == null || !alertDialog.isShowing();
        if (showQuitDialog) {
            alertDialog = mDialogUtil.createDialog(clickListener);
            stopDetection();
            JSONObject event;
            try {
                event = new JSONObject();
                event.put("type", "track");
                event.put("project", TrackEvents.project);
                event.put("event_id", UUID.randomUUID().toString());
                event.put("time", System.currentTimeMillis());
                event.put("event", "click_quit_icon");
                JSONObject properties = new JSONObject();
                properties.put("liveness", livenessType);
                properties.put("biz_token", bizToken);
                properties.put("try_times", 0);
                event.put("properties", properties);
            } catch (JSONException e) {
                e.printStackTrace();
                event = null;
            }
            TrackReporter.report(event);
        }
    }

    public final void hideNodAnimation() {
        nodImage.setVisibility(View.GONE);
        nodImage.clearAnimation();
    }

    public final void hideShakeAnimation() {
        shakeImage.setVisibility(View.GONE);
        shakeImage.clearAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the quit dialog and consumes the key, so the activity is never closed
        // directly by back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showQuitDialog();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Builds the detector settings from detectParams, with the model paths resolved for this
     * context. mirrorLiveConfig and actionLiveConfig carry the same quality limits. needHolding is
     * forced to 0 when hasFace is 0. actionOrder is passed by reference, so the retry shuffle in
     * the dialog listener also changes this array.
     */
    @Override
    public DetectorConfig createConfig() {
        DetectorConfig config = new DetectorConfig();
        config.livenessMode = detectParams.livenessMode;
        config.livenessType = detectParams.livenessType;
        config.bizToken = bizToken;
        config.timeoutSeconds = detectParams.timeoutSeconds;
        config.rectPath = ScreenUtils.getModelPath(this, ModelType.RECT);
        config.lmkPath = ScreenUtils.getModelPath(this, ModelType.LMK);
        config.actionPath = ScreenUtils.getModelPath(this, ModelType.ACTION);
        config.stepCount = detectParams.stepCount;
        config.actionOrder = detectParams.actionOrder;
        config.verticalDetection = verticalDetection;
        config.platform = platform;
        config.soundEnabled = detectParams.soundEnabled;
        config.liveType = detectParams.mode;
        config.captureMode = detectParams.captureMode;
        config.minFrameCount = detectParams.minFrameCount;
        config.hdMode = detectParams.hdMode;
        config.whiteBalanceMode = detectParams.whiteBalanceMode;

        MegLiveConfig mirrorQualityConfig = new MegLiveConfig();
        mirrorQualityConfig.faceCenterRectX = detectParams.faceCenterRectX;
        mirrorQualityConfig.faceCenterRectY = detectParams.faceCenterRectY;
        mirrorQualityConfig.faceEyeOcclusion = detectParams.faceEyeOcclusion;
        mirrorQualityConfig.faceGaussianBlur = detectParams.faceGaussianBlur;
        mirrorQualityConfig.faceMaxBrightness = detectParams.faceMaxBrightness;
        mirrorQualityConfig.faceMaxOffsetScale = detectParams.faceMaxOffsetScale;
        mirrorQualityConfig.faceMaxSizeRatio = detectParams.faceMaxSizeRatio;
        mirrorQualityConfig.faceMinBrightness = detectParams.faceMinBrightness;
        mirrorQualityConfig.faceMinSizeRatio = detectParams.faceMinSizeRatio;
        mirrorQualityConfig.faceMotionBlur = detectParams.faceMotionBlur;
        mirrorQualityConfig.faceMouthOcclusion = detectParams.faceMouthOcclusion;
        mirrorQualityConfig.facePitch = detectParams.facePitch;
        mirrorQualityConfig.faceYaw = detectParams.faceYaw;
        mirrorQualityConfig.needHolding = detectParams.hasFace == 0 ? 0 : detectParams.needHolding;
        config.mirrorLiveConfig = mirrorQualityConfig;

        MegLiveConfig actionQualityConfig = new MegLiveConfig();
        actionQualityConfig.faceCenterRectX = mirrorQualityConfig.faceCenterRectX;
        actionQualityConfig.faceCenterRectY = mirrorQualityConfig.faceCenterRectY;
        actionQualityConfig.faceEyeOcclusion = mirrorQualityConfig.faceEyeOcclusion;
        actionQualityConfig.faceGaussianBlur = mirrorQualityConfig.faceGaussianBlur;
        actionQualityConfig.faceMaxBrightness = mirrorQualityConfig.faceMaxBrightness;
        actionQualityConfig.faceMaxOffsetScale = mirrorQualityConfig.faceMaxOffsetScale;
        actionQualityConfig.faceMaxSizeRatio = mirrorQualityConfig.faceMaxSizeRatio;
        actionQualityConfig.faceMinBrightness = mirrorQualityConfig.faceMinBrightness;
        actionQualityConfig.faceMinSizeRatio = mirrorQualityConfig.faceMinSizeRatio;
        actionQualityConfig.faceMotionBlur = mirrorQualityConfig.faceMotionBlur;
        actionQualityConfig.faceMouthOcclusion = mirrorQualityConfig.faceMouthOcclusion;
        actionQualityConfig.facePitch = mirrorQualityConfig.facePitch;
        actionQualityConfig.faceYaw = mirrorQualityConfig.faceYaw;
        actionQualityConfig.needHolding = detectParams.hasFace == 0 ? 0 : detectParams.needHolding;
        config.actionLiveConfig = actionQualityConfig;

        ActionConfig actionConfig = new ActionConfig();
        actionConfig.mouthThreshold = detectParams.mouthThreshold;
        actionConfig.blinkThreshold = detectParams.blinkThreshold;
        actionConfig.yawDuration = detectParams.yawDuration;
        actionConfig.blinkDuration = detectParams.blinkDuration;
        actionConfig.yawThreshold = detectParams.yawThreshold;
        actionConfig.mouthDuration = detectParams.mouthDuration;
        actionConfig.pitchDuration = detectParams.pitchDuration;
        actionConfig.pitchThreshold = detectParams.pitchThreshold;
        config.actionConfig = actionConfig;
        return config;
    }

    /**
     * Posts MSG_STOP_DETECT and then packages the result. detectRes 0 means success (action result
     * 0), 1 means timeout (3002) and any other value 3003. uploadResult is 1 on success and 2
     * otherwise. The packaged string is either uploaded (SDK model 1) or passed to notifyResult.
     */
    @Override
    public void submitDetection(int detectRes) {
        String actionDeltaInfo = "";
        sendMessage(MSG_STOP_DETECT, new Bundle());
        int uploadResult = detectRes != 0 ? 2 : 1;
        ActionLivenessPresenter presenter = (ActionLivenessPresenter) getPresenter();
        try {
            File imageBest = null;
            // The best image is used only when its path is set and waitForFile reports it. It is
            // deleted right after reading.
            if (!TextUtils.isEmpty(presenter.imageBestPath)
                    && presenter.waitForFile(presenter.imageBestPath)) {
                imageBest = new File(presenter.imageBestPath);
            }
            byte[] imageData = null;
            if (imageBest != null) {
                imageData = ScreenUtils.readBytes(imageBest);
                imageBest.delete();
            }
            File resultParamFile = null;
            int actionResult;
            // Only a successful run looks for the result package. Timeouts and failures leave
            // resultParamFile null, so they send empty result bytes.
            if (detectRes == 0) {
                if (presenter.waitForFile(presenter.resultFilePath)) {
                    resultParamFile = new File(presenter.resultFilePath);
                }
                actionResult = 0;
            } else if (detectRes == 1) {
                actionResult = 3002;
            } else {
                actionResult = 3003;
            }
            String detectParamsJson = ScreenUtils.buildDetectParams(detectRes, actionResult,
                    presenter.config.actionOrder, presenter.getView().getAttemptCount());
            // The current tracking session id becomes the detect id, and TrackReporter is then
            // reset.
            String detectId = TrackReporter.getSessionId();
            TrackReporter.reset();
            byte[] resultParam = null;
            if (resultParamFile != null) {
                // The package file stays: finishDetection hands its path to the caller.
                resultParam = ScreenUtils.readBytes(resultParamFile);
            }
            byte[] hdData = null;
            // A frame is taken from the HD queue only when the back-camera setting is on and the
            // queue is not empty. Otherwise empty bytes are sent.
            if (presenter.sdkConfig.detectBackCamera && presenter.mFrameDataQueueHD.size() > 0) {
                hdData = presenter.mFrameDataQueueHD.take();
            }
            if (hdData == null) {
                hdData = "".getBytes();
            }
            ActionDetectModeImpl model = presenter.getModel();

            boolean success = detectRes == 0;
            if (resultParam == null) {
                resultParam = "".getBytes();
            }
            CameraManager mCameraManager = presenter.mCameraManager;
            int imageWidth = mCameraManager.previewWidth;
            int imageHeight = mCameraManager.previewHeight;
            // Without a native handle nothing is packaged and actionDeltaInfo stays empty. On
            // failure the image bytes are dropped; on success the result bytes are sent. Any null
            // is replaced with an empty array before the native call, together with the preview
            // width and height.
            if (model.handle != 0L) {
                byte[] resultData = null;
                if (!success) {
                    imageData = null;
                } else {
                    resultData = resultParam;
                }
                if (resultData == null) {
                    resultData = "".getBytes();
                }
                if (imageData == null) {
                    imageData = "".getBytes();
                }
                actionDeltaInfo = MegActionLiveDetector.getInstance().getActionDeltaInfo(model.handle, detectParamsJson,
                        success, detectId, "", resultData, imageData, hdData, imageWidth, imageHeight);
            }
        } catch (Throwable th) {
        }
        // In SDK model 1 the presenter uploads the packaged data. A successful run then returns
        // without calling notifyResult. A failed run still calls it, with bizToken as the result
        // string in place of the packaged data.
        if (detectConfig.getSdkModel() == 1) {
            ((ActionLivenessPresenter) getPresenter()).uploadDetectData(detectConfig.getHost(), uploadResult, actionDeltaInfo, detectRes);
            if (detectRes == 0) {
                return;
            }
            actionDeltaInfo = bizToken;
        }
        notifyResult(detectRes, actionDeltaInfo);
    }
}
