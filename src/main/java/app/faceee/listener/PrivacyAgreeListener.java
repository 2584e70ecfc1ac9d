/*
 * Records acceptance of the privacy terms: it closes the dialog if one was given, stores false
 * under the first-launch preference key, and marks the splash button active and the agreement box
 * checked.
 */
package app.faceee.listener;

import android.app.AlertDialog;
import android.view.View;

import com.megvii.faceee.SplashActivity;

import app.common2.AppUtils;

// SplashActivity
public class PrivacyAgreeListener implements View.OnClickListener {

    public final SplashActivity activity;
    public final AlertDialog dialog;

    public PrivacyAgreeListener(SplashActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        AppUtils.putPreference(activity, "megvii_faceee_first_launch", Boolean.FALSE);
        activity.btSplashBt.setActivated(true);
        activity.cbAgreementBt.setChecked(true);
    }
}
