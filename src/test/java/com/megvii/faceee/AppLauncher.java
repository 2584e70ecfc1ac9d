/*
 * Draws every window of the launched screen into one bitmap, the activity at full size and each
 * other window centred above a dimmed layer, and prints each window's visible texts depth-first.
 */
package com.megvii.faceee;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.common2.AppUtils;
import server.SignInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would: the stand-in sign-in server on 127.0.0.1, the app's settings
 * pointed at it, then the real application and its launch screen, under Robolectric. It prints the
 * texts shown on the screen and writes its picture to target/launch-screen.png.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        SignInServer server = new SignInServer();
        // Both preferences are written before the activity is set up, so they are in place when
        // the app reads them.
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "megvii_faceee_endpoint", server.start());
        AppUtils.putPreference(RuntimeEnvironment.getApplication(), "megvii_faceee_domain", server.domain);
        System.out.println("Sign-in server stand-in: " + server.url);
        View screen = Robolectric.setupActivity(SplashActivity.class).getWindow().getDecorView();
        // Runs the posted main-thread work, so windows opened by posted tasks already exist when
        // the windows are collected.
        shadowOf(Looper.getMainLooper()).idle();
        // The bitmap has the activity window's size; other windows are drawn into it, not beside
        // it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Every window on the screen, the activity first, then any dialog above it.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        List<View> roots = new ArrayList<>();
        roots.add(screen);
        for (String name : windows.getViewRootNames()) {
            // The activity's own root is skipped here because it was added first.
            if (windows.getRootView(name) != screen) {
                roots.add(windows.getRootView(name));
            }
        }
        for (View root : roots) {
            printTexts(root);
            if (root != screen) {
                // Before each extra window, everything drawn so far is dimmed with black at alpha
                // 0x99, about 60% opaque.
                canvas.drawColor(0x99000000);
                canvas.save();
                // The window is centred: a 300-pixel-wide dialog on a 720-pixel-wide screen moves
                // right by 210.
                canvas.translate((screen.getWidth() - root.getWidth()) / 2f, (screen.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            if (root != screen) {
                // Undoing the translation makes the next window start from the origin again.
                canvas.restore();
            }
        }
        File file = new File("target/launch-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also checks the ancestors, so a hidden view and all of its children are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so blank labels print no lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
