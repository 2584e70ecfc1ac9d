package app.qrcode.ui;

import faceee.auth.presenter.AuthManager;

public class QrView extends AuthManager {

    public QrView() {
    }
}
