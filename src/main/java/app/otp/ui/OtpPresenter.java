/*
 * Presenter for the OTP screen that requests a code for a verify token. startOtpRequest calls the
 * otp endpoint on an IO thread and delivers on the main thread. A success goes through
 * OtpSuccessConsumer to onConfig and then to view.showResult. An error goes through
 * OtpErrorConsumer to onError, which shows the mapped message.
 */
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

public class OtpPresenter extends BasePresenter<LoginView, OtpModel> implements AuthListener {


    @Override
    public void loadConfig() {
        super.loadConfig();
    }

    @Override
    public void onConfig(int requestType, JsonObject result) {

        // The result is shown as is, whatever requestType is.
        view.showResult(result);
    }

    @Override
    public void onResponse(int requestType, FaceEEHttpResponse response) {

    }

    @Override
    public void onError(int requestType, Throwable throwable) {
        // mapError, with the "otp" label, turns the Throwable into a status whose message the view
        // shows.
        view.showError(mapError(requestType, "otp", throwable).message);
    }

    public void startOtpRequest(String verifyToken) {

        String baseUrl = AppUtils.getEndpoint(FaceEEApplication.context);
        // The subscription is added to the model's compositeDisposable, so disposing it there ends
        // a pending request.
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
