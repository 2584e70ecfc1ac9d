/*
 * Success consumer that passes the emitted JsonObject to onConfig under CHECK_TRUSTED_NETWORK,
 * which FaceAuthPresenter handles by enabling its button.
 */
package app.auth.presenter;

import com.google.gson.JsonObject;
import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class ConfigSuccessHandler implements Consumer {
    public final AuthListener listener;

    public ConfigSuccessHandler(AuthPresenterBase auth, AuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object o) throws Exception {
        final JsonObject response = (JsonObject) o;
        if (listener != null) {
            listener.onConfig(AuthListener.CHECK_TRUSTED_NETWORK, response);
        }
    }
}
