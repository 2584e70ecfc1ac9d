/*
 * Robolectric tests that drive QR sign-in end to end against a SignInServer that each test creates
 * for itself, covering scanning, the confirmation page, the face check, the one-time-password
 * screen and the rejection paths. Before each test, registered links the app to that server. After
 * each test, teardown stops the server and restores the live-face switch. The helpers build on one
 * another: scanned hands decoded text to the home tab and returns the intent it starts, and
 * confirmation builds that page and waits until it has loaded or finished. Most checks poll with
 * idle until a screen, toast, dialog or server request appears, and give up after a fixed number
 * of rounds.
 */
package com.megvii.faceee;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.megvii.faceee.fragment.HomeFragment;
import com.megvii.faceee.module.otp.FaceEEOtpActivity;
import com.megvii.faceee.module.qrcode.QRCodeActivity;
import com.megvii.faceee.module.result.ResultFailedActivity;
import com.megvii.faceee.zxinglibrary.android.CaptureActivity;
import com.megvii.lv5.lib.jni.MegActionLiveDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common2.AppUtils;
import host.PreviewCamera;
import server.SignInServer;

import static com.megvii.faceee.MainActivityTest.openMain;
import static com.megvii.faceee.MainActivityTest.registered;
import static com.megvii.faceee.MainActivityTest.startsThePortal;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.await;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.faceCheck;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QrSignInTest {
    /**
     * JUnit makes a new instance for every test method, so every test gets its own server and
     * application reference.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SignInServer server = new SignInServer();

    @Before
    public void setUp() throws Exception {
        // Every test begins from the state that registered leaves behind for this test's server.
        registered(app, server);
    }

    @After
    public void tearDown() throws Exception {
        idle(40); // ButterKnife's clicks stay off until a task on the main looper turns them back on
        server.stop();
        // The switch is static, so a test that sets it to false would otherwise keep failing face
        // checks in later tests.
        MegActionLiveDetector.liveFace = true;
    }

    /** The code a PC shows for that text, as ZXing draws it, in the camera's 4:3 shape. */
    private static Bitmap qrPicture(String text) throws Exception {
        // The matrix is asked for exactly the bitmap's 400 by 300 size, so each pixel reads one
        // matrix cell with no scaling.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 300);
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 400; x++) {
                // A set cell becomes a black pixel and a clear cell a white one.
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return picture;
    }

    /** The home tab handing the scanner's text on, and the confirmation page that opens for it. */
    private Intent scanned(HomeFragment home, String text) throws Exception {
        // Request code 256 and the "codedContent" extra have the same form as the scanner's own
        // result, which the first test checks on the real scanner.
        home.onActivityResult(256, Activity.RESULT_OK, new Intent().putExtra("codedContent", text));
        // The result is the intent that starts the confirmation page. It is not the page, so
        // callers build the activity from it.
        return await(app, QRCodeActivity.class);
    }

    /** The home tab, paused as it is beneath the confirmation page, so that it polls no more. */
    private HomeFragment coveredHome() throws Exception {
        return openMain(app).pause().get().homeFragment;
    }

    private QRCodeActivity confirmation(String text) throws Exception {
        // The wait ends once the loading view hides or the page starts finishing, as it does on
        // the failure path, or after 150 rounds. Callers must check which of these happened.
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class, scanned(coveredHome(), text)).setup().get();
        for (int i = 0; i < 150 && page.faceeeLoading.getVisibility() == View.VISIBLE && !page.isFinishing(); i++) {
            idle(40);
        }
        return page;
    }

    private String failure(String text) throws Exception {
        // The text only names the case in the assertion message. The message extra is what callers
        // compare.
        Intent failed = await(app, ResultFailedActivity.class);
        assertNotNull(text, failed);
        return failed.getStringExtra("message");
    }

    @Test
    public void scanningAPcsCodeOpensItsConfirmation() throws Exception {
        String text = server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari");
        MainActivity main = openMain(app).get();
        // Tapping the home tab's scan entry has to start the scanner with its "zxingConfig" extra.
        main.homeFragment.getView().findViewById(R.id.ll_start_scan).performClick();
        Intent scan = await(app, CaptureActivity.class);
        assertNotNull(scan.getSerializableExtra("zxingConfig"));
        // The code picture is set before the scanner activity is built.
        PreviewCamera.show(qrPicture(text));
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner finishes once it decodes the code, so a scanner that never finishes fails on
        // the result code below.
        for (int i = 0; i < 150 && !scanner.isFinishing(); i++) {
            idle(40);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("codedContent"));

        // The scan intent that started the scanner is passed back with its result, so that main
        // receives the result as an answer to its own request.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        Intent confirm = await(app, QRCodeActivity.class);
        assertEquals("qr_code", confirm.getStringExtra("verify_type"));
        // The regex keeps what follows "qr_code_id=" up to the next "&". For
        // "...?qr_code_id=abc&t=1" it gives "abc".
        assertEquals(text.replaceAll(".*qr_code_id=([^&]*).*", "$1"), confirm.getStringExtra("qr_code_id"));
    }

    @Test
    public void aConfirmedQrSignInPassesByFaceARefusedOneIsCancelled() throws Exception {
        QRCodeActivity page = confirmation(server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari"));
        assertEquals("Alice", page.tvConfirmName.getText().toString());
        assertEquals("OA 系统", page.tvConfirmLoginSubtype.getText().toString());
        assertEquals("登录页面", page.tvConfirmLoginType.getText().toString());
        assertEquals("macOS", page.tvLoginOs.getText().toString());
        assertEquals("127.0.0.1", page.tvLoginIp.getText().toString());
        assertEquals("Safari", page.tvLoginChrome.getText().toString());
        assertEquals(View.VISIBLE, page.llLoginTime.getVisibility());
        page.findViewById(R.id.iv_facee_agree).performClick();
        // With liveFace still true, the face check passes and leads to the success page.
        faceCheck(app);
        assertEquals("qr_code", await(app, ResultSuccessActivity.class).getStringExtra("verify_type"));

        // Each case gets a fresh code, because an agreed or refused code cannot be confirmed
        // again, as the last test shows.
        page = confirmation(server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari"));
        page.findViewById(R.id.iv_facee_refuse).performClick();
        // The page finishes as soon as refuse is tapped, and the cancellation request arrives
        // later, so the server log is polled.
        assertTrue(page.isFinishing());
        for (int i = 0; i < 100 && !server.received.contains("POST /faceee/v1/auth_request_cancellation"); i++) {
            idle(40);
        }
        assertTrue(server.received.contains("POST /faceee/v1/auth_request_cancellation"));

        // With liveFace false, the face check fails and the failure page carries "验证未通过".
        MegActionLiveDetector.liveFace = false;
        confirmation(server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari")).findViewById(R.id.iv_facee_agree).performClick();
        faceCheck(app);
        assertEquals("验证未通过", failure("a face that does not pass"));
    }

    @Test
    public void aWindowsSignInShowsAOneTimePasswordThatCountsDownAndRenews() throws Exception {
        // A 7-second period with red in the last five seconds leaves about two seconds before the
        // background turns red.
        server.otpPeriod = 7;
        // Animation frames follow the looper's clock instead of running at once, so the red shows.
        ShadowChoreographer.setPaused(true);
        QRCodeActivity page = confirmation(server.createWindowsOtpSignIn("alice", "办公电脑"));
        assertEquals("登录设备", page.tvConfirmLoginType.getText().toString());
        assertEquals("办公电脑", page.tvConfirmLoginSubtype.getText().toString());
        page.findViewById(R.id.iv_facee_agree).performClick();
        faceCheck(app);
        FaceEEOtpActivity otp = Robolectric.buildActivity(FaceEEOtpActivity.class, await(app, FaceEEOtpActivity.class)).setup().get();
        // The password counts as ready once the text is exactly six digits.
        for (int i = 0; i < 100 && !otp.tvFaceeeOtp.getText().toString().matches("\\d{6}"); i++) {
            idle(40);
        }
        assertEquals(View.VISIBLE, otp.tvFaceeeOtp.getVisibility());

        // In its last five seconds the background turns red; when it runs out a fresh password comes.
        long end = System.currentTimeMillis() + 16000;
        // The wait is capped at 16 seconds of wall-clock time, which is more than two 7-second
        // periods.
        while (System.currentTimeMillis() < end && ((GradientDrawable) otp.rlOtpBg.getBackground()).getColor().getDefaultColor() != Color.parseColor("#FD4D4D")) {
            idle(40);
        }
        String password = otp.tvFaceeeOtp.getText().toString();
        // While the background is red, the countdown reads one to five seconds.
        assertTrue(otp.tvOptCountdown.getText().toString().matches("[1-5]s"));
        // The renewed password must again be six digits and must differ from the one shown in red.
        while (System.currentTimeMillis() < end && otp.tvFaceeeOtp.getText().toString().equals(password)) {
            idle(40);
        }
        assertTrue(otp.tvFaceeeOtp.getText().toString().matches("\\d{6}"));
        assertNotEquals(password, otp.tvFaceeeOtp.getText().toString());
        // The back button must finish the screen.
        otp.findViewById(R.id.iv_go_back).performClick();
        assertTrue(otp.isFinishing());
    }

    @Test
    public void aRefusedPasswordIsReportedAndTheLoadingStopsWhenTheScreenEnds() throws Exception {
        // "unknown" is a token the server does not hold, so the password request is refused.
        Intent unknown = new Intent(app, FaceEEOtpActivity.class).putExtra("verify_token", "unknown");
        // The screen is destroyed right after setup, and its loading animation must not be left
        // running.
        FaceEEOtpActivity left = Robolectric.buildActivity(FaceEEOtpActivity.class, unknown).setup().destroy().get();
        assertFalse(left.loadingAnimatorSet.isStarted());

        FaceEEOtpActivity otp = Robolectric.buildActivity(FaceEEOtpActivity.class, unknown).setup().get();
        // The refusal is reported by a toast, so the test waits for one before checking that the
        // loading ball is hidden and stopped.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle(40);
        }
        assertEquals("验证失败\n请重新操作登录流程", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, otp.llLoadingBall.getVisibility());
        assertFalse(otp.loadingAnimatorSet.isStarted());
    }

    @Test
    public void invalidCodesLeadToTheFailurePageAndAnEndedSessionBackToTheStart() throws Exception {
        // One paused home tab takes every scan in this test.
        HomeFragment home = coveredHome();
        scanned(home, server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari"));
        // Plain text scanned after a real code gets an empty "qr_code_id", so no id is left over
        // from the earlier scan.
        Intent plain = scanned(home, "会议改到下午三点");
        assertEquals("", plain.getStringExtra("qr_code_id"));
        Robolectric.buildActivity(QRCodeActivity.class, plain).setup();
        assertEquals("二维码无效", failure("plain words after a sign-in code"));
        // A code whose domain is swapped for another is rejected the same way as plain text.
        String otherCompany = server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari").replace(server.domain, "other.example");
        Robolectric.buildActivity(QRCodeActivity.class, scanned(home, otherCompany)).setup();
        assertEquals("二维码无效", failure("another company's code"));
        // A "verify_type" other than the scanned one is rejected even though it has an id.
        Robolectric.buildActivity(QRCodeActivity.class, new Intent(app, QRCodeActivity.class)
                .putExtra("verify_type", "sms").putExtra("qr_code_id", "1")).setup();
        assertEquals("二维码无效", failure("unknown type"));

        String used = server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari");
        confirmation(used).findViewById(R.id.iv_facee_refuse).performClick();
        // The idle gives the cancellation time to reach the server before the same code is opened
        // again.
        idle(400);
        confirmation(used);
        assertEquals("二维码无效", failure("a refused code"));
        // Refused password sign-ins, like QR sign-ins, cannot be used a second time.
        String otpUsed = server.createWindowsOtpSignIn("alice", "办公电脑");
        confirmation(otpUsed).findViewById(R.id.iv_facee_refuse).performClick();
        idle(400);
        confirmation(otpUsed);
        assertEquals("二维码无效", failure("a refused password sign-in"));

        // Storing the "revoked" client makes the next confirmation show a dialog instead of the
        // details. Its button finishes the page and opens the splash screen.
        AppUtils.saveClient(app, "revoked", "secret");
        QRCodeActivity page = Robolectric.buildActivity(QRCodeActivity.class,
                scanned(home, server.createQrSignIn("alice", "web_login", "OA 系统", "macOS", "Safari"))).setup().get();
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(40);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_megvii_dialog_btn).performClick();
        assertTrue(page.isFinishing());
        startsThePortal(await(app, SplashActivity.class));
    }
}
