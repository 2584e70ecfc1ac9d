/*
 * Finishes an activity after five minutes unless the countdown is restarted or cancelled. The
 * battery receiver restarts the countdown when the device runs on battery and cancels it while
 * plugged in. At most one countdown task is pending, because starting one cancels the last.
 */
package app.scan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.BatteryManager;

/**
 * Finishes an activity after a period of inactivity.
 */
public final class InactivityTimer {

	public static final String TAG = "d";
  /**
   * 5 * 60 * 1000 = 300000 ms.
   */
  private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

  public final Activity activity;
  public final BroadcastReceiver batteryReceiver;
  public boolean active;
  public AsyncTask<Object,Object,Object> timerTask;

  public InactivityTimer(Activity activity) {
    this.activity = activity;
    this.batteryReceiver = new BatteryReceiver();
    this.active = false;
    startTimer();
  }

  public final synchronized void cancelTimer() {
    if (timerTask != null) {
      // Cancelling with interruption wakes the sleeping task, whose InterruptedException is
      // caught, so the activity stays open.
      timerTask.cancel(true);
      timerTask = null;
    }
  }

  @SuppressLint("NewApi")
  public synchronized void startTimer() {
    cancelTimer();
    timerTask = new InactivityTask();
    timerTask.execute();
  }

  public final class InactivityTask extends AsyncTask<Object, Object, Object> {
    @Override
    public Object doInBackground(Object... objects) {
      try {
        Thread.sleep(INACTIVITY_DELAY_MS);
        activity.finish();
      } catch (InterruptedException e) {
        // continue without killing
      }
		return null;
    }
  }

  public final class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
        // EXTRA_PLUGGED is 0 when unplugged, and the -1 default covers an intent without it, so
        // both count as running on battery.
        boolean onBatteryNow = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
    	if (onBatteryNow) {
    		startTimer();
        } else {
          cancelTimer();
        }
      }
    }
  }

}
