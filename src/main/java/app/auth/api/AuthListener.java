/*
 * Callback contract for the auth network steps, plus int codes that tell one listener which
 * request finished: typed responses, raw config objects and errors each arrive through their own
 * method.
 */
package app.auth.api;

import com.google.gson.JsonObject;

import com.megvii.faceee.net.response.FaceEEHttpResponse;


public interface AuthListener {

    void onResponse(int key, FaceEEHttpResponse response);

    void onConfig(int key, JsonObject response);

    void onError(int key, Throwable throwable);

    int CHECK_TRUSTED_NETWORK = 20;
    int APP_REGISTRATION = 2;
    int FETCH_BIZ_INFO = 3;
    int CREATE_AUTH_REQUEST = 4;
    int AUTH_REQUEST_FINISH = 8;
    int REFUSE_AUTH_REQUEST = 9;
    int FETCH_LIVENESS_CONFIG = 14;
}
