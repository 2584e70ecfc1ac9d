/*
 * Runs the second stage of the countdown alert after the background color fade ends. It shows the
 * shadow image and pulses the background and the shadow together. It then fades the background
 * color back and hides the shadow. The set is stored as the activity's pulseAnimatorSet so that
 * OtpResetAction can cancel it.
 */
package app.otp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.megvii.faceee.module.otp.FaceEEOtpActivity;

public class OtpAlertAnimListener extends AnimatorListenerAdapter {

    public final FaceEEOtpActivity activity;

    public OtpAlertAnimListener(FaceEEOtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animator, boolean reverse) {
        // The shadow is made visible before its alpha animates up from 0; otherwise the fade-in
        // would not be seen.
        activity.ivShadowBg.setVisibility(View.VISIBLE);

        ObjectAnimator shadowAppearAnim = ObjectAnimator.ofFloat(activity.ivShadowBg, "alpha", 0f, 1f);
        shadowAppearAnim.setDuration(1000);

        // Alpha goes 1 to 0.3 to 1 in each 1000 ms pass; repeat count 1 with REVERSE plays it
        // twice, so each pulse lasts 2000 ms.
        ObjectAnimator pulseAnim1 = ObjectAnimator.ofFloat(activity.rlOtpBg, "alpha", 1f, 0.3f, 1f);
        pulseAnim1.setRepeatCount(1);
        pulseAnim1.setDuration(1000);
        pulseAnim1.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator pulseAnim2 = ObjectAnimator.ofFloat(activity.ivShadowBg, "alpha", 1f, 0.3f, 1f);
        pulseAnim2.setRepeatCount(1);
        pulseAnim2.setDuration(1000);
        pulseAnim2.setRepeatMode(ObjectAnimator.REVERSE);

        final GradientDrawable drawable = (GradientDrawable) activity.rlOtpBg.getBackground();
        ValueAnimator restoreColorAnim = ValueAnimator
                .ofObject(new ArgbEvaluator(),
                        Color.parseColor("#FD4D4D"),
                        Color.parseColor("#4D90FD"));
        restoreColorAnim.setDuration(1000);
        restoreColorAnim.addUpdateListener(new ColorAnimUpdaterReverse(activity, drawable));

        ObjectAnimator shadowDisappearAnim = ObjectAnimator.ofFloat(activity.ivShadowBg, "alpha", 1f, 0f);
        shadowDisappearAnim.setDuration(1000);

        activity.pulseAnimatorSet = new AnimatorSet();
        // Every link is relative to pulseAnim1: shadow appears (1 s), then both pulses together (2
        // s), then color restore and shadow fade-out together (1 s), about 4 s in all.
        activity.pulseAnimatorSet
                .play(pulseAnim1)
                .with(pulseAnim2)
                .after(shadowAppearAnim)
                .before(restoreColorAnim)
                .before(shadowDisappearAnim);
        activity.pulseAnimatorSet.start();
    }
}
