/*
 * Sets the login activity's cacheCleared flag, wipes the web view's cache including disk files,
 * removes every cookie, then reloads the page so it loads without the old data.
 */
package app.login2;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.megvii.faceee.module.login.LoginH5Activity;

public class ClearCacheClickListener implements View.OnClickListener {
  public final LoginH5Activity activity;

  public ClearCacheClickListener(LoginH5Activity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.cacheCleared = true;
    activity.webView.clearCache(true);
    CookieSyncManager.createInstance(activity);
    CookieManager.getInstance().removeAllCookie();
    activity.webView.reload();
  }
}
