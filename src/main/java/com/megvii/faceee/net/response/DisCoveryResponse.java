/*
 * Holds a discovery reply describing a service deployment: download links, supported API version
 * strings, the business number, a console token, domain and open app endpoint. It also carries
 * privacy and logout flags and a SupporedVersionsDTO with minimum and maximum client versions per
 * platform. Every field has an explicit @SerializedName, so Java names may change while the
 * annotation strings must keep matching the server keys. The class does no checking or comparison
 * of its own. Missing keys leave strings and nested objects null and both flags false.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DisCoveryResponse extends FaceEEHttpResponse {

    @SerializedName("android_download_url")
    private String androidDownloadUrl;
    /**
     * List of version strings as sent, kept in array order. It is null if the key is missing and
     * empty for an empty array.
     */
    @SerializedName("api_versions")
    private List<String> apiVersions;
    @SerializedName("biz_no")
    private String bizNo;
    @SerializedName("console_token")
    private String consoleToken;
    @SerializedName("domain")
    private String domain;
    @SerializedName("ios_download_url")
    private String iosDownloadUrl;
    /**
     * The field is named isPrivate, so its getter is isIsPrivate and its setter setIsPrivate. A
     * missing key reads as false.
     */
    @SerializedName("is_private")
    private boolean isPrivate;
    /**
     * False both when the server sends false and when logout_status is absent, so the two cases
     * look the same here.
     */
    @SerializedName("logout_status")
    private boolean logoutStatus;
    @SerializedName("open_app_endpoint")
    private String openAppEndpoint;
    @SerializedName("request_id")
    private String requestId;
    /**
     * Bound to the key suppored_versions exactly as spelled here. Any other spelling in the
     * annotation would leave this field null.
     */
    @SerializedName("suppored_versions")
    private SupporedVersionsDTO supporedVersions;
    @SerializedName("time_used")
    private int timeUsed;
    /**
     * Single version string, held apart from the per-platform ranges in supporedVersions and from
     * the list in apiVersions.
     */
    @SerializedName("version")
    private String version;

    public String getAndroidDownloadUrl() {
        return androidDownloadUrl;
    }

    public List<String> getApiVersions() {
        return apiVersions;
    }

    public String getBizNo() {
        return bizNo;
    }

    public String getConsoleToken() {
        return consoleToken;
    }

    public String getDomain() {
        return domain;
    }

    public String getIosDownloadUrl() {
        return iosDownloadUrl;
    }

    public String getOpenAppEndpoint() {
        return openAppEndpoint;
    }

    public String getRequestId() {
        return requestId;
    }

    public SupporedVersionsDTO getSupporedVersions() {
        return supporedVersions;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public String getVersion() {
        return version;
    }

    public boolean isIsPrivate() {
        return isPrivate;
    }

    public boolean isLogoutStatus() {
        return logoutStatus;
    }

    public void setAndroidDownloadUrl(String androidDownloadUrl) {
        this.androidDownloadUrl = androidDownloadUrl;
    }

    public void setApiVersions(List<String> apiVersions) {
        this.apiVersions = apiVersions;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public void setConsoleToken(String consoleToken) {
        this.consoleToken = consoleToken;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setIosDownloadUrl(String iosDownloadUrl) {
        this.iosDownloadUrl = iosDownloadUrl;
    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public void setLogoutStatus(boolean logoutStatus) {
        this.logoutStatus = logoutStatus;
    }

    public void setOpenAppEndpoint(String openAppEndpoint) {
        this.openAppEndpoint = openAppEndpoint;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSupporedVersions(SupporedVersionsDTO supporedVersions) {
        this.supporedVersions = supporedVersions;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Groups one version range per platform. Each platform object is null when its key is absent,
     * so check it before reading min or max.
     */
    public static class SupporedVersionsDTO {

        @SerializedName("android")
        private AndroidDTO android;
        @SerializedName("ios")
        private IosDTO ios;
        @SerializedName("windows_pc")
        private WindowsPcDTO windowsPc;

        public AndroidDTO getAndroid() {
            return android;
        }

        public IosDTO getIos() {
            return ios;
        }

        public WindowsPcDTO getWindowsPc() {
            return windowsPc;
        }

        public void setAndroid(AndroidDTO android) {
            this.android = android;
        }

        public void setIos(IosDTO ios) {
            this.ios = ios;
        }

        public void setWindowsPc(WindowsPcDTO windowsPc) {
            this.windowsPc = windowsPc;
        }

        /**
         * AndroidDTO, IosDTO and WindowsPcDTO have the same two fields but are separate types, so
         * code written for one does not accept the others.
         */
        public static class AndroidDTO {

            /**
             * Versions are strings, so comparing them as text misorders multi-digit parts: "10.0"
             * sorts before "9.0".
             */
            @SerializedName("max_version")
            private String maxVersion;
            @SerializedName("min_version")
            private String minVersion;

            public String getMaxVersion() {
                return maxVersion;
            }

            public String getMinVersion() {
                return minVersion;
            }

            public void setMaxVersion(String maxVersion) {
                this.maxVersion = maxVersion;
            }

            public void setMinVersion(String minVersion) {
                this.minVersion = minVersion;
            }
        }

        /**
         * Same shape as AndroidDTO, bound to the parent's ios key.
         */
        public static class IosDTO {

            @SerializedName("max_version")
            private String maxVersion;
            @SerializedName("min_version")
            private String minVersion;

            public String getMaxVersion() {
                return maxVersion;
            }

            public String getMinVersion() {
                return minVersion;
            }

            public void setMaxVersion(String maxVersion) {
                this.maxVersion = maxVersion;
            }

            public void setMinVersion(String minVersion) {
                this.minVersion = minVersion;
            }
        }

        /**
         * Same shape again, bound to the parent's windows_pc key.
         */
        public static class WindowsPcDTO {

            @SerializedName("max_version")
            private String maxVersion;
            @SerializedName("min_version")
            private String minVersion;

            public String getMaxVersion() {
                return maxVersion;
            }

            public String getMinVersion() {
                return minVersion;
            }

            public void setMaxVersion(String maxVersion) {
                this.maxVersion = maxVersion;
            }

            public void setMinVersion(String minVersion) {
                this.minVersion = minVersion;
            }
        }
    }
}
