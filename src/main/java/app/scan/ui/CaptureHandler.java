package app.scan.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.megvii.faceee.zxinglibrary.android.CaptureActivity;

import app.scan.camera.AutoFocusManager;
import app.scan.camera.CameraManager;
import app.scan.decode.DecodeHandler;
import app.scan.decode.DecodeThread;
import app.scan.viewfinder.ViewfinderDecoder;
import com.google.zxing.Result;

/**
 * This class handles all the messaging which comprises the state machine for capture.
 */
public final class CaptureHandler extends Handler {

  public final CaptureActivity activity;
  public final DecodeThread decodeThread;
  /**
   * Starts as SUCCESS so that restartPreviewAndDecode in the constructor actually requests a
   * frame.
   */
  public State state;
  public final CameraManager cameraManager;

  public enum State {
    PREVIEW,
    SUCCESS,
    DONE
  }

  public CaptureHandler(CaptureActivity activity, CameraManager cameraManager) {
    this.activity = activity;
    decodeThread = new DecodeThread(activity, new ViewfinderDecoder(activity.viewfinderView));
    decodeThread.start();
    state = State.SUCCESS;

    // Start ourselves capturing previews and decoding.
    this.cameraManager = cameraManager;
    // Preview is started under the camera manager's lock, and only when a camera is open and not
    // already previewing.
    synchronized (cameraManager) {
      Camera theCamera = cameraManager.camera;
      if (theCamera != null && !cameraManager.previewing) {
        theCamera.startPreview();
        cameraManager.previewing = true;
        cameraManager.autoFocusManager = new AutoFocusManager(cameraManager.camera);
      }
    }

    restartPreviewAndDecode();
  }

  @Override
  public void handleMessage(Message message) {
    switch (message.what) {
      // 6 restarts decoding, 3 delivers a Result, 2 requests the next frame, 7 returns the
      // intent as the result and finishes, 8 and 9 pass through to the activity.
      case 6:
        restartPreviewAndDecode();
        break;
      case 3:
        state = State.SUCCESS;
        activity.handleDecode((Result) message.obj);
        break;
      case 2:
        // We're decoding as fast as possible, so when one decode fails, start another.
        state = State.PREVIEW;
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
        break;
      case 7:
        activity.setResult(Activity.RESULT_OK, (Intent)message.obj);
        activity.finish();
        break;
      case 8:
        activity.handleScanMessage(8);
        break;
      case 9:
        activity.handleScanMessage(9);
        break;
    }
  }

  public void restartPreviewAndDecode() {
    // Acts only after a result. While in PREVIEW a frame request is already pending, so a second
    // one is not queued.
    if (state == State.SUCCESS) {
      state = State.PREVIEW;
      // The decode thread's handler receives the frame as message 1.
      cameraManager.requestPreviewFrame(decodeThread.getHandler(), DecodeHandler.DECODE);
      activity.viewfinderView.invalidate();
    }
  }
}
