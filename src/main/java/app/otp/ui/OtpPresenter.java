package app.otp.ui;

import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.net.response.FaceEEHttpResponse;

import app.auth.api.AuthApi;
import app.auth.api.AuthListener;
import app.login.LoginView;
import common.util.PrefUtils;
import faceee.auth.presenter.BasePresenter;
import g.c.b.q;

public class OtpPresenter extends BasePresenter<LoginView, OtpView> implements AuthListener {


    @Override
    public void loadConfig() {
        super.loadConfig();
    }

    @Override
    public void onConfig(int config, q net) {

        view.showResult(net);
    }

    @Override
    public void onResponse(int config, FaceEEHttpResponse response) {

    }

    @Override
    public void onError(int config, Throwable throwable) {

    }

    public void startOtpRequest(String verifyToken) {

        OtpView model = this.model;
        String sdkKey = this.sdkKey;
        String sdkSecret = this.sdkSecret;
        String baseUrl = PrefUtils.getBaseUrl(FaceEEApplication.context);
        model.compositeDisposable.d(AuthApi.netApi
                .otp(baseUrl + "/faceee/v1/otp", sdkKey, sdkSecret, verifyToken)
                .g(h.a.o.a.b)
                .c(h.a.i.a.a.a())
                .d(new OtpSuccessConsumer(model, this),
                        new OtpErrorConsumer(model, this),
                        h.a.m.b.a.b,
                        h.a.m.b.a.c));

    }
}
