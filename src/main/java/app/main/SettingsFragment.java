/*
 * Settings screen that shows the app version, account name and enterprise name, and routes every
 * click on its rows and on its dialogs through one onClick switch. Logout opens a confirmation
 * dialog whose confirm button unregisters the client on the server; on success or failure alike,
 * the static logout then clears the stored client and returns to the splash screen. Each onResume
 * asks for the user again, and UserStatusAction may show a dialog whose button is handled here
 * too. Subscriptions live in disposables, which is created in onViewCreated and cleared in
 * onDestroyView.
 */
package app.main;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.megvii.faceee.AgreementActivity;
import com.megvii.faceee.FaceEEApplication;
import com.megvii.faceee.HistoryActivity;
import com.megvii.faceee.R;
import com.megvii.faceee.SplashActivity;

import app.auth.api.AuthApi;
import app.client.ClientInfo;
import app.common2.AppUtils;
import app.common2.LoadingDialog;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
  /**
   * Builds this screen's dialogs; it is created in onViewCreated, so any code that opens a dialog
   * must run after that.
   */
  public LoadingDialog dialogHelper;


  /**
   * Kept so the cancel button and logout can dismiss the exit dialog; it stays null until the
   * logout row is tapped.
   */
  public AlertDialog exitDialog = null;
  public RelativeLayout historyLayout;

  public CompositeDisposable disposables;

  @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_setting, null);

    // The immersive mode set here is turned off by the logout and user-status actions through
    // hideImmersive.
    AppUtils.showImmersive(this.requireActivity(), false, null);


    return view;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The disposables must exist before onResume subscribes with them.
    disposables = new CompositeDisposable();
    dialogHelper = new LoadingDialog(requireActivity());
    TextView versionTx = getView().findViewById(R.id.tv_facee_app_version);
    // For versionName 2.1.0 the label reads 版本  v2.1.0.
    versionTx.setText("版本  " + "v" + AppUtils.getVersionName(getContext()));
    TextView facees_account = getView().findViewById(R.id.tv_facee_account);
    facees_account.setText(AppUtils.getUserName(getContext()));

    TextView mEnterpriseName = getView().findViewById(R.id.tv_facee_enterprise_name);

    Context context = getContext();
    // Tries the stored enterprise name first, with getDefaultEnterprise as its default; if that is
    // empty too, the domain saved by SaveEndpointAction is shown, and with neither the label is
    // empty.
    String enterprise = (String) AppUtils.getPreference(context, "megvii_faceee_enterprise", AppUtils.getDefaultEnterprise(context));
    if (TextUtils.isEmpty(enterprise)) {
      enterprise = (String) AppUtils.getPreference(context, "megvii_faceee_domain", "");
    }
    mEnterpriseName.setText(enterprise);

    this.historyLayout = getView().findViewById(R.id.rl_history_open);
    // This fragment listens to every row, so each id set here needs a case in onClick.
    this.historyLayout.setOnClickListener(this);
    View logoutRow = getView().findViewById(R.id.rl_facee_logout);
    logoutRow.setOnClickListener(this);
    getView().findViewById(R.id.rl_setting_agreement).setOnClickListener(this);
    getView().findViewById(R.id.rl_setting_privacy).setOnClickListener(this);

  }

  @Override public void onClick(View v) {
    Intent intent;
    switch (v.getId()) {
      case R.id.rl_history_open:
        intent = new Intent(this.requireActivity(), HistoryActivity.class);
        this.startActivity(intent);
        break;
      case R.id.rl_facee_logout:
        // The exit dialog's two buttons are routed back into this same switch.
        View view = View.inflate(requireActivity(), R.layout.megvii_faceee_exit_dialog, null);
        View cancelTv = view.findViewById(R.id.tv_megvii_dialog_left);
        cancelTv.setOnClickListener(this);
        View confirmTv = view.findViewById(R.id.tv_megvii_dialog_right);
        confirmTv.setOnClickListener(this);
        exitDialog = dialogHelper.createDialog(view, false, true);
        break;
      case R.id.tv_megvii_dialog_left:
        if (exitDialog != null) {
          exitDialog.dismiss();
        }
        break;
      case R.id.tv_megvii_dialog_right:
        // Credentials come from the stored client; the unregister call runs on io and answers on
        // the main thread.
        ClientInfo client = AppUtils.getClientInfo(requireActivity());

        disposables.add(
          AuthApi.netApi.unregister(AppUtils.getEndpoint(FaceEEApplication.instance) + "/faceee/v1/client_user", client.clientId, client.clientSecret)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new LogoutSuccessAction(this), new LogoutErrorAction(this), Functions.EMPTY_ACTION, Functions.emptyConsumer())
        );
        break;

      // Button of the dialog shown by UserStatusAction: it resets the client and restarts from the
      // splash screen like logout, but does not touch exitDialog.
      case R.id.tv_megvii_dialog_btn:
        AppUtils.saveClient(requireActivity(), null, null);
        startActivity(new Intent(requireActivity(), SplashActivity.class));
        this.requireActivity().finish();
        break;

      case R.id.rl_setting_agreement:
        // The agreement and privacy rows both open AgreementActivity and differ only in the url
        // extra.
        intent = new Intent(getContext(), AgreementActivity.class);
        intent.putExtra("url","https://assets.example/enterprise-doc/usage-agreement.html");
        getContext().startActivity(intent);
        break;

      case R.id.rl_setting_privacy:
        intent = new Intent(getContext(), AgreementActivity.class);
        intent.putExtra("url","https://assets.example/enterprise-doc/privacy-agreement.html");
        getContext().startActivity(intent);
        break;

      default:
        break;
    }

  }

  /**
   * Starts the splash activity and finishes the host activity, so this screen is not left on the
   * back stack.
   * The stored client is cleared first, so that the launch screen leads to the portal.
   */
  public static void logout(SettingsFragment self) {
    // The exit dialog is dismissed before its activity finishes.
    if (self.exitDialog != null) {
      self.exitDialog.dismiss();
    }
    AppUtils.saveClient(self.requireActivity(), null, null);
    self.startActivity(new Intent(self.requireActivity(), SplashActivity.class));
    self.requireActivity().finish();
  }


  /**
   * The user status is checked again each time the fragment resumes.
   */
  @Override
  public void onResume() {
    super.onResume();
    // Relies on disposables from onViewCreated, which runs before onResume; UserStatusAction
    // checks the returned user, and UserErrorAction drops failures.
    ClientInfo client = AppUtils.getClientInfo(requireActivity());
    disposables.add(
      AuthApi.getUser(client.clientId, client.clientSecret)
        .subscribe(new UserStatusAction(this), new UserErrorAction(this), Functions.EMPTY_ACTION, Functions.emptyConsumer())
    );
  }

  /**
   * Clears all subscriptions so that callbacks cannot reach this fragment after onDestroyView.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    disposables.clear();
  }
}
