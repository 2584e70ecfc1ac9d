/*
 * Tests the action liveness camera screen from the caller's side. Each test starts a check through
 * MegLiveManager.startDetect with an encrypted liveness config and agrees on the agreement page
 * through LivenessRun.agree. It then advances the main looper in 40 ms frames while the listener
 * records what reaches the caller. MegActionLiveDetector's static frame counts decide how many
 * frames an action or quality step takes. setUp sets actionFrames to 8, and tests raise the counts
 * so the face never finishes a step.
 */
package com.megvii.lv5.sdk.detect.action;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.TextView;

import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;
import com.megvii.lv5.sdk.manager.MegLiveDetectListener;
import com.megvii.lv5.sdk.manager.MegLiveManager;
import com.megvii.lv5.sdk.manager.MegLiveManagerTest;
import com.megvii.lv5.sdk.result.LivenessFile;
import com.megvii.lv5.sdk.result.LivenessFileResult;

import com.megvii.lv5.lib.jni.MegActionLiveDetector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import app.liveness.action.ActionLivenessPresenter;
import app.media.encoder.BaseEncoder;
import server.SignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActionLivenessActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One entry per callback in arrival order: "code message" for each finish and "file path" for
     * each package. Tests compare whole lists, so any extra callback makes them fail.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
    /**
     * The data string of each finish; in the passing test it is Base64-encoded JSON describing the
     * result.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    private final MegLiveDetectListener listener = new MegLiveDetectListener() {
        @Override
        public void onPreDetectFinish(int code, String message) {
        }

        @Override
        public void onDetectFinish(int code, String message, String data) {
            heard.add(code + " " + message);
            results.add(data);
        }

        @Override
        public void onLivenessFileCallback(String filePath) {
            heard.add("file " + filePath);
        }
    };

    @Before
    public void setUp() {
        LivenessRun.ready(app);
        // Replaces the three frames ready sets, so each action here needs eight frames before it
        // counts as done.
        MegActionLiveDetector.actionFrames = 8;
    }

    /** Starts the check as a caller does and walks through the agreement page to the camera screen. */
    private ActivityController<ActionLivenessActivity> start(String livenessConfig) throws Exception {
        // Mode 2 with the model copied out of the assets. KEY both encodes the result and encrypts
        // the private config, which wraps the caller's JSON under liveness_config.
        MegLiveDetectConfig config = new MegLiveDetectConfig();
        config.setSdkModel(2);
        config.setModelPath(MegLiveManagerTest.modelPath(app));
        config.setEncodeKey(MegLiveManagerTest.KEY);
        config.setPrivateLivenessConfig(SignInServer.encrypt(MegLiveManagerTest.KEY, "{\"liveness_config\": " + livenessConfig + "}"));
        MegLiveManager.getInstance().startDetect(app, config, listener);
        // agree waits for the agreement page, ticks its box, presses begin and returns the camera
        // screen already set up.
        return LivenessRun.agree(app);
    }

    /** Lets time pass frame by frame until the caller has heard the end or lastPrompt shows, collecting the prompts shown. */
    private List<String> runUntilFinished(ActionLivenessActivity activity, String lastPrompt) throws Exception {
        // Prompts are kept in order of appearance, and a repeat is dropped only when it follows
        // itself: A, A, B, A is recorded as A, B, A.
        List<String> prompts = new ArrayList<>();
        TextView tips = activity.findViewById(R.id.tv_action_tips);
        // Ends at whichever comes first: 1500 frames (60 s of looper time), any callback heard, or
        // lastPrompt recorded. With lastPrompt null, contains(null) stays false, so only the first
        // two can end it.
        for (int i = 0; i < 1500 && heard.isEmpty() && !prompts.contains(lastPrompt); i++) {
            LivenessRun.idle(40);
            String prompt = tips.getText().toString();
            // Empty text is skipped, so a blank gap between prompts does not split or repeat one.
            if (!prompt.isEmpty() && (prompts.isEmpty() || !prompts.get(prompts.size() - 1).equals(prompt))) {
                prompts.add(prompt);
            }
        }
        return prompts;
    }

    @Test
    public void aCheckThatPassesReachesTheCallerWithItsPackage() throws Exception {
        // actionOrder [1, 3] with stepCount 2 gives two prompts, blink then shake. strKeyVideo is
        // the key the file package is later opened with.
        ActivityController<ActionLivenessActivity> controller = start("{\"livenessType\": 2, \"actionOrder\": [1, 3], "
                + "\"stepCount\": 2, \"timeoutSeconds\": 10, \"captureMode\": 1, \"strKeyVideo\": \"package-key-0001\"}");
        // Returns as soon as the shake prompt shows, before the last action completes on the main
        // looper.
        List<String> prompts = runUntilFinished(controller.get(), "请缓慢左右摇头");
        // The last action is done while the main looper waits and the frames come as the camera's
        // own thread hands them over, as on a device whose detector is slower than its camera.
        ActionLivenessPresenter presenter = (ActionLivenessPresenter) controller.get().getPresenter();
        // About two seconds of frames, 20 ms apart, handed straight to the presenter with its last
        // camera data while the main looper is not running.
        for (int i = 0; i < 100; i++) {
            presenter.onPreviewFrame(presenter.cameraData, null);
            Thread.sleep(20);
        }
        // Up to 250 more frames for both the finish and the file callback; the extra second after
        // that lets a late third callback show up and fail the size check.
        for (int i = 0; i < 250 && heard.size() < 2; i++) {
            LivenessRun.idle(40);
        }
        LivenessRun.idle(1000);

        assertEquals(Arrays.asList("请眨眼", "请缓慢左右摇头"), prompts);
        assertEquals(2, heard.size());
        assertEquals("1000 LIVENESS_FINISH", heard.get(0));
        // The data is Base64 without line wraps and must decode to JSON that reports a pass and a
        // positive image_size.
        JSONObject delta = new JSONObject(new String(Base64.decode(results.get(0), Base64.NO_WRAP)));
        assertTrue(delta.getBoolean("passed"));
        assertTrue(delta.getInt("image_size") > 0);

        // The second callback carries the package path after its "file " prefix; it opens with the
        // key from strKeyVideo and result code 1000.
        String path = heard.get(1).substring("file ".length());
        LivenessFileResult unpacked = MegLiveManager.getInstance().getLivenessFiles(path, "package-key-0001");
        assertEquals(1000, unpacked.getResultCode());
        List<String> names = new ArrayList<>();
        for (LivenessFile file : unpacked.getLivenessFiles()) {
            File unpackedFile = new File(file.getPath());
            names.add(unpackedFile.getName());
            // Each file holds what the camera saw: the images are JPEG pictures of its frames.
            assertTrue(unpackedFile.getName(), unpackedFile.length() > 0);
            if (unpackedFile.getName().endsWith(".jpg")) {
                // ImageIO.read returns null when no reader can decode the bytes, so a non-null
                // result means each .jpg decodes as an image.
                assertNotNull(unpackedFile.getName(), ImageIO.read(unpackedFile));
            }
        }
        assertTrue(names.toString(), names.contains("video.mp4") && names.contains("image1.jpg"));
        // A missing package gives 2100 and a wrong key gives 2000, against 1000 for the right path
        // and key.
        assertEquals(2100, MegLiveManager.getInstance().getLivenessFiles(path + ".none", "package-key-0001").getResultCode());
        assertEquals(2000, MegLiveManager.getInstance().getLivenessFiles(path, "another-key-0002").getResultCode());
    }

    /** Runs until the first action is prompted, while the face does not do it. */
    private ActivityController<ActionLivenessActivity> startAndWaitForAction(int timeoutSeconds) throws Exception {
        // So many frames per action that the face never completes the first action, leaving the
        // screen on its first prompt.
        MegActionLiveDetector.actionFrames = 100000;
        ActivityController<ActionLivenessActivity> controller = start("{\"livenessType\": 2, \"actionOrder\": [1, 2, 3, 4], "
                + "\"stepCount\": 4, \"timeoutSeconds\": " + timeoutSeconds + "}");
        TextView tips = controller.get().findViewById(R.id.tv_action_tips);
        // Waits up to 200 frames for the first prompt; with action 1 first, it is the blink
        // prompt, as in the passing test.
        for (int i = 0; i < 200 && tips.getText().length() == 0; i++) {
            LivenessRun.idle(40);
        }
        assertEquals("请眨眼", tips.getText().toString());
        return controller;
    }

    /**
     * Idles the main looper after the click, so work the button posts has run before the test
     * asserts.
     */
    private static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void quitDialogRetriesOrQuits() throws Exception {
        // A 60-second timeout keeps the timer from ending the run while the dialog is tested.
        ActionLivenessActivity activity = startAndWaitForAction(60).get();
        // Copied before the retry and compared after sorting both copies: a retry may reorder the
        // actions, but it must keep the same set.
        int[] order = activity.actionOrder.clone();
        // Close stops detection and shows the quit dialog.
        activity.findViewById(R.id.ll_action_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(activity.detectStopped);

        // The left button retries: the dialog closes, detection resumes, attemptCount becomes 1
        // and the detect thread is running again.
        click(dialog, R.id.tv_megvii_dialog_left);
        assertFalse(dialog.isShowing());
        assertFalse(activity.detectStopped);
        assertEquals(1, activity.attemptCount);
        int[] shuffled = activity.actionOrder.clone();
        Arrays.sort(order);
        Arrays.sort(shuffled);
        assertTrue(Arrays.equals(order, shuffled));
        assertTrue(((ActionLivenessPresenter) activity.getPresenter()).detectThread.running);

        // Back shows the dialog again; its right button quits, so after one second only
        // USER_CANCEL has been heard and the activity is finishing.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click((AlertDialog) ShadowDialog.getLatestDialog(), R.id.tv_megvii_dialog_right);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList("6000 USER_CANCEL"), heard);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingDuringWhiteBalanceStopsItsRecording() throws Exception {
        // The quality step never completes, so with white balance enabled and 60000 for both
        // duration and timeout, white-balance recording is still going when the test pauses.
        MegActionLiveDetector.qualityFrames = 100000;
        try {
            ActivityController<ActionLivenessActivity> controller = start("{\"livenessType\": 2, \"actionOrder\": [1], "
                    + "\"stepCount\": 1, \"timeoutSeconds\": 60, \"whiteBalanceEnabled\": true, "
                    + "\"whiteBalanceDuration\": 60000, \"whiteBalanceTimeout\": 60000}");
            ActionLivenessPresenter presenter = (ActionLivenessPresenter) controller.get().getPresenter();
            // wbSession is set once white balance begins; the test waits up to 200 frames for it.
            for (int i = 0; i < 200 && presenter.wbSession == null; i++) {
                LivenessRun.idle(40);
            }
            BaseEncoder encoder = presenter.wbSession.encoders.get(0);
            assertTrue(encoder.capturing);
            // Going to the background ends the run with 6004 and stops the encoder, which also
            // lets go of its codec (mediaCodec null).
            controller.pause();
            LivenessRun.idle(1000);
            assertEquals(Collections.singletonList("6004 GO_TO_BACKGROUND"), heard);
            assertFalse(encoder.capturing);
            assertNull(encoder.mediaCodec);
        } finally {
            // The static is put back to 3 in finally, so later tests see the usual count even if
            // this one fails.
            MegActionLiveDetector.qualityFrames = 3;
        }
    }

    @Test
    public void timeOutAndBackgroundEndTheRun() throws Exception {
        // A one-second timeout with an action that never completes; with lastPrompt null, the loop
        // runs until the time-out callback arrives.
        runUntilFinished(startAndWaitForAction(1).get(), null);
        assertEquals(Collections.singletonList("6002 LIVENESS_TIME_OUT"), heard);

        // Cleared first, so the next assertion sees only the second run's callback.
        heard.clear();
        ActivityController<ActionLivenessActivity> controller = startAndWaitForAction(60);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Collections.singletonList("6004 GO_TO_BACKGROUND"), heard);
    }
}
