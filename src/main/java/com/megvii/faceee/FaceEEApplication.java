package com.megvii.faceee;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the helpers that are called without one.
 */
public class FaceEEApplication extends Application {
    public static Context instance;
    public static Context context;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // All three names hold the same application context. They stay null for anything that runs
        // before this, such as a ContentProvider's onCreate.
        instance = context = appContext = getApplicationContext();
    }
}
