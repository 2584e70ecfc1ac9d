/*
 * Holds the reply carrying a faceid biz token together with its request id and time used, each
 * bound to its snake_case key through @SerializedName.
 */
package com.megvii.faceee.net.response;

import com.google.gson.annotations.SerializedName;

public class BiztokenResponse extends FaceEEHttpResponse {

    @SerializedName("request_id")
    private String requestId;
    @SerializedName("time_used")
    private int timeUsed;
    @SerializedName("faceid_biz_token")
    private String faceidBizToken;

    public String getFaceidBizToken() {
        return faceidBizToken;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setFaceidBizToken(String faceidBizToken) {
        this.faceidBizToken = faceidBizToken;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    @Override
    public String toString() {
        // Prints all three fields. A token left null by a missing key shows as 'null' inside
        // quotes, which looks the same as the literal string null.
        return "BiztokenResponse{" +
            "requestId='" + requestId + '\'' +
            ", timeUsed=" + timeUsed +
            ", faceidBizToken='" + faceidBizToken + '\'' +
            '}';
    }
}
