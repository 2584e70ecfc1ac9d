/*
 * Stand-in for the toast library's style interface (com.hjq.toast, not served on Maven Central):
 * where a toast sits, by default as app.toast.style.ToastStyleDefaults gives it.
 */
package com.hjq.toast.config;

import app.toast.style.ToastStyleDefaults;

public interface IToastStyle {
    default int getGravity() {
        return ToastStyleDefaults.getGravity(this);
    }

    default int getXOffset() {
        return ToastStyleDefaults.getXOffset(this);
    }

    default int getYOffset() {
        return ToastStyleDefaults.getYOffset(this);
    }
}
