/*
 * Holds the parsed body of a reply that lists notifications, alongside the request id and time
 * used. Gson maps each JSON key to a field through SerializedName or, where there is none, through
 * the field name. The nested NotificationsDTO describes each array element, and every accessor is
 * a plain read or write of a field.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationResponse extends FaceEEHttpResponse {
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("time_used")
    private int timeUsed;
    /**
     * Keyed by "notifications"; null when the key is absent, empty for an empty array, and in the
     * same order as the JSON array.
     */
    private List<NotificationsDTO> notifications;

    public List<NotificationsDTO> getNotifications() {
        return notifications;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setNotifications(List<NotificationsDTO> notifications) {
        this.notifications = notifications;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    /**
     * Has no domain field, unlike NotificationDetailResponse.NotificationDTO, and is an unrelated
     * type, so values move between the two only by copying each field.
     */
    public static class NotificationsDTO {
        @SerializedName("notification_id")
        private String notificationId;
        private String username;
        private String type;
        private String status;
        private String code;
        /**
         * Both int fields read as 0 when their keys are missing, and a number outside the int
         * range or with a fraction fails parsing.
         */
        @SerializedName("expires_in")
        private int expiresIn;
        @SerializedName("created_at")
        private int createdAt;

        public String getCode() {
            return code;
        }

        public int getCreatedAt() {
            return createdAt;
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
}
