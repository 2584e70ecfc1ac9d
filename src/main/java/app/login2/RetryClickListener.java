/*
 * Button handler for the configuration-error dialog: starts the splash activity, then finishes the
 * login web activity that ConfigErrorAction belongs to.
 */
package app.login2;

import android.content.Intent;
import android.view.View;

import com.megvii.faceee.SplashActivity;

public class RetryClickListener implements View.OnClickListener {
  public final ConfigErrorAction errorHandler;

  public RetryClickListener(ConfigErrorAction errorHandler) {
    this.errorHandler = errorHandler;
  }

  @Override public void onClick(View v) {
    errorHandler.activity.startActivity(new Intent(errorHandler.activity, SplashActivity.class));
    errorHandler.activity.finish();
  }
}
