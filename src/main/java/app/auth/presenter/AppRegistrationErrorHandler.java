/*
 * RxJava error consumer for app registration. It casts the emitted object to Throwable and
 * forwards it to onError with APP_REGISTRATION, and drops it when the listener is null.
 */
package app.auth.presenter;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class AppRegistrationErrorHandler implements Consumer {
    public final AuthListener listener;

    public AppRegistrationErrorHandler(AuthPresenterBase auth, AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object o) throws Exception {
        final Throwable throwable = (Throwable) o;
        throwable.getMessage();
        if (listener != null) {
            listener.onError(AuthListener.APP_REGISTRATION, throwable);
        }
    }
}
