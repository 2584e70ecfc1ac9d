/*
 * Holds the parsed body of the reply to a QR code scan: the QR code id, a business info type
 * string, the username, display text, and the request id and time used. Gson fills the fields from
 * matching JSON keys, and the nested DisplayInfoDTO and DetailsDTO mirror the nested objects.
 * Accessors read and write fields directly, without copies or checks.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QRCodeScanResponse extends FaceEEHttpResponse {
    /**
     * Kept as a raw string; nothing here limits it to a fixed set of values.
     */
    @SerializedName("biz_info_type")
    private String bizInfoType;
    @SerializedName("qr_code_id")
    private String qrCodeId;
    @SerializedName("request_id")
    private String requestId;
    /**
     * Reads as 0 when the key is absent.
     */
    @SerializedName("time_used")
    private int timeUsed;
    /**
     * Unlike its neighbours, this field has no SerializedName annotation. Its Java name is
     * therefore the only name it carries.
     */
    private String username;
    /**
     * Null when the reply has no "display_info" object, so reading its names needs a null check
     * first.
     */
    @SerializedName("display_info")
    private DisplayInfoDTO displayInfo;

    public String getBizInfoType() {
        return bizInfoType;
    }

    public DisplayInfoDTO getDisplayInfo() {
        return displayInfo;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public String getUsername() {
        return username;
    }

    public void setBizInfoType(String bizInfoType) {
        this.bizInfoType = bizInfoType;
    }

    public void setDisplayInfo(DisplayInfoDTO displayInfo) {
        this.displayInfo = displayInfo;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Has the same keys as NotificationDetailResponse.DisplayInfoDTO but is a separate type, so a
     * method written for one does not accept the other.
     */
    public static class DisplayInfoDTO {
        @SerializedName("initiator_display_name")
        private String initiatorDisplayName;
        @SerializedName("target_display_name")
        private String targetDisplayName;
        /**
         * Elements keep the order of the JSON array; null if the key is missing.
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
         * Each entry pairs a key and its key_name with a list of string values, which may be empty
         * or null.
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
