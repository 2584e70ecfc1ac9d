package com.megvii.faceee.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup that can be locked open: while dismissing is disabled, dismiss() leaves it showing, so
 * only its own buttons (which enable it first) close it.
 */
public class MyPopupWindow extends PopupWindow {
    /**
     * The popup starts enabled, so it acts as a plain PopupWindow until locked.
     */
    private boolean dismissEnabled = true;

    public MyPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setDismissEnabled(boolean dismissEnabled) {
        this.dismissEnabled = dismissEnabled;
    }

    @Override
    public void dismiss() {
        // While disabled, every dismiss call is ignored, including those PopupWindow makes itself
        // for an outside touch or back.
        if (dismissEnabled) {
            super.dismiss();
        }
    }
}
