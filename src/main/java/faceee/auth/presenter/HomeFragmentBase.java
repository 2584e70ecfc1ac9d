/*
 * Builds the home screen. onCreateView inflates the layout and records screen metrics.
 * onViewCreated creates the presenter, attaches this fragment, loads the client credentials, then
 * fills in the concrete HomeFragment's fields. That setup prepares the login-confirmation popup,
 * the user and company labels and the intro animation, and finally starts a discovery request
 * whose result reaches the presenter through DiscoverySuccessCallback or DiscoveryErrorCallback.
 * ScreenMetrics must be set before the popup height is computed, and attachView must succeed
 * before loadConfig reads the view's context.
 */
package faceee.auth.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.R;
import com.megvii.faceee.fragment.HomeFragment;
import com.megvii.faceee.view.MyPopupWindow;

import app.main.BaseFragment;
import app.auth.api.AuthApi;
import app.login2.DiscoveryErrorCallback;
import app.login2.DiscoverySuccessCallback;
import app.login2.AuthRequestService;
import app.login2.LoginPresenter;
import app.common2.AppUtils;
import app.common2.LoadingDialog;
import app.common2.ScreenMetrics;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;

public abstract class HomeFragmentBase<P extends BasePresenter> extends BaseFragment implements ViewHost {

    public P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScreenMetrics.init(getContext());
        // Inflated with a null parent, so the layout_ attributes on the root element are ignored.
        View root = inflater.inflate(R.layout.activity_home, null);
        ButterKnife.bind(this, root);

        AppUtils.showImmersive(requireActivity(), false, null);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Always a LoginPresenter; the unchecked cast is not checked here, so P must be
        // LoginPresenter or one of its supertypes.
        presenter = (P) new LoginPresenter();

        // If attachView cannot build the model, the activity is closed and no further setup runs.
        if (!presenter.attachView(this)) {
            HomeFragmentBase.this.requireActivity().finish();
            return;
        }

        // Needs the attached view, since it reads the client id and secret through
        // view.getContext().
        presenter.loadConfig();

        // The home screen setup runs on the concrete HomeFragment
        HomeFragment fragment = (HomeFragment) this;
        // EventBus throws if the same subscriber is registered again while still registered.
        EventBus.getDefault().register(fragment);

        fragment.dialog = new LoadingDialog(fragment.requireActivity());
        View popupView = LayoutInflater.from(fragment.requireActivity())
                .inflate(R.layout.activity_notification_confirm, null, false);
        fragment.ivLoginIcon = popupView.findViewById(R.id.iv_confirm_image);
        fragment.tvInitiatorName = popupView.findViewById(R.id.tv_confirm_name);
        fragment.tvLoginType = popupView.findViewById(R.id.tv_confirm_login_type);
        fragment.tvTargetName = popupView.findViewById(R.id.tv_confirm_login_subtype);
        fragment.tvInitiatorIp = popupView.findViewById(R.id.tv_login_ip);
        fragment.llInitiatorIp = popupView.findViewById(R.id.ll_login_ip);
        fragment.tvCreatedAt = popupView.findViewById(R.id.tv_login_time);
        fragment.llCreatedAt = popupView.findViewById(R.id.ll_login_time);
        fragment.tvOs = popupView.findViewById(R.id.tv_login_os);
        fragment.llOs = popupView.findViewById(R.id.ll_login_os);
        fragment.tvBrowser = popupView.findViewById(R.id.tv_login_chrome);
        fragment.llBrowser = popupView.findViewById(R.id.ll_login_chrome);
        fragment.ivFaceeRefuse = popupView.findViewById(R.id.iv_facee_refuse);
        // Both confirmation buttons send clicks to the fragment's own onClick.
        fragment.ivFaceeRefuse.setOnClickListener(fragment);
        fragment.ivFaceeAgree = popupView.findViewById(R.id.iv_facee_agree);
        fragment.ivFaceeAgree.setOnClickListener(fragment);
        fragment.tvCode = popupView.findViewById(R.id.tv_notification_code);

        // The height set next replaces the wrap height.
        fragment.popupWindow = new MyPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The height is 1.5 times the screen width, for example 1080 px wide gives 1620 px. This
        // needs ScreenMetrics.init from onCreateView to have run first.
        fragment.popupWindow.setHeight((int) (ScreenMetrics.displayWidth * 1.5F));
        fragment.popupWindow.setAnimationStyle(R.style.FaceEEPopAnimation);
        // These views come from the fragment's root view, unlike the ones above from the popup
        // layout. getView() is non-null here because onCreateView has returned.
        fragment.llLoading = fragment.getView().findViewById(R.id.faceee_loading);
        fragment.btStartRequest = fragment.getView().findViewById(R.id.bt_start_request);
        fragment.btStartRequest.setOnClickListener(fragment);

        fragment.tvUserName = fragment.getView().findViewById(R.id.tv_faceee_username);
        // A stored display name wins; an empty or missing one falls back to the account user name.
        String displayName = (String) AppUtils.getPreference(fragment.requireActivity(), "megvii_faceee_displayname", "");
        if (TextUtils.isEmpty(displayName)) {
            displayName = AppUtils.getUserName(fragment.requireActivity());
        }
        fragment.tvUserName.setText(displayName);
        // The initial is the first character upper-cased, so "abc" gives "A". The name must be
        // non-empty or substring throws.
        fragment.tvMainPageNameInitial.setText(displayName.substring(0, 1).toUpperCase());

        fragment.tvDescription = fragment.getView().findViewById(R.id.tv_faceee_company);
        String enterprise = (String) AppUtils.getPreference(fragment.getContext(), "megvii_faceee_enterprise", null);
        // The company line is shown only when a value is stored; otherwise its visibility is left
        // as the layout sets it.
        if (!TextUtils.isEmpty(enterprise)) {
            fragment.tvDescription.setText(enterprise);
            fragment.tvDescription.setVisibility(View.VISIBLE);
        }

        fragment.ivCenterGif = fragment.getView().findViewById(R.id.iv_center_gif);
        try {
            fragment.gifDrawable = new GifDrawable(fragment.getContext().getResources(),
                    R.drawable.iv_home_page_gif);
            fragment.ivCenterGif.setImageDrawable(fragment.gifDrawable);
            // Plays once. On first entry to the main page, where the stored flag is missing or
            // true, it is stopped at once.
            fragment.gifDrawable.setLoopCount(1);
            if ((Boolean) AppUtils.getPreference(fragment.getContext(), "megvii_faceee_first_enter_mainpage", Boolean.TRUE)) {
                fragment.gifDrawable.stop();
            }
        } catch (IOException e) {
            // If the GIF can't be loaded, the image view gets no drawable and gifDrawable is not
            // assigned here.
            e.printStackTrace();
        }

        fragment.tvGuide.setOnClickListener(fragment);
        fragment.llStartScan.setOnClickListener(fragment);

        LoginPresenter loginPresenter = fragment.presenter;
        AuthRequestService model = loginPresenter.model;
        CompositeDisposable disposable = model.compositeDisposable;
        // The discovery URL is the stored endpoint plus /faceee/discovery.
        String serverUrl = AppUtils.getEndpoint(FaceEEApplication.instance);
        // Runs on an IO thread and delivers on the main thread. It is added to the model's
        // compositeDisposable, so it is disposed together with the model's other requests.
        disposable.add(AuthApi.netApi.discover(serverUrl + "/faceee/discovery").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DiscoverySuccessCallback(model, loginPresenter), new DiscoveryErrorCallback(model, loginPresenter),
                        Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }
}
