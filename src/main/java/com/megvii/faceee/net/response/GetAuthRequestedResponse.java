/*
 * Holds the reply describing an auth request through an AuthRequestDTO with its id, status,
 * visibility, try counts, timeouts, type, username, business number and code. The top level adds a
 * business number, an app verify token with its expiry count, a console token and a logout flag.
 * Gson binds every field through @SerializedName, so only the annotation strings must match the
 * server keys. Counts, timeouts and times are plain ints, and booleans default to false, so a
 * missing key cannot be told apart from zero or false. The class stores values only and derives
 * nothing from them.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

public class GetAuthRequestedResponse extends FaceEEHttpResponse {

    @SerializedName("request_id")
    private String requestId;
    /**
     * Like every int field here, a JSON number with a fraction or beyond int range makes Gson
     * parsing fail rather than round or clamp.
     */
    @SerializedName("time_used")
    private int    timeUsed;
    @SerializedName("auth_request")
    private AuthRequestDTO authRequest;
    /**
     * Top-level biz_no, stored apart from the bizNo inside authRequest. Both are bound
     * independently, and nothing here checks that they agree.
     */
    @SerializedName("biz_no")
    private String         bizNo;
    @SerializedName("app_verify_token")
    private String         appVerifyToken;
    /**
     * Plain int count whose unit is not set by this class.
     */
    @SerializedName("app_verify_token_expires_in")
    private int            appVerifyTokenExpiresIn;
    @SerializedName("console_token")
    private String         consoleToken;
    @SerializedName("logout_status")
    private boolean        logoutStatus;

    public String getAppVerifyToken() {
        return appVerifyToken;
    }

    public int getAppVerifyTokenExpiresIn() {
        return appVerifyTokenExpiresIn;
    }

    public AuthRequestDTO getAuthRequest() {
        return authRequest;
    }

    public String getBizNo() {
        return bizNo;
    }

    public String getConsoleToken() {
        return consoleToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public boolean isLogoutStatus() {
        return logoutStatus;
    }

    public void setAppVerifyToken(String appVerifyToken) {
        this.appVerifyToken = appVerifyToken;
    }

    public void setAppVerifyTokenExpiresIn(int appVerifyTokenExpiresIn) {
        this.appVerifyTokenExpiresIn = appVerifyTokenExpiresIn;
    }

    public void setAuthRequest(AuthRequestDTO authRequest) {
        this.authRequest = authRequest;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public void setConsoleToken(String consoleToken) {
        this.consoleToken = consoleToken;
    }

    public void setLogoutStatus(boolean logoutStatus) {
        this.logoutStatus = logoutStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    /**
     * An absent auth_request key leaves authRequest null and none of these getters reachable, so
     * check getAuthRequest first.
     */
    public static class AuthRequestDTO {

        @SerializedName("auth_request_id")
        private String authRequestId;
        @SerializedName("status")
        private String status;
        @SerializedName("visible_to_user")
        private boolean visibleToUser;
        /**
         * Held as a 32-bit int, so a value over 2147483647 cannot be stored and fails parsing.
         */
        @SerializedName("created_at")
        private int createdAt;
        /**
         * maxTryTimes and tryTimes are stored independently and never checked against each other,
         * so a reply with tryTimes above maxTryTimes is held exactly as sent.
         */
        @SerializedName("max_try_times")
        private int    maxTryTimes;
        @SerializedName("try_times")
        private int    tryTimes;
        /**
         * Both timeouts are plain ints with no unit fixed here, and 0 also stands for a missing
         * key.
         */
        @SerializedName("waiting_verify_timeout")
        private int    waitingVerifyTimeout;
        @SerializedName("verify_timeout")
        private int    verifyTimeout;
        /**
         * Held the same way as createdAt, as an int left at 0 when the key is absent.
         */
        @SerializedName("verify_started_at")
        private int    verifyStartedAt;
        @SerializedName("type")
        private String type;
        @SerializedName("username")
        private String username;
        @SerializedName("biz_no")
        private String bizNo;
        /**
         * An int here, unlike the String code in BizInfoResponse.BizInfoDTO, so the two code
         * fields cannot be compared without conversion.
         */
        @SerializedName("code")
        private int    code;

        public String getAuthRequestId() {
            return authRequestId;
        }

        public String getBizNo() {
            return bizNo;
        }

        public int getCode() {
            return code;
        }

        public int getCreatedAt() {
            return createdAt;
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

        public void setCode(int code) {
            this.code = code;
        }

        public void setCreatedAt(int createdAt) {
            this.createdAt = createdAt;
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
