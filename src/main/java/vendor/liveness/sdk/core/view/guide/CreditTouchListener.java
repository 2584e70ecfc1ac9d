package vendor.liveness.sdk.core.view.guide;

import android.view.MotionEvent;
import android.view.View;

import com.megvii.lv5.sdk.detect.guide.GrantActivity;

/**
 * A tap on the credit text opens the credit agreement configured for the liveness check.
 */
public class CreditTouchListener implements View.OnTouchListener {
    public final GrantActivity activity;

    public CreditTouchListener(GrantActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Handled the same way as the agreement text, but with the credit link; an empty link
            // does nothing.
            AgreementTouchListener.open(activity, activity.settings.creditLink);
        }
        // Takes every touch, as the agreement listener does.
        return true;
    }
}
