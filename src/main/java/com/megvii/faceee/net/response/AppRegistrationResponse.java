/*
 * Holds the reply to an app registration call: request bookkeeping values, a business number, a
 * registration token with its expiry count, and a nested ClientDTO carrying client credentials.
 * The fields are snake_case and have no @SerializedName, so a reflective JSON mapper such as Gson
 * binds each one to a key of identical spelling. Renaming a field therefore changes the key it
 * reads. Absent keys leave Java defaults: null strings, a null client, 0 for the ints and false
 * for is_temporary.
 */
package com.megvii.faceee.net.response;

public class AppRegistrationResponse extends FaceEEHttpResponse {

    private String request_id;
    private int time_used;
    private String biz_no;
    private String app_register_token;
    /**
     * Kept as a plain int count whose unit is not fixed here. A missing key also yields 0, so the
     * two cases cannot be told apart.
     */
    private int app_register_token_expires_in;
    private ClientDTO client;

    public String getApp_register_token() {
        return app_register_token;
    }

    public int getApp_register_token_expires_in() {
        return app_register_token_expires_in;
    }

    public String getBiz_no() {
        return biz_no;
    }

    public ClientDTO getClient() {
        return client;
    }

    public String getRequest_id() {
        return request_id;
    }

    public int getTime_used() {
        return time_used;
    }

    public void setApp_register_token(String app_register_token) {
        this.app_register_token = app_register_token;
    }

    public void setApp_register_token_expires_in(int app_register_token_expires_in) {
        this.app_register_token_expires_in = app_register_token_expires_in;
    }

    public void setBiz_no(String biz_no) {
        this.biz_no = biz_no;
    }

    public void setClient(ClientDTO client) {
        this.client = client;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }

    public void setTime_used(int time_used) {
        this.time_used = time_used;
    }

    @Override
    public String toString() {
        // Nests client through ClientDTO.toString, so every client field, client_secret included,
        // appears in the output. A null client prints as null.
        return "AppRegistrationResponse{" +
                "request_id='" + request_id + '\'' +
                ", time_used=" + time_used +
                ", biz_no='" + biz_no + '\'' +
                ", app_register_token='" + app_register_token + '\'' +
                ", app_register_token_expires_in=" + app_register_token_expires_in +
                ", client=" + client +
                '}';
    }

    public static class ClientDTO {

        private String client_id;
        private String client_secret;
        private boolean is_temporary;

        public String getClient_id() {
            return client_id;
        }

        public String getClient_secret() {
            return client_secret;
        }

        /**
         * The getter name keeps the field's Is prefix, so bean-style tools see a property called
         * is_temporary rather than temporary.
         */
        public boolean isIs_temporary() {
            return is_temporary;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setClient_secret(String client_secret) {
            this.client_secret = client_secret;
        }

        public void setIs_temporary(boolean is_temporary) {
            this.is_temporary = is_temporary;
        }

        @Override
        public String toString() {
            return "ClientDTO{" +
                    "client_id='" + client_id + '\'' +
                    ", client_secret='" + client_secret + '\'' +
                    ", is_temporary=" + is_temporary +
                    '}';
        }
    }
}
