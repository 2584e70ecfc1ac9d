/*
 * Binds one AuthInfo login-history record into a list row with a collapsible detail panel, and
 * reports row taps by adapter position. onSetValues stores the position and fills every view from
 * the model; the click handler from onSetListeners reads that stored position when tapped. The
 * detail panel's visibility is decided only in onSetValues from model.expanded, so the row must be
 * rebound after that flag changes for the panel to open or close.
 */
package com.megvii.faceee.fragment.viewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.faceee.R;

import app.main.model.AuthInfo;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.history_item)
public class HistoryItemViewHolder extends ItemViewHolder<AuthInfo> {

    public interface ItemListener {
        void onItemClicked(int position);
    }

    /**
     * Overwritten on every bind, so the single click handler created in onSetListeners always
     * reports the position of the model most recently bound to this recycled row.
     */
    private int position;
    @ViewId(R.id.rv_history_login_info)
    public TextView historyLoginInfo;

    @ViewId(R.id.rv_history_login_result)
    public TextView historyLoginResult;

    @ViewId(R.id.rv_history_login_time)
    public TextView historyLoginTime;

    @ViewId(R.id.rl_history_item)
    public RelativeLayout historyItem;

    @ViewId(R.id.rl_history_detail)
    public RelativeLayout historyDetail;

    @ViewId(R.id.iv_history_detail_icon)
    public ImageView ivHistoryDetailIcon;

    @ViewId(R.id.tv_detail_content)
    public EditText tvHistoryDetail;

    @ViewId(R.id.iv_history_icon)
    public ImageView ivHistoryIcon;



    @Override
    public void onSetListeners() {
        historyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time rather than captured, and the null check
                // turns the tap into a no-op when no ItemListener was supplied.
                ItemListener listener = getListener(ItemListener.class);
                if (listener != null) {
                    listener.onItemClicked(position);
                }
            }
        });
    }

    @Override
    public void onSetValues(AuthInfo model, PositionInfo at) {
        this.position = at.getPosition();
        historyLoginInfo.setText(model.loginInfo);
        historyLoginTime.setText(model.loginTime);

        // Expanded rows show the close icon and the detail text. Collapsed rows swap to the open
        // icon and hide the panel without clearing the text.
        if (model.expanded){
            ivHistoryDetailIcon.setBackground(getContext().getDrawable(R.drawable.iv_history_detail_close));
            tvHistoryDetail.setText(model.detail);
            historyDetail.setVisibility(View.VISIBLE);
        }else{
            ivHistoryDetailIcon.setBackground(getContext().getDrawable(R.drawable.iv_history_detail_open));
            historyDetail.setVisibility(View.GONE);
        }

        // Only type 2 gets the Windows icon; any other value, including 0, falls back to the
        // application icon.
        if (model.type == 2) {
            ivHistoryIcon.setBackground(getContext().getDrawable(R.drawable.iv_history_windows));
        }else {
            ivHistoryIcon.setBackground(getContext().getDrawable(R.drawable.iv_history_application));
        }

        // The constant-first equals keeps a null loginResult safe; null or any value other than
        // "success" is shown as the failure label in red.
        if ("success".equals(model.loginResult)) {
            historyLoginResult.setText("成功");
            historyLoginResult.setTextColor(Color.parseColor("#2A2A2A"));
        }else {
            historyLoginResult.setText("失败");
            historyLoginResult.setTextColor(Color.parseColor("#FF3E3E"));
        }
    }

    public HistoryItemViewHolder(View rootView) {
        super(rootView);
    }
}
