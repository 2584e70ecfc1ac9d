/*
 * Passes a failed OTP request's Throwable to the listener's onError as request type 2, the type
 * OtpSuccessConsumer also uses; a null callback drops the error.
 */
package app.otp.ui;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

public class OtpErrorConsumer implements Consumer {

    public final AuthListener callback;

    public OtpErrorConsumer(OtpModel otpView, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        Throwable throwable = (Throwable) o;
        throwable.getMessage();
        if (callback != null) {
            callback.onError(2, throwable);
        }
    }
}
