/*
 * Holds one banner item's image, title and description views, found once when the holder is built
 * so an adapter can bind each item without searching the layout again.
 */
package app.banner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.megvii.faceee.R;

public class BannerViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;
    public TextView desc;

    public BannerViewHolder(View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_faceee_banner_image);
        title = itemView.findViewById(R.id.tv_faceee_banner_title);
        desc = itemView.findViewById(R.id.tv_faceee_banner_desc);
    }
}
