package faceee.auth.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.R;
import com.megvii.faceee.fragment.HomeFragment;
import com.megvii.faceee.net.NetApi;
import com.megvii.faceee.view.MyPopupWindow;

import app.main.BaseFragment;
import faceee.auth.net.ApiClient;
import app.login2.DiscoveryErrorCallback;
import app.login2.DiscoverySuccessCallback;
import faceee.auth.ui.login.LoginModel;
import app.login2.LoginPresenter;
import faceee.auth.util.LoadingDialog;
import faceee.auth.util.ScreenUtil;
import faceee.common.util.AppUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

/**
 * Base for the home screen. The setup code assumes the concrete subclass is HomeFragment.
 */
public abstract class HomeFragmentBase<P extends BasePresenter> extends BaseFragment implements ViewHost {

    public P presenter;

    @Override
    public View i0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenUtil.init(getContext());
        // Inflated with no parent, so the layout params in the root of the layout file are not
        // applied.
        View root = inflater.inflate(R.layout.activity_home, null);
        ButterKnife.bind(this, root);

        // Shows a loading indicator as soon as the view is created.
        AppUtil.showLoading(D(), false, null);
        return root;
    }

    @Override
    public void w0(View view, Bundle savedInstanceState) {
        // Always builds a LoginPresenter, whatever P is declared as, so P must be a type
        // LoginPresenter can be cast to.
        presenter = (P) new LoginPresenter();

        // attachView fails when the model cannot be created. The host activity is then finished
        // and no further setup runs.
        if (!presenter.attachView(this)) {
            HomeFragmentBase.this.D().finish();
            return;
        }

        // Reads the client id and secret, which need the view that was just attached.
        presenter.loadConfig();

        // The home screen setup runs on the concrete HomeFragment
        HomeFragment fragment = (HomeFragment) this;
        // The cast succeeds only when this instance is a HomeFragment. Any other subclass throws
        // ClassCastException.
        j.a.a.c_2.b().j(fragment);

        fragment.loadingDialog = new LoadingDialog(fragment.D());
        View popupView = LayoutInflater.from(fragment.D())
                .inflate(R.layout.activity_notification_confirm, null, false);
        TextView tvConfirmTitle = (TextView) popupView.findViewById(R.id.tv_confirm_title);
        fragment.ivConfirmImage = (ImageView) popupView.findViewById(R.id.iv_confirm_image);
        fragment.tvConfirmName = (TextView) popupView.findViewById(R.id.tv_confirm_name);
        fragment.tvConfirmLoginType = (TextView) popupView.findViewById(R.id.tv_confirm_login_type);
        fragment.tvConfirmLoginSubtype = (TextView) popupView.findViewById(R.id.tv_confirm_login_subtype);
        fragment.tvLoginIp = (TextView) popupView.findViewById(R.id.tv_login_ip);
        fragment.llLoginIp = (LinearLayout) popupView.findViewById(R.id.ll_login_ip);
        fragment.tvLoginTime = (TextView) popupView.findViewById(R.id.tv_login_time);
        fragment.llLoginTime = (LinearLayout) popupView.findViewById(R.id.ll_login_time);
        fragment.tvLoginOs = (TextView) popupView.findViewById(R.id.tv_login_os);
        fragment.llLoginOs = (LinearLayout) popupView.findViewById(R.id.ll_login_os);
        fragment.tvLoginChrome = (TextView) popupView.findViewById(R.id.tv_login_chrome);
        fragment.llLoginChrome = (LinearLayout) popupView.findViewById(R.id.ll_login_chrome);
        fragment.ivFaceeRefuse = (ImageView) popupView.findViewById(R.id.iv_facee_refuse);
        fragment.ivFaceeRefuse.setOnClickListener(fragment);
        fragment.ivFaceeAgree = (ImageView) popupView.findViewById(R.id.iv_facee_agree);
        fragment.ivFaceeAgree.setOnClickListener(fragment);
        fragment.tvNotificationCode = (TextView) popupView.findViewById(R.id.tv_notification_code);

        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT sizes. The height set next
        // replaces the wrap height.
        fragment.popupWindow = new MyPopupWindow(popupView, -1, -2, true);
        // The height is 1.5 times the screen width, for example 1080 px wide gives 1620 px. This
        // needs ScreenUtil.init from i0 to have run first.
        fragment.popupWindow.setHeight((int) (ScreenUtil.screenWidth * 1.5F));
        fragment.popupWindow.setAnimationStyle(R.style.FaceEEPopAnimation);
        fragment.llLoading = (LinearLayout) fragment.D.findViewById(R.id.faceee_loading);
        fragment.popupWindow.setAnimationStyle(R.style.FaceEEPopAnimation);
        fragment.btStartRequest = (Button) fragment.D.findViewById(R.id.bt_start_request);
        fragment.btStartRequest.setOnClickListener(fragment);

        fragment.tvUsername = (TextView) fragment.D.findViewById(R.id.tv_faceee_username);
        // An empty stored display name falls back to the account user name.
        String displayName = (String) AppUtil.getPreference(fragment.D(), "megvii_faceee_displayname", "");
        if (TextUtils.isEmpty(displayName)) {
            displayName = AppUtil.getUserName(fragment.D());
        }
        fragment.tvUsername.setText(displayName);
        // Takes the first character, upper-cased, for the initial. An empty name would throw here.
        fragment.tvMainPageNameInitial.setText(displayName.substring(0, 1).toUpperCase());

        fragment.tvCompany = (TextView) fragment.D.findViewById(R.id.tv_faceee_company);
        // The company line is shown only when a non-empty enterprise name is stored. Otherwise it
        // keeps its layout visibility.
        String enterprise = (String) AppUtil.getPreference(fragment.getContext(), "megvii_faceee_enterprise", null);
        if (!TextUtils.isEmpty(enterprise)) {
            fragment.tvCompany.setText(enterprise);
            fragment.tvCompany.setVisibility(View.VISIBLE);
        }

        fragment.ivCenterGif = (GifImageView) fragment.D.findViewById(R.id.iv_center_gif);
        try {
            fragment.gifDrawable = new k.a.a.d_2(fragment.getContext().getResources(),
                    R.drawable.iv_home_page_gif);
            fragment.ivCenterGif.setImageDrawable(fragment.gifDrawable);
            fragment.gifDrawable.g_4.f(1);
            // On first entry to the main page, which is the default when the preference is unset,
            // the animation is stopped.
            if ((Boolean) AppUtil.getPreference(fragment.getContext(), "megvii_faceee_first_enter_mainpage", Boolean.TRUE)) {
                fragment.gifDrawable.stop();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        fragment.tvGuide.setOnClickListener(fragment);
        fragment.llStartScan.setOnClickListener(fragment);

        LoginPresenter loginPresenter = fragment.presenter;
        LoginModel model = loginPresenter.model;
        h.a.j.a disposable = model.compositeDisposable;
        NetApi netApi = ApiClient.netApi;
        String serverUrl = AppUtil.getServerUrl(FaceEEApplication.instance);
        // Discovery runs on a background scheduler and delivers results on the main thread. The
        // subscription is owned by the login model, so disposing that model cancels it.
        disposable.d(ApiClient.netApi.discover(serverUrl + "/faceee/discovery").g(h.a.o.a.b).c(h.a.i.a.a.a())
                .d(new DiscoverySuccessCallback(model, loginPresenter), new DiscoveryErrorCallback(model, loginPresenter),
                        h.a.m.b.a.b, h.a.m.b.a.c));
    }
}
