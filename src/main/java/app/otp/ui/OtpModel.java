/*
 * Adds nothing to AuthManager; it gives OtpPresenter its own model type.
 */
package app.otp.ui;

import faceee.auth.presenter.AuthManager;

public class OtpModel extends AuthManager {

    public OtpModel() {
    }
}
