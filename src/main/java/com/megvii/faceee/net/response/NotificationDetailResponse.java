/*
 * Holds the parsed body of a reply about a single notification: the notification record, text for
 * showing it to a person, and the request id and time used at the top level. Gson fills the fields
 * by reflection. It matches each JSON key to the SerializedName string or, where there is none, to
 * the field name, so the getters and setters play no part in parsing. Nested static classes model
 * the nested JSON objects. Each accessor reads or writes the stored reference or value, with no
 * copying or checks.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationDetailResponse extends FaceEEHttpResponse {
    /**
     * Matched by the key "notification" because it has no annotation; stays null when the reply
     * lacks that object.
     */
    private NotificationDTO notification;
    /**
     * The string given to SerializedName on a field differs from the Java field name. Renaming the
     * Java field alone leaves the string unchanged, but the SerializedName value itself must not be
     * edited casually.
     */
    @SerializedName("display_info")
    private DisplayInfoDTO displayInfo;
    @SerializedName("request_id")
    private String requestId;
    /**
     * Stays 0 when the key is absent, so a zero cannot be told apart from a missing value.
     */
    @SerializedName("time_used")
    private int timeUsed;

    public DisplayInfoDTO getDisplayInfo() {
        return displayInfo;
    }

    public NotificationDTO getNotification() {
        return notification;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setDisplayInfo(DisplayInfoDTO displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setNotification(NotificationDTO notification) {
        this.notification = notification;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    /**
     * A distinct type from NotificationResponse.NotificationsDTO although the two share most keys;
     * that one has no domain field, and an instance of one cannot stand in for the other.
     */
    public static class NotificationDTO {
        @SerializedName("notification_id")
        private String notificationId;
        private String domain;
        private String username;
        private String type;
        private String status;
        private String code;
        /**
         * Parsed as a Java int, so a JSON number with a fraction or beyond the int range makes
         * deserialization fail rather than being truncated.
         */
        @SerializedName("created_at")
        private int createdAt;
        /**
         * As with createdAt, 0 here can mean either a zero value or an absent key.
         */
        @SerializedName("expires_in")
        private int expiresIn;

        public String getCode() {
            return code;
        }

        public int getCreatedAt() {
            return createdAt;
        }

        public String getDomain() {
            return domain;
        }

        public int getExpiresIn() {
            return expiresIn;
        }

        public String getNotificationId() {
            return notificationId;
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

        public void setCode(String code) {
            this.code = code;
        }

        public void setCreatedAt(int createdAt) {
            this.createdAt = createdAt;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setExpiresIn(int expiresIn) {
            this.expiresIn = expiresIn;
        }

        public void setNotificationId(String notificationId) {
            this.notificationId = notificationId;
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
    }

    /**
     * A separate class from QRCodeScanResponse.DisplayInfoDTO with the same keys, so a change to
     * one is not picked up by the other.
     */
    public static class DisplayInfoDTO {
        @SerializedName("initiator_display_name")
        private String initiatorDisplayName;
        @SerializedName("target_display_name")
        private String targetDisplayName;
        /**
         * Null when "details" is missing and empty for an empty array; the getter hands back the
         * same list, so changes a caller makes to it show up in this object.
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
         * One entry of the details array: key and key_name arrive as separate strings, and values
         * may hold any number of strings, including none.
         */
        public static class DetailsDTO {
            @SerializedName("key_name")
            private String keyName;
            private String key;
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
