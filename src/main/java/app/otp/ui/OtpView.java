package app.otp.ui;

import faceee.auth.presenter.AuthManager;

public class OtpView extends AuthManager {

    public OtpView() {
    }
}
