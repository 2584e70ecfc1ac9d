package app.login2;

import app.auth.api.AuthListener;

/**
 * Passes a notification error to the callback with type 12.
 */
public class NotificationErrorForwarder implements h.a.l.b {

    public final AuthListener callback;

    public NotificationErrorForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        if (callback != null) {
            callback.onError(12, throwable);
        }
    }
}
