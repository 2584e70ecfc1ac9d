/*
 * Holds a history reply: request id, time used, a continuation token and a list of
 * AuthRequestLogsDTO entries. Each entry has its own id, status, username, type, business number,
 * title, visibility, times, try count, app name and labelled detail rows. Gson binds annotated
 * fields by their snake_case keys and unannotated ones (status, username, type, title, details,
 * key, values) by their Java names. Lists arrive in server order; an empty array gives an empty
 * list and an absent key gives null.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryResponse extends FaceEEHttpResponse {

    @SerializedName("request_id")
    private String requestId;
    @SerializedName("time_used")
    private int    timeUsed;
    /**
     * Stored as sent. It is null when the key is absent, which this class cannot distinguish from
     * an explicit JSON null.
     */
    @SerializedName("next_continuation_token")
    private String nextContinuationToken;
    /**
     * The getter returns this list itself, not a copy, so changes made through it alter this
     * response.
     */
    @SerializedName("auth_request_logs")
    private List<AuthRequestLogsDTO> authRequestLogs;

    public List<AuthRequestLogsDTO> getAuthRequestLogs() {
        return authRequestLogs;
    }

    public String getNextContinuationToken() {
        return nextContinuationToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setAuthRequestLogs(List<AuthRequestLogsDTO> authRequestLogs) {
        this.authRequestLogs = authRequestLogs;
    }

    public void setNextContinuationToken(String nextContinuationToken) {
        this.nextContinuationToken = nextContinuationToken;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    /**
     * Carries fields that GetAuthRequestedResponse.AuthRequestDTO lacks, such as title, app_name
     * and details, yet has no max_try_times, timeouts or code. The two types are separate and not
     * interchangeable.
     */
    public static class AuthRequestLogsDTO {

        @SerializedName("auth_request_id")
        private String                         authRequestId;
        /**
         * Unannotated fields rely on their Java names matching the JSON keys, so renaming status,
         * username, type or title leaves them null.
         */
        private String                         status;
        private String                         username;
        private String                         type;
        @SerializedName("biz_no")
        private String                         bizNo;
        private String                         title;
        @SerializedName("visible_to_user")
        private boolean                        visibleToUser;
        /**
         * created_at, verify_started_at and try_times are ints that default to 0 when absent, and
         * a fractional or out-of-range number fails parsing.
         */
        @SerializedName("created_at")
        private int                            createdAt;
        @SerializedName("verify_started_at")
        private int                            verifyStartedAt;
        @SerializedName("try_times")
        private int                            tryTimes;
        @SerializedName("app_name")
        private String                         appName;
        /**
         * Declared through the qualified name AuthRequestLogsDTO.DetailsDTO. That resolves to the
         * nested class below, not to BizInfoResponse's DetailsDTO of the same shape.
         */
        private List<AuthRequestLogsDTO.DetailsDTO> details;

        public String getAppName() {
            return appName;
        }

        public String getAuthRequestId() {
            return authRequestId;
        }

        public String getBizNo() {
            return bizNo;
        }

        public int getCreatedAt() {
            return createdAt;
        }

        public List<AuthRequestLogsDTO.DetailsDTO> getDetails() {
            return details;
        }

        public String getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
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

        public boolean isVisibleToUser() {
            return visibleToUser;
        }

        public void setAppName(String appName) {
            this.appName = appName;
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

        public void setDetails(List<AuthRequestLogsDTO.DetailsDTO> details) {
            this.details = details;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTitle(String title) {
            this.title = title;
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

        public void setVisibleToUser(boolean visibleToUser) {
            this.visibleToUser = visibleToUser;
        }

        /**
         * One labelled row with a key, a display key_name and any number of values. values is null
         * if its key is missing.
         */
        public static class DetailsDTO {

            private String       key;
            @SerializedName("key_name")
            private String       keyName;
            private List<String> values;

            public String getKey() {
                return key;
            }

            public String getKeyName() {
                return keyName;
            }

            public List<String> getValues() {
                return values;
            }

            public void setKey(String key) {
                this.key = key;
            }

            public void setKeyName(String keyName) {
                this.keyName = keyName;
            }

            public void setValues(List<String> values) {
                this.values = values;
            }
        }
    }
}
