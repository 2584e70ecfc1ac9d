/*
 * On a successful response, stores the endpoint and domain it was built with in preferences and
 * ignores the response itself. SettingsFragment falls back to this domain when no enterprise name
 * is stored; the activity argument is not kept.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.module.login.LoginH5Activity;

import app.common2.AppUtils;

public class SaveEndpointAction implements Consumer {
  public final String endpoint;
  public final String domain;

  public SaveEndpointAction(LoginH5Activity activity, String endpoint, String domain) {
    this.endpoint = endpoint;
    this.domain = domain;
  }

  @Override
  public void accept(Object response) throws Exception {
    AppUtils.putPreference(FaceEEApplication.instance, "megvii_faceee_endpoint", endpoint);
    AppUtils.putPreference(FaceEEApplication.instance, "megvii_faceee_domain", domain);
  }
}
