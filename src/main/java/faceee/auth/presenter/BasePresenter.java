/*
 * Shared presenter base that links a view and a model and offers helpers for auth screens.
 * attachView must run first: it wraps the view in a proxy and builds the model from the subclass's
 * type arguments. Only after that can loadConfig, copyAssetToCache and anything else that calls
 * view.getContext be used. mapError turns a failed request into a StatusInfo, taking a default
 * message from the request tag and letting the server's error body, when present, override it.
 * generateAesKey produces a random key as hex through toHex.
 */
package faceee.auth.presenter;

import app.auth.api.AuthListener;
import app.client.ClientInfo;
import app.client.StatusInfo;
import app.common2.AppUtils;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import retrofit2.HttpException;

import okhttp3.ResponseBody;

public class BasePresenter<V extends ViewHost, M extends AuthManager> {

    public M model;
    public V view;
    public String sdkKey;
    public String sdkSecret;

    /**
     * Starts from status -1 and success true, picks a message from the request tag, then lets an
     * HTTP error body override status, message and success. For example, a verify call tagged
     * AUTH_REQUEST_FINISH that timed out gives status 408, message "验证未通过" and success true. Tags
     * not listed leave the message at StatusInfo's default.
     */
    public StatusInfo mapError(int requestType, String flowType, Throwable throwable) {
        StatusInfo statusInfo = new StatusInfo();
        statusInfo.status = -1;
        statusInfo.success = true;

        if (requestType == 1) {
            statusInfo.message = "二维码无效";
            statusInfo.success = false;
        }  else if (requestType == AuthListener.AUTH_REQUEST_FINISH) {
            statusInfo.message = "验证未通过";

            if (throwable instanceof SocketTimeoutException) {
                statusInfo.status = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
            }
        } else if (requestType == 10) {
            statusInfo.message = "验证失败\n请重试或联系管理员解决";
        }  else if (requestType == AuthListener.CREATE_AUTH_REQUEST ||
                requestType == 6 ||
                requestType == 5 ||
                requestType == AuthListener.FETCH_BIZ_INFO ||
                requestType == 2) {
            statusInfo.message = "登录请求失败，请重试或联系管理员解决";
        }

        if (throwable instanceof HttpException) {
            try {
                ResponseBody body = ((HttpException) throwable).response().errorBody();

                if (null != body) {
                    // The body must be JSON with an integer error_code. A missing field or a
                    // non-JSON body throws, is caught below, and leaves the values set so far.
                    // string() consumes the body, so it can be read only once.
                    statusInfo.status = new JsonParser().parse(body.string()).getAsJsonObject().get("error_code").getAsInt();

                    // Codes not listed keep the tag's message but still replace status with the
                    // server code.
                    switch (statusInfo.status) {

                        case 1001:
                        case 1004:
                            statusInfo.success = false;
                            break;
                        case 2301:
                            statusInfo.message = "二维码无效";
                            statusInfo.success = false;
                            break;
                        case 2106:
                            statusInfo.message = "登录已失效，请重新登录";
                            break;
                        case 2401:
                        case 2002:
                        case 2201:
                        case 2402:
                            statusInfo.message = "验证失败\n请重新操作登录流程";
                            // These codes count as success only in the app_register flow; any
                            // other flowType, including null, gives false.
                            statusInfo.success = "app_register".equals(flowType);
                            break;

                        case 1006:
                            statusInfo.message = "您企业的FaceID服务不适配当前app版本，请联系企业IT管理员";
                            break;
                        case 2103:
                            statusInfo.message = "登录已失效，请重新登录";
                            break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return statusInfo;
    }

    public void loadConfig() {
        ClientInfo clientInfo = AppUtils.getClientInfo(view.getContext());
        sdkKey = clientInfo.clientId;
        sdkSecret = clientInfo.clientSecret;
    }

    /**
     * Copies the asset fileName to megvii/dir/fileName under the external files directory,
     * overwriting any existing file. It returns the absolute path, or null if the folder can't be
     * made or the copy fails. The output file is opened before the asset, so a missing asset can
     * leave an empty file behind.
     */
    public String copyAssetToCache(String fileName, String dir) {
        final File outputFolder = new File(view.getContext().getExternalFilesDir("megvii"), dir);
        if (!outputFolder.exists() && !outputFolder.mkdirs()) {
            return null;
        }

        File tmpOut = new File(outputFolder, fileName);
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[1024];
            int read;
            out = new FileOutputStream(tmpOut);

            in = view.getContext().getAssets().open(fileName);
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            return tmpOut.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if(out != null) {
                    out.close();
                }
                if(in != null) {
                    in.close();
                }

            } catch (Exception oe) {
                oe.printStackTrace();
            }
        }
    }

    /**
     * Wraps the view in a dynamic proxy over the interfaces its class declares, so calls reach the
     * real view only while this.view is non-null and return null otherwise. It then instantiates
     * the model through the no-arg constructor of the second type argument. It returns false if
     * that fails.
     */
    public boolean attachView(final V view) {
        //使用动态代理
        this.view = (V) Proxy.newProxyInstance(view.getClass().getClassLoader(), view.getClass().getInterfaces(),
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (BasePresenter.this.view == null) {
                            return null;
                        }

                        return method.invoke(view, args);
                    }
                });

        // Requires the concrete presenter to extend BasePresenter directly with concrete type
        // arguments; otherwise the cast on the next line throws outside the try.
        Type superclass = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) superclass).getActualTypeArguments();
        try {
            model = (M) ((Class) types[1]).newInstance();

            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Each signed byte goes through Integer.toHexString, which yields eight digits for negatives
     * and one or two otherwise. For example, -1 gives "ffffffff", cut to "ff", and 10 gives "a",
     * padded to "0a".
     */
    public final String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer();

        for (int i = 0; i < buf.length; i++) {
            result.append(this.toTwoHexDigits(Integer.toHexString(buf[i])));
        }

        return result.toString();
    }

    private String toTwoHexDigits(String hex) {
        if (hex.length() > 3) return hex.substring(6);
        else {
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
        }
        return hex;
    }

    /**
     * A 128-bit key is 16 bytes, so the result is 32 hex digits. An empty string comes back only
     * if the platform has no AES generator.
     */
    public String generateAesKey() {
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(128);
            SecretKey key = generator.generateKey();
            return toHex(key.getEncoded());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

}
