/*
 * Connects a QRCodeActivity to its inflated layout. The constructor finds each view by id inside
 * source, checks its type, and stores most of them in the activity's fields. Clicks on the
 * go-back, refuse and agree views are sent to the activity's single onClick. Those three views are
 * also kept in this binding, because unbind must later remove their listeners even though the
 * activity holds no field for them. unbind nulls every field and listener the constructor set; it
 * may run only once per binding, and a second call throws.
 */
package com.megvii.faceee.module.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.megvii.faceee.R;

public class QRCodeActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and that null is how a repeated unbind is detected.
     */
    public QRCodeActivity target;

    /**
     * Raw views whose click listeners this binding installed; they are kept so unbind can detach
     * the listeners, since the activity stores none of the three.
     */
    public View goBackView;
    public View refuseView;
    public View agreeView;

    public QRCodeActivity_ViewBinding(final QRCodeActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup throws if the id is absent from source, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.rl_facee_goback, "field 'rlFaceeGoback' and method 'onClick'");
        // Only checked for its type; the activity keeps no field for it
        Utils.castView(view, R.id.rl_facee_goback, "field 'rlFaceeGoback'", RelativeLayout.class);
        goBackView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a double tap reaches onClick once; all three clickable views share the same
        // onClick, which must tell them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.rlFaceeeTitle = Utils.findRequiredViewAsType(source, R.id.rl_faceee_title, "field 'rlFaceeeTitle'", RelativeLayout.class);
        // Only checked for its type; the activity keeps no field for it
        Utils.findRequiredViewAsType(source, R.id.tv_confirm_title, "field 'tvConfirmTitle'", TextView.class);
        target.ivConfirmImage = Utils.findRequiredViewAsType(source, R.id.iv_confirm_image, "field 'ivConfirmImage'", ImageView.class);
        target.tvConfirmName = Utils.findRequiredViewAsType(source, R.id.tv_confirm_name, "field 'tvConfirmName'", TextView.class);
        target.tvConfirmLoginType = Utils.findRequiredViewAsType(source, R.id.tv_confirm_login_type, "field 'tvConfirmLoginType'", TextView.class);
        target.tvConfirmLoginSubtype = Utils.findRequiredViewAsType(source, R.id.tv_confirm_login_subtype, "field 'tvConfirmLoginSubtype'", TextView.class);
        target.tvLoginIp = Utils.findRequiredViewAsType(source, R.id.tv_login_ip, "field 'tvLoginIp'", TextView.class);
        target.llLoginIp = Utils.findRequiredViewAsType(source, R.id.ll_login_ip, "field 'llLoginIp'", LinearLayout.class);
        target.tvLoginTime = Utils.findRequiredViewAsType(source, R.id.tv_login_time, "field 'tvLoginTime'", TextView.class);
        target.llLoginTime = Utils.findRequiredViewAsType(source, R.id.ll_login_time, "field 'llLoginTime'", LinearLayout.class);
        target.tvLoginOs = Utils.findRequiredViewAsType(source, R.id.tv_login_os, "field 'tvLoginOs'", TextView.class);
        target.llLoginOs = Utils.findRequiredViewAsType(source, R.id.ll_login_os, "field 'llLoginOs'", LinearLayout.class);
        target.tvLoginChrome = Utils.findRequiredViewAsType(source, R.id.tv_login_chrome, "field 'tvLoginChrome'", TextView.class);
        target.llLoginChrome = Utils.findRequiredViewAsType(source, R.id.ll_login_chrome, "field 'llLoginChrome'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_facee_refuse, "field 'ivFaceeRefuse' and method 'onClick'");
        // Like the go-back view, the refuse view is only type-checked; the activity sees it only
        // as the argument passed to onClick.
        Utils.castView(view, R.id.iv_facee_refuse, "field 'ivFaceeRefuse'", ImageView.class);
        refuseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_facee_agree, "field 'ivFaceeAgree' and method 'onClick'");
        Utils.castView(view, R.id.iv_facee_agree, "field 'ivFaceeAgree'", ImageView.class);
        agreeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Each lookup throws on its own, so the order of lookups only decides which missing view
        // is reported first.
        target.faceeeLoading = Utils.findRequiredViewAsType(source, R.id.faceee_loading, "field 'faceeeLoading'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        QRCodeActivity target = this.target;
        // The target is read and cleared before anything else, so a second unbind fails fast
        // instead of touching an already detached activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlFaceeeTitle = null;
        target.ivConfirmImage = null;
        target.tvConfirmName = null;
        target.tvConfirmLoginType = null;
        target.tvConfirmLoginSubtype = null;
        target.tvLoginIp = null;
        target.llLoginIp = null;
        target.tvLoginTime = null;
        target.llLoginTime = null;
        target.tvLoginOs = null;
        target.llLoginOs = null;
        target.tvLoginChrome = null;
        target.llLoginChrome = null;
        target.faceeeLoading = null;

        // The anonymous listeners capture the activity, so they are removed here to stop the views
        // from keeping it reachable after unbind.
        goBackView.setOnClickListener(null);
        goBackView = null;
        refuseView.setOnClickListener(null);
        refuseView = null;
        agreeView.setOnClickListener(null);
        agreeView = null;
    }
}
