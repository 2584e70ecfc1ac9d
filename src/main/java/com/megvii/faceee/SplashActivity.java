/*
 * The launch screen holds the user at an agreement consent before letting them in. Ticking the
 * checkbox lights the start button. Tapping start goes on only while the box is ticked: to the
 * portal login when no client id is stored, otherwise to the main screen. The agreement line on
 * this screen and the first-launch consent dialog both pass their text through linkifyAgreement.
 * Its spans open AgreementActivity with the matching page address. The dialog's two buttons get
 * listeners that each receive this activity and the dialog.
 */
package com.megvii.faceee;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.megvii.faceee.module.login.LoginH5Activity;

import app.common2.AppUtils;
import app.common2.LoadingDialog;
import app.faceee.listener.PrivacyPolicyClickListener;
import app.faceee.listener.SplashFirstLaunchListener;

/**
 * The launch screen: the agreement consent and the start button.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Sent as the "url" extra when the privacy title is tapped; USAGE_URL plays the same part for
     * the usage title.
     */
    public static final String PRIVACY_URL = "https://assets.example/enterprise-doc/privacy-agreement.html";
    public static final String USAGE_URL = "https://assets.example/enterprise-doc/usage-agreement.html";

    /**
     * Its activated state follows the checkbox and changes only how it looks, so taps still arrive
     * and the click handler checks consent again itself.
     */
    public TextView btSplashBt;
    public CheckBox cbAgreementBt;
    public LoadingDialog dialogBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Created first because showConsentDialog, called at the end of onCreate, wraps its view
        // through this LoadingDialog.
        dialogBuilder = new LoadingDialog(this);
        btSplashBt = findViewById(R.id.bt_splash_start);
        cbAgreementBt = findViewById(R.id.cb_splash_agreement);
        cbAgreementBt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setActivated changes only the drawable state; the button stays enabled whatever
                // the checkbox says.
                btSplashBt.setActivated(isChecked);
            }
        });
        TextView agreement = findViewById(R.id.tv_splash_agreement);
        String text = agreement.getText().toString();
        // Offsets come from the layout's own text, so both bracketed titles must appear in it;
        // indexOf gives -1 for a missing one, and that start no longer names a range inside the
        // text.
        linkifyAgreement(agreement, text, text.indexOf("《隐私政策》"), text.indexOf("《使用协议》"));
        btSplashBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without consent it shows the hint and stays on this screen.
                if (!cbAgreementBt.isChecked()) {
                    Toast.makeText(SplashActivity.this, R.string.splash_agreement_hint, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A registered device goes to the main screen, a new one to the portal.
                if (TextUtils.isEmpty(AppUtils.getClientInfo(SplashActivity.this).clientId)) {
                    // The splash is not finished on this branch, so backing out of the portal
                    // login returns here; the main-screen branch finishes it.
                    startActivity(new Intent(SplashActivity.this, LoginH5Activity.class));
                } else {
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }
        });
        // With a default of TRUE the dialog appears on a fresh install and keeps appearing until
        // false is stored under this key; the cast expects a Boolean value there.
        if ((Boolean) AppUtils.getPreference(this, "megvii_faceee_first_launch", Boolean.TRUE)) {
            showConsentDialog();
        }
    }

    private void showConsentDialog() {
        View contentView = View.inflate(this, R.layout.megvii_faceee_confirm_agreement_dialog, null);
        AlertDialog dialog = dialogBuilder.createDialog(contentView, false, true);
        ((TextView) contentView.findViewById(R.id.tv_megvii_dialog_title)).setText(R.string.splash_consent_title);
        TextView contentText = contentView.findViewById(R.id.tv_megvii_dialog_content);
        String text = getString(R.string.splash_consent_content);
        // Same linking as the screen's agreement line, applied to the consent string resource,
        // which must also contain both titles.
        linkifyAgreement(contentText, text, text.indexOf("《隐私政策》"), text.indexOf("《使用协议》"));
        TextView disagree = contentView.findViewById(R.id.tv_megvii_dialog_left);
        disagree.setText(R.string.splash_consent_disagree);
        // Each button's listener is given the activity and the dialog it sits in.
        disagree.setOnClickListener(new PrivacyPolicyClickListener(this, dialog));
        TextView agree = contentView.findViewById(R.id.tv_megvii_dialog_right);
        agree.setText(R.string.splash_consent_agree);
        agree.setOnClickListener(new SplashFirstLaunchListener(this, dialog));
    }

    /**
     * Makes the 《隐私政策》 at privacyStart and the 《使用协议》 at usageStart open their pages.
     */
    public void linkifyAgreement(TextView textView, String text, int privacyStart, int usageStart) {
        // Each span starts at the given index and covers the title's length of 6 chars: a title at
        // index 10 is linked over [10, 16).
        SpannableString span = new SpannableString(text);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the link.
        span.setSpan(agreementLink(PRIVACY_URL), privacyStart, privacyStart + "《隐私政策》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(agreementLink(USAGE_URL), usageStart, usageStart + "《使用协议》".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
        // Without LinkMovementMethod the TextView never passes taps to its ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Each span keeps its own url, so the two titles open different pages through the same
     * AgreementActivity.
     */
    private ClickableSpan agreementLink(final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(SplashActivity.this, AgreementActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        };
    }
}
