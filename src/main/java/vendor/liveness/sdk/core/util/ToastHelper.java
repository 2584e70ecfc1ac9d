package vendor.liveness.sdk.core.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps the agreement page's one hint toast, built on first use and dropped with the page.
 */
public class ToastHelper {
    /**
     * Static, so every ToastHelper shares one toast.
     */
    public static Toast toast;
    public final Context context;

    public ToastHelper(Context context) {
        this.context = context;
    }
}
