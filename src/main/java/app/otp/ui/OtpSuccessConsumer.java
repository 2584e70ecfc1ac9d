package app.otp.ui;

import app.auth.api.AuthListener;
import g.c.b.q;

public class OtpSuccessConsumer implements h.a.l.b {

    public final AuthListener callback;

    public OtpSuccessConsumer(OtpView otpView, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        q authResult = (q) o;
        if (callback != null) {
            callback.onConfig(2, authResult);
        }
    }
}
