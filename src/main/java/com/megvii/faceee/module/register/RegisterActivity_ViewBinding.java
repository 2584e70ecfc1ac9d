/*
 * Connects a RegisterActivity to its inflated layout. The constructor finds each view by id in
 * source, type-checks it, and fills the activity's @BindView fields. Clicks on the back and start
 * views are forwarded to the activity's onClick. unbind nulls those fields, detaches both
 * listeners, and throws if it is called again. Any missing or wrongly typed view makes the
 * constructor throw, with the field name in the message.
 */
package com.megvii.faceee.module.register;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.megvii.faceee.R;

public class RegisterActivity_ViewBinding implements Unbinder {
    public RegisterActivity target;

    /**
     * Kept so unbind can still detach the listeners after the activity's own fields have been
     * nulled.
     */
    public View goBackView;
    public View nextView;

    public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rl_facee_goback, "field 'rlFaceeGoback' and method 'onClick'");
        target.rlFaceeGoback = Utils.castView(view, R.id.rl_facee_goback, "field 'rlFaceeGoback'", RelativeLayout.class);
        goBackView = view;
        // Both listeners call the same onClick, which switches on view id; the debouncing listener
        // drops a tap that arrives while an earlier one is still pending.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Only checked for its type; the activity keeps no field for it
        Utils.findRequiredViewAsType(source, R.id.ll_facee_verify_title, "field 'llFaceeVerifyTitle'", LinearLayout.class);
        target.tvFailedTips = Utils.findRequiredViewAsType(source, R.id.tv_failed_tips, "field 'tvFailedTips'", TextView.class);
        target.llFaceCollect = Utils.findRequiredViewAsType(source, R.id.ll_face_collect, "field 'llFaceCollect'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_faceee_next, "field 'btFaceeeNext' and method 'onClick'");
        target.btFaceeeNext = Utils.castView(view, R.id.bt_faceee_next, "field 'btFaceeeNext'", Button.class);
        // The start button lives both in the activity field and here, because the field is nulled
        // before the listeners are removed.
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.ivLoginCenterImage = Utils.findRequiredViewAsType(source, R.id.iv_login_center_image, "field 'ivLoginCenterImage'", ImageView.class);
        target.faceeeLoading = Utils.findRequiredViewAsType(source, R.id.faceee_loading, "field 'faceeeLoading'", LinearLayout.class);
        target.rlFaceVerify = Utils.findRequiredViewAsType(source, R.id.rl_face_verify, "field 'rlFaceVerify'", RelativeLayout.class);
        target.ivFaceePowerby = Utils.findRequiredViewAsType(source, R.id.iv_facee_powerby, "field 'ivFaceePowerby'", ImageView.class);
        target.tvLoginTips = Utils.findRequiredViewAsType(source, R.id.tv_login_tips, "field 'tvLoginTips'", TextView.class);
    }

    @Override
    public void unbind() {
        RegisterActivity target = this.target;
        // The target is cleared before anything else, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlFaceeGoback = null;
        target.tvFailedTips = null;
        target.llFaceCollect = null;
        target.btFaceeeNext = null;
        target.ivLoginCenterImage = null;
        target.faceeeLoading = null;
        target.rlFaceVerify = null;
        target.ivFaceePowerby = null;
        target.tvLoginTips = null;

        // The anonymous listeners capture the activity, so they are removed to stop the views from
        // keeping it reachable.
        goBackView.setOnClickListener(null);
        goBackView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
