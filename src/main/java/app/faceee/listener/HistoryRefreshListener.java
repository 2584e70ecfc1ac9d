/*
 * Reloads the history list from the start when the user pulls down to refresh.
 */
package app.faceee.listener;

import com.megvii.faceee.HistoryActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

// HistoryActivity
public class HistoryRefreshListener implements OnRefreshListener {

    public final HistoryActivity activity;

    public HistoryRefreshListener(HistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Pulling down loads the newest page again.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // An empty token stands for no page cursor, so the request starts over rather than
        // continuing from nextToken.
        activity.loadHistory("", HistoryActivity.LOAD_REFRESH);
    }
}
