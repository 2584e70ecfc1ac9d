package app.common2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.client.ClientInfo;
import app.faceee.core.model.DeviceInfo;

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
        try (InputStream is= context.getAssets().open(filename)) {
            int size = is.available();

            // Read the entire asset into a local byte buffer.
            buffer = new byte[size];
            is.read(buffer);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

        return buffer;
    }

    /**
     * Stores a Boolean, Integer or Long as such and any other value as its text.
     */
    public static void putPreference(Context context, String key, Object value) {
        putPreference(preferences(context), key, value);
    }

    /**
     * Reads the value as the type of defaultValue: a Boolean, Integer or Long as such, text otherwise.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        return getPreference(preferences(context), key, defaultValue);
    }

    public static void putPreference(SharedPreferences preferences, String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    public static Object getPreference(SharedPreferences preferences, String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, (Long) defaultValue);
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
     * The company portal's address: a setting, by default the public portal.
     */
    public static String getPortal(Context context) {
        return (String) getPreference(context, "megvii_faceee_portal", "https://api.auth-portal.example");
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Stores the client the server registered for this device; getClientInfo reads it.
     */
    public static void saveClient(Context context, String clientId, String clientSecret) {
        putPreference(context, "megvii_faceee_client_id", clientId);
        putPreference(context, "megvii_faceee_client_secret", clientSecret);
    }

    /**
     * Whether this device has passed a face verification.
     */
    public static void setVerified(Context context, boolean verified) {
        putPreference(context, "megvii_faceee_verified", verified);
    }

    /**
     * This device as a registration reports it: the app version and the push client id.
     */
    public static DeviceInfo initDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.version = getVersionName(context);
        deviceInfo.appNotifyId = PushManager.getInstance().getClientid(context);
        return deviceInfo;
    }

    public static String getDomain(Context context) {
        return (String) getPreference(context, "megvii_faceee_domain", "");
    }

    /** The signed-in user's account name. */
    public static String getUserName(Context context) {
        return (String) getPreference(context, "megvii_faceee_username", "");
    }

    /** The company name shown before the server has given one. */
    public static String getDefaultEnterprise(Context context) {
        return "";
    }

    /** Whether the screen may show its own dialog over others. */
    public static void setDialogFlag(Context context, boolean flag) {
        putPreference(context, "megvii_faceee_dialog_flag", flag);
    }

    /** The push connection's state as the device report sends it. */
    public static String mqttClientState(Context context) {
        return (String) getPreference(context, "megvii_faceee_push_state", "online");
    }

    /** The last push message this device received; the notification polling sends it along. */
    public static String getMessage(Context context) {
        return (String) getPreference(context, "megvii_faceee_push_message", "");
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Draws the screen under a transparent status bar, with dark icons when darkIcons is set; a
     * given title view is moved below the bar.
     */
    public static void showImmersive(Activity activity, boolean darkIcons, View titleView) {
        Window window = activity.getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | (darkIcons ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
        if (titleView != null) {
            titleView.setPadding(titleView.getPaddingLeft(), getStatusBarHeight(activity), titleView.getPaddingRight(),
                    titleView.getPaddingBottom());
        }
    }

    /**
     * Gives the status bar back its own colour, with dark or light icons, as before showImmersive.
     */
    public static void hideImmersive(Activity activity, boolean darkIcons) {
        activity.getWindow().getDecorView().setSystemUiVisibility(darkIcons ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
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
