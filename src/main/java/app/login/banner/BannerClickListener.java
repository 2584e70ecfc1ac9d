/*
 * Shared banner click handler that only writes the clicked position to the banner library's debug
 * log; the clicked data is ignored.
 */
package app.login.banner;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.LogUtils;

public final class BannerClickListener implements OnBannerListener {
  public static final BannerClickListener INSTANCE = new BannerClickListener();

  @Override
  public final void OnBannerClick(Object data, int position) {
    LogUtils.d("position：" + position);
  }
}
