/*
 * Signs requests that carry clientId and clientSecret headers: it hashes the body and a canonical
 * form of the request, signs that hash with HMAC-SHA256 keyed by the secret, and swaps the two
 * headers for id, algorithm, timestamp and signature headers. A request missing either header goes
 * out unchanged.
 */
package app.net.signing;

import android.text.TextUtils;

import app.common2.AppUtils;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class SigningInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String.format("Sending request %s methon %s%n%s",
                request.url(),
                request.method(),
                request.headers());

        String clientId = request.header("clientId");
        String clientSecret = request.header("clientSecret");
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientSecret)) {
            return chain.proceed(request);
        }

        HttpUrl uri = request.url();
        List<String> segments = uri.encodedPathSegments();
        StringBuilder pathBd = new StringBuilder();
        // Rebuilds the encoded path from its segments, each prefixed by a slash: segments v1 and
        // users give "/v1/users", and a trailing slash leaves an empty last segment, giving
        // "/v1/users/".
        for (int i = 0, size = segments.size(); i < size; i++) {
            pathBd.append('/').append(segments.get(i));
        }
        String path = pathBd.toString();
        String queryStr = uri.encodedQuery();
        uri.query();
        if (queryStr == null) {
            queryStr = "";
        }

        // Whole seconds since the epoch: 12345 ms becomes "12". The same text is signed and sent
        // in the timestamp header.
        String timestamp = System.currentTimeMillis() / 1000 + "";
        String signature = "";
        try {
            String string;
            RequestBody requestBody = request.body();
            byte[] requestPayload;
            if (requestBody != null) {
                try {
                    Buffer buffer = new Buffer();
                    requestBody.writeTo(buffer);
                    requestPayload = buffer.readByteArray();
                } catch (Exception e) {
                    e.printStackTrace();

                    // A body that cannot be written is hashed as the empty payload.
                    requestPayload = "".getBytes();
                }
            } else {
                requestPayload = "".getBytes();
            }
            String hexPayload = AppUtils.sha256Hex(requestPayload);

            // canonical request
            string = String.format("%s\n%s\n%s\n%s\n%s\n%s",
                    request.method(),
                    path,
                    queryStr,
                    "",
                    "",
                    hexPayload);
            // The canonical request (method, path, query, two empty lines and the body hash, one
            // per line) is itself hashed before signing.
            String hexRequest = AppUtils.sha256Hex(string.getBytes("UTF-8"));
            // string to sign
            string = String.format("%s\n%s\n%s", "FACEEE-HMAC-SHA256", timestamp, hexRequest);
            byte[] stringToSign = string.getBytes("UTF-8");

            Mac hmac = Mac.getInstance("HmacSHA256");
            // The key is the secret's bytes in the platform default charset.
            hmac.init(new SecretKeySpec(clientSecret.getBytes(), "HmacSHA256"));
            // If a caught exception occurs, the signature stays empty and is still sent. A failed
            // UTF-8 encoding is an IOException and leaves intercept.
            signature = AppUtils.hex(hmac.doFinal(stringToSign));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // build new request
        Request newRequest = request.newBuilder()
                .removeHeader("clientId")
                .removeHeader("clientSecret")
                .addHeader("X-FaceEE-ClientId", clientId)
                .addHeader("X-FaceEE-Algorithm", "FACEEE-HMAC-SHA256")
                .addHeader("X-FaceEE-Timestamp", timestamp)
                .addHeader("Authorization", signature)
                .build();

        // The rebuilt request has no clientId or clientSecret header, so the secret is sent only
        // as the signature it keyed.
        return chain.proceed(newRequest);
    }
}
