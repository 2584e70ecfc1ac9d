/*
 * Holds the reply that issues an auth request token: request id, time used, the token and its
 * expiry count. Each @SerializedName maps a camelCase field to its snake_case JSON key, so the
 * Java names can change while the annotation strings must keep matching the server keys. A missing
 * key leaves null or 0.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

public class AuthRequestResponse extends FaceEEHttpResponse {

    @SerializedName("request_id")
    private String requestId;
    @SerializedName("time_used")
    private int timeUsed;
    @SerializedName("auth_request_token")
    private String authRequestToken;
    @SerializedName("auth_request_token_expires_in")
    private int authRequestTokenExpires_in;

    public String getAuthRequestToken() {
        return authRequestToken;
    }

    public int getAuthRequestTokenExpires_in() {
        return authRequestTokenExpires_in;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setAuthRequestToken(String authRequestToken) {
        this.authRequestToken = authRequestToken;
    }

    public void setAuthRequestTokenExpires_in(int authRequestTokenExpires_in) {
        this.authRequestTokenExpires_in = authRequestTokenExpires_in;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    @Override
    public String toString() {
        return "AuthRequestResponse{" +
            "requestId='" + requestId + '\'' +
            ", timeUsed=" + timeUsed +
            ", authRequestToken='" + authRequestToken + '\'' +
            ", authRequestTokenExpires_in=" + authRequestTokenExpires_in +
            '}';
    }
}
