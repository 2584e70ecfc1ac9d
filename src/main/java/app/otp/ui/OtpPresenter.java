package app.otp.ui;

import com.google.gson.JsonObject;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.net.response.FaceEEHttpResponse;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;
import app.login.LoginView;
import app.common2.AppUtils;
import faceee.auth.presenter.BasePresenter;

public class OtpPresenter extends BasePresenter<LoginView, OtpView> implements AuthListener {


    @Override
    public void loadConfig() {
        super.loadConfig();
    }

    @Override
    public void onConfig(int config, JsonObject net) {

        view.showResult(net);
    }

    @Override
    public void onResponse(int config, FaceEEHttpResponse response) {

    }

    @Override
    public void onError(int config, Throwable throwable) {
        view.showError(mapError(config, "otp", throwable).message);
    }

    public void startOtpRequest(String verifyToken) {

        OtpView model = this.model;
        String sdkKey = this.sdkKey;
        String sdkSecret = this.sdkSecret;
        String baseUrl = AppUtils.getEndpoint(FaceEEApplication.context);
        model.compositeDisposable.add(AuthApi.netApi
                .otp(baseUrl + "/faceee/v1/otp", sdkKey, sdkSecret, verifyToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OtpSuccessConsumer(model, this),
                        new OtpErrorConsumer(model, this),
                        Functions.EMPTY_ACTION,
                        Functions.emptyConsumer()));

    }
}
