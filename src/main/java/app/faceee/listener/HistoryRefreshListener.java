package app.faceee.listener;

import android.text.TextUtils;

import com.megvii.faceee.HistoryActivity;

import g.f.a.b.d.d.e_2;

// HistoryActivity
public class HistoryRefreshListener implements e_2 {

    public final HistoryActivity activity;

    public HistoryRefreshListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g.f.a.b.d.a.f_2 refreshLayout) {
        // TextUtils.isEmpty treats null and "" alike, so only a real token loads another page.
        if (!TextUtils.isEmpty(activity.nextToken)) {
            activity.loadHistory(activity.nextToken, 3);
        } else {
            // No next token, so the refresh layout is called with no new request.
            activity.refreshLayout.k(500, true, true);
        }
    }
}
