/*
 * Shows each remaining-seconds value from a countdown stream in the activity's countdown text, as
 * "5s" for 5. On the tick equal to 5 it fades the OTP background between two colors over one
 * second. When that fade ends, OtpAlertAnimListener starts the pulse sequence.
 */
package app.otp.ui;

import io.reactivex.functions.Consumer;

import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.megvii.faceee.module.otp.FaceEEOtpActivity;

public class CountdownConsumer implements Consumer {

    public final FaceEEOtpActivity activity;

    public CountdownConsumer(FaceEEOtpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object o) throws Exception {
        Long second = (Long) o;
        activity.tvOptCountdown.setText(second + "s");
        // Equality rather than <= means the alert starts only on the tick that equals 5, not again
        // on each later tick.
        if (second == 5L) {
            GradientDrawable drawable = (GradientDrawable) activity.rlOtpBg.getBackground();

            ValueAnimator alertAnim = ValueAnimator
                    .ofObject(new ArgbEvaluator(),
                            Color.parseColor("#4D90FD"),
                            Color.parseColor("#FD4D4D"));
            alertAnim.addUpdateListener(new ColorAnimUpdater(activity, drawable));

            AnimatorListenerAdapter anim = new OtpAlertAnimListener(activity);
            alertAnim.addListener(anim);
            alertAnim.setDuration(1000);
            alertAnim.start();
        }
    }
}
