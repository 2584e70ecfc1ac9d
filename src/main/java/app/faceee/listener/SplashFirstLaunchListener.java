/*
 * Accepts the terms from the first-launch dialog: it dismisses the dialog when present, writes
 * false under the first-launch preference key, then activates the splash button and ticks the
 * agreement checkbox.
 */
package app.faceee.listener;

import android.app.AlertDialog;
import android.view.View;

import com.megvii.faceee.SplashActivity;

import app.common2.AppUtils;

// SplashActivity
public class SplashFirstLaunchListener implements View.OnClickListener {

    public final SplashActivity activity;
    public final AlertDialog dialog;

    public SplashFirstLaunchListener(SplashActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // This key string must match wherever the first-launch flag is read.
        AppUtils.putPreference(activity, "megvii_faceee_first_launch", Boolean.FALSE);
        activity.btSplashBt.setActivated(true);
        activity.cbAgreementBt.setChecked(true);
    }
}
