package app.faceee.listener;

import com.megvii.faceee.HistoryActivity;
import com.megvii.faceee.fragment.viewholder.HistoryItemViewHolder;

// HistoryActivity
public class HistoryItemClickListener implements HistoryItemViewHolder.ItemListener {

    public final HistoryActivity activity;

    public HistoryItemClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Toggles the tapped row and clears the previous one, so at most one row stays selected.
     */
    @Override
    public void onItemClicked(int position) {
        // 选中目标 position
        activity.historyItems.get(position).expanded ^= true;
        // 清空上一次选中 position
        if (activity.expandedPosition != -1 && activity.expandedPosition != position) {
            // The old row is cleared only when a different row is tapped. A second tap on the same
            // row just toggles it off, and expandedPosition keeps that position.
            activity.historyItems.get(activity.expandedPosition).expanded = false;
        }
        // 保存当前选中 position
        activity.expandedPosition = position;
        // 刷新列表
        activity.adapter.setItems(activity.historyItems);
        // The adapter is given the list again before the whole list is redrawn.
        activity.adapter.notifyDataSetChanged();
    }
}
