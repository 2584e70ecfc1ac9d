package app.faceee.listener;

import com.megvii.faceee.HistoryActivity;

import g.f.a.b.d.d.f_2;

// HistoryActivity
public class HistoryLoadMoreListener implements f_2 {

    /**
     * Only holds the history activity for the f_2 callback.
     */
    public final HistoryActivity activity;

    public HistoryLoadMoreListener(HistoryActivity activity) {
        this.activity = activity;
    }
}
