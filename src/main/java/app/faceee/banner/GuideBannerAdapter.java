/*
 * Feeds RecordInfo items into a banner carousel: each page inflates the guide layout into a
 * BannerViewHolder and is filled with the item's image, title and description.
 */
package app.faceee.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.megvii.faceee.R;
import com.youth.banner.adapter.BannerAdapter;

import app.client.RecordInfo;
import app.banner.BannerViewHolder;

import java.util.List;

public class GuideBannerAdapter extends BannerAdapter<RecordInfo, BannerViewHolder> {

    public GuideBannerAdapter(List<RecordInfo> mDatas) {
        super(mDatas);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the banner attach the page view itself, while the
        // parent is still passed so the layout's params apply.
        return new BannerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.faceee_banner_guide, parent, false));
    }

    @Override
    public void onBindView(BannerViewHolder holder, RecordInfo data, int position, int size) {
        // data.imageRes is loaded by Glide as the image source.
        Glide.with(holder.itemView).load(data.imageRes).into(holder.image);
        holder.title.setText(data.title);
        holder.desc.setText(data.description);
    }
}
