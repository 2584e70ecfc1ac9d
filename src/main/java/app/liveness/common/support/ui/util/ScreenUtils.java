/*
 * Gathers the static helpers the liveness screens share. Settings are read from the
 * LivenessController singleton's config, and preferences live in one private file. Models, images
 * and the encrypted liveness package go to app storage. packageFiles writes a big-endian 4-byte
 * length that bytesToInt reads back. rotateYuv uses rotate to turn NV21 frames. The JSON builders
 * make the result strings and wrap org.json's checked exception in IllegalStateException.
 */
package app.liveness.common.support.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.StateListDrawable;
import android.view.WindowManager;

import com.megvii.lv5.sdk.result.LivenessFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.common2.AppUtils;
import app.liveness.common.ModelType;
import app.liveness.config.LivenessConfig;
import app.liveness.license.LivenessController;

/**
 * The liveness part's helper: its settings and preferences, model files, colours and sizes,
 * frames, files and the JSON it reports.
 */
public class ScreenUtils {
    /** The camera preview size, set once the camera has chosen it. */
    public static int previewWidth;
    public static int previewHeight;

    /** The liveness settings the manager applied for this run. */
    public static LivenessConfig getLivenessConfig(Context context) {
        // context is not used; the result is whatever config the controller singleton holds now.
        return LivenessController.InstanceHolder.instance.livenessConfig;
    }

    private static SharedPreferences preferences(Context context) {
        // putPreference and getPreference share this one private file, so a key written by one is
        // read back by the other.
        return context.getSharedPreferences("megvii_liveness", Context.MODE_PRIVATE);
    }

    public static void putPreference(Context context, String key, Object value) {
        AppUtils.putPreference(preferences(context), key, value);
    }

    public static Object getPreference(Context context, String key, Object defaultValue) {
        return AppUtils.getPreference(preferences(context), key, defaultValue);
    }

    /** When the licence of the stored bundle id was last fetched, 0 when never. */
    public static long getLicenseTimestamp(Context context) {
        // Two lookups: the stored bundle id comes first, then that id is used as the key of the
        // timestamp. The stored value must be a Long, or the cast throws.
        return (Long) getPreference(context, (String) getPreference(context, "megvii_liveness_bundle_id", ""), 0L);
    }

    public static long getExpireTime(Context context) {
        // A stored value that is not a Long makes the cast throw ClassCastException.
        return (Long) getPreference(context, "megvii_liveness_expiretime", 0L);
    }

    public static String generateBizToken(Context context) {
        // context is not used; each call gives a new random UUID string.
        return UUID.randomUUID().toString();
    }

    /** A big-endian 4-byte length. */
    public static int bytesToInt(byte[] bytes) {
        // Only the first four bytes are read; for example {0,0,1,44} gives 300. Masking with 0xff
        // keeps a byte such as 0x80 from sign-extending.
        return (bytes[0] & 0xff) << 24 | (bytes[1] & 0xff) << 16 | (bytes[2] & 0xff) << 8 | (bytes[3] & 0xff);
    }

    public static String toHexString(byte[] bytes) {
        return AppUtils.hex(bytes);
    }

    /** The MD5 digest in uppercase hex. */
    public static String md5(byte[] bytes) {
        try {
            // Every Java platform must provide MD5, so the checked exception is only rethrown as
            // unchecked.
            return toHexString(MessageDigest.getInstance("MD5").digest(bytes)).toUpperCase();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 of the app's signing certificate, or "" when it has none. */
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signing certificate is hashed.
            return info.signatures == null || info.signatures.length == 0 ? "" : md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getModelPath(Context context, ModelType type) {
        // The file sits in the app's private files directory; for example ACTION maps to
        // megvii_liveness_model_action.
        return new File(context.getFilesDir(), "megvii_liveness_model_" + type.name().toLowerCase()).getAbsolutePath();
    }

    public static void saveModel(Context context, byte[] model, ModelType type) throws IOException {
        // Overwrites any existing model. Unlike readBytes, a write failure reaches the caller as
        // IOException.
        try (FileOutputStream out = new FileOutputStream(getModelPath(context, type))) {
            out.write(model);
        }
    }

    /** The file's bytes, or null when it cannot be read. */
    public static byte[] readBytes(File file) {
        // A missing file throws FileNotFoundException, an IOException, so it also gives null.
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readRaw(Context context, int resId) {
        // A missing resource id throws Resources.NotFoundException, which this catch does not
        // cover.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            return readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 at end of stream; each pass copies exactly the n bytes that call filled.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void saveImage(byte[] image, String path) {
        // A null image writes nothing and leaves any file already at path untouched.
        if (image == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(image);
        } catch (IOException e) {
            // A write failure is only printed; the caller cannot tell.
            e.printStackTrace();
        }
    }

    public static boolean isFileReady(String path) {
        // length() is 0 for a missing file, so both missing and empty files give false.
        return path != null && new File(path).length() > 0;
    }

    public static void deleteRecursively(File file) {
        // listFiles is null for a plain file, which ends the recursion. Children go first because
        // File.delete removes only empty directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Writes the liveness package: a 4-byte length, a JSON index of the files, then each file's
     * bytes, all encrypted with AES/ECB/PKCS5Padding under the first 16 bytes of key, as
     * MegLiveManager.getLivenessFiles reads it.
     */
    public static File packageFiles(String livenessType, List<LivenessFile> files, String dir, String name, String key) {
        try {
            JSONArray index = new JSONArray();
            ByteArrayOutputStream contents = new ByteArrayOutputStream();
            for (LivenessFile file : files) {
                byte[] bytes = readBytes(new File(file.getPath()));
                // An unreadable file still gets an index entry with length 0, so the index stays
                // in step with the order of the bytes that follow.
                if (bytes == null) {
                    bytes = new byte[0];
                }
                index.put(new JSONObject().put("fileType", file.fileType).put("actionType", file.actionType).put("length", bytes.length));
                contents.write(bytes);
            }
            byte[] header = new JSONObject().put("livenessType", livenessType).put("file", index).toString().getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            // The same big-endian layout bytesToInt reads; for example a 300-byte header gives
            // 0,0,1,44.
            plain.write(new byte[]{(byte) (header.length >>> 24), (byte) (header.length >>> 16), (byte) (header.length >>> 8), (byte) header.length});
            plain.write(header);
            contents.writeTo(plain);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are cut or zero-padded to exactly 16, which makes AES-128.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            File folder = new File(dir);
            folder.mkdirs();
            File result = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(result)) {
                out.write(cipher.doFinal(plain.toByteArray()));
            }
            return result;
        } catch (IOException | JSONException | GeneralSecurityException e) {
            // Any read, JSON or cipher failure reaches the caller as IllegalStateException, and no
            // File is returned.
            throw new IllegalStateException("cannot write the liveness package", e);
        }
    }

    /** An NV21 frame turned by 0, 90, 180 or 270 degrees clockwise. */
    public static byte[] rotateYuv(byte[] nv21, int width, int height, int degrees) {
        // For 0, 360 and other multiples of 360 the same array comes back, not a copy.
        if (degrees % 360 == 0) {
            return nv21;
        }
        byte[] out = new byte[nv21.length];
        // A quarter turn swaps width and height, so output rows are height bytes long.
        boolean swap = degrees == 90 || degrees == 270;
        int outWidth = swap ? height : width;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] target = rotate(x, y, width, height, degrees);
                // Luma plane; for example in a 4x2 frame turned 90, pixel (0,0) maps to (1,0) of
                // the 2x4 output, so the top-left corner goes to the top-right.
                out[target[1] * outWidth + target[0]] = nv21[y * width + x];
            }
        }
        int frame = width * height;
        // Chroma is a half-size grid of V,U byte pairs, each moved as one unit. Target x is
        // doubled because a pair is 2 bytes, and a chroma row is outWidth bytes.
        for (int y = 0; y < height / 2; y++) {
            for (int x = 0; x < width / 2; x++) {
                int[] target = rotate(x, y, width / 2, height / 2, degrees);
                int to = frame + target[1] * outWidth + target[0] * 2;
                int from = frame + y * width + x * 2;
                out[to] = nv21[from];
                out[to + 1] = nv21[from + 1];
            }
        }
        return out;
    }

    /**
     * Returns the target {x, y} in the turned frame of a width by height grid; the default branch
     * gives the 270-degree mapping, for example (0,0) of 4x2 goes to (0,3).
     */
    private static int[] rotate(int x, int y, int width, int height, int degrees) {
        switch (degrees % 360) {
            case 90:
                return new int[]{height - 1 - y, x};
            case 180:
                return new int[]{width - 1 - x, height - 1 - y};
            default:
                return new int[]{y, width - 1 - x};
        }
    }

    /**
     * These four read the controller's current LivenessConfig on each call, so they follow
     * whatever settings it last applied.
     */
    public static long getWhiteBalanceTimeout(Context context) {
        return getLivenessConfig(context).whiteBalanceTimeout;
    }

    public static long getWhiteBalanceDuration(Context context) {
        return getLivenessConfig(context).whiteBalanceDuration;
    }

    public static boolean isWhiteBalanceEnabled(Context context) {
        return getLivenessConfig(context).whiteBalanceEnabled;
    }

    public static boolean isAutoWhiteEnabled(Context context) {
        return getLivenessConfig(context).autoWhiteEnabled;
    }

    public static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel; at density 2.75, 10dp is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The colour as {red, green, blue, alpha}. */
    public static int[] colorToRgba(int color) {
        // For example 0x80FF0000 gives {255, 0, 0, 128}.
        return new int[]{(color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, (color >>> 24) & 0xff};
    }

    /** The back arrow: highlightId while pressed, normalId otherwise. */
    public static StateListDrawable createBackDrawable(Context context, int highlightId, int normalId) {
        StateListDrawable drawable = new StateListDrawable();
        // A StateListDrawable uses the first state that matches, and the empty set matches
        // everything, so the pressed state must be added first.
        drawable.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(highlightId));
        drawable.addState(new int[0], context.getResources().getDrawable(normalId));
        return drawable;
    }

    /** A check box face: selectedId while checked, unselectedId otherwise. */
    public static StateListDrawable createCheckBackground(Context context, int selectedId, int unselectedId) {
        StateListDrawable drawable = new StateListDrawable();
        // The same order applies here: the checked state comes before the catch-all.
        drawable.addState(new int[]{android.R.attr.state_checked}, context.getResources().getDrawable(selectedId));
        drawable.addState(new int[0], context.getResources().getDrawable(unselectedId));
        return drawable;
    }

    /** Gives the window back its own brightness after the quit dialog. */
    public static void resetWindow(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // BRIGHTNESS_OVERRIDE_NONE makes the window follow the system brightness; setAttributes
        // applies the change.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        activity.getWindow().setAttributes(params);
    }

    /** The result a run reports without a detector result: a cancelled or failed run. */
    public static String buildErrorJson(int livenessType, int result, float score, String message, int tryTimes) {
        try {
            // A NaN or infinite score makes put throw, which reaches the caller as
            // IllegalStateException.
            return new JSONObject().put("liveness_type", livenessType).put("result", result).put("score", score)
                    .put("message", message).put("try_times", tryTimes).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String buildErrorJsonWithMessage(int livenessType, int result, String message, int tryTimes) {
        // Fills in a score of 0.
        return buildErrorJson(livenessType, result, 0.0F, message, tryTimes);
    }

    /** The parameters of one detection run, as the detector's result carries them. */
    public static String buildDetectParams(int detectResult, int actionResult, int[] actionOrder, int attemptCount) {
        try {
            JSONArray actions = new JSONArray();
            // A null actionOrder gives an empty action_order array.
            if (actionOrder != null) {
                for (int action : actionOrder) {
                    actions.put(action);
                }
            }
            // attemptCount is written under the key retry_times.
            return new JSONObject().put("detect_result", detectResult).put("action_result", actionResult)
                    .put("action_order", actions).put("retry_times", attemptCount).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
