/*
 * Handles refusal of the privacy terms by closing the given dialog, if any, and finishing
 * SplashActivity; no preference is written, so the first-launch state stays as it was.
 */
package app.faceee.listener;

import android.app.AlertDialog;
import android.view.View;

import com.megvii.faceee.SplashActivity;

// SplashActivity
public class PrivacyDisagreeListener implements View.OnClickListener {

    public final SplashActivity activity;
    public final AlertDialog dialog;

    public PrivacyDisagreeListener(SplashActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity.finish();
    }
}
