/*
 * Hosts the portal's email-start web page in a WebView and turns messages from that page into
 * native actions. onCreate configures the WebView, wipes cookies and loads the start page.
 * CustomWebViewClient keeps navigation on the portal host, opens other links in outside apps and
 * records main-frame failures in pageLoadOk, which onPageFinished uses to choose between the page
 * and the error layout. JsObject, exposed to the page as "faceee", either validates an endpoint
 * over the network or passes a credential to RegisterActivity. The validation request is held in
 * subscription and disposed in onDestroy.
 */
package com.megvii.faceee.module.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.toast.ToastUtils;
import com.megvii.faceee.R;
import com.megvii.faceee.SplashActivity;
import com.megvii.faceee.module.register.RegisterActivity;

import app.common2.AppUtils;
import app.login2.ClearCacheClickListener;
import app.login2.ConfigErrorAction;
import app.login2.SaveEndpointAction;
import app.common2.LoadingDialog;
import app.auth.api.AuthApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class LoginH5Activity extends Activity {
    public static final int DEFAULT_CODE = 0x00;
    /**
     * Together with the https scheme, this host is the only origin isPortalUri accepts, for both
     * navigation and permission grants.
     */
    private static final String PORTAL_HOST = "api.auth-portal.example";

    @BindView(R.id.rl_facee_goback)
    public RelativeLayout rlFaceeGoback;

    public LoadingDialog dialogHelper;
    public WebView webView;
    /**
     * Set to false by a main-frame error; a refresh after clearing the cache sets it back, so a
     * good reload shows the page again.
     */
    public boolean pageLoadOk = true;
    /**
     * Only read and reset in this class: the next onPageStarted turns a true value back into
     * pageLoadOk = true.
     */
    public boolean cacheCleared;
    public RelativeLayout errorLayout;

    /**
     * Holds the endpoint-validation request so onDestroy can dispose it.
     */
    public Disposable subscription;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        AppUtils.showImmersive(this, false, null);
        dialogHelper = new LoadingDialog(this);

        AppUtils.showImmersive(this, false, null);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                rlFaceeGoback.getLayoutParams();

        // Pushes the back button down by the status-bar height so it is not drawn under the status
        // bar in immersive mode.
        layoutParams.topMargin = AppUtils.getStatusBarHeight(this);

        webView = findViewById(R.id.wv_faceee_webview);

        errorLayout = findViewById(R.id.rl_faceee_webview_error);

        // The refresh button lives in the error layout, which is shown after a failed main-frame
        // load.
        findViewById(R.id.tv_facee_refresh).setOnClickListener(new ClearCacheClickListener(this));

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setAllowContentAccess(false);
        webSettings.setAllowFileAccess(false); // 禁用file文件
        webSettings.setAllowFileAccessFromFileURLs(false); // 禁用执行file: Javascript URLs 是 否允许有 file 对方 内容 源执行 Javascript - - 防止不安全的文件源访问其他来源的内容
        webSettings.setAllowUniversalAccessFromFileURLs(false); // 关闭的安全的 有网络访问的 file 源 -
        webSettings.setJavaScriptEnabled(true); // webview 需要java script支持
        // Pages in this WebView reach JsObject as window.faceee; only methods marked
        // @JavascriptInterface are callable from script.
        webView.addJavascriptInterface(new JsObject(), "faceee");//注册js接口，参数1 JsObject，参数2是注册的名称
        webSettings.setSupportZoom(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Every load goes to the network, so the page never comes from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient());

        // Remote debugging is turned on only for debuggable builds; the call exists from KitKat
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ApplicationInfo applicationInfo = this.getApplicationInfo();
            if (0 != (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


        // Cookies left from an earlier session are removed before the first page loads.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        String url = AppUtils.getPortal(this) + "/faceid_enterprise/faceee/pages/start-email";
        webView.loadUrl(url);
    }

    /**
     * Replaces the configuration with defaults on every call, which puts fontScale back to 1 so
     * the system font size does not enlarge the page or the layout.
     */
    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onDestroy() {
        // Disposing stops SaveEndpointAction or ConfigErrorAction from running against a destroyed
        // activity.
        super.onDestroy();
        if (this.subscription != null) {
            this.subscription.dispose();
        }
    }

    private static boolean isPortalUri(Uri uri) {
        return uri != null && "https".equalsIgnoreCase(uri.getScheme())
                && PORTAL_HOST.equalsIgnoreCase(uri.getHost());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with WebView history returns to SplashActivity, the same as the go-back button.
        // Without history, the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                startActivity(new Intent(LoginH5Activity.this, SplashActivity.class));
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class CustomWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Any non-portal URL is handed to an outside app through ACTION_VIEW and consumed by
         * returning true; if no app can open it, the trace is printed and the link is dropped.
         * Portal URLs load in this view, and cookies are wiped on each such navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            if (!isPortalUri(uri)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
            view.loadUrl(url);
            clearCookies();
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The first page start after a cache-clearing refresh clears the failure flag, so that
            // reload can show the page if it succeeds.
            if (cacheCleared) {
                cacheCleared = false;
                pageLoadOk = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A load with no main-frame error also clears history and shows the page. A failed
            // load hides the WebView behind the error layout.
            if (pageLoadOk) {
                AppUtils.showImmersive(LoginH5Activity.this, false, null);
                webView.clearHistory();
                webView.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
            } else {
                AppUtils.showImmersive(LoginH5Activity.this, false, null);
                webView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            StringBuilder buffer = new StringBuilder();
            buffer.append("onReceivedHttpError。。。").append(error.getErrorCode()).append(",").append(error.getDescription()).toString();
            //在这里为什么要判断是不是mainfram呢，因为此方法在每次加载html内js文件、图片、css或其他资源文件时都会执行
            if (request.isForMainFrame()) {
                pageLoadOk = false;
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse error_response) {
            super.onReceivedHttpError(view, request, error_response);
            error_response.getStatusCode();
            int errorcode = error_response.getStatusCode();
            // Only 404 and 500 on the main frame count as failure: a main-frame 403 still shows
            // the page, and a 500 on an image is ignored.
            if (request.isForMainFrame() && (errorcode == HttpURLConnection.HTTP_NOT_FOUND || errorcode == HttpURLConnection.HTTP_INTERNAL_ERROR)) {
                pageLoadOk = false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            ToastUtils.show("SSL证书错误");
            // Every SSL error is cancelled after the toast, so a page with certificate problems
            // never loads.
            handler.cancel();
        }

        private void clearCookies() {
            CookieSyncManager.createInstance(LoginH5Activity.this);
            CookieManager.getInstance().removeAllCookie();
        }
    }


    public class CustomWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            // The requested resources are granted in full only to the portal origin; every other
            // origin is denied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (isPortalUri(request.getOrigin())) {
                    request.grant(request.getResources());//给当前页面授予其请求的权限
                } else {
                    request.deny();
                }

            }
        }
    }

    public class JsObject {

        /**
         * Script calls arrive on a WebView background thread. data must be a JSON object with an
         * integer bridgeType, and a missing key throws from here. bridgeType values other than 1
         * and 2 do nothing.
         */
        @JavascriptInterface
        public void MegFaceEELogin(String data) {
            JsonParser jsonParser = new JsonParser();
            final JsonObject result = jsonParser.parse(data).getAsJsonObject();
            final int bridgeType = result.get("bridgeType").getAsInt();

            if (bridgeType == 1) {
                final String  domain = result.get("domain").getAsString();
                final String  endpoint = result.get("endpoint").getAsString();
                final LoginH5Activity activity = LoginH5Activity.this;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("endpoint", endpoint);
                    jsonObject.put("domain", domain);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Body sent: {"endpoint": ..., "domain": ...} taken from the page's message.
                RequestBody json = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());

                // The request runs on the io scheduler and its result is handled on the main
                // thread. Success goes to SaveEndpointAction with the endpoint and domain; failure
                // goes to ConfigErrorAction.
                LoginH5Activity.this.subscription = AuthApi.netApi.endPointValidation(json, AppUtils.getPortal(activity) + "/faceid_enterprise/faceee/cloud/v1/endpoint/validation").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SaveEndpointAction(activity, endpoint, domain), new ConfigErrorAction(LoginH5Activity.this));

            } else if (bridgeType == 2) {
                String credential = result.get("credential").getAsString();
                // isCollect is optional: absent or false gives bridge_type 2, and true gives 3.
                boolean hasIsCollect = result.has("isCollect");
                boolean isCollect = false;
                if (hasIsCollect && (isCollect = result.get("isCollect").getAsBoolean())) {
                    isCollect = true;
                }
                int type = 2;
                if (isCollect) {
                    type = 3;
                }

                // Finishing after the launch means back from registration does not return to this
                // page.
                Intent intent = new Intent(LoginH5Activity.this, RegisterActivity.class);
                intent.putExtra("credential", credential);
                intent.putExtra("verify_type", "app_register");
                intent.putExtra("bridge_type", type);
                startActivity(intent);
                finish();
            }

        }
    }


}
