/*
 * Stand-in for the toast library's show task (com.hjq.toast, not served on Maven Central): it shows
 * its android.widget.Toast and has app.toast.cancel.CancelToastRunnable take it down after
 * DURATION_MILLIS.
 */
package com.hjq.toast;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.toast.cancel.CancelToastRunnable;

public class ToastImpl$1 implements Runnable {
    public static final long DURATION_MILLIS = 2000;
    public final Toast toast;

    public ToastImpl$1(Toast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new CancelToastRunnable(this), DURATION_MILLIS);
    }
}
