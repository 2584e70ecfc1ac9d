/*
 * Stand-in for the liveness SDK's native MegDelta library (JNI), which cannot be had on this host:
 * plain Java, no native code. decodeParameter is AES/ECB/PKCS5Padding keyed by the first 16 UTF-8
 * bytes of the key; encodeDelta leaves the bytes as they are; getDeltaWithoutVideo gives Base64 of
 * a JSON run that did not pass; autoWhite hands the frame back unchanged.
 */
package com.megvii.lv5.lib.jni;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MegDelta {

    public static byte[] decodeParameter(String key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot decode with this key", e);
        }
    }

    public static byte[] encodeDelta(byte[] data) {
        return data;
    }

    public static String getDeltaWithoutVideo(String trackData, String result, String video) {
        try {
            JSONObject delta = new JSONObject();
            delta.put("passed", false);
            delta.put("result", result);
            delta.put("track", trackData);
            return Base64.getEncoder().encodeToString(delta.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] autoWhite(byte[] frame, int width, int height, int[] region) {
        return frame;
    }
}
