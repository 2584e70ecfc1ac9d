/*
 * Shows RecordInfo items as banner pages built from the image-with-title layout, binding a
 * drawable and a title into a SimpleBannerViewHolder for each item.
 */
package app.faceee.banner;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.megvii.faceee.R;
import com.youth.banner.adapter.BannerAdapter;

import app.client.RecordInfo;
import app.banner.SimpleBannerViewHolder;

import java.util.List;

public class ImageBannerAdapter extends BannerAdapter<RecordInfo, SimpleBannerViewHolder> {

    public ImageBannerAdapter(List<RecordInfo> mDatas) {
        super(mDatas);
    }

    @Override
    public SimpleBannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // The parent supplies the context and layout params, while attachToRoot false leaves
        // adding the view to the banner.
        return new SimpleBannerViewHolder(LayoutInflater.from(parent
                .getContext()).inflate(R.layout.faceee_banner_image_title, parent, false));
    }

    @Override
    public void onBindView(SimpleBannerViewHolder holder, RecordInfo data, int position, int size) {
        // Here data.imageRes is used as a drawable resource id, so it must hold a valid resource for
        // this adapter.
        holder.image.setImageResource(data.imageRes);
        // Unlike the guide adapter, no description is bound here.
        holder.title.setText(data.title);
    }
}
