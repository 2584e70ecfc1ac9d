package com.megvii.faceee;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells the user a face verification passed; "verify_type" app_register says the device is now
 * registered.
 */
public class ResultSuccessActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_success);
        // A missing extra counts as a verification, not a registration.
        final boolean register = "app_register".equals(getIntent().getStringExtra("verify_type"));
        ((TextView) findViewById(R.id.tv_result_title)).setText(register ? "注册成功" : "验证成功");
        ((TextView) findViewById(R.id.tv_result_message)).setText(register ? "本设备已可用于刷脸登录" : "您已完成刷脸登录");
        findViewById(R.id.bt_result_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A registered device goes on to the main screen, with no launch screen beneath it.
                if (register) {
                    // CLEAR_TASK takes effect only together with NEW_TASK.
                    startActivity(new Intent(ResultSuccessActivity.this, MainActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                }
                // Runs in both cases. Without registration, this screen just closes.
                finish();
            }
        });
    }
}
