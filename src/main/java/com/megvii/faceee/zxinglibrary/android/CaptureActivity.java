/*
 * Scans codes from the camera preview. onCreate reads the ZxingConfig and tints the viewfinder. It
 * also sets up the beep and vibrate settings and the inactivity timer. Each onResume registers the
 * timer's battery receiver, starts the timer, opens a new CameraManager on the preview surface and
 * builds the CaptureHandler that runs decoding. onPause undoes those steps, so the two must stay
 * paired. When a result comes back, handleDecode sends it to the handler as message 7;
 * handleScanMessage switches the torch.
 */
package com.megvii.faceee.zxinglibrary.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.megvii.faceee.R;

import java.io.IOException;

import app.core.frame.scan.config.ZxingConfig;
import app.scan.camera.CameraManager;
import app.scan.decode.DecodeHandler;
import app.scan.ui.BeepManager;
import app.scan.ui.CaptureHandler;
import app.scan.ui.FinishListener;
import app.scan.ui.InactivityTimer;
import app.scan.viewfinder.ViewfinderView;

/**
 * The QR scanner: it decodes the camera's preview frames until it finds a code, then returns
 * RESULT_OK with the code's text as "codedContent". The "zxingConfig" extra sets beep, vibration,
 * bar codes and the frame colour.
 */
public class CaptureActivity extends AppCompatActivity {
    /**
     * Read by other scan classes as well as here, hence public.
     */
    public ZxingConfig config;
    public ViewfinderView viewfinderView;
    public CaptureHandler handler;
    private CameraManager cameraManager;
    private BeepManager beepManager;
    private InactivityTimer inactivityTimer;
    private SurfaceView previewView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // An intent without the extra gets a default ZxingConfig, so config is never null after
        // this.
        config = (ZxingConfig) getIntent().getSerializableExtra("zxingConfig");
        if (config == null) {
            config = new ZxingConfig();
        }
        previewView = findViewById(R.id.preview_view);
        viewfinderView = findViewById(R.id.viewfinder_view);
        // -1 means no colour chosen; any other value is treated as a colour resource id and
        // resolved here.
        if (config.getFrameLineColor() != -1) {
            viewfinderView.setFrameColor(getResources().getColor(config.getFrameLineColor()));
        }
        findViewById(R.id.iv_capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        beepManager = new BeepManager(this);
        beepManager.playBeep = config.isPlayBeep();
        beepManager.vibrate = config.isShake();
        // Called after both flags are set so the player is prepared with the final settings.
        beepManager.updatePlayer();
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and unregistered in onPause; unregistering a receiver that
        // was never registered makes unregisterReceiver throw IllegalArgumentException.
        registerReceiver(inactivityTimer.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        inactivityTimer.startTimer();
        // A new manager per resume, closed again in onPause.
        cameraManager = new CameraManager();
        try {
            cameraManager.openDriver(previewView.getHolder());
            handler = new CaptureHandler(this, cameraManager);
        } catch (IOException | RuntimeException e) {
            FinishListener listener = new FinishListener(this);
            new AlertDialog.Builder(this).setMessage("相机打开失败，请检查摄像头权限").setPositiveButton("确定", listener)
                    .setOnCancelListener(listener).show();
        }
    }

    @Override
    protected void onPause() {
        if (handler != null) {
            // The handler is marked DONE, its decode thread is told to quit and its queued
            // messages are dropped before the field is cleared.
            handler.state = CaptureHandler.State.DONE;
            handler.decodeThread.getHandler().obtainMessage(DecodeHandler.QUIT).sendToTarget();
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Runs even when opening failed, since the manager object exists either way.
        cameraManager.closeDriver();
        inactivityTimer.cancelTimer();
        unregisterReceiver(inactivityTimer.batteryReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player lives from onCreate to onDestroy, not per resume.
        beepManager.close();
        super.onDestroy();
    }

    /** A code was found: beep or vibrate as configured, then return its text. */
    public void handleDecode(Result result) {
        // Restarts the inactivity timer on each found code.
        inactivityTimer.startTimer();
        // The beep needs both the setting and a prepared player.
        if (beepManager.playBeep && beepManager.mediaPlayer != null) {
            beepManager.mediaPlayer.start();
        }
        if (beepManager.vibrate) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        }
        Intent data = new Intent();
        data.putExtra("codedContent", result.getText());
        // The result intent goes to the handler as message 7 instead of being returned from here.
        handler.obtainMessage(7, data).sendToTarget();
    }

    /** Message 8 turns the torch on, 9 off. */
    public void handleScanMessage(int what) {
        // A null camera, such as before the driver opens, makes this a no-op.
        Camera camera = cameraManager.camera;
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Only 8 turns the torch on; any other value sets it off.
            parameters.setFlashMode(what == 8 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
