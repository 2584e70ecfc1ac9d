package app.login2;

import app.auth.api.AuthListener;

/**
 * Passes a user error to the callback with type 11.
 */
public class UserErrorForwarder implements h.a.l.b {

    public final AuthListener callback;

    public UserErrorForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        if (callback != null) {
            callback.onError(11, throwable);
        }
    }
}
