/*
 * On an error, stops the login web view and shows a dialog with a fixed message saying the
 * enterprise service configuration is wrong and to retry later. Its button, handled by
 * RetryClickListener, restarts the app from the splash activity and closes this activity.
 */
package app.login2;

import io.reactivex.functions.Consumer;

import android.view.View;
import android.widget.TextView;

import com.megvii.faceee.R;
import com.megvii.faceee.module.login.LoginH5Activity;

public class ConfigErrorAction implements Consumer {
  public final LoginH5Activity activity;

  public ConfigErrorAction(LoginH5Activity activity) {
    this.activity = activity;
  }

  @Override public void accept(Object ignored) throws Exception {
    activity.webView.stopLoading();

    View parent = View.inflate(activity, R.layout.megvii_faceee_dialog, null);
    TextView text = parent.findViewById(R.id.tv_megvii_dialog_content);
    text.setText("企业服务配置错误，请稍后重试");
    View btn = parent.findViewById(R.id.tv_megvii_dialog_btn);

    btn.setOnClickListener(new RetryClickListener(this));
    activity.dialogHelper.createDialog(parent, false, true);
  }
}
