/*
 * Tests MegLiveManager's entry point. startDetect checks a config and reports through
 * onPreDetectFinish; in mode 2 it opens the agreement page, where a ticked checkbox is needed
 * before ActionLivenessActivity starts. Configs come from config(), which copies the bundled model
 * out of the assets and encrypts a fixed liveness config with KEY. Passing any other encode key
 * gets the private config reported as illegal. The listener writes each callback as a prefixed
 * line in heard, so tests compare the whole sequence. Other tests cover mode 1's licence request
 * against a local SignInServer, error listeners given bodiless answers, and the version, build
 * info and log.
 */
package com.megvii.lv5.sdk.manager;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;

import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.detect.action.ActionLivenessActivity;
import com.megvii.lv5.sdk.detect.action.LivenessRun;
import com.megvii.lv5.sdk.detect.guide.GrantActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.common2.AppUtils;
import app.liveness.callback.CodedErrorListener;
import app.liveness.callback.MapBodyRequest;
import app.liveness.callback.PlainErrorListener;
import app.liveness.callback.ResultCallback;
import app.liveness.callback.StringResponseListener;
import app.liveness.common.support.ui.util.ScreenUtils;
import app.liveness.license.LicenseResponseHandler;
import app.liveness.license.LivenessController;
import app.network.RequestQueue;
import server.SignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MegLiveManagerTest {
    /**
     * A 16-character key shared with ActionLivenessActivityTest; it both encrypts the private
     * config and is set as the encode key that must match it.
     */
    public static final String KEY = "0123456789abcdef";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The prefixes "pre", "detect" and "file" tell the three callbacks apart in one ordered list.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    private final MegLiveDetectListener listener = new MegLiveDetectListener() {
        @Override
        public void onPreDetectFinish(int code, String message) {
            heard.add("pre " + code + " " + message);
        }

        @Override
        public void onDetectFinish(int code, String message, String data) {
            heard.add("detect " + code + " " + message);
        }

        @Override
        public void onLivenessFileCallback(String filePath) {
            heard.add("file " + filePath);
        }
    };

    /** The model file a caller copies out of the assets, as the app's presenters do. */
    public static String modelPath(Application app) throws Exception {
        // Rewritten on every call, replacing any earlier copy, and returned as an absolute path
        // for the config.
        File model = new File(app.getFilesDir(), "faceidmodel.bin");
        Files.write(model.toPath(), AppUtils.readAsset(app, "faceidmodel.bin"));
        return model.getAbsolutePath();
    }

    /**
     * Only encodeKey varies. The private config is always encrypted with KEY and sets actionOrder
     * [2, 1], timeoutSeconds 7 and strKeyVideo "video-key", which the tests read back.
     */
    private MegLiveDetectConfig config(String encodeKey) throws Exception {
        MegLiveDetectConfig config = new MegLiveDetectConfig();
        config.setSdkModel(2);
        config.setModelPath(modelPath(app));
        config.setPrivateLivenessConfig(SignInServer.encrypt(KEY,
                "{\"liveness_config\": {\"livenessType\": 2, \"actionOrder\": [2, 1], \"timeoutSeconds\": 7, \"strKeyVideo\": \"video-key\"}}"));
        config.setEncodeKey(encodeKey);
        return config;
    }

    @Before
    public void setUp() {
        LivenessRun.ready(app);
    }

    @Test
    public void modeTwoAppliesTheConfigAndOpensTheAgreementPage() throws Exception {
        // A matching key yields a single pre callback with 1000 before any looper idle, and stores
        // the config's timeout of 7.
        MegLiveManager.getInstance().startDetect(app, config(KEY), listener);
        assertEquals(Collections.singletonList("pre 1000 LIVENESS_FINISH"), heard);
        assertEquals(7, ScreenUtils.getLivenessConfig(app).timeoutSeconds);

        // The agreement page is started with liveness_type 2 and the config's strKeyVideo as
        // videoKey.
        Intent grant = shadowOf(app).getNextStartedActivity();
        assertEquals(GrantActivity.class.getName(), grant.getComponent().getClassName());
        assertEquals(2, grant.getIntExtra("liveness_type", 0));
        assertEquals("video-key", grant.getStringExtra("videoKey"));
        GrantActivity page = Robolectric.buildActivity(GrantActivity.class, grant).setup().get();

        // Begin with the box unticked shows a toast, keeps the page open and starts nothing.
        page.findViewById(R.id.bt_megvii_liveness_begin_detect).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());

        // With both boxes ticked, begin saves credit_is_check as true, starts the camera screen
        // with the same video key and a config carrying KEY, and finishes the page.
        page.findViewById(R.id.linearlayout_checkbox_hot_area).performClick();
        page.findViewById(R.id.linearlayout_checkbox_hot_area_credit).performClick();
        page.findViewById(R.id.bt_megvii_liveness_begin_detect).performClick();
        assertEquals(Boolean.TRUE, ScreenUtils.getPreference(app, "credit_is_check", Boolean.FALSE));
        Intent detect = shadowOf(page).getNextStartedActivity();
        assertEquals(ActionLivenessActivity.class.getName(), detect.getComponent().getClassName());
        assertEquals("video-key", detect.getStringExtra("videoKey"));
        assertEquals(KEY, ((MegLiveDetectConfig) detect.getSerializableExtra("detectConfig")).getEncodeKey());
        assertTrue(page.isFinishing());
    }

    @Test
    public void failedChecksAndBackReachTheListener() throws Exception {
        // Three failing starts, each answered at once by a pre callback: a key that does not match
        // the encrypted config, a model file that does not exist, and a denied camera.
        MegLiveManager.getInstance().startDetect(app, config("wrong-key-123456"), listener);
        MegLiveDetectConfig missingModel = config(KEY);
        missingModel.setModelPath(new File(app.getFilesDir(), "none.bin").getAbsolutePath());
        MegLiveManager.getInstance().startDetect(app, missingModel, listener);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MegLiveManager.getInstance().startDetect(app, config(KEY), listener);
        assertEquals(Arrays.asList(
                "pre 1002 ILLEGAL_PARAMETER:{MegLiveDetectConfig:privateLivenessConfig}",
                "pre 1002 ILLEGAL_PARAMETER:{MegLiveDetectConfig:modelPath}",
                "pre 1004 NO_CAMERA_PERMISSION"), heard);

        // Cleared and granted again so this part sees only its own callbacks. Back on the
        // agreement page then ends the run as USER_CANCEL and finishes the page.
        heard.clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MegLiveManager.getInstance().startDetect(app, config(KEY), listener);
        GrantActivity page = Robolectric.buildActivity(GrantActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("detect 6000 USER_CANCEL", heard.get(heard.size() - 1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void modeOneIsRefusedByTheLicenceServer() throws Exception {
        MegLiveDetectConfig config = config(KEY);
        // Mode 1 needs a biz token and a host, here the local server.
        config.setSdkModel(1);
        config.setBizToken("biz-token");
        SignInServer server = new SignInServer();
        config.setHost(server.start());
        // The bundled model is not the licensed one, so mode 1's model check refuses it first.
        MegLiveManager.getInstance().startDetect(app, config, listener);
        // The bundled model does not pass mode 1's check, so startDetect ends with a modelPath
        // error before any licence request.
        assertEquals("pre 1002 ILLEGAL_PARAMETER:{MegLiveDetectConfig:modelPath}", heard.get(0));

        // The licence request itself, as mode 1 sends it, is refused by the licence server.
        HashMap<String, String> params = new HashMap<>();
        params.put("biz_token", "biz-token");
        params.put("data", "request");
        // One handler receives both the success and error listeners' results, so the licence
        // server's answer reaches the same listener as the pre callbacks.
        LicenseResponseHandler handler = new LicenseResponseHandler(LivenessController.InstanceHolder.instance, KEY, config);
        RequestQueue queue = new RequestQueue(app);
        queue.add(new MapBodyRequest(Request.Method.POST, server.url + SignInServer.LICENSE_PATH,
                new StringResponseListener(handler), new CodedErrorListener(handler), params, new HashMap<String, String>()));
        // Up to 500 rounds of main-looper idle with 10 ms sleeps (about five seconds) while the
        // request runs off the main thread; stops once the second callback arrives.
        for (int i = 0; i < 500 && heard.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Stopped before the assertion, so a failed check does not leave the server running.
        server.stop();
        assertEquals("pre 1009 INVALID_BUNDLE_ID", heard.get(1));

        // An error answer that carries no body still reaches the handler, and the upload's callback.
        VolleyError noBody = new VolleyError(new NetworkResponse(404, null, false, 0, Collections.<Header>emptyList()));
        new CodedErrorListener(handler).onErrorResponse(noBody);
        // With no body to read, the handler reports 1008 INTERNAL_ERROR.
        assertEquals("pre 1008 INTERNAL_ERROR", heard.get(2));
        final List<Integer> uploadFailures = new ArrayList<>();
        new PlainErrorListener(new ResultCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int errorCode, byte[] errorBody) {
                uploadFailures.add(errorCode);
            }
        }).onErrorResponse(noBody);
        // PlainErrorListener hands the HTTP status to onFailure, so the upload callback receives
        // 404.
        assertEquals(Collections.singletonList(404), uploadFailures);
    }

    @Test
    public void versionBuildInfoAndLog() throws Exception {
        MegLiveManager manager = MegLiveManager.getInstance();
        assertEquals("MegLiveStill 5.1.1A", manager.getVersion());
        // A split limit of -1 keeps trailing empty fields, so build info must have exactly three
        // comma-separated fields even if some are empty.
        assertEquals(3, manager.getBuildInfo().split(",", -1).length);

        manager.startDetect(app, config(KEY), listener);
        // Setting up the agreement page writes enter_protocol_page to the SDK log.
        Robolectric.buildActivity(GrantActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        String log = new String(Base64.decode(manager.getSDKLog(), Base64.NO_WRAP));
        assertTrue(log, log.contains("enter_protocol_page"));
        // getSDKLog returns the log Base64-encoded and empties it, so a second call right after
        // gives an empty string.
        assertEquals("", manager.getSDKLog());
    }
}
