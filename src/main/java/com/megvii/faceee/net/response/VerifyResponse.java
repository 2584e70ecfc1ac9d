/*
 * Holds the parsed body of a verification reply: whether it passed, the client, the user, the
 * related authorization request, and an app verify token with its lifetime, plus the request id
 * and time used. Gson maps JSON keys onto fields through SerializedName or the bare field name.
 * The three nested static classes model the client, user and auth_request objects. No accessor
 * validates or copies; each reads or replaces the stored value. Absent keys leave objects null,
 * booleans false and numbers 0.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

public class VerifyResponse extends FaceEEHttpResponse {
    /**
     * Matched by the key "passed"; false whenever the key is absent, not only when the reply
     * reports a failed check.
     */
    private boolean passed;
    /**
     * Unannotated, so the keys "client" and "user" come from these field names themselves.
     */
    private ClientDTO client;
    private UserDTO user;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("time_used")
    private int timeUsed;
    @SerializedName("auth_request")
    private AuthRequestDTO authRequest;

    /**
     * Null when the reply carries no token.
     */
    @SerializedName("app_verify_token")
    private String appVerifyToken;
    /**
     * Only the annotation sets the key, so the field and its accessors can be renamed without
     * affecting parsing; reads as 0 when the key is absent.
     */
    @SerializedName("app_verify_token_expires_in")
    private int app_verifyTokenExpiresIn;

    public String getAppVerifyToken() {
        return appVerifyToken;
    }

    public void setAppVerifyToken(String appVerifyToken) {
        this.appVerifyToken = appVerifyToken;
    }

    public int getApp_verifyTokenExpiresIn() {
        return app_verifyTokenExpiresIn;
    }

    public void setApp_verifyTokenExpiresIn(int app_verifyTokenExpiresIn) {
        this.app_verifyTokenExpiresIn = app_verifyTokenExpiresIn;
    }

    public AuthRequestDTO getAuthRequest() {
        return authRequest;
    }

    public ClientDTO getClient() {
        return client;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public UserDTO getUser() {
        return user;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setAuthRequest(AuthRequestDTO authRequest) {
        this.authRequest = authRequest;
    }

    public void setClient(ClientDTO client) {
        this.client = client;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    public void setUser(UserDTO user) {
        this.user = user;
    }

    /**
     * Keyed by "client"; each field uses its own annotated key.
     */
    public static class ClientDTO {
        @SerializedName("client_id")
        private String clientId;
        @SerializedName("client_secret")
        private String clientSecret;
        /**
         * False when the key is missing, so a reply without it reads as not temporary.
         */
        @SerializedName("is_temporary")
        private boolean isTemporary;

        public String getClientId() {
            return clientId;
        }

        public String getClientSecret() {
            return clientSecret;
        }

        /**
         * Named after the field isTemporary; Gson reads the field, not this method.
         */
        public boolean isIsTemporary() {
            return isTemporary;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public void setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
        }

        public void setIsTemporary(boolean isTemporary) {
            this.isTemporary = isTemporary;
        }
    }

    /**
     * Not the same type as UserResponse.UserDTO: this one adds user_id, lacks has_image and
     * is_disabled, and keeps displayName private.
     */
    public static class UserDTO {
        @SerializedName("user_id")
        private String userId;
        /**
         * Unannotated, so it reads the key "username".
         */
        private String username;
        @SerializedName("display_name")
        private String displayName;

        public String getDisplayName() {
            return displayName;
        }

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    /**
     * Describes the authorization request tied to the verification, with its counters, timestamps
     * and timeouts held as ints.
     */
    public static class AuthRequestDTO {
        @SerializedName("auth_request_id")
        private String authRequestId;
        @SerializedName("biz_no")
        private String bizNo;
        private String username;
        private String type;
        private String status;
        /**
         * Both counts read as 0 when absent; nothing here compares tryTimes with maxTryTimes.
         */
        @SerializedName("max_try_times")
        private int maxTryTimes;
        @SerializedName("try_times")
        private int tryTimes;
        /**
         * Each of these int times and timeouts fails parsing if its JSON number has a fraction or
         * exceeds the int range, and reads as 0 when missing.
         */
        @SerializedName("verify_started_at")
        private int verifyStartedAt;
        @SerializedName("created_at")
        private int createdAt;
        @SerializedName("verify_timeout")
        private int verifyTimeout;
        @SerializedName("waiting_verify_timeout")
        private int waitingVerifyTimeout;
        /**
         * Null when absent; stored as received, with no format check.
         */
        @SerializedName("face_id_biz_token")
        private String faceIdBizToken;
        /**
         * False when the key is absent.
         */
        @SerializedName("visible_to_user")
        private boolean visibleToUser;

        public String getAuthRequestId() {
            return authRequestId;
        }

        public String getBizNo() {
            return bizNo;
        }

        public int getCreatedAt() {
            return createdAt;
        }

        public String getFaceIdBizToken() {
            return faceIdBizToken;
        }

        public int getMaxTryTimes() {
            return maxTryTimes;
        }

        public String getStatus() {
            return status;
        }

        public int getTryTimes() {
            return tryTimes;
        }

        public String getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public int getVerifyStartedAt() {
            return verifyStartedAt;
        }

        public int getVerifyTimeout() {
            return verifyTimeout;
        }

        public int getWaitingVerifyTimeout() {
            return waitingVerifyTimeout;
        }

        public boolean isVisibleToUser() {
            return visibleToUser;
        }

        public void setAuthRequestId(String authRequestId) {
            this.authRequestId = authRequestId;
        }

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public void setCreatedAt(int createdAt) {
            this.createdAt = createdAt;
        }

        public void setFaceIdBizToken(String faceIdBizToken) {
            this.faceIdBizToken = faceIdBizToken;
        }

        public void setMaxTryTimes(int maxTryTimes) {
            this.maxTryTimes = maxTryTimes;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTryTimes(int tryTimes) {
            this.tryTimes = tryTimes;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVerifyStartedAt(int verifyStartedAt) {
            this.verifyStartedAt = verifyStartedAt;
        }

        public void setVerifyTimeout(int verifyTimeout) {
            this.verifyTimeout = verifyTimeout;
        }

        public void setVisibleToUser(boolean visibleToUser) {
            this.visibleToUser = visibleToUser;
        }

        public void setWaitingVerifyTimeout(int waitingVerifyTimeout) {
            this.waitingVerifyTimeout = waitingVerifyTimeout;
        }
    }
}
