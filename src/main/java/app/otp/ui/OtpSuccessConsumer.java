/*
 * Hands a successful OTP response, a JsonObject, to the listener's onConfig as request type 2;
 * nothing happens if callback is null.
 */
package app.otp.ui;

import com.google.gson.JsonObject;
import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class OtpSuccessConsumer implements Consumer {

    public final AuthListener callback;

    public OtpSuccessConsumer(OtpModel otpView, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        JsonObject authResult = (JsonObject) o;
        if (callback != null) {
            callback.onConfig(2, authResult);
        }
    }
}
