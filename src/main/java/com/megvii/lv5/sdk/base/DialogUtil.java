/*
 * Builds the detection screen's quit dialog from one layout and one listener.
 */
package com.megvii.lv5.sdk.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.megvii.lv5.sdk.R;

import app.common2.LoadingDialog;

/**
 * Builds the detection screen's quit dialog: "retry" on the left, "quit" on the right.
 */
public class DialogUtil {
    private final Activity activity;

    public DialogUtil(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog createDialog(View.OnClickListener listener) {
        View view = View.inflate(activity, R.layout.megvii_liveness_quit_dialog, null);
        // Both buttons share the same listener, which has to tell them apart by view id.
        view.findViewById(R.id.tv_megvii_dialog_left).setOnClickListener(listener);
        view.findViewById(R.id.tv_megvii_dialog_right).setOnClickListener(listener);
        // Each call builds a new dialog through a new LoadingDialog.
        return new LoadingDialog(activity).createDialog(view, false, true);
    }
}
