/*
 * Resets the agreement page's web content on click: it clears the WebView cache, removes every
 * cookie and reloads the page.
 */
package app.faceee.listener;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.megvii.faceee.AgreementActivity;

// AgreementActivity
public class ClearCacheClickListener implements View.OnClickListener {

    public final AgreementActivity activity;

    public ClearCacheClickListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passing false keeps disk files and clears only the in-memory cache.
        activity.webView.clearCache(false);
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        activity.webView.reload();
    }
}
