/*
 * One shared, stateless listener that logs the tapped banner position and ignores the data object.
 */
package app.faceee.listener;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.LogUtils;

public final class BannerClickListener implements OnBannerListener {

    public static final BannerClickListener instance = new BannerClickListener();

    @Override
    public final void OnBannerClick(Object data, int position) {
        LogUtils.d("position：" + position);
    }
}
