/*
 * Stand-in for the liveness SDK's native licence library (JNI), which cannot be had here: plain
 * Java. It accepts no licence and gives no expiry time, so the licence check stays in force.
 */
package com.megvii.lv5.lib.jni;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class MegAuth {
    /** The native code's answer for a licence it cannot verify ("license_error"). */
    public static final int LICENSE_ERROR = 103;

    private static String licencePath = "";

    public static void nativeSetLicencePath(String path) {
        licencePath = path;
    }

    /** The message that identifies this request to the licence server. */
    public static String nativeGetContext(String uuid, String version) {
        String context = "{\"uuid\":\"" + uuid + "\",\"version\":\"" + version + "\",\"path\":\"" + licencePath + "\"}";
        return Base64.getEncoder().encodeToString(context.getBytes(StandardCharsets.UTF_8));
    }

    public static int nativeSetLicence(String licence) {
        return LICENSE_ERROR;
    }

    public static long nativeGetExpireTime(String version) {
        return 0;
    }
}
