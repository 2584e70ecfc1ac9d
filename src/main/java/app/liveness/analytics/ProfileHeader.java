/*
 * Builds a fresh map describing the device and app for a run's tracking events: the business
 * token, package name, OS, OS release and model.
 */
package app.liveness.analytics;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * The device description sent once with the tracking events of a licensed run.
 */
public class ProfileHeader {
    private final Context context;

    public ProfileHeader(Context context) {
        this.context = context;
    }

    public Map<String, Object> build(String bizToken) {
        // Each call returns a new map, so a caller can add its own keys to it.
        Map<String, Object> header = new HashMap<>();
        header.put("biz_token", bizToken);
        header.put("bundle_id", context.getPackageName());
        header.put("os", "android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("model", Build.MODEL);
        return header;
    }
}
