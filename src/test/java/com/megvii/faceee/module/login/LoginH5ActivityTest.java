/*
 * Robolectric tests of the portal web page that opens after the splash screen, against a
 * SignInServer whose start address is stored as the portal preference before each test.
 * openFromLaunchScreen passes the splash screen with the consent dialog skipped, and bridge calls
 * the page's script interface directly, as the loaded page would. A bridge message of type 1
 * stores the endpoint and domain when the domain matches the server's, and shows an error dialog
 * otherwise. A message of type 2 hands the credential to registration. WebViewClient callbacks are
 * driven by hand to show and clear the error layout.
 */
package com.megvii.faceee.module.login;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.megvii.faceee.R;
import com.megvii.faceee.SplashActivity;
import com.megvii.faceee.module.register.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Map;

import app.common2.AppUtils;
import server.SignInServer;

import static com.megvii.lv5.sdk.detect.action.LivenessRun.await;
import static com.megvii.lv5.sdk.detect.action.LivenessRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginH5ActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SignInServer server = new SignInServer();

    @Before
    public void setUp() throws Exception {
        // Each test's server starts here, and its address becomes the portal the web page loads.
        AppUtils.putPreference(app, "megvii_faceee_portal", server.start());
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the server last lets any request still in flight reach it during the idle.
        idle(40); // ButterKnife's clicks stay off until a task on the main looper turns them back on
        server.stop();
    }

    private LoginH5Activity openFromLaunchScreen() throws Exception {
        // Marking the launch as not first keeps the consent dialog from covering the start button.
        AppUtils.putPreference(app, "megvii_faceee_first_launch", Boolean.FALSE);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // The agreement box is checked before the click, so the start button leads to the login
        // page.
        splash.cbAgreementBt.setChecked(true);
        splash.btSplashBt.performClick();
        return Robolectric.buildActivity(LoginH5Activity.class, await(app, LoginH5Activity.class)).setup().get();
    }

    private static void bridge(LoginH5Activity page, String json) {
        // The JsObject is an inner class, so it is created from the page instance.
        page.new JsObject().MegFaceEELogin(json);
    }

    @Test
    public void portalHandsOverTheEndpointAndTheCredential() throws Exception {
        LoginH5Activity page = openFromLaunchScreen();
        // The portal address is followed by the start-email page path.
        assertEquals(server.url + "/faceid_enterprise/faceee/pages/start-email", shadowOf(page.webView).getLastLoadedUrl());

        bridge(page, "{\"bridgeType\": 1, \"domain\": \"" + server.domain + "\", \"endpoint\": \"" + server.url + "\"}");
        // The endpoint is stored asynchronously, so the test polls until it is no longer empty.
        for (int i = 0; i < 100 && AppUtils.getEndpoint(app).isEmpty(); i++) {
            idle(40);
        }
        assertEquals(server.url, AppUtils.getEndpoint(app));
        assertEquals(server.domain, AppUtils.getPreference(app, "megvii_faceee_domain", ""));

        // A type 2 message must start registration with the credential, verify type "app_register"
        // and bridge type 3, and must finish the page.
        bridge(page, "{\"bridgeType\": 2, \"credential\": \"portal-credential\", \"isCollect\": true}");
        Intent register = await(app, RegisterActivity.class);
        assertEquals("portal-credential", register.getStringExtra("credential"));
        assertEquals("app_register", register.getStringExtra("verify_type"));
        assertEquals(3, register.getIntExtra("bridge_type", 0));
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusedEndpointAndErrorPageLeadBack() throws Exception {
        LoginH5Activity page = openFromLaunchScreen();
        // The domain does not match the server's, so the endpoint is refused.
        bridge(page, "{\"bridgeType\": 1, \"domain\": \"other.example\", \"endpoint\": \"" + server.url + "\"}");
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            idle(40);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("企业服务配置错误，请稍后重试", ((TextView) dialog.findViewById(R.id.tv_megvii_dialog_content)).getText().toString());
        // A refused endpoint leaves the stored endpoint empty.
        assertEquals("", AppUtils.getEndpoint(app));
        dialog.findViewById(R.id.tv_megvii_dialog_btn).performClick();
        assertNotNull(await(app, SplashActivity.class));
        assertTrue(page.isFinishing());

        page = openFromLaunchScreen();
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // A 404 on the main frame, followed by the page finishing, must swap in the error layout.
        client.onReceivedHttpError(page.webView, mainFrame(url), new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                Collections.<String, String>emptyMap(), null));
        client.onPageFinished(page.webView, url);
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        // Refresh followed by a clean start and finish must hide the error and show the web view
        // again.
        page.findViewById(R.id.tv_facee_refresh).performClick();
        client.onPageStarted(page.webView, url, null);
        client.onPageFinished(page.webView, url);
        assertEquals(View.GONE, page.errorLayout.getVisibility());
        assertEquals(View.VISIBLE, page.webView.getVisibility());

        // The back control returns to the splash screen and finishes the page.
        page.findViewById(R.id.rl_facee_goback).performClick();
        assertNotNull(await(app, SplashActivity.class));
        assertTrue(page.isFinishing());
    }

    /**
     * A minimal GET request marked as the main frame, so that the 404 is reported for the
     * top-level page and not for a sub-resource.
     */
    private static WebResourceRequest mainFrame(final String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
