/*
 * Data holder for a biz info request body: the request type, the register token, a
 * windowsOtpQrCode value and the client id and secret, each with a getter and setter.
 */
package com.megvii.faceee.net.request;

/**
 * What a biz info request sends. The type is "app_register" unless set, the only other being
 * "windows_otp_login".
 */
public class BizInfoRequest {
    /**
     * Set to "app_register" at construction; setType replaces it, including with null.
     */
    private String type = "app_register";
    /**
     * The underscore is part of the field and accessor names, so both keep that exact spelling.
     */
    private String app_register_token;
    private String windowsOtpQrCode;
    /**
     * Client id and secret are carried as plain fields of the body.
     */
    private String clientId;
    private String clientSecret;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getApp_register_token() {
        return app_register_token;
    }

    public void setApp_register_token(String app_register_token) {
        this.app_register_token = app_register_token;
    }

    public String getWindowsOtpQrCode() {
        return windowsOtpQrCode;
    }

    public void setWindowsOtpQrCode(String windowsOtpQrCode) {
        this.windowsOtpQrCode = windowsOtpQrCode;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }
}
