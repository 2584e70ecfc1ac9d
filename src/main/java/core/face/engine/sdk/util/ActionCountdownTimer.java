package core.face.engine.sdk.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts an action's time down in whole seconds in its text view, and tells the listener when
 * the time is up.
 */
public class ActionCountdownTimer extends CountDownTimer {
    private final TextView textView;
    private final Listener listener;

    public interface Listener {
        void onTimeout();
    }

    public ActionCountdownTimer(TextView textView, long millisInFuture, long countDownInterval, Listener listener) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up to whole seconds: 4001 ms shows 5, 4000 shows 4 and 1 ms still shows 1, so
        // only onFinish ever shows 0.
        textView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        textView.setText("0");
        // The text already reads 0 when the listener runs.
        listener.onTimeout();
    }
}
