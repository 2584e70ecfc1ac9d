package app.otp.ui;

import app.auth.api.AuthListener;

public class OtpErrorConsumer implements h.a.l.b {

    public final AuthListener callback;

    public OtpErrorConsumer(OtpView otpView, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        throwable.getMessage();
        if (callback != null) {
            callback.onError(2, throwable);
        }
    }
}
