/*
 * Copies each animated ARGB value into the GradientDrawable's fill color, so the drawable follows
 * the animation frame by frame; the activity argument is not kept.
 */
package app.otp.ui;

import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;

import com.megvii.faceee.module.otp.FaceEEOtpActivity;

public class ColorAnimUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final GradientDrawable drawable;

    public ColorAnimUpdater(FaceEEOtpActivity activity, GradientDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // The cast needs an animator whose values are Integer colors.
        int value = (int) animation.getAnimatedValue();
        drawable.setColor(value);
    }
}
