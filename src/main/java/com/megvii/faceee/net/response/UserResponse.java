/*
 * Holds the parsed body of replies about a user account: a console token, a nested user record, a
 * logout flag, a business number, and the request id and time used. Any key the reply omits leaves
 * its field null, false or 0. Gson fills each field from the JSON key named in its SerializedName.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

public class UserResponse extends FaceEEHttpResponse {
    @SerializedName("console_token")
    private String consoleToken;
    @SerializedName("user")
    private UserDTO user;
    /**
     * False both when the key says false and when the reply omits it.
     */
    @SerializedName("logout_status")
    private boolean logoutStatus;
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("time_used")
    private int timeUsed;
    /**
     * A different field from VerifyResponse.AuthRequestDTO's bizNo, although both read the key
     * "biz_no".
     */
    @SerializedName("biz_no")
    private String bizNo;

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

    public UserDTO getUser() {
        return user;
    }

    public boolean isLogoutStatus() {
        return logoutStatus;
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

    public void setUser(UserDTO user) {
        this.user = user;
    }

    public static class UserDTO {
        /**
         * The annotation repeats the field name, so it keeps the JSON key fixed even if the Java
         * field is renamed.
         */
        @SerializedName("username")
        private String username;
        /**
         * Public, so it can be read or written directly as well as through its accessors; Gson
         * fills it the same way as the private fields.
         */
        @SerializedName("display_name")
        public String displayName;
        @SerializedName("has_image")
        private boolean hasImage;
        @SerializedName("is_disabled")
        private boolean isDisabled;

        public String getDisplayName() {
            return displayName;
        }

        public String getUsername() {
            return username;
        }

        public boolean isHasImage() {
            return hasImage;
        }

        /**
         * Gson writes the field directly, so renaming this accessor or its setter does not change
         * parsing.
         */
        public boolean isIsDisabled() {
            return isDisabled;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public void setHasImage(boolean hasImage) {
            this.hasImage = hasImage;
        }

        public void setIsDisabled(boolean isDisabled) {
            this.isDisabled = isDisabled;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
