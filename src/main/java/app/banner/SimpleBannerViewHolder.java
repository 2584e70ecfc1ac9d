/*
 * Holds one banner item's image and title views, found once per item view; it looks up no
 * description, so a layout without one still fits it.
 */
package app.banner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.megvii.faceee.R;

public class SimpleBannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;

    public SimpleBannerViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_faceee_banner_image);
        title = itemView.findViewById(R.id.tv_faceee_banner_title);
    }
}
