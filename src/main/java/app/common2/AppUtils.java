package app.common2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.client.ClientInfo;

public class AppUtils {

    /**
     * Falls back to "1.0.0" on any failure. The versionName from the package may still be null.
     */
    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        String version = "1.0.0";
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Throwable e) {
            // fall back to the default version
        }

        return version;
    }

    /**
     * Returns null if the asset cannot be opened or read. The buffer is sized from available()
     * before a single read.
     */
    public static byte[] readAsset(Context context, String filename) {
        byte[] buffer = null;
        try {
            InputStream is= context.getAssets().open(filename);
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            buffer = new byte[size];
            is.read(buffer);
            is.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return buffer;
    }

    /**
     * Stores a Boolean as a boolean and any other value as its text.
     */
    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Reads the value as the type of defaultValue: a boolean for a Boolean, text otherwise.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences preferences = preferences(context);
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        }
        return preferences.getString(key, (String) defaultValue);
    }

    /**
     * The sign-in server's address that the portal sign-in stored.
     */
    public static String getEndpoint(Context context) {
        return (String) getPreference(context, "megvii_faceee_endpoint", "");
    }

    /**
     * The registered client's id and secret; both are null before a device is registered.
     */
    public static ClientInfo getClientInfo(Context context) {
        return new ClientInfo((String) getPreference(context, "megvii_faceee_client_id", null),
                (String) getPreference(context, "megvii_faceee_client_secret", null));
    }

    /**
     * Lowercase hex, two digits a byte.
     */
    public static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * The SHA-256 digest of the bytes, in lowercase hex.
     */
    public static String sha256Hex(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("megvii_faceee", Context.MODE_PRIVATE);
    }
}
