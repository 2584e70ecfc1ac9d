/*
 * Robolectric tests of the splash screen's first-launch consent. When agreement is given, the
 * "megvii_faceee_first_launch" preference is set to false, the agreement box is checked and the
 * start button is activated. Declining once opens a second dialog that either exits or continues.
 * Once the preference is false, no dialog appears, and the agreement link in the splash text opens
 * the agreement page.
 */
package com.megvii.faceee;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common2.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * After the click, the main looper runs the queued work, so a dialog that opens in answer is
     * already the latest one when it is returned.
     */
    private static AlertDialog click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertAgreed(SplashActivity activity, AlertDialog dialog) {
        assertFalse(dialog.isShowing());
        // The preference is read with TRUE as the default, so FALSE here can only come from
        // agreeing.
        assertEquals(Boolean.FALSE, AppUtils.getPreference(activity, "megvii_faceee_first_launch", Boolean.TRUE));
        assertTrue(activity.cbAgreementBt.isChecked());
        assertTrue(activity.btSplashBt.isActivated());
    }

    @Test
    public void firstLaunchConsentAgreeActivatesStart() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.btSplashBt.isActivated());

        click(dialog, R.id.tv_megvii_dialog_right);
        assertAgreed(activity, dialog);
    }

    @Test
    public void disagreeAsksAgainThenExitsOrContinues() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Declining the first dialog opens a second one whose left button reads "不同意并退出".
        AlertDialog confirm = click((AlertDialog) ShadowDialog.getLatestDialog(), R.id.tv_megvii_dialog_left);
        assertEquals("不同意并退出", ((TextView) confirm.findViewById(R.id.tv_megvii_dialog_left)).getText().toString());
        click(confirm, R.id.tv_megvii_dialog_left);
        assertTrue(activity.isFinishing());

        activity = Robolectric.setupActivity(SplashActivity.class);
        confirm = click((AlertDialog) ShadowDialog.getLatestDialog(), R.id.tv_megvii_dialog_left);
        // The second dialog's right button, "同意并继续", leads to the same agreed state as agreeing at
        // once.
        assertEquals("同意并继续", ((TextView) confirm.findViewById(R.id.tv_megvii_dialog_right)).getText().toString());
        click(confirm, R.id.tv_megvii_dialog_right);
        assertAgreed(activity, confirm);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void secondLaunchShowsNoDialog() {
        // The first launch stores the preference, and reset clears its dialog so that only the
        // second launch is checked.
        AppUtils.putPreference(Robolectric.setupActivity(SplashActivity.class), "megvii_faceee_first_launch", Boolean.FALSE);
        ShadowDialog.reset();
        Robolectric.setupActivity(SplashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void agreementLinkOpensItsPage() {
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        TextView agreement = activity.findViewById(R.id.tv_splash_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The span at the first character of "《使用协议》" is the link for that agreement, and its
        // onClick is called directly.
        int usage = text.toString().indexOf("《使用协议》");
        text.getSpans(usage, usage + 1, ClickableSpan.class)[0].onClick(agreement);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        // The started page must load the usage-agreement address.
        assertEquals("https://assets.example/enterprise-doc/usage-agreement.html", shadowOf(page.webView).getLastLoadedUrl());
    }
}
