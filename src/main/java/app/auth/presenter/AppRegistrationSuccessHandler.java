package app.auth.presenter;

import com.megvii.faceee.net.response.AppRegistrationResponse;

import app.auth.api.AuthListener;
import h.a.l.b;

public class AppRegistrationSuccessHandler implements b {
    public final AuthListener listener;

    public AppRegistrationSuccessHandler(AuthPresenterBase auth, AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Object o) throws Exception {
        final AppRegistrationResponse response = (AppRegistrationResponse) o;
        if (listener != null) {
            listener.onResponse(AuthListener.APP_REGISTRATION, response);
        }
    }
}
