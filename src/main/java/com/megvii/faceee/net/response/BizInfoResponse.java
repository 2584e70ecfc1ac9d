/*
 * Holds business info returned for a request: top-level id and timing, a BizInfoDTO describing the
 * business item, a DisplayInfoDTO with names and labelled detail rows, and a biz info token with
 * its expiry count. Gson fills the object tree through @SerializedName keys on the camelCase
 * fields. Elsewhere it uses plain field names, so username, type, code, status, key and values
 * bind to keys of the same spelling. Nested objects and lists stay null when their keys are
 * missing, so a caller walking getDisplayInfo().getDetails() must check each step. No toString is
 * defined, so printing shows Object's default identity form.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BizInfoResponse extends FaceEEHttpResponse {

    @SerializedName("request_id")
    private String requestId;
    @SerializedName("time_used")
    private int timeUsed;
    @SerializedName("biz_info")
    private BizInfoDTO bizInfo;
    @SerializedName("display_info")
    private DisplayInfoDTO displayInfo;
    @SerializedName("biz_info_token")
    private String bizInfoToken;
    /**
     * Plain int count that reads 0 both when it is sent as 0 and when the key is missing.
     */
    @SerializedName("biz_info_token_expires_in")
    private int bizInfoTokenExpiresIn;

    public BizInfoDTO getBizInfo() {
        return bizInfo;
    }

    public String getBizInfoToken() {
        return bizInfoToken;
    }

    public int getBizInfoTokenExpiresIn() {
        return bizInfoTokenExpiresIn;
    }

    public DisplayInfoDTO getDisplayInfo() {
        return displayInfo;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setBizInfo(BizInfoDTO bizInfo) {
        this.bizInfo = bizInfo;
    }

    public void setBizInfoToken(String bizInfoToken) {
        this.bizInfoToken = bizInfoToken;
    }

    public void setBizInfoTokenExpiresIn(int bizInfoTokenExpiresIn) {
        this.bizInfoTokenExpiresIn = bizInfoTokenExpiresIn;
    }

    public void setDisplayInfo(DisplayInfoDTO displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    /**
     * Unannotated fields such as username and code rely on their Java names matching the JSON keys
     * exactly. Renaming them breaks binding, while the annotated booleans can be renamed freely.
     */
    public static class BizInfoDTO {

        private String username;
        private String type;
        /**
         * A missing key reads as false, the same as an explicit false.
         */
        @SerializedName("has_notification")
        private boolean hasNotification;
        private String code;
        private String status;
        @SerializedName("visible_to_user")
        private boolean visibleToUser;

        public String getCode() {
            return code;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public String getUsername() {
            return username;
        }

        public boolean isHasNotification() {
            return hasNotification;
        }

        public boolean isVisibleToUser() {
            return visibleToUser;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setHasNotification(boolean hasNotification) {
            this.hasNotification = hasNotification;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setVisibleToUser(boolean visibleToUser) {
            this.visibleToUser = visibleToUser;
        }
    }

    public static class DisplayInfoDTO {

        @SerializedName("initiator_display_name")
        private String initiatorDisplayName;
        @SerializedName("target_display_name")
        private String targetDisplayName;
        /**
         * Gson builds this as a list of DetailsDTO. An empty JSON array gives an empty list, and
         * an absent key gives null.
         */
        private List<DetailsDTO> details;

        public List<DetailsDTO> getDetails() {
            return details;
        }

        public String getInitiatorDisplayName() {
            return initiatorDisplayName;
        }

        public String getTargetDisplayName() {
            return targetDisplayName;
        }

        public void setDetails(List<DetailsDTO> details) {
            this.details = details;
        }

        public void setInitiatorDisplayName(String initiatorDisplayName) {
            this.initiatorDisplayName = initiatorDisplayName;
        }

        public void setTargetDisplayName(String targetDisplayName) {
            this.targetDisplayName = targetDisplayName;
        }

        /**
         * One labelled row: key and key_name are single strings, while values holds any number of
         * strings, so a row may carry zero, one or many entries.
         */
        public static class DetailsDTO {

            private String key;
            @SerializedName("key_name")
            private String keyName;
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
