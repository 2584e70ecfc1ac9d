/*
 * Casts the getUser result to UserResponse and hands it to onResponse with type 11; a null
 * listener gets nothing, and the service passed in is not stored.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.UserResponse;

public class UserSuccessForwarder implements Consumer {

    public final AuthListener callback;

    public UserSuccessForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object o) throws Exception {
        UserResponse userResponse = (UserResponse) o;
        if (callback != null) {
            callback.onResponse(11, userResponse);
        }
    }
}
