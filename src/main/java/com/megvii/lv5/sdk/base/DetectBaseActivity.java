/*
 * Base for the liveness detection screens, which act as ActionLivenessView. onCreate keeps the
 * screen awake, shows the subclass layout, decodes the two circle bitmaps and makes the
 * DialogUtil. It calls initView before any presenter exists. It then builds and attaches the
 * presenter before initData, so initData can use getPresenter. The many int fields are resource
 * ids for drawables, dimensions and colours, set to the library's own resources, for subclasses to
 * resolve when drawing.
 */
package com.megvii.lv5.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.megvii.lv5.sdk.R;

import app.liveness.ActionLivenessView;
import app.liveness.license.LivenessController;

/**
 * A detection screen: its look (resolved once), its presenter, the quit dialog and the way back
 * to the caller (livenessController). onCreate runs initView, then initData, then the presenter's init.
 */
public abstract class DetectBaseActivity extends Activity implements ActionLivenessView {
    private DetectBasePresenter presenter;
    /**
     * The one shared controller instance, through which results go back to the caller.
     */
    public final LivenessController livenessController = LivenessController.InstanceHolder.instance;
    public DialogUtil mDialogUtil;
    public AlertDialog alertDialog;
    public AudioManager mAudioManager;
    public int currentVolume;
    public Bitmap bitmapTop;
    public Bitmap bitmapBottom;
    /**
     * Drawable resource ids, not bitmaps; resolve them through getResources.
     */
    public int livenessCloseDrawableId = R.drawable.megvii_liveness_close;
    public int livenessVerticalDrawableId = R.drawable.megvii_liveness_vertical_bg;
    public int livenessLogoDrawableId = R.drawable.megvii_liveness_logo;
    /**
     * Dimension resource ids, not pixel sizes.
     */
    public int livenessHomeRemindSize = R.dimen.megvii_liveness_remind_size;
    public int livenessHomeActionRemindSize = R.dimen.megvii_liveness_action_remind_size;
    public int livenessHomeLoadingTextSize = R.dimen.megvii_liveness_loading_text_size;
    public int livenessHomeDeviceVerticalRemindSize = R.dimen.megvii_liveness_vertical_remind_size;
    public int livenessHomeActionTimeTextSize = R.dimen.megvii_liveness_countdown_text_size;
    /**
     * Colour resource ids, not colour values; a subclass resolves them before use.
     */
    public int livenessHomeActionRemindTextColor = R.color.megvii_liveness_action_remind_text;
    public int livenessHomeLoadingTextColor = R.color.megvii_liveness_loading_text;
    public int livenessHomeDeviceVerticalRemindColor = R.color.megvii_liveness_vertical_remind_text;
    public int livenessHomeActionTimeTextColor = R.color.megvii_liveness_countdown_text;
    public int livenessHomeCustomPromptBackgroundColor = R.color.megvii_liveness_custom_prompt_bg;
    public int livenessHomeCustomPromptTextColor = R.color.megvii_liveness_custom_prompt_text;
    public int livenessHomeBeforeLookMirrorRemindTextColor = R.color.megvii_liveness_mirror_remind_text;
    public int livenessHomeNormalRemindTextColor = R.color.megvii_liveness_normal_remind_text;
    public int livenessHomeFailedRemindTextColor = R.color.megvii_liveness_failed_remind_text;
    public int livenessHomeNormalContourLineColor = R.color.megvii_liveness_normal_contour;
    public int livenessHomeContourLineColor = R.color.megvii_liveness_contour;
    public int livenessHomeFailContourLineColor = R.color.megvii_liveness_fail_contour;
    public int livenessHomeProcessBarColor = R.color.megvii_liveness_progress;
    public int livenessHomeLoadingLineColor = R.color.megvii_liveness_loading_line;

    public abstract DetectBasePresenter createPresenter();

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for the whole detection.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutResId());
        // Both circle images are decoded once per creation and kept in public fields.
        bitmapTop = BitmapFactory.decodeResource(getResources(), R.drawable.megvii_liveness_circle_top);
        bitmapBottom = BitmapFactory.decodeResource(getResources(), R.drawable.megvii_liveness_circle_bottom);
        mDialogUtil = new DialogUtil(this);
        // Runs before createPresenter, so getPresenter still returns null here.
        initView();
        presenter = createPresenter();
        // attach reads the model class from the presenter's second generic type argument, so
        // createPresenter must return a subclass that declares that argument.
        presenter.attach(this);
        initData();
        presenter.init();
    }

    public DetectBasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /** The face-quality hint for a quality code, "" for a code without one. */
    public String getMirrorFailedMsg(int qualityCode) {
        String[] tips = getResources().getStringArray(R.array.megvii_liveness_mirror_tips);
        // With five tips, code 2 gives tips[2], while 5 or -1 give "".
        return qualityCode >= 0 && qualityCode < tips.length ? tips[qualityCode] : "";
    }

    /**
     * Empty here; a subclass may override it.
     */
    @Override
    public void onWhiteBalanceTimeout() {
    }
}
