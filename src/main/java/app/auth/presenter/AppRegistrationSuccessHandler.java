/*
 * RxJava success consumer for app registration. It casts the emitted object to
 * AppRegistrationResponse and passes it to onResponse with APP_REGISTRATION. A null listener
 * ignores it, and the auth argument is not kept.
 */
package app.auth.presenter;

import io.reactivex.functions.Consumer;

import com.megvii.faceee.net.response.AppRegistrationResponse;

import app.auth.api.AuthListener;

public class AppRegistrationSuccessHandler implements Consumer {
    public final AuthListener listener;

    public AppRegistrationSuccessHandler(AuthPresenterBase auth, AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object o) throws Exception {
        final AppRegistrationResponse response = (AppRegistrationResponse) o;
        if (listener != null) {
            listener.onResponse(AuthListener.APP_REGISTRATION, response);
        }
    }
}
