/*
 * Pages the history list on pull-up: it requests the next page with the stored token, or ends the
 * load-more state when no token remains.
 */
package app.faceee.listener;

import android.text.TextUtils;

import com.megvii.faceee.HistoryActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

// HistoryActivity
public class HistoryLoadMoreListener implements OnLoadMoreListener {

    public final HistoryActivity activity;

    public HistoryLoadMoreListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!TextUtils.isEmpty(activity.nextToken)) {
            activity.loadHistory(activity.nextToken, HistoryActivity.LOAD_MORE);
        } else {
            // After 500 ms the load-more indicator stops as successful and the list is marked as
            // having no more data.
            activity.refreshLayout.finishLoadMore(500, true, true);
        }
    }
}
