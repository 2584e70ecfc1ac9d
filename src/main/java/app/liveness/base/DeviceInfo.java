/*
 * Formats a user-agent string naming the liveness SDK version, the Android release, the device
 * model and the app package.
 */
package app.liveness.base;

import android.content.Context;
import android.os.Build;

import com.megvii.lv5.sdk.manager.MegLiveManager;

/**
 * Describes this device to the liveness servers.
 */
public class DeviceInfo {
    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    public String getUserAgent() {
        // Gives "<sdk version> (Android <release>; <model>; <package>)".
        return MegLiveManager.getInstance().getVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
                + context.getPackageName() + ")";
    }
}
