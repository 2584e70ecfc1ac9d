/*
 * Replaces the current dialog with a confirmation prompt about the privacy policy and user
 * agreement. The prompt's content view is inflated, wrapped in a dialog by the activity's builder,
 * and filled with a title, a message handed to linkifyAgreement and two buttons. One button's
 * listener accepts the terms, and the other's closes the activity.
 */
package app.faceee.listener;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.megvii.faceee.R;
import com.megvii.faceee.SplashActivity;

// SplashActivity
public class PrivacyPolicyClickListener implements View.OnClickListener {

    public final SplashActivity activity;
    public final AlertDialog dialog;

    public PrivacyPolicyClickListener(SplashActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        View contentView = View.inflate(activity, R.layout.megvii_faceee_confirm_agreement_dialog, null);
        AlertDialog privacyDialog = activity.dialogBuilder.createDialog(contentView, false, true);

        ((TextView) contentView.findViewById(R.id.tv_megvii_dialog_title)).setText("温馨提示");
        TextView contentText = contentView.findViewById(R.id.tv_megvii_dialog_content);
        contentText.setText("若您不同意《隐私政策》和《使用协议》，我们将无法为您提供FaceID企业版的完整功能。");
        activity.linkifyAgreement(contentText, contentText.getText().toString(), 5, 12);

        TextView disagree = contentView.findViewById(R.id.tv_megvii_dialog_left);
        disagree.setText("不同意并退出");
        // Each button's listener gets privacyDialog, so either choice dismisses this prompt.
        disagree.setOnClickListener(new PrivacyDisagreeListener(activity, privacyDialog));
        TextView agree = contentView.findViewById(R.id.tv_megvii_dialog_right);
        // Only the accept button gets the accent colour; the refuse button keeps the layout's
        // default.
        agree.setTextColor(Color.parseColor("#5D92FE"));
        agree.setText("同意并继续");
        agree.setOnClickListener(new PrivacyAgreeListener(activity, privacyDialog));
    }
}
