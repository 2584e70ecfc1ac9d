package app.auth.presenter;

import app.auth.api.AuthListener;
import h.a.l.b;

public class AppRegistrationErrorHandler implements b {
    public final AuthListener listener;

    public AppRegistrationErrorHandler(AuthPresenterBase auth, AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void a(Object o) throws Exception {
        final Throwable throwable = (Throwable) o;
        throwable.getMessage();
        if (listener != null) {
            listener.onError(AuthListener.APP_REGISTRATION, throwable);
        }
    }
}
