package app.auth.api;

import com.google.gson.JsonObject;

import com.megvii.faceee.net.response.FaceEEHttpResponse;


public interface AuthListener {

    void onResponse(int key, FaceEEHttpResponse response);

    void onConfig(int key, JsonObject response);

    void onError(int key, Throwable throwable);

    int CHECK_CONFIG = 20;
    int APP_REGISTRATION = 2;
    int FETCH_BIZ_INFO = 3;
    int CREATE_AUTH_REQUEST = 4;
    int AUTH_REQUEST_FINISH = 8;
    int QR_CODE_SCAN = 9;
    int CHECK_AUTH_STATE = 14;
}
