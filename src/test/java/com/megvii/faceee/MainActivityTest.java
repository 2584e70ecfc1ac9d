/*
 * Drives the app end to end under Robolectric against a local sign-in server. setUp registers a
 * device for a known user and marks it past its first launch, openMain goes from the launch screen
 * to the main screen, and each test then works through the home tab, pushed sign-in popups, the
 * face check, settings, history or the guide. Navigation is checked by awaiting the intent for the
 * next activity, and the test builds that activity from the intent when it goes on inside it.
 * tearDown stops the server and sets MegActionLiveDetector.liveFace back to true.
 */
package com.megvii.faceee;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.megvii.faceee.fragment.HomeFragment;
import com.megvii.faceee.module.guide.GuideActivity;
import com.megvii.faceee.module.login.LoginH5Activity;
import com.megvii.faceee.module.result.ResultFailedActivity;
import com.megvii.lv5.lib.jni.MegActionLiveDetector;
import com.megvii.lv5.sdk.detect.guide.GrantActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.common2.AppUtils;
import app.main.SettingsFragment;
import server.SignInServer;

import static com.megvii.lv5.sdk.detect.action.LivenessRun.await;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.faceCheck;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.idle;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.ready;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SignInServer server = new SignInServer();

    @Before
    public void setUp() throws Exception {
        registered(app, server);
    }

    /** A device of alice's that the stand-in server knows, past the first launch, with a camera. */
    static void registered(Application app, SignInServer server) throws Exception {
        AppUtils.putPreference(app, "megvii_faceee_endpoint", server.start());
        AppUtils.putPreference(app, "megvii_faceee_domain", server.domain);
        AppUtils.putPreference(app, "megvii_faceee_first_launch", Boolean.FALSE);
        server.addUser("alice", "Alice");
        // The id and secret come back in the first two slots; saving them makes the app act as an
        // already registered client.
        String[] client = server.registeredClient("alice");
        AppUtils.saveClient(app, client[0], client[1]);
        AppUtils.putPreference(app, "megvii_faceee_username", "alice");
        ready(app);
    }

    @After
    public void tearDown() {
        server.stop();
        // The flag is static, so it is reset here to keep a test that fails the face check from
        // affecting the next one.
        MegActionLiveDetector.liveFace = true;
    }

    /** From the launch screen of a registered device to its main screen. */
    static ActivityController<MainActivity> openMain(Application app) throws Exception {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        splash.cbAgreementBt.setChecked(true);
        splash.btSplashBt.performClick();
        // The launch screen only requests MainActivity; the test builds it from the awaited intent
        // and runs its lifecycle up to resumed.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, await(app, MainActivity.class)).setup();
        idle(600);
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheUserTheCompanyAndTheLastSignIn() throws Exception {
        // One earlier successful sign-in on a named computer, so the home tab has a record to
        // show.
        server.pastSignIn("alice", "windows_login", "办公电脑", true);
        HomeFragment home = openMain(app).get().homeFragment;
        assertEquals("Alice", home.tvUserName.getText().toString());
        // The initial shown is the first letter of the display name set in setUp.
        assertEquals("A", home.tvMainPageNameInitial.getText().toString());
        assertEquals(server.enterpriseName, home.tvDescription.getText().toString());
        assertEquals("办公电脑", home.tvHistoryType.getText().toString());
        assertEquals(View.VISIBLE, home.llFaceeeLoginRecord.getVisibility());
        // Opening the main screen also posts the device; the server records each request line it
        // receives.
        assertTrue(server.received.contains("POST /faceee/v1/device"));
        assertNotNull(await(app, GuideActivity.class));

        // With minVersion raised to 9.0.0 the app shows an incompatible-version dialog, whose
        // button leads back to the launch screen while the stored client id is kept.
        server.minVersion = "9.0.0";
        openMain(app);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您企业的FaceID服务不适配当前app版本，请联系企业IT管理员", text(dialog.getWindow().getDecorView(), R.id.tv_megvii_dialog_content));
        dialog.findViewById(R.id.tv_megvii_dialog_btn).performClick();
        assertNotNull(await(app, SplashActivity.class));
        assertNotNull(AppUtils.getClientInfo(app).clientId);

        // A session the server ended: its message, then 确定 and 开始使用 lead to the portal.
        server.minVersion = "1.0.0";
        // Credentials the server does not know replace the registered ones, so the next requests
        // are rejected.
        AppUtils.saveClient(app, "revoked", "secret");
        openMain(app);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录已失效，请重新登录", text(dialog.getWindow().getDecorView(), R.id.tv_megvii_dialog_content));
        dialog.findViewById(R.id.tv_megvii_dialog_btn).performClick();
        startsThePortal(await(app, SplashActivity.class));
    }

    /** The launch screen the app left for, whose 开始使用 opens the portal to register again. */
    static void startsThePortal(Intent launch) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        splash.cbAgreementBt.setChecked(true);
        splash.btSplashBt.performClick();
        assertNotNull(await(RuntimeEnvironment.getApplication(), LoginH5Activity.class));
    }

    /**
     * Pushes one sign-in request before the main screen opens and waits for its popup, so callers
     * start with the popup showing.
     */
    private HomeFragment homeWithRequest(String target) throws Exception {
        server.pushSignIn("alice", "windows_login", target, "Windows 10", "Chrome");
        HomeFragment home = openMain(app).get().homeFragment;
        awaitPopup(home);
        return home;
    }

    /** Waits, as the home tab polls every few seconds, for a pushed sign-in's popup. */
    private static void awaitPopup(HomeFragment home) throws InterruptedException {
        // Ten seconds of wall-clock time, checked between idles of 40, so a popup that never
        // appears fails the assertion instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && !home.popupWindow.isShowing()) {
            idle(40);
        }
        assertTrue(home.popupWindow.isShowing());
    }

    @Test
    public void approvePushedSignInsByFaceOrRefuseThem() throws Exception {
        HomeFragment home = homeWithRequest("办公电脑");
        assertEquals("Alice", home.tvInitiatorName.getText().toString());
        assertEquals("办公电脑", home.tvTargetName.getText().toString());
        assertEquals("Windows 10", home.tvOs.getText().toString());
        assertEquals("127.0.0.1", home.tvInitiatorIp.getText().toString());
        assertEquals("Chrome", home.tvBrowser.getText().toString());
        // Only the code's length, four characters, is checked.
        assertEquals(4, home.tvCode.getText().length());
        home.ivFaceeAgree.performClick();
        // The face check started by the agree button; it ends in a request for the success page.
        faceCheck(app);
        assertNotNull(await(app, ResultSuccessActivity.class));

        server.pushSignIn("alice", "windows_login", "会议室电脑", "Windows 11", "Edge");
        awaitPopup(home);
        // A real second passes before this refusal, unlike the next test, which refuses at once.
        Thread.sleep(1100);
        home.ivFaceeRefuse.performClick();
        idle(400);
        assertFalse(home.popupWindow.isShowing());
        assertEquals("您已拒绝登录请求", ShadowToast.getTextOfLatestToast());
        // The server's log is polled up to 100 times, idling 40 each time, until the cancellation
        // request appears.
        for (int i = 0; i < 100 && !server.received.contains("POST /faceee/v1/auth_request_cancellation"); i++) {
            idle(40);
        }
        assertTrue(server.received.contains("POST /faceee/v1/auth_request_cancellation"));
    }

    @Test
    public void aPopupRefusedAtOnceLeavesTheScreenUndimmedAndTheNextShowsItsTarget() throws Exception {
        HomeFragment home = openMain(app).get().homeFragment;
        // An empty target must hide the target label on this first popup.
        server.pushSignIn("alice", "windows_login", "", "Windows 10", "Chrome");
        awaitPopup(home);
        assertEquals(View.GONE, home.tvTargetName.getVisibility());
        home.ivFaceeRefuse.performClick();
        idle(400);
        // A window alpha of exactly 1 shows the popup's dimming was undone even though the popup
        // was refused straight away.
        assertEquals(1f, home.requireActivity().getWindow().getAttributes().alpha, 0f);
        // Lets the cancellation reach the server before the next push.
        for (int i = 0; i < 100 && !server.received.contains("POST /faceee/v1/auth_request_cancellation"); i++) {
            idle(40);
        }
        server.pushSignIn("alice", "windows_login", "会议室电脑", "Windows 11", "Edge");
        awaitPopup(home);
        // The second popup must show its own target and make the label visible again after the
        // first one hid it.
        assertEquals("会议室电脑", home.tvTargetName.getText().toString());
        assertEquals(View.VISIBLE, home.tvTargetName.getVisibility());
    }

    @Test
    public void aFailedFaceCheckCanBeRetried() throws Exception {
        // Makes the native detector reject the face; tearDown restores it.
        MegActionLiveDetector.liveFace = false;
        HomeFragment home = homeWithRequest("办公电脑");
        home.ivFaceeAgree.performClick();
        faceCheck(app);
        Intent failed = await(app, ResultFailedActivity.class);
        // The failure page receives its text in the "message" extra.
        assertEquals("验证未通过", failed.getStringExtra("message"));
        ResultFailedActivity page = Robolectric.buildActivity(ResultFailedActivity.class, failed).setup().get();
        page.findViewById(R.id.bt_result_retry).performClick();
        // Retry leads back to GrantActivity, the agreement page.
        assertNotNull(await(app, GrantActivity.class));
    }

    @Test
    public void settingsShowTheAccountAndLeadToHistoryAgreementsAndLogout() throws Exception {
        ActivityController<MainActivity> controller = openMain(app);
        MainActivity main = controller.get();
        // The settings radio button switches fragments, and the idle lets that switch run.
        main.findViewById(R.id.rb_faceee_setting).performClick();
        idle(400);
        SettingsFragment settings = main.settingsFragment;
        View root = settings.getView();
        assertTrue(main.homeFragment.isHidden());
        // The version label is two spaces and a "v" followed by the version name.
        assertEquals("版本  v" + AppUtils.getVersionName(app), text(root, R.id.tv_facee_app_version));
        assertEquals("alice", text(root, R.id.tv_facee_account));
        assertEquals(server.enterpriseName, text(root, R.id.tv_facee_enterprise_name));

        root.findViewById(R.id.rl_history_open).performClick();
        assertNotNull(await(app, HistoryActivity.class));
        root.findViewById(R.id.rl_setting_privacy).performClick();
        // The privacy row opens AgreementActivity with the launch screen's privacy URL in the
        // "url" extra.
        assertEquals(SplashActivity.PRIVACY_URL, await(app, AgreementActivity.class).getStringExtra("url"));

        // After setUserState with both flags false, a pause and resume makes the main screen show
        // the expired-login dialog; the first flag is set back to true before logging out.
        server.setUserState("alice", false, false);
        controller.pause().resume();
        idle(400);
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(blocked.isShowing());
        assertEquals("登录已失效，请重新登录", text(blocked.getWindow().getDecorView(), R.id.tv_megvii_dialog_content));
        server.setUserState("alice", true, false);

        root.findViewById(R.id.rl_facee_logout).performClick();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The right-hand button confirms: the app then deletes the client user on the server,
        // finishes the main screen and closes the dialog.
        exit.findViewById(R.id.tv_megvii_dialog_right).performClick();
        idle(400);
        assertTrue(server.received.contains("DELETE /faceee/v1/client_user"));
        assertTrue(main.isFinishing());
        assertFalse(exit.isShowing());
        startsThePortal(await(app, SplashActivity.class));
    }

    @Test
    public void historyPagesThroughTheSignIns() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // 25 past sign-ins that alternate between types, with number 24 the only failed one;
            // the newest comes first, so index 0 is number 25 (web_login, type 1) and index 1 is
            // number 24 (windows_login, type 2).
            server.pastSignIn("alice", i % 2 == 0 ? "windows_login" : "web_login", "登录 " + i, i != 24);
        }
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        idle(400);
        // The first page holds ten items.
        assertEquals(10, history.adapter.getCount());
        assertEquals("登录 24", history.historyItems.get(1).loginInfo);
        assertEquals("failed", history.historyItems.get(1).loginResult);
        assertEquals(2, history.historyItems.get(1).type);
        assertEquals(1, history.historyItems.get(0).type);

        ListView list = history.findViewById(R.id.lv_history);
        // Tapping the first row expands it and shows its detail area.
        list.getChildAt(0).findViewById(R.id.rl_history_item).performClick();
        idle(40);
        assertTrue(history.historyItems.get(0).expanded);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.rl_history_detail).getVisibility());

        // Pulling up, as the user does, loads ten more each time until the server has no more.
        for (int count : new int[] {20, 25, 25}) {
            // Each pull adds up to ten: 10 becomes 20, then 25, then stays at 25 because the
            // server has no more, which the footer then reports.
            history.refreshLayout.autoLoadMore();
            idle(1000);
            assertEquals(count, history.adapter.getCount());
        }
        // The oldest sign-in ends the list, at index 24.
        assertEquals("登录 1", history.historyItems.get(24).loginInfo);
        assertEquals(history.getString(R.string.srl_footer_nothing), text(history.refreshLayout.getRefreshFooter().getView(), R.id.srl_classics_title));

        // Pulling down loads the newest page again.
        history.refreshLayout.autoRefresh();
        idle(1000);
        // Refresh replaces the list with the first page, so the count is back to ten.
        assertEquals(10, history.adapter.getCount());

        history.findViewById(R.id.iv_history_back).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void guideClosesAndStartsTheHomeAnimation() throws Exception {
        HomeFragment home = openMain(app).get().homeFragment;
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, await(app, GuideActivity.class)).setup().get();
        // The guide banner has two real pages.
        assertEquals(2, guide.bannerFaceeeGuide.getRealCount());
        // The home animation stays stopped until the guide's complete button closes the guide.
        assertFalse(home.gifDrawable.isRunning());
        guide.findViewById(R.id.tv_complete_button).performClick();
        idle(40);
        assertTrue(guide.isFinishing());
        assertTrue(home.gifDrawable.isRunning());
    }
}
