/*
 * Drives the registration page from start to finish under Robolectric, against a local
 * SignInServer. Each test opens RegisterActivity with a fresh credential for alice and presses the
 * page's button. LivenessRun then walks through the face check, and the test checks which result
 * page the app starts and what the server received. setUp points the app's endpoint preference at
 * the running server, adds alice and readies camera and detector. tearDown lets pending
 * main-looper work run, stops the server and sets liveFace back to true, so each test begins with
 * a face that passes.
 */
package com.megvii.faceee.module.register;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.megvii.faceee.MainActivity;
import com.megvii.faceee.R;
import com.megvii.faceee.ResultSuccessActivity;
import com.megvii.faceee.module.result.ResultFailedActivity;
import com.megvii.lv5.lib.jni.MegActionLiveDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.common2.AppUtils;
import server.SignInServer;

import static com.megvii.lv5.sdk.detect.action.LivenessRun.await;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.faceCheck;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.idle;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own server
     * with its own users and recorded requests.
     */
    private final SignInServer server = new SignInServer();

    @Before
    public void setUp() throws Exception {
        // Stored before any activity is built, so the requests the tests later find in
        // server.lastBody and server.received are sent to this server's address.
        AppUtils.putPreference(app, "megvii_faceee_endpoint", server.start());
        // The user name and display name that the passing test later expects to find saved in the
        // app's preferences.
        server.addUser("alice", "Alice");
        // Grants the camera, declares a front camera and sets the detector to pass a live face
        // after three action frames, so a face check passes unless a test changes it.
        ready(app);
    }

    @After
    public void tearDown() throws Exception {
        idle(40); // ButterKnife's clicks stay off until a task on the main looper turns them back on
        server.stop();
        // Restores the value the failure test turns off; kept in tearDown so it is reset even when
        // that test's assertions fail.
        MegActionLiveDetector.liveFace = true;
    }

    /** The registration page the portal opens, with a fresh credential for alice. */
    private RegisterActivity open(int bridgeType) {
        Intent intent = new Intent(app, RegisterActivity.class);
        // Each call asks the server for a new credential, so every opened page carries its own.
        intent.putExtra("credential", server.credential("alice"));
        intent.putExtra("verify_type", "app_register");
        intent.putExtra("bridge_type", bridgeType);
        // setup() runs create, start and resume, so the button text can be read as soon as this
        // returns.
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    @Test
    public void registersThisDeviceByFace() throws Exception {
        RegisterActivity page = open(3);
        // With the network left trusted, the button offers to start the face check straight away.
        assertEquals("开始刷脸", page.btFaceeeNext.getText().toString());
        page.btFaceeeNext.performClick();
        // Passes the agreement page, runs the camera screen until it finishes, then idles 400 ms
        // more so the app can act on the result.
        faceCheck(app);

        // await polls for up to 250 frames of 40 ms (about ten seconds) and skips any other
        // activities started before the success page.
        Intent success = await(app, ResultSuccessActivity.class);
        assertEquals("app_register", success.getStringExtra("verify_type"));
        // lastBody keeps the last JSON body sent to each path; the registration body must carry
        // the app version and the PushManager client id under device_info.
        JsonObject device = server.lastBody.get("/faceee/v1/app_registration").getAsJsonObject("device_info");
        assertEquals(AppUtils.getVersionName(app), device.get("version").getAsString());
        assertEquals(PushManager.getInstance().getClientid(app), device.get("app_notify_id").getAsString());
        // After registering, the app holds a client id and has saved the user's name and display
        // name as the server gave them.
        assertNotNull(AppUtils.getClientInfo(app).clientId);
        assertEquals("alice", AppUtils.getPreference(app, "megvii_faceee_username", ""));
        assertEquals("Alice", AppUtils.getPreference(app, "megvii_faceee_displayname", ""));

        // 完成 opens the main screen with no launch screen left beneath it.
        Robolectric.buildActivity(ResultSuccessActivity.class, success).setup().get().findViewById(R.id.bt_result_done).performClick();
        Intent main = await(app, MainActivity.class);
        // assertEquals compares the whole flag set, so the main screen must be started with
        // exactly NEW_TASK and CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
    }

    @Test
    public void untrustedNetworkAndRefusedPermission() throws Exception {
        // The server refuses the network before the page opens, so after 400 ms the button offers
        // to go to settings instead.
        server.trustedNetwork = false;
        RegisterActivity page = open(1);
        idle(400);
        assertEquals("前往设置", page.btFaceeeNext.getText().toString());
        page.btFaceeeNext.performClick();
        // Pressing it starts settings for a result, and the test expects request code 101.
        assertEquals(101, shadowOf(page).getNextStartedActivityForResult().requestCode);

        server.trustedNetwork = true;
        // Coming back from settings (result code 0, no data) makes the page check the network
        // again; now that it is trusted, the button returns to the start text.
        shadowOf(page).receiveResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 0, null);
        idle(400);
        assertEquals("开始刷脸", page.btFaceeeNext.getText().toString());

        // The camera is denied only after the page opened. The test then answers the page's
        // request itself, with request code 100 and a denial, as the system would.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        page.btFaceeeNext.performClick();
        page.onRequestPermissionsResult(100, RegisterActivity.permissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle(40);
        assertEquals("您需要开启摄像头权限后使用刷脸功能", ShadowToast.getTextOfLatestToast());
        // A refused camera ends in a toast and never reaches the registration POST.
        assertFalse(server.received.contains("POST /faceee/v1/app_registration"));
    }

    @Test
    public void aFaceTheServerDoesNotPassGetsTheFailurePage() throws Exception {
        // The detector's face is not live, so the check runs to its end but the server does not
        // pass it.
        MegActionLiveDetector.liveFace = false;
        RegisterActivity page = open(2);
        page.btFaceeeNext.performClick();
        faceCheck(app);
        Intent failed = await(app, ResultFailedActivity.class);
        // The failure page is started with failed_type 4 and the server's message.
        assertEquals(4, failed.getIntExtra("failed_type", 0));
        assertEquals("验证未通过", failed.getStringExtra("message"));

        ResultFailedActivity failure = Robolectric.buildActivity(ResultFailedActivity.class, failed).setup().get();
        // Retry finishes the failure page and starts another face check, which the next faceCheck
        // walks through to a second failure page.
        failure.findViewById(R.id.bt_result_retry).performClick();
        assertTrue(failure.isFinishing());
        faceCheck(app);
        failure = Robolectric.buildActivity(ResultFailedActivity.class, await(app, ResultFailedActivity.class)).setup().get();
        // Closing the second failure page sends the auth request cancellation and also finishes
        // the registration page underneath.
        failure.findViewById(R.id.iv_result_close).performClick();
        idle(400);
        assertTrue(server.received.contains("POST /faceee/v1/auth_request_cancellation"));
        assertTrue(page.isFinishing());
    }
}
