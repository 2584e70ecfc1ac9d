/*
 * Shows a custom view in an AlertDialog on the given activity and sets the dialog's width to a
 * share of the display width, with the height following the content. The two methods differ only
 * in the share used when fullscreen is set.
 */
package app.common2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

public class LoadingDialog {
	public Activity activity;
	
	public LoadingDialog(Activity activity){
		this.activity = activity;
	}
	
	public AlertDialog createDialog(View view, boolean dialogcanceable, boolean fullscreen) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setCancelable(dialogcanceable).create();
		// The dialog is shown before its content is replaced, since showing it installs the
		// AlertDialog's own layout, which would otherwise overwrite the given view.
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		// Integer arithmetic on the display width: for 1080 pixels, fullscreen gives 1080*3/4 =
		// 810, otherwise 1080*5/9 = 600.
		params.width = fullscreen ? wm.getDefaultDisplay().getWidth() * 3 / 4 : wm.getDefaultDisplay().getWidth() * 5 / 9;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}

	public AlertDialog createWideDialog(View view, boolean dialogcanceable, boolean fullscreen) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setCancelable(dialogcanceable).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		// Same sizing with a wider fullscreen share: 1080*5/6 = 900 pixels.
		params.width = fullscreen ?  wm.getDefaultDisplay().getWidth() * 5 / 6 : wm.getDefaultDisplay().getWidth() * 5 / 9;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(params);
		return dialog;
	}
}
