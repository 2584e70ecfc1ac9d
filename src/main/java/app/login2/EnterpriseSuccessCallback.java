/*
 * Hands the enterprise-config JSON to the listener's onConfig under code 18, where LoginPresenter
 * stores and shows its display_name; nothing happens when the listener is null.
 */
package app.login2;

import com.google.gson.JsonObject;
import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class EnterpriseSuccessCallback implements Consumer<JsonObject> {
    public EnterpriseSuccessCallback(AuthRequestService authRequestService, AuthListener authListener) {
        this.listener = authListener;
    }

    public final AuthListener listener;

    @Override
    public void accept(JsonObject authResult) throws Exception {
        if (this.listener != null) {
            this.listener.onConfig(18, authResult);
        }
    }
}
