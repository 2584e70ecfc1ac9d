/*
 * Shows the consent screen that comes before a liveness check. onCreate reads the liveness type,
 * keys and detect config from the launching intent and styles the views from resource keys
 * resolved through ResourceResolver. It shows the agreement and credit rows according to the
 * stored liveness config. The start button goes ahead only when the agreement box is checked or
 * its row is hidden; it then reports a tracking event, saves the credit choice, and launches the
 * flash or action screen before finishing. Back through the key, the bar or the title goes through
 * handleBack, which uploads a cancellation delta with limited retries and reports USER_CANCEL to
 * LivenessController.
 */
package com.megvii.lv5.sdk.detect.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.liveness.common.support.ui.util.ScreenUtils;
import app.liveness.track.TrackEvents;
import app.liveness.config.LivenessConfig;
import app.liveness.callback.ApiClient;
import app.liveness.callback.ResultCallback;
import app.liveness.license.LivenessController;
import core.face.engine.sdk.util.FailureType;
import core.face.engine.sdk.util.ResourceResolver;
import app.liveness.common.TrackReporter;
import vendor.liveness.sdk.core.util.ToastHelper;
import vendor.liveness.sdk.core.view.guide.AgreementTouchListener;
import vendor.liveness.sdk.core.view.guide.CreditTouchListener;
import vendor.liveness.sdk.core.view.guide.ResumeRunnable;

import com.megvii.lv5.lib.jni.MegDelta;
import com.megvii.lv5.sdk.R;
import com.megvii.lv5.sdk.detect.action.ActionLivenessActivity;
import com.megvii.lv5.sdk.detect.color.FlashLivenessActivity;
import com.megvii.lv5.sdk.manager.MegLiveDetectConfig;

import java.net.HttpURLConnection;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GrantActivity extends Activity implements View.OnClickListener {
    public static final int NO_ERROR_CODE = 0;

    public Button beginDetectButton;
    public LinearLayout agreementHotArea;
    public LinearLayout creditHotArea;
    public TextView tipsView;
    public TextView titleView;
    public CheckBox agreementCheckBox;
    public CheckBox creditCheckBox;
    public TextView guideTitleView;
    public TextView creditLinkView;
    public TextView agreementLinkView;
    public RelativeLayout imageLayout;
    public ImageView centerImage;

    public LinearLayout leftBarLayout;
    public RelativeLayout mainLayout;
    public ToastHelper helper;

    public MegLiveDetectConfig detectConfig;
    public ImageView leftBarImage;
    public ImageView poweredByImage;
    /**
     * Read from the "liveness_type" extra, defaulting to 2. Type 1 or 3 launches the flash screen,
     * 2 launches the action screen, and any other value launches nothing.
     */
    public int livenessType;

    public String videoKey;
    public String apiKey;
    public LivenessConfig settings;

    /**
     * Counts failed uploads for the whole activity and is never reset, so every retry chain of
     * sendDetectRequest shares it.
     */
    public int attemptCount = 0;
    /**
     * onCreate replaces this with the stored "megvii_liveness_retry_count" preference, which also
     * defaults to 3.
     */
    public int maxRetry = 3;

    public LinearLayout creditLayout;
    public LinearLayout agreementLayout;

    @Override
    public void attachBaseContext(Context newBase) {
        // Text sizes are set in raw pixels from dimension resources. Pinning fontScale to 1 keeps
        // the system font-size setting from scaling this screen. The override is applied before
        // super.attachBaseContext, ahead of any resource lookup on this activity.
        if (newBase.getResources().getConfiguration().fontScale != 1) {
            Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
            configuration.fontScale = 1;
            applyOverrideConfiguration(configuration);
        }
        super.attachBaseContext(newBase);
    }

    @Override
    public void onClick(View view) {
        JSONObject event;
        int id = view.getId();
        if (id == R.id.bt_megvii_liveness_begin_detect) {
            // The check blocks only when the agreement row is visible. When showAgreement hides
            // the row, start goes ahead with the box unchecked.
            if (!agreementCheckBox.isChecked() && agreementLayout.getVisibility() != View.GONE) {
                // The agreement toast is created once and shared until the activity is destroyed.
                Context applicationContext = getApplicationContext();
                // The toast is built once from the application context and kept in a static field.
                // Later presses reuse it until onDestroy clears it.
                if (ToastHelper.toast == null) {
                    Toast toast = new Toast(applicationContext);
                    toast.setView(((LayoutInflater) applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                            .inflate(R.layout.megvii_liveness_agreement_toast, null));
                    // Centered, then shifted 250 pixels down.
                    toast.setGravity(Gravity.CENTER, 0, 250);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    ToastHelper.toast = toast;
                }
                ToastHelper.toast.show();
                return;
            }
            String bizToken = detectConfig.getBizToken();
            try {
                event = new JSONObject();
                event.put("type", "track");
                event.put("project", TrackEvents.project);
                event.put("event_id", UUID.randomUUID().toString());
                event.put("time", System.currentTimeMillis());
                event.put("event", "protocol_page_click_button");
                JSONObject property = new JSONObject();
                property.put("liveness", livenessType);
                property.put("biz_token", bizToken);
                // try_times is always 0 in every event this screen reports.
                property.put("try_times", 0);
                event.put("properties", property);
            } catch (JSONException e) {
                e.printStackTrace();
                event = null;
            }
            // If building the JSON failed, event is null at this point.
            TrackReporter.report(event);
            // Saves the credit checkbox state under "credit_is_check" before leaving the screen.
            ScreenUtils.putPreference(getApplicationContext(), "credit_is_check", creditCheckBox.isChecked());
            Intent intent = null;
            // For any other type, intent stays null and nothing is launched, but the activity
            // still finishes below.
            if (livenessType == 1 || livenessType == 3) {
                intent = new Intent(this, FlashLivenessActivity.class);
            } else if (livenessType == 2) {
                intent = new Intent(this, ActionLivenessActivity.class);
            }
            if (null != intent) {
                // These extra keys ("detectConfig", "livenessType") differ from the ones onCreate
                // reads ("detect_config", "liveness_type").
                intent.putExtra("detectConfig", detectConfig);
                intent.putExtra("livenessType", livenessType);
                intent.putExtra("videoKey", videoKey);
                intent.putExtra("apiKey", apiKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // The consent screen closes whether or not a liveness screen was started.
            finish();
        } else if (id == R.id.ll_bar_left || id == R.id.tv_bar_title) {
            handleBack();
        } else if (id == R.id.linearlayout_checkbox_hot_area) {
            // Tapping the hot area toggles the box. A tracking event is sent only on the change
            // from unchecked to checked.
            if (!agreementCheckBox.isChecked()) {
                String bizToken = detectConfig.getBizToken();
                try {
                    event = new JSONObject();
                    event.put("type", "track");
                    event.put("project", TrackEvents.project);
                    event.put("event_id", UUID.randomUUID().toString());
                    event.put("time", System.currentTimeMillis());
                    event.put("event", "protocol_page_click_check");
                    JSONObject property = new JSONObject();
                    property.put("liveness", livenessType);
                    property.put("biz_token", bizToken);
                    property.put("try_times", 0);
                    event.put("properties", property);
                } catch (JSONException e) {
                    e.printStackTrace();
                    event = null;
                }
                TrackReporter.report(event);
                agreementCheckBox.setChecked(true);
                return;
            }
            agreementCheckBox.setChecked(false);
        } else if (id == R.id.linearlayout_checkbox_hot_area_credit) {
            // The credit toggle sends no tracking event.
            if (!creditCheckBox.isChecked()) {
                creditCheckBox.setChecked(true);
                return;
            } else {
                creditCheckBox.setChecked(false);
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.megvii_liveness_guide_activity);
        // Without the extra, type 2 opens the action screen.
        livenessType = getIntent().getIntExtra("liveness_type", 2);

        videoKey = getIntent().getStringExtra("videoKey");
        apiKey = getIntent().getStringExtra("apiKey");

        // Must be non-null: onCreate reads isShowLogo from it, and the click and back paths read
        // the biz token and host from it.
        detectConfig = (MegLiveDetectConfig) getIntent().getSerializableExtra("detect_config");

        mainLayout = findViewById(R.id.rl_megvii_liveness_guide_main);
        leftBarImage = findViewById(R.id.img_bar_left);

        // The back icon is built from two drawables, looked up by the highlight key and the normal
        // key.
        leftBarImage.setImageDrawable(ScreenUtils.createBackDrawable(this,
                ResourceResolver.get(this).getDrawableId(
                        getResources().getString(
                                R.string.key_liveness_home_back_highlight)),
                ResourceResolver.get(this).getDrawableId(
                        getResources().getString(
                                R.string.key_liveness_home_back_normal))));

        guideTitleView = findViewById(R.id.tv_megvii_liveness_guide_title);
        guideTitleView.setText(getResources().getString(
                ResourceResolver.
                        get(this).
                        getTextId(getString(R.string.key_liveness_home_agreementpage_top_title_text))));
        guideTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                ResourceResolver.
                        get(this).
                        resolveDimenResId(getResources().getString(R.string.key_liveness_home_agreementpage_title_text_size))));
        agreementCheckBox = findViewById(R.id.cb_megvii_liveness_user_agreement);

        agreementCheckBox.setBackground(ScreenUtils.createCheckBackground(this,
                ResourceResolver.get(this).getDrawableId(
                        getResources().getString(
                                R.string.key_liveness_agreement_selected)),
                ResourceResolver.get(this).getDrawableId(
                        getResources().getString(
                                R.string.key_liveness_agreement_noselected))));

        creditCheckBox = findViewById(R.id.cb_megvii_liveness_user_credit);

        creditCheckBox.setBackground(ScreenUtils.createCheckBackground(this,
                ResourceResolver.get(this).getDrawableId(
                        getResources().getString(
                                R.string.key_liveness_agreement_selected)),
                ResourceResolver.get(this).getDrawableId(
                        getResources().getString(
                                R.string.key_liveness_agreement_noselected))));

        beginDetectButton = findViewById(R.id.bt_megvii_liveness_begin_detect);
        beginDetectButton.setOnClickListener(this);

        beginDetectButton.setText(getResources().getString(
                ResourceResolver.
                        get(this).
                        getTextId(getString(R.string.key_liveness_home_agreementpage_bottom_button_title_text))));


        // Rounded button background whose color changes while pressed.
        int beforeClickColor = ResourceResolver.get(this).resolveColorResId(
                getResources().getString(
                        R.string.key_liveness_home_agreementpage_bottom_button_before_click_color));
        int afterClickColor = ResourceResolver.get(this).resolveColorResId(
                getResources().getString(
                        R.string.key_liveness_home_agreementpage_bottom_button_after_click_color));
        // 40 dp converted to pixels gives a pill-shaped corner on ordinary button heights.
        float cornerRadius = ScreenUtils.dp2px(this, 40.0F);
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable pressedDrawable = new GradientDrawable();
        pressedDrawable.setShape(GradientDrawable.RECTANGLE);
        pressedDrawable.setCornerRadius(cornerRadius);
        pressedDrawable.setColor(getResources().getColor(afterClickColor));
        // The pressed state must be added first. StateListDrawable takes the first matching entry,
        // and the empty state set added next matches every state.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        GradientDrawable normalDrawable = new GradientDrawable();
        normalDrawable.setShape(GradientDrawable.RECTANGLE);
        normalDrawable.setCornerRadius(cornerRadius);
        normalDrawable.setColor(getResources().getColor(beforeClickColor));
        selector.addState(new int[0], normalDrawable);
        beginDetectButton.setBackground(selector);

        agreementHotArea = findViewById(R.id.linearlayout_checkbox_hot_area);
        agreementHotArea.setOnClickListener(this);

        creditHotArea = findViewById(R.id.linearlayout_checkbox_hot_area_credit);
        creditHotArea.setOnClickListener(this);

        agreementLayout = findViewById(R.id.ll_megvii_liveness_agreement);
        creditLayout = findViewById(R.id.ll_megvii_liveness_credit);

        // showAgreement decides whether the agreement row, and the start-button check tied to it,
        // exist at all.
        boolean showAgreement = ScreenUtils.getLivenessConfig(getApplicationContext()).showAgreement;
        String creditLink = ScreenUtils.getLivenessConfig(getApplicationContext()).creditLink;
        if (showAgreement) {
            agreementLayout.setVisibility(View.VISIBLE);
        }else {
            agreementLayout.setVisibility(View.GONE);
        }

        // TextUtils.isEmpty is true for null as well as for "", so either hides the credit row.
        if (TextUtils.isEmpty(creditLink)) {
            creditLayout.setVisibility(View.GONE);
        } else {
            creditLayout.setVisibility(View.VISIBLE);
        }

        agreementLinkView = findViewById(R.id.tv_user_agreement_link);
        agreementLinkView.setText(getResources().getString(
                ResourceResolver.
                        get(this).
                        getTextId(getString(R.string.key_liveness_home_agreement_text))));
        agreementLinkView.setTextColor(getResources().getColor(
                ResourceResolver.get(this).resolveColorResId(
                        getResources().getString(
                                R.string.key_liveness_home_agreementpage_bottom_button_before_click_color))));
        // A transparent highlight means tapping the link text shows no colored selection.
        agreementLinkView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        agreementLinkView.setOnTouchListener(new AgreementTouchListener(this));

        creditLinkView = findViewById(R.id.tv_user_credit_link);
        creditLinkView.setText(getResources().getString(
                ResourceResolver.
                        get(this).
                        getTextId(getString(R.string.key_liveness_home_credit_text))));
        creditLinkView.setTextColor(getResources().getColor(
                ResourceResolver.get(this).resolveColorResId(
                        getResources().getString(
                                R.string.key_liveness_home_agreementpage_bottom_button_before_click_color))));
        creditLinkView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        creditLinkView.setOnTouchListener(new CreditTouchListener(this));

        leftBarLayout = findViewById(R.id.ll_bar_left);
        leftBarLayout.setOnClickListener(this);

        titleView = findViewById(R.id.tv_bar_title);
        titleView.setOnClickListener(this);


        int normalTextColor = getResources().getColor(
                ResourceResolver.get(this).resolveColorResId(
                        getResources().getString(
                                R.string.key_liveness_home_agreementpage_bottom_button_before_click_color)));
        int pressedTextColor = getResources().getColor(
                ResourceResolver.get(this).resolveColorResId(
                        getResources().getString(R.string.key_liveness_home_agreementpage_bottom_button_after_click_color)));
        // The states are ordered the same way as the button drawable: pressed first, then the
        // empty set as the fallback.
        titleView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, new int[0]},
                new int[]{pressedTextColor, normalTextColor}));


        tipsView = findViewById(R.id.tv_megvii_liveness_guide_tips);
        tipsView.setText(getResources().getString(
                ResourceResolver.
                        get(this).
                        getTextId(getString(R.string.key_liveness_home_agreementpage_bottom_title_text))));
        tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
                ResourceResolver.
                        get(this).
                        resolveDimenResId(getResources().getString(R.string.key_liveness_home_agreementpage_bottom_title_text_size))));
        imageLayout = findViewById(R.id.rl_megvii_liveness_image);
        centerImage = findViewById(R.id.iv_megvii_liveness_image);
        centerImage.setImageDrawable(getResources().getDrawable(
                ResourceResolver.get(this).getDrawableId(getResources().getString(R.string.key_agreement_image_center))));
        // Both boxes start unchecked each time the activity is created.
        agreementCheckBox.setChecked(false);
        creditCheckBox.setChecked(false);
        poweredByImage = findViewById(R.id.iv_megvii_powerby);
        // The powered-by logo is shown only when the detect config asks for it.
        if (!detectConfig.isShowLogo()) {
            poweredByImage.setVisibility(View.GONE);
        } else {
            poweredByImage.setVisibility(View.VISIBLE);
        }
        helper = new ToastHelper(getApplicationContext());
        // The stored value is cast to int and caps the upload retries in sendDetectRequest.
        maxRetry = (int) ScreenUtils.getPreference(this,
                "megvii_liveness_retry_count", 3);

        // handleBack reads errorMessage from this when it builds the action-type cancellation
        // JSON.
        settings = ScreenUtils.getLivenessConfig(getApplicationContext());

        // The resolved ids are not used here.
        ResourceResolver.get(this).getDrawableId(
                getResources().getString(
                        R.string.key_liveness_agreement_noselected));

        ResourceResolver.get(this).getDrawableId(
                getResources().getString(
                        R.string.key_liveness_agreement_selected));

        ResourceResolver.get(this).getDrawableId(
                getResources().getString(
                        R.string.key_liveness_home_back_highlight));

        ResourceResolver.get(this).getDrawableId(
                getResources().getString(
                        R.string.key_liveness_home_back_normal));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static toast makes the next start press on a new instance build a fresh
        // toast instead of reusing this one.
        if (ToastHelper.toast != null) {
            ToastHelper.toast = null;
        }
        helper = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The runnable is posted to the button's message queue, so it runs after the current
        // resume work.
        beginDetectButton.post(new ResumeRunnable(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that cancellation is always reported through handleBack and
        // the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void handleBack() {
        String bizToken = detectConfig.getBizToken();
        JSONObject track = null;
        try {
            track = new JSONObject();
            track.put("type", "track");
            track.put("project", TrackEvents.project);
            track.put("event_id", UUID.randomUUID().toString());
            track.put("time", System.currentTimeMillis());
            track.put("event", "protocol_page_click_back");
            JSONObject property = new JSONObject();
            property.put("liveness", livenessType);
            property.put("biz_token", bizToken);
            property.put("try_times", 0);
            track.put("properties", property);
        } catch (JSONException e) {
            e.printStackTrace();
            track = null;
        }
        TrackReporter.report(track);

        // Report the user cancellation without video data.
        String deltaJson = 2 == livenessType ?
                ScreenUtils.buildErrorJsonWithMessage(4, 3003, settings.errorMessage, 0) :
                ScreenUtils.buildErrorJson(4, 3003, 0.0F, "", 0);

        // Track data is taken before flush is called, so the delta is built from the events
        // collected so far.
        String trackDelta = TrackReporter.getTrackData();

        TrackReporter.flush();

        sendDetectRequest(MegDelta.getDeltaWithoutVideo(trackDelta, deltaJson, ""));

        // The controller learns of the cancellation right after the upload is started, without
        // waiting for its callback.
        LivenessController.InstanceHolder.instance.onDetectFinish(FailureType.USER_CANCEL, "", "");

        finish();
    }

    public final void sendDetectRequest(final String delta) {
        // Sends the delta as bytes to the host and biz token from detectConfig. Success is
        // ignored, and only onFailure acts.
        ApiClient.getInstance().upload(LivenessController.InstanceHolder.instance.appContext, detectConfig.getHost(), detectConfig.getBizToken(),
                2, delta.getBytes(), -1, new ResultCallback() {
                    @Override
                    public void onSuccess(String result) {
                    }

                    @Override
                    public void onFailure(int errorCode, byte [] result) {
                        // Retry on a negative code or a server error until the retry limit is reached.
                        if (errorCode < 0 || errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                            // The post-increment compares the old count, then bumps the shared
                            // field. Recursive retries therefore move toward the same limit
                            // instead of starting fresh.
                            if (attemptCount++ < maxRetry) {
                                sendDetectRequest(delta);
                                return;
                            }
                        }
                    }
                });
    }


}
