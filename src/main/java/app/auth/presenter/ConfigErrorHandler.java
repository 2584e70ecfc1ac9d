/*
 * Error consumer that reports any Throwable under CHECK_TRUSTED_NETWORK, which FaceAuthPresenter
 * handles by disabling its button. A null listener drops the error.
 */
package app.auth.presenter;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class ConfigErrorHandler implements Consumer {
    public final AuthListener listener;

    public ConfigErrorHandler(AuthPresenterBase auth, AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object o) throws Exception {
        final Throwable throwable = (Throwable) o;
        throwable.getMessage();
        if (listener != null) {
            listener.onError(AuthListener.CHECK_TRUSTED_NETWORK, throwable);
        }
    }
}
