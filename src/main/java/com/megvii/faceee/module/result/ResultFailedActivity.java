package com.megvii.faceee.module.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.megvii.faceee.R;

import org.greenrobot.eventbus.EventBus;

import app.common.ToggleState;

/**
 * Tells the user a sign-in or registration did not succeed ("failed_type" 1 sign-in, 2 refused,
 * 3 registration, 4 face check, with "message"). Its retry button ("is_show_btn") asks the screen
 * behind it to try the face check again (ToggleState false); closing it asks that screen to cancel
 * the request and leave (ToggleState true).
 */
public class ResultFailedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Index 0 is the title used when "failed_type" is missing or out of range. Indices 1 to 4
     * follow the types above.
     */
    private static final String[] TITLES = {"验证失败", "登录失败", "已拒绝登录", "注册失败", "验证未通过"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_failed);
        // A type of 0 (the default), -1 or 7 shows TITLES[0].
        int failedType = getIntent().getIntExtra("failed_type", 0);
        String message = getIntent().getStringExtra("message");
        ((TextView) findViewById(R.id.tv_result_title)).setText(TITLES[failedType >= 0 && failedType < TITLES.length ? failedType : 0]);
        TextView messageView = findViewById(R.id.tv_result_message);
        messageView.setText(message);
        // A missing or empty message hides the line instead of leaving a blank gap.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        View retry = findViewById(R.id.bt_result_retry);
        // The retry button stays hidden unless "is_show_btn" is true.
        retry.setVisibility(getIntent().getBooleanExtra("is_show_btn", false) ? View.VISIBLE : View.GONE);
        retry.setOnClickListener(this);
        findViewById(R.id.iv_result_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only retry posts false. The close icon, the only other view wired here, posts true.
        EventBus.getDefault().post(new ToggleState(view.getId() != R.id.bt_result_retry));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as closing, so the screen behind is told to cancel.
        EventBus.getDefault().post(new ToggleState(true));
        finish();
    }
}
