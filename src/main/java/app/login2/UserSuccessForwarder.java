package app.login2;

import app.auth.api.AuthListener;

import com.megvii.faceee.net.response.UserResponse;

/**
 * Passes the user response to the callback with type 11.
 */
public class UserSuccessForwarder implements h.a.l.b {

    public final AuthListener callback;

    public UserSuccessForwarder(AuthRequestService authRequestService, AuthListener callback) {
        this.callback = callback;
    }

    @Override
    public void a(Object o) throws Exception {
        UserResponse userResponse = (UserResponse) o;
        if (callback != null) {
            callback.onResponse(11, userResponse);
        }
    }
}
