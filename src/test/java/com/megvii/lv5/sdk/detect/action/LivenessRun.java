package com.megvii.lv5.sdk.detect.action;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.megvii.lv5.lib.jni.MegActionLiveDetector;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.detect.guide.GrantActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's part of a face step the app started: the agreement page, then the camera screen
 * running on the stand-in camera until it closes.
 */
public class LivenessRun {

    /** A front camera the app may use, and a live face that passes after three frames. */
    public static void ready(Application app) {
        // startDetect refuses to begin without camera access.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Resets the static detector fields that tests change.
        MegActionLiveDetector.actionFrames = 3;
        MegActionLiveDetector.liveFace = true;
    }

    /** The next activity started for the given class, skipping others started before it. */
    public static Intent started(Application app, Class<?> activity) {
        // getNextStartedActivity removes each intent it returns, so skipped intents are gone for
        // later calls.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Lets the main looper run for that long, a camera frame at a time. */
    public static void idle(long millis) throws InterruptedException {
        // Steps of 40 ms, rounded up: idle(50) advances 80 ms. idleFor only moves the looper's
        // clock, so the real sleep lets threads outside the looper keep up.
        for (long passed = 0; passed < millis; passed += 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(10);
        }
    }

    /** Waits, as the app talks to the server, for the next activity started for that class. */
    public static Intent await(Application app, Class<?> activity) throws InterruptedException {
        Intent intent = started(app, activity);
        // About 10 s of looper time; null if nothing for that class started.
        for (int i = 0; i < 250 && intent == null; i++) {
            idle(40);
            intent = started(app, activity);
        }
        return intent;
    }

    /** Agrees on the agreement page the face check opened and opens the camera screen it starts. */
    public static ActivityController<ActionLivenessActivity> agree(Application app) throws Exception {
        Intent grant = await(app, GrantActivity.class);
        assertNotNull("the face check did not start", grant);
        GrantActivity page = Robolectric.buildActivity(GrantActivity.class, grant).setup().get();
        // The box must be ticked first; otherwise begin only shows a toast.
        page.findViewById(R.id.linearlayout_checkbox_hot_area).performClick();
        page.findViewById(R.id.bt_megvii_liveness_begin_detect).performClick();
        return Robolectric.buildActivity(ActionLivenessActivity.class, started(app, ActionLivenessActivity.class)).setup();
    }

    public static void faceCheck(Application app) throws Exception {
        ActionLivenessActivity screen = agree(app).get();
        // Up to 60 s, then 400 ms more so the work posted as the screen closes can run.
        for (int i = 0; i < 1500 && !screen.isFinishing(); i++) {
            idle(40);
        }
        idle(400);
    }
}
