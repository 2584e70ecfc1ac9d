/*
 * Resets the OTP screen and asks for a new code. It cancels any pulse alert and puts back full
 * alpha, the hidden shadow and the starting background color. It then calls startOtpRequest with
 * the activity's verifyToken and swaps the code text for the loading balls.
 */
package app.otp.ui;

import io.reactivex.functions.Action;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.megvii.faceee.module.otp.FaceEEOtpActivity;

public class OtpResetAction implements Action {

    public final FaceEEOtpActivity activity;

    public OtpResetAction(FaceEEOtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() throws Exception {
        if (activity.loadingAnimatorSet != null) {
            activity.loadingAnimatorSet.start();
        }

        if (activity.pulseAnimatorSet != null) {
            // Cancelling leaves views at mid-animation alpha, so both alphas are set back to 1
            // here.
            activity.pulseAnimatorSet.cancel();
            activity.rlOtpBg.setAlpha(1f);
            activity.ivShadowBg.setAlpha(1);
        }
        activity.ivShadowBg.setVisibility(View.INVISIBLE);
        GradientDrawable drawable = (GradientDrawable) activity.rlOtpBg.getBackground();
        drawable.setColor(Color.parseColor("#4D90FD"));
        ((OtpPresenter) activity.presenter).startOtpRequest(activity.verifyToken);

        activity.loadingAnimatorSet.start();
        activity.tvFaceeeOtp.setVisibility(View.GONE);
        activity.llLoadingBall.setVisibility(View.VISIBLE);
    }
}
