/*
 * Calls the sign-in API against a local sign-in server under Robolectric. setUp stores the
 * server's address as the endpoint, adds one user and registers a client with that user's
 * credential; each test then calls AuthApi with the client's id and secret. Answers arrive on the
 * main looper, so await drives the looper until one lands. The second test feeds the errors into
 * BasePresenter.mapError and checks the status, message and success flag it builds.
 */
package app.auth.api;

import android.os.Looper;

import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.net.request.BizInfoRequest;
import com.megvii.faceee.net.response.AppRegistrationResponse;
import com.megvii.faceee.net.response.UserResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketTimeoutException;

import app.client.StatusInfo;
import app.common2.AppUtils;
import faceee.auth.presenter.BasePresenter;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import server.SignInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {
    private final SignInServer server = new SignInServer();
    private final BasePresenter<?, ?> presenter = new BasePresenter<>();
    private AppRegistrationResponse.ClientDTO client;

    /** Waits for the call's answer on the main thread, as the app receives it; an error is returned as it is. */
    static Object await(Observable<?> call) throws InterruptedException {
        // A one-element array lets the lambdas, which may only capture effectively final locals,
        // store either the value or the error.
        final Object[] result = new Object[1];
        call.subscribe(value -> result[0] = value, error -> result[0] = error);
        // At most 1000 polls 10 ms apart, so a call that never answers returns null after about 10
        // seconds.
        for (int i = 0; i < 1000 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result[0];
    }

    private static RequestBody json(String json) {
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
    }

    @Before
    public void setUp() throws Exception {
        // The address from server.start goes into the endpoint preference before the first call is
        // made.
        AppUtils.putPreference(FaceEEApplication.instance, "megvii_faceee_endpoint", server.start());
        server.addUser("alice", "Alice");
        String body = "{\"credential\":\"" + server.credential("alice") + "\",\"device_info\":{\"type\":\"app\"}}";
        // The cast throws if registration answered with an error, so setUp fails before any test
        // runs.
        client = ((AppRegistrationResponse) await(AuthApi.netApi.appRegistration(server.url + "/faceee/v1/app_registration", json(body), null, null))).getClient();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signedRequestIsAccepted() throws Exception {
        UserResponse user = (UserResponse) await(AuthApi.getUser(client.getClient_id(), client.getClient_secret()));
        assertEquals("alice", user.getUser().getUsername());
    }

    @Test
    public void mapErrorReadsTheServersErrorCodes() throws Exception {
        BizInfoRequest unknownCode = new BizInfoRequest();
        unknownCode.setType("windows_otp_login");
        unknownCode.setWindowsOtpQrCode("unknown");
        unknownCode.setClientId(client.getClient_id());
        unknownCode.setClientSecret(client.getClient_secret());
        // The error for an unknown QR code must map to status 2301, an invalid-QR message and no
        // success.
        StatusInfo invalidQr = presenter.mapError(3, "qr_code", (Throwable) await(AuthApi.getBizInfo(unknownCode)));
        assertEquals(2301, invalidQr.getStatus());
        assertEquals("二维码无效", invalidQr.getMessage());
        assertFalse(invalidQr.isSuccess());

        BizInfoRequest request = new BizInfoRequest();
        request.setApp_register_token("unknown");
        request.setClientId(client.getClient_id());
        request.setClientSecret(client.getClient_secret());
        // An unknown registration token maps to 2201 and is flagged successful under app_register,
        // while the same error under qr_code is not, so the scene string decides the flag.
        StatusInfo registering = presenter.mapError(3, "app_register", (Throwable) await(AuthApi.getBizInfo(request)));
        assertEquals(2201, registering.getStatus());
        assertEquals("验证失败\n请重新操作登录流程", registering.getMessage());
        assertTrue(registering.isSuccess());
        assertFalse(presenter.mapError(3, "qr_code", (Throwable) await(AuthApi.getBizInfo(request))).isSuccess());

        StatusInfo unknownClient = presenter.mapError(11, "", (Throwable) await(AuthApi.getUser("unknown", "secret")));
        assertEquals(2103, unknownClient.getStatus());
        assertEquals("登录已失效，请重新登录", unknownClient.getMessage());

        // No request is made here: a bare SocketTimeoutException is mapped to status 408.
        StatusInfo timeout = presenter.mapError(8, "", new SocketTimeoutException());
        assertEquals(408, timeout.getStatus());
        assertEquals("验证未通过", timeout.getMessage());
    }
}
