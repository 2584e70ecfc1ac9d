/*
 * Shows a two-page guide carousel that the back key cannot dismiss and that closes itself when an
 * EmptyConfig event arrives on the default EventBus. onCreate binds the views, registers for
 * events and builds the pages. onDestroy unregisters, so the subscription lasts exactly as long as
 * the activity. The button that leaves the guide is wired in GuideActivity_ViewBinding.
 */
package com.megvii.faceee.module.guide;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.megvii.faceee.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.client.RecordInfo;
import app.faceee.banner.GuideBannerAdapter;
import app.login.banner.BannerClickListener;
import app.common.EmptyConfig;

public class GuideActivity extends AppCompatActivity {

    public static final int DEFAULT_FLAG = 0x00;


    @BindView(R.id.banner_faceee_guide)
    public Banner bannerFaceeeGuide;

    @BindView(R.id.indicator_faceee_guide)
    public CircleIndicator indicatorFaceeeGuide;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_dialog_activity);
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy; without that pairing the bus would keep
        // delivering to, and holding, a destroyed activity.
        EventBus.getDefault().register(this);

        List<RecordInfo> list = new ArrayList<>();
        list.add(new RecordInfo(R.drawable.iv_guide_gif_one, "1.手机扫描二维码，刷脸认证",
                "扫描网页应用和Windows设备的认证二维码，在手机端进行刷脸免密或二次认证"));
        list.add(new RecordInfo(R.drawable.iv_guide_gif_two, "2.接受手机推送，刷脸认证",
                "网页应用和Windows设备登录时，发送认证推送消息，在手机端进行刷脸二次认证"));

        GuideBannerAdapter adapter = new GuideBannerAdapter(list);
        // The banner follows this activity's lifecycle, and passing false keeps the indicator
        // where the layout places it instead of inside the banner.
        bannerFaceeeGuide.setAdapter(adapter).addBannerLifecycleObserver(this)
                .setIndicator(indicatorFaceeeGuide, false).setOnBannerListener(BannerClickListener.INSTANCE);
    }


    /**
     * Left empty on purpose, so the guide closes only through the complete button or an
     * EmptyConfig event.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * MAIN delivery makes finish run on the UI thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyConfig event) {
        finish();
    }

}
