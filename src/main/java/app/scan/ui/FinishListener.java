/*
 * Finishes the given activity when a dialog using this listener is cancelled or any of its buttons
 * is clicked, so closing the dialog also closes the screen.
 */
package app.scan.ui;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

  public final Activity activity;

  public FinishListener(Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    activity.finish();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int i) {
    activity.finish();
  }

}
