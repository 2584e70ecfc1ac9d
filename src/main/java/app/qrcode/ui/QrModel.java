/*
 * Adds nothing to AuthManager; it gives QrPresenter its own model type.
 */
package app.qrcode.ui;

import faceee.auth.presenter.AuthManager;

public class QrModel extends AuthManager {

    public QrModel() {
    }
}
