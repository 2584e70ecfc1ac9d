/*
 * Closes the history screen when its back control is clicked, by finishing the HistoryActivity
 * passed in at construction.
 */
package app.faceee.listener;

import android.view.View;

import com.megvii.faceee.HistoryActivity;

// HistoryActivity
public class HistoryBackClickListener implements View.OnClickListener {

    public final HistoryActivity activity;

    public HistoryBackClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
