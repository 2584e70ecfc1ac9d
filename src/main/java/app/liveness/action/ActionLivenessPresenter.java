/*
 * Drives an action-based face liveness check on camera preview frames: onPreviewFrame queues each
 * frame, DetectThread takes them one at a time, runs the native detector through the model, and
 * hands each result to onDetection. onDetection does one-time work when the reported state (-1, 0,
 * 3, 6, 7) changes and per-frame work for the current state. Along the way it records a
 * white-balance video and an action video through MirrorSession encoders, saves JPEG frames and
 * sends tracking events. On reaching state 6, detection stops, the collected files are packed into
 * one result file, and submitDetection runs once resultReady and wbRecordingDone are both set,
 * under the presenter's monitor. init must run before startDetection, because it loads the
 * configs, bestFrames and the native handle that later calls read; detach releases them.
 */
package app.liveness.action;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.text.TextUtils;

import app.liveness.callback.ApiClient;
import app.liveness.callback.ResultCallback;
import app.liveness.ActionLivenessView;
import app.liveness.LivenessSession;
import app.liveness.config.ActionConfig;
import app.liveness.config.LivenessConfig;
import app.liveness.config.DetectorConfig;
import app.liveness.config.MegLiveConfig;
import app.liveness.license.LivenessController;
import app.liveness.track.TrackEvents;
import app.media.encoder.BaseEncoder;
import app.media.encoder.MirrorSession;
import app.media.encoder.VideoEncoder;
import app.camera.preview.FrameListener;
import app.camera.preview.CameraRenderer.PreviewCallback;
import app.camera.preview.CameraRenderer;
import app.common.BoundedQueue;
import app.common.OrientationListener;
import app.liveness.common.TrackReporter;
import app.detect.DetectResult;
import app.progress.ProgressController;
import app.liveness.common.support.ui.util.ScreenUtils;

import com.megvii.lv5.lib.jni.MegActionLiveDetector;
import com.megvii.lv5.sdk.base.DetectBasePresenter;
import com.megvii.lv5.sdk.detect.action.ActionDetectModeImpl;
import com.megvii.lv5.sdk.result.LivenessFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLivenessPresenter extends DetectBasePresenter<ActionLivenessView, ActionDetectModeImpl> implements PreviewCallback, CameraRenderer.CameraListener, FrameListener {
    /**
     * Detector stage from the latest result. It is volatile because the detection thread writes it
     * while encoder callbacks such as videoCaptureListener read it. -1 means no result has been
     * handled yet.
     */
    public volatile int state = -1;
    /**
     * Stage seen on the previous frame. onDetection compares it with state to run the one-time
     * work of a transition, so it is updated only after that work.
     */
    public int lastState = -1;
    /**
     * Type and index of the action now in progress; -1 means none has started. They are replaced
     * only when the detector reports a new index, so until then the old values name the action
     * just finished when its image and pass event are recorded.
     */
    public int actionType = -1;
    public int actionIndex = -1;
    /**
     * Last mirror-stage quality code that was reported, so the same code on consecutive frames
     * sends only one fail event.
     */
    public int lastFailCode = -1;
    public int minFrameCount = 10;
    /**
     * Replaced from config in init. Together with startTime it sets the detect mode in
     * DetectThread: type 1 can use the non-fast mode at any time, type 2 only within 2000 ms of
     * startDetection.
     */
    public int liveType = 2;
    public long startTime = 0L;
    /**
     * Start of the white-balance stage in milliseconds, or 0 when no timeout is pending.
     * onDetection resets it to 0 after reporting a timeout, so the view is told only once.
     */
    public long wbStartTime = 0L;
    /**
     * When false, no VideoEncoder is created for new recordings, so neither encoder listener is
     * attached to them.
     */
    public boolean enableCallback = true;
    public String mirrorVideoPath = "";
    public String imageBestPath;
    /**
     * Final detector code, set on entering state 6. It is passed to submitDetection, and on a fail
     * it indexes the fail-reason table for tracking; 0 means pass.
     */
    public int resultCode = -1;
    public DetectThread detectThread;
    /**
     * Rotated frames gathered since the last flush; init creates it as a queue bounded at 10. It
     * is written into the action recording when the action changes or a passing result arrives,
     * then cleared.
     */
    public LinkedList<byte[]> bestFrames;
    public MirrorSession wbSession;
    public MirrorSession mirrorSession;
    public int cameraRotation;
    public Camera.Size previewSize;
    public DetectorConfig config;
    public LivenessConfig sdkConfig;
    public OrientationListener orientationListener;
    public String imageDir = "";
    /**
     * Copied from config in init. Modes 1 and 2 add the action video to the package and modes 1
     * and 3 add JPEG images; both also need a non-empty package key. Example: mode 2 gives video
     * only, mode 0 gives neither.
     */
    public int captureMode = 0;
    /**
     * Monitor held in detach while the native handle is released and zeroed.
     */
    public Object lock = new Object();
    public int maxRetryCount = 3;
    public int retryCount = 0;
    // 包含视频路径和图片绝对路径的文件列表
    public List<LivenessFile> livenessFiles = new ArrayList<>();
    /**
     * Count of white-balance frames written; the camera manager is given the new count after each
     * one.
     */
    public int frameIndex = 0;
    /**
     * Runs when the action recording stops. Only a VideoEncoder stop while state is 6 counts as
     * the end of detection, so a recording stopped earlier, e.g. on a retry in state 0, leaves the
     * file list alone.
     */
    public final BaseEncoder.MirrorListener videoCaptureListener = new BaseEncoder.MirrorListener() {
        @Override
        public void onStopped(BaseEncoder baseEncoder) {
            if (baseEncoder instanceof VideoEncoder && state == 6) {
                boolean includesVideo = captureMode == 1 || captureMode == 2;
                if (includesVideo && !TextUtils.isEmpty(getView().getPackageKey())) {
                    livenessFiles.add(new LivenessFile(mirrorVideoPath, "video", ""));
                }
                // The best image comes from the native detector; with a zero handle null is passed
                // to saveImage instead of calling the detector.
                if (isRecordingEnabled()) {
                    // 保存最佳图片
                    imageBestPath = imageDir + "/imagebest.jpg";
                    ActionDetectModeImpl model = getModel();
                    ScreenUtils.saveImage(model.handle == 0L ? null : MegActionLiveDetector.getInstance().nativeActionGetImageBest(model.handle),
                            imageBestPath);
                    LivenessFile file = new LivenessFile(imageBestPath, "image", "");
                    livenessFiles.add(file);
                }

                // This runs after the encoder has stopped, so the video at mirrorVideoPath is
                // complete before it is packaged.
                packageLivenessResult();
                // Moving state off 6 means a further stop callback does not package again until
                // onDetection stores a new state.
                state = -1;
            }
        }

        @Override
        public void onPrepared(BaseEncoder baseEncoder) {

        }

        @Override
        public void onStarted(BaseEncoder baseEncoder) {

        }
    };

    //保存文件路径
    public String resultFilePath = null;
    public String wbVideoPath = null;
    public boolean resultReady = false;
    public boolean wbRecordingDone = false;
    /**
     * This listener belongs to the white-balance recording. It is one half of a two-flag
     * handshake: the result is delivered only once both wbRecordingDone (set here) and resultReady (set
     * when packaging or the HD frame completes) are true. The side that finishes second delivers
     * it.
     */
    public final BaseEncoder.MirrorListener sessionListener = new BaseEncoder.MirrorListener() {
        @Override
        public void onStopped(BaseEncoder encoder) {
            if (encoder instanceof VideoEncoder) {
                // This locks the presenter, as onPictureTaken and packageLivenessResult do, so
                // the two sides of the handshake share one monitor.
                synchronized (ActionLivenessPresenter.this) {
                    wbRecordingDone = true;
                    if (resultReady) {
                        getView().submitDetection(resultCode);
                    }
                }
            }
        }

        @Override
        public void onPrepared(BaseEncoder encoder) {

        }

        @Override
        public void onStarted(BaseEncoder encoder) {

        }
    };

    /**
     * A nonzero "detectRes" suppresses the view callback entirely. Only uploads with detectRes == 0
     * report success or failure to the view.
     */
    public static void notifyDetectFinished(ActionLivenessPresenter presenter, int detectRes, boolean success) {
        if (detectRes == 0 && presenter.getView() != null) {
            presenter.getView().onDetectFinished(success);
        }
    }

    /**
     * 检测结果处理
     * state -1=默认 0=镜面检测 3=动作检测 6=检测结束 7=白平衡
     */
    public static void onDetection(ActionLivenessPresenter presenter, DetectResult detectResult, byte[] data) {
        // Null results are ignored, and state and lastState keep their values.
        if (detectResult == null) {
            return;
        }
        //白平衡超时控制
        if (presenter.wbStartTime != 0L && System.currentTimeMillis() - presenter.wbStartTime
                > ScreenUtils.getWhiteBalanceTimeout(presenter.getView().getContext())) {
            // Checked on every frame of any state, before the state update. After the reset to 0
            // the view is told once per white-balance start, and in state 7 the duration check
            // below then sees a very large elapsed time.
            presenter.wbStartTime = 0L;
            presenter.getView().onWhiteBalanceTimeout();
        }
        presenter.state = detectResult.state;
        //状态迁移
        if (presenter.state != presenter.lastState) {
            // One-time work for a stage change starts here; the view hears every new state,
            // including a return to an earlier one.
            presenter.getView().onActionStep(presenter.state);
            // Leaving white balance (state 7) for any state stops the white-balance recording. Its
            // path is kept in wbVideoPath before the session reference is dropped.
            if (presenter.lastState == 7) {
                //释放文件写入流
                try {
                    // stop runs before the path is read and the reference cleared; sessionListener
                    // sets wbRecordingDone from the encoder's stop callback.
                    MirrorSession wbSession = presenter.wbSession;
                    if (wbSession != null) {
                        wbSession.stop();
                        presenter.wbVideoPath = presenter.wbSession.outputPath;
                        presenter.wbSession = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (presenter.state == 0) {
                // On a retry, a mirror recording from the previous attempt may still be open. It
                // is stopped so its encoder stops and its path lands in mirrorVideoPath.
                if (presenter.getView().getAttemptCount() > 0) {
                    // releaseMirrorSession does nothing and returns false when no recording is
                    // open.
                    presenter.releaseMirrorSession();
                }

                // 启动镜面检测前需要重置相关参数
                presenter.applyDetectConfig();

                // Mirror-stage UI setup: default colour mode, progress controller index 2 set to
                // 1.0 and ratio 0.085, the same pattern used with index 3 when a pass is reached.
                LivenessSession session = LivenessSession.instance;
                session.applyColorMode(session.defaultColorMode);
                session.applyProgressColor(session.progressColor);
                ProgressController.instance.update(2, 1.0F);
                session.setProgressRatio(0.085F);

                presenter.getView().updateProgress(presenter.state, -1, -1);

                //埋点: mirror 开始
                DetectorConfig config = presenter.config;
                // Every tracking event here has one shape: type, project, a random event_id, a
                // millisecond time, the event name, and biz_token, liveness and try_times
                // properties. A JSONException leaves the event null, which is still passed to
                // TrackReporter.report.
                String bizToken = config.bizToken;
                int livenessType = config.livenessType;
                JSONObject event;
                try {
                    event = new JSONObject();
                    event.put("type", "track");
                    event.put("project", TrackEvents.project);
                    event.put("event_id", UUID.randomUUID().toString());
                    event.put("time", System.currentTimeMillis());
                    event.put("event", "enter_mirror");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", livenessType);
                    properties.put("biz_token", bizToken);
                    properties.put("try_times", 0);
                    event.put("properties", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                    event = null;
                }
                TrackReporter.report(event);
            } else if (presenter.state == 7) {
                // Entering white balance starts the timeout clock and shows progress for the
                // timeout length.
                presenter.wbStartTime = System.currentTimeMillis();
                presenter.getView().showProgress(ScreenUtils.getWhiteBalanceTimeout(presenter.getView().getContext()));
                try {
                    // The session is stored in wbSession before prepare, so if prepare or
                    // startRecording throws it is still set for the state-7 frame writes and for
                    // detach to stop.
                    MirrorSession wbSession = presenter.wbSession =
                            new MirrorSession(presenter.getView().getContext(), "action_wb");
                    // Width and height are passed as recordHeight then recordWidth, in that order.
                    if (presenter.enableCallback) {
                        // 设置回调，会自动回调
                        new VideoEncoder(wbSession, presenter.sessionListener,
                                presenter.mCameraManager.recordHeight, presenter.mCameraManager.recordWidth);
                    }
                    presenter.wbSession.prepare();
                    presenter.wbSession.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (presenter.state == 6) {
                // The final frame is rotated by (360 - cameraRotation) % 360 before it joins
                // bestFrames; e.g. rotation 90 gives 270 and rotation 0 gives 0. The JPEG saved
                // next uses the unrotated frame.
                presenter.bestFrames.add(ScreenUtils.rotateYuv(data, presenter.getCameraWidth(), presenter.getCameraHeight(),
                        (360 - presenter.cameraRotation) % 360));
                //保存最佳图片
                presenter.saveFrameImage(data, presenter.getCameraWidth(), presenter.getCameraHeight(),
                        "image_" + presenter.actionIndex, presenter.actionType);
                presenter.getView().resetBlend();
                // resultCode 0 is a pass; any other code takes the fail branch, which uses it to
                // pick the fail-reason name.
                presenter.resultCode = detectResult.resultCode;
                JSONObject resultEvent;
                if (presenter.resultCode == 0) {
                    LivenessSession session = LivenessSession.instance;
                    session.applyProgressColor(session.progressColor);
                    ProgressController.instance.update(3, 1.0F);
                    session.setProgressRatio(0.085F);
                    presenter.getView().updateProgress(presenter.state, -1, detectResult.resultCode);
                    // Only on a pass are the gathered frames written to the action recording; on a
                    // fail they are left in bestFrames.
                    if (presenter.mirrorSession != null) {
                        //记录最佳视频帧
                        presenter.mirrorSession.writeFrames(presenter.bestFrames);
                        presenter.bestFrames.clear();
                    }

                    // The finished action is reported by its one-based number, actionIndex + 1;
                    // e.g. index 2 is sent as 3. liveness is fixed at 2 in action events, while
                    // the result event uses config.livenessType.
                    int actionType = presenter.actionType;
                    int actionIndex = presenter.actionIndex;
                    String bizToken = presenter.config.bizToken;
                    JSONObject actionEvent;
                    try {
                        actionEvent = new JSONObject();
                        actionEvent.put("event_id", UUID.randomUUID().toString());
                        actionEvent.put("type", "track");
                        actionEvent.put("project", TrackEvents.project);
                        actionEvent.put("time", System.currentTimeMillis());
                        actionEvent.put("event", TrackEvents.buildActionEvent("pass", actionType, actionIndex + 1));
                        JSONObject properties = new JSONObject();
                        properties.put("biz_token", bizToken);
                        properties.put("liveness", 2);
                        properties.put("try_times", 0);
                        actionEvent.put("properties", properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        actionEvent = null;
                    }
                    TrackReporter.report(actionEvent);

                    //埋点
                    DetectorConfig config = presenter.config;
                    String bizToken1 = config.bizToken;
                    int livenessType1 = config.livenessType;
                    try {
                        resultEvent = new JSONObject();
                        resultEvent.put("type", "track");
                        resultEvent.put("project", TrackEvents.project);
                        resultEvent.put("event_id", UUID.randomUUID().toString());
                        resultEvent.put("time", System.currentTimeMillis());
                        resultEvent.put("event", "pass_liveness");
                        JSONObject properties = new JSONObject();
                        properties.put("liveness", livenessType1);
                        properties.put("biz_token", bizToken1);
                        properties.put("try_times", 0);
                        resultEvent.put("properties", properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultEvent = null;
                    }
                } else {
                    int actionType = presenter.actionType;
                    int actionIndex = presenter.actionIndex;
                    String bizToken = presenter.config.bizToken;
                    JSONObject actionEvent;
                    try {
                        actionEvent = new JSONObject();
                        actionEvent.put("event_id", UUID.randomUUID().toString());
                        actionEvent.put("type", "track");
                        actionEvent.put("project", TrackEvents.project);
                        actionEvent.put("time", System.currentTimeMillis());
                        actionEvent.put("event", TrackEvents.buildActionEvent("fail", actionType, actionIndex + 1));
                        JSONObject properties = new JSONObject();
                        properties.put("biz_token", bizToken);
                        properties.put("liveness", 2);
                        properties.put("try_times", 0);
                        actionEvent.put("properties", properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        actionEvent = null;
                    }
                    TrackReporter.report(actionEvent);

                    //埋点
                    String tag = "fail_liveness:" + TrackEvents.livenessFailReasons[presenter.resultCode];
                    DetectorConfig config = presenter.config;
                    String bizToken2 = config.bizToken;
                    int livenessType2 = config.livenessType;
                    try {
                        resultEvent = new JSONObject();
                        resultEvent.put("type", "track");
                        resultEvent.put("project", TrackEvents.project);
                        resultEvent.put("event_id", UUID.randomUUID().toString());
                        resultEvent.put("time", System.currentTimeMillis());
                        resultEvent.put("event", tag);
                        JSONObject properties = new JSONObject();
                        properties.put("liveness", livenessType2);
                        properties.put("biz_token", bizToken2);
                        properties.put("try_times", 0);
                        resultEvent.put("properties", properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultEvent = null;
                    }
                }
                TrackReporter.report(resultEvent);

                //停止录制，没有录制时直接打包结果
                if (!presenter.releaseMirrorSession()) {
                    // When a recording was open, packaging is left to videoCaptureListener's stop
                    // callback; with none, the result is packaged at once.
                    presenter.packageLivenessResult();
                }
            } else if (presenter.state == 3) {
                // Entering the action stage drops frames gathered before it and switches the
                // detector from mirror to action thresholds; applyDetectConfig puts mirror
                // thresholds back when state 0 is entered again.
                presenter.bestFrames.clear();
                MegLiveConfig liveConfig = presenter.config.actionLiveConfig;
                ActionDetectModeImpl model = presenter.getModel();
                LivenessConfig sdkConfig = presenter.sdkConfig;
                if (model.handle != 0L) {
                    MegActionLiveDetector.getInstance().nativeSetLiveConfig(model.handle, 0.5F, liveConfig.integrityThreshold,
                            liveConfig.faceMinBrightness, liveConfig.faceMaxBrightness, 0.5F, liveConfig.blurThreshold,
                            liveConfig.faceEyeOcclusion, liveConfig.faceEyeOcclusion,
                            liveConfig.faceMouthOcclusion, liveConfig.faceYaw, liveConfig.facePitch,
                            liveConfig.faceMinSizeRatio, liveConfig.faceMaxSizeRatio, liveConfig.faceMaxOffsetScale, 0.99F,
                            liveConfig.faceMotionBlur, liveConfig.faceGaussianBlur, liveConfig.needHolding,
                            sdkConfig.faceDetectMode, sdkConfig.enableStability, sdkConfig.stabilityThreshold);
                }
                try {
                    // A new action recording starts each time state 3 is entered;
                    // releaseMirrorSession later copies its path into mirrorVideoPath.
                    MirrorSession mirrorSession = new MirrorSession(presenter.getView().getContext(), null);
                    presenter.mirrorSession = mirrorSession;
                    // The encoder gets camera height then camera width, and videoCaptureListener
                    // receives its stop.
                    if (presenter.enableCallback) {
                        // 设置回调，会自动回调
                        new VideoEncoder(mirrorSession, presenter.videoCaptureListener, presenter.getCameraHeight(),
                                presenter.getCameraWidth());
                    }
                    presenter.mirrorSession.prepare();
                    presenter.mirrorSession.startRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //埋点
                DetectorConfig config = presenter.config;
                String bizToken = config.bizToken;
                int livenessType = config.livenessType;
                JSONObject event = null;
                try {
                    JSONObject mirrorEvent = new JSONObject();
                    mirrorEvent.put("type", "track");
                    mirrorEvent.put("project", TrackEvents.project);
                    mirrorEvent.put("event_id", UUID.randomUUID().toString());
                    mirrorEvent.put("time", System.currentTimeMillis());
                    mirrorEvent.put("event", "pass_mirror");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", livenessType);
                    properties.put("biz_token", bizToken);
                    properties.put("try_times", 0);
                    mirrorEvent.put("properties", properties);
                    event = mirrorEvent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TrackReporter.report(event);
            }
        }

        // Saved after the transition work so later frames in the same state skip it.
        presenter.lastState = presenter.state;

        // In state 6 stopDetection is called on each such frame, but only the first finds a thread
        // to stop.
        if (presenter.state == 6) {
            //动作视频结束
            presenter.stopDetection();
            if (presenter.resultCode == 0) {
                presenter.getView().showPrompt(4, 0);
            }
        } else if (presenter.state == 7) {
            // Each white-balance frame is rotated the same way as bestFrames and written while the
            // session exists.
            MirrorSession wbSession = presenter.wbSession;
            if (wbSession != null) {
                wbSession.writeFrame(ScreenUtils.rotateYuv(data, presenter.getCameraWidth(), presenter.getCameraHeight(),
                        (360 - presenter.cameraRotation) % 360));
            }
            presenter.mCameraManager.setFrameIndex(++presenter.frameIndex);
            // After the white-balance duration the native white balance is turned off, and again
            // on each later state-7 frame.
            if (System.currentTimeMillis() - presenter.wbStartTime
                    > ScreenUtils.getWhiteBalanceDuration(presenter.getView().getContext())) {
                // 关闭白平衡
                ActionDetectModeImpl model = presenter.getModel();
                if (model.handle != 0L) {
                    MegActionLiveDetector.getInstance().nativeEnableWhiteBalance(model.handle, false);
                }
            }
        } else if (presenter.state == 3) {
            // Every action-stage frame is kept, rotated, in bestFrames.
            presenter.bestFrames.add(ScreenUtils.rotateYuv(data, presenter.getCameraWidth(), presenter.getCameraHeight(),
                    (360 - presenter.cameraRotation) % 360));
            // A new index closes the previous action. Example: the first result with index 0 meets
            // actionIndex -1 and actionType -1, so only an enter event for action 1 is sent; a
            // later change to index 1 first flushes frames, saves image_0.jpg and reports a pass
            // for action 1, then enters action 2.
            int actionIndex = detectResult.actionIndex;
            int actionType = detectResult.actionType;
            // 记录保存动作文件
            if (actionIndex != presenter.actionIndex) {
                //埋点
                if (presenter.actionType != -1) {
                    //记录最佳视频帧
                    if (presenter.mirrorSession != null) {
                        presenter.mirrorSession.writeFrames(presenter.bestFrames);
                        presenter.bestFrames.clear();
                    }
                    //保存最佳图片
                    presenter.saveFrameImage(data, presenter.getCameraWidth(), presenter.getCameraHeight(),
                            "image_" + presenter.actionIndex, presenter.actionType);
                    int lastActionType = presenter.actionType;
                    int lastActionIndex = presenter.actionIndex;
                    String bizToken = presenter.config.bizToken;
                    JSONObject passEvent;
                    try {
                        passEvent = new JSONObject();
                        passEvent.put("event_id", UUID.randomUUID().toString());
                        passEvent.put("type", "track");
                        passEvent.put("project", TrackEvents.project);
                        passEvent.put("time", System.currentTimeMillis());
                        passEvent.put("event", TrackEvents.buildActionEvent("pass", lastActionType, lastActionIndex + 1));
                        JSONObject properties = new JSONObject();
                        properties.put("biz_token", bizToken);
                        properties.put("liveness", 2);
                        properties.put("try_times", 0);
                        passEvent.put("properties", properties);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        passEvent = null;
                    }
                    TrackReporter.report(passEvent);
                }
                presenter.getView().onActionChanged(actionIndex, actionType);
                presenter.getView().updateProgress(presenter.state, actionIndex, -1);
                String bizToken = presenter.config.bizToken;
                JSONObject event = null;
                try {
                    JSONObject enterEvent = new JSONObject();
                    enterEvent.put("event_id", UUID.randomUUID().toString());
                    enterEvent.put("type", "track");
                    enterEvent.put("project", TrackEvents.project);
                    enterEvent.put("time", System.currentTimeMillis());
                    enterEvent.put("event", TrackEvents.buildActionEvent("enter", actionType, actionIndex + 1));
                    JSONObject properties = new JSONObject();
                    properties.put("biz_token", bizToken);
                    properties.put("liveness", 2);
                    properties.put("try_times", 0);
                    enterEvent.put("properties", properties);
                    event = enterEvent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TrackReporter.report(event);
                presenter.actionType = actionType;
                presenter.actionIndex = actionIndex;
            }
        } else if (presenter.state == 0) {
            // Codes 6 and 7 first try an exposure change, with whiteBalanceMode == 1 passed as a
            // flag, and prompt only if that returns false. Any other code, 0 included, is prompted
            // directly; e.g. code 3 shows prompt 2 with 3.
            int clarityResult = detectResult.qualityCode;
            if (clarityResult != 6 && clarityResult != 7
                    || !presenter.changeExposure(clarityResult, presenter.config.whiteBalanceMode == 1)) {
                presenter.getView().showPrompt(2, clarityResult);
            }
            // Fail events go out only for codes 1 to 16 other than 14, and only when the code
            // differs from the last one sent; e.g. codes 5, 5, 9 send two events.
            if (clarityResult > 0 && clarityResult <= 16 && clarityResult != 14 && presenter.lastFailCode != clarityResult) {
                //埋点
                presenter.lastFailCode = clarityResult;
                DetectorConfig config = presenter.config;
                String bizToken = config.bizToken;
                int livenessType = config.livenessType;
                JSONObject event = null;
                try {
                    JSONObject failEvent = new JSONObject();
                    failEvent.put("type", "track");
                    failEvent.put("project", TrackEvents.project);
                    failEvent.put("event_id", UUID.randomUUID().toString());
                    failEvent.put("time", System.currentTimeMillis());
                    failEvent.put("event", "fail_mirror:" + TrackEvents.mirrorFailReasons[clarityResult]);
                    JSONObject properties = new JSONObject();
                    properties.put("biz_token", bizToken);
                    properties.put("liveness", livenessType);
                    properties.put("try_times", 0);
                    failEvent.put("properties", properties);
                    event = failEvent;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                TrackReporter.report(event);
            }
        }
    }

    @Override
    public void resetCameraView() {
        getView().setCameraViewVisible(false);
    }

    /**
     * HD picture callback, reached after packageLivenessResult calls takePicture. The bytes are
     * queued before resultReady is set, so they are in the HD queue by the time submitDetection
     * can run.
     */
    @Override
    public void onPictureTaken(byte[] bytes) {
        mFrameDataQueueHD.offer(bytes);
        synchronized (this) {
            resultReady = true;
            if (wbRecordingDone) {
                getView().submitDetection(resultCode);
            }
        }
    }

    @Override
    public void showCameraView() {
        getView().setCameraViewVisible(true);
    }

    @Override
    public void onPreviewSizesReady(ArrayList<Camera.Size> arrayList) {

    }

    @Override
    public void hideCameraView() {
        getView().setCameraViewVisible(false);
    }

    @Override
    public void detach() {
        // Each step is wrapped so detach itself does not throw.
        try {
            OrientationListener listener = this.orientationListener;
            if (listener != null) {
                try {
                    // The listener is unregistered only when it has both a sensor and a manager.
                    if (listener.sensor != null) {
                        SensorManager sensorManager = listener.sensorManager;
                        if (sensorManager != null) {
                            sensorManager.unregisterListener(listener);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The same lock object guards the native release. Zeroing the handle afterwards makes
            // each "handle != 0" guard skip native calls on a freed detector.
            synchronized (lock) {
                if (getModel() != null) {
                    ActionDetectModeImpl model = getModel();
                    if (model.handle != 0L) {
                        MegActionLiveDetector.getInstance().nativeActionRelease(model.handle);
                        model.handle = 0L;
                    }
                    // 使用完毕释放对象
                    LivenessSession.instance.release();
                }
            }
            // releaseMirrorSession copies the path before stopping; videoCaptureListener acts on a
            // stop only while state is 6.
            releaseMirrorSession();
            if (wbSession != null) {
                wbSession.stop();
                wbSession = null;
            }
            // super.detach runs last, after the native handle and recordings are released; an
            // exception earlier skips it.
            super.detach();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the result through ApiClient; delta must be non-null, since its bytes form the body.
     * Failures with a negative code or 500 retry with the same arguments while retryCount++ <
     * maxRetryCount: with maxRetryCount 3 and the counter at 0 that is three retries, four
     * attempts in all. The counter is a field, so every call on this presenter shares the budget.
     * Other failures, and failures after the retries run out, report failure.
     */
    public void uploadDetectData(final String host, final int result, final String delta, final int detectRes) {
        delta.length();
        LivenessController manager = LivenessController.InstanceHolder.instance;
        // The flag is 1 when the stored credit_is_check preference is true, else 0; an unset
        // preference counts as false.
        int checkFlag = ((Boolean) ScreenUtils.getPreference(manager.appContext, "credit_is_check", Boolean.FALSE)).booleanValue() ? 1 : 0;
        if (detectRes != 0) {
            // For uploads with detectRes != 0, -1 replaces the preference-based check flag.
            checkFlag = -1;
        }

        ApiClient.getInstance().upload(manager.appContext, host, config.bizToken, result, delta.getBytes(), checkFlag, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                notifyDetectFinished(ActionLivenessPresenter.this, detectRes, true);
            }

            @Override
            public void onFailure(int responseCode, byte[] response) {
                if (response != null) {
                    new String(response);
                }
                if (responseCode < 0 || responseCode == 500) {
                    if (retryCount++ < maxRetryCount) {
                        uploadDetectData(host, result, delta, detectRes);
                        return;
                    }
                }

                notifyDetectFinished(ActionLivenessPresenter.this, detectRes, false);
            }
        });
    }

    /**
     * Writes one NV21 frame as a full-size JPEG at quality 100 to imageDir/<actionName>.jpg and
     * lists it with a label: type 1 blink, 2 open_mouth, 3 shake, 4 nod, any other value empty.
     * The file joins livenessFiles only if compression finishes without an IOException.
     */
    public final void saveFrameImage(byte[] nv21, int width, int height, String actionName, int type) {
        if (!isRecordingEnabled()) {
            return;
        }
        String filePath = imageDir + "/" + actionName + ".jpg";
        // 总共有4个动作,分别为眨眼/张嘴/摇头/点头
        String action = "";
        if (type == 1) {
            action = "blink";
        } else if (type == 2) {
            action = "open_mouth";
        } else if (type == 3) {
            action = "shake";
        } else if (type == 4) {
            action = "nod";
        }
        YuvImage image = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            image.compressToJpeg(new Rect(0, 0, width, height), 100, out);
            LivenessFile file = new LivenessFile(filePath, "image", action);
            livenessFiles.add(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待文件生成后再继续
     */
    public final boolean waitForFile(String filePath) {
        // Polls up to 40 times with a 50 ms sleep after each miss, so it gives up after about two
        // seconds. An exception, including an interrupt during sleep, uses one attempt and the
        // loop goes on.
        for (int max = 40; max > 0; max--) {
            try {
                if (ScreenUtils.isFileReady(filePath)) {
                    return true;
                }
                Thread.sleep(50L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 打包图片和视频为liveness文件, 路径保存在resultFilePath
    public final void packageLivenessResult() {
        // Packaging runs only when files were collected, but the handshake below runs either way,
        // so a run with nothing to package still sets its half.
        if (livenessFiles != null && livenessFiles.size() > 0) {
            System.currentTimeMillis();
            File livenessFileDir = new File(getView().getContext().getFilesDir(), "livenessFile");
            // The label passed to packageFiles depends on livenessType 1, 2 or 3; other values
            // give an empty label.
            int livenessType = config.livenessType;
            String actionType = "";
            if (livenessType == 1) {
                actionType = "still";
            } else if (livenessType == 2) {
                actionType = "meglive";
            } else if (livenessType == 3) {
                actionType = "flash";
            }
            // The package is written to filesDir/livenessFile/liveness_file.megvii. Then the
            // source files are deleted and livenessFiles is emptied.
            File resultFile = ScreenUtils.packageFiles(actionType, livenessFiles, livenessFileDir.getAbsolutePath(), "liveness_file.megvii", getView().getPackageKey());
            resultFilePath = resultFile.getAbsolutePath();
            // 删除省流
            // The best image stays for submitDetection, which reads it and deletes it.
            for (LivenessFile file : livenessFiles) {
                File delFile = new File(file.getPath());
                if (delFile.exists() && !file.getPath().equals(imageBestPath)) {
                    delFile.delete();
                }
            }
            // Clearing the list means a later call with no new files packages nothing.
            livenessFiles.clear();
            System.currentTimeMillis();
        }

        // With captureHdImage set, delivery waits for the camera to call onPictureTaken.
        // Otherwise this presenter's half of the handshake completes here.
        if (sdkConfig.captureHdImage) {
            mCameraManager.takePicture(this);
        } else {
            synchronized (this) {
                resultReady = true;
                if (wbRecordingDone) {
                    getView().submitDetection(resultCode);
                }
            }
        }
    }

    /**
     * True only for captureMode 1 or 3 with a non-empty package key. It gates the JPEG images; the
     * video uses modes 1 and 2 instead.
     */
    public final boolean isRecordingEnabled() {
        boolean includesImages = captureMode == 1
                || captureMode == 3;
        return includesImages && !TextUtils.isEmpty(getView().getPackageKey());
    }

    @Override
    public void init() {
        // Order matters below: sdkConfig is loaded before applyDetectConfig, which reads it, and
        // config is created before the model is built from its paths.
        super.init();

        LivenessSession session = LivenessSession.instance;
        session.colorMode = 0;
        session.progressRatio = 0.95F;

        //相机预览逻辑
        mCameraManager.callback = this;
        getView().setupPreview(mCameraManager, this);

        // 存活检测保存的文件路径
        File megviiImage = new File(getView().getContext().getFilesDir(), "megviiImage");
        // The image folder is emptied and recreated on each init, so files left from an earlier
        // run are removed before new images are saved.
        if (megviiImage.exists()) {
            // 文件夹存在则先删除历史文件
            ScreenUtils.deleteRecursively(megviiImage);
        }
        megviiImage.mkdirs();
        sdkConfig = ScreenUtils.getLivenessConfig(getView().getContext());
        // Upload retries come from the stored liveness config rather than the default of 3.
        maxRetryCount = sdkConfig.uploadRetryCount;
        imageDir = megviiImage.getAbsolutePath();
        config = getView().createConfig();
        captureMode = config.captureMode;
        bestFrames = new BoundedQueue<>(10);
        getView().getPackageKey();

        //初始化Model实体
        minFrameCount = config.minFrameCount;
        // The model is built from three files read whole from config paths plus a tmp_data folder
        // path; the native calls below run only if model.handle is then non-zero.
        getModel().initialize(config.platform, config.stepCount, config.actionOrder, ScreenUtils.readBytes(new File(config.rectPath)),
                ScreenUtils.readBytes(new File(config.lmkPath)), ScreenUtils.readBytes(new File(config.actionPath)),
                new File(getView().getContext().getFilesDir(), "tmp_data").getAbsolutePath());
        // The same mirror thresholds are applied again whenever state 0 is entered.
        applyDetectConfig();

        ActionConfig actionConfig = config.actionConfig;
        ActionDetectModeImpl model = getModel();
        if (model.handle != 0L) {
            MegActionLiveDetector.getInstance().nativeSetActionConfig(model.handle, actionConfig.enableBlink, actionConfig.enableMouth,
                    actionConfig.enableShake, actionConfig.enableNod, actionConfig.strictBlink, actionConfig.strictMouth,
                    actionConfig.strictShake, actionConfig.strictNod);
        }

        // White balance is turned on in the native detector here; onDetection turns it off once
        // the white-balance duration has passed.
        if (ScreenUtils.isWhiteBalanceEnabled(getView().getContext())) {
            //预览线程配置白平衡
            ActionDetectModeImpl wbModel = getModel();
            if (wbModel.handle != 0L) {
                MegActionLiveDetector.getInstance().nativeEnableWhiteBalance(wbModel.handle, true);
            }
        } else {
            // When white balance is disabled, no white-balance recording will ever set
            // wbRecordingDone, so it is set here. Delivery then depends only on resultReady.
            wbRecordingDone = true;
        }
        liveType = config.liveType;
        // Its gravity reading feeds the detect-mode choice in DetectThread; detach unregisters it.
        orientationListener = new OrientationListener(getView().getContext());
    }

    // 设置镜面检测阶段的参数
    public final void applyDetectConfig() {
        // Sends the mirrorLiveConfig thresholds to the native detector, with fixed values 0.5, 0.5
        // and 0.99 in three slots and the stability settings from sdkConfig; state 3 sends
        // actionLiveConfig in the same layout. Nothing is sent when the handle is 0.
        MegLiveConfig megConfig = config.mirrorLiveConfig;
        ActionDetectModeImpl model = getModel();
        if (model.handle != 0L) {
            MegActionLiveDetector.getInstance().nativeSetLiveConfig(model.handle, 0.5F, megConfig.integrityThreshold,
                    megConfig.faceMinBrightness, megConfig.faceMaxBrightness, 0.5F, megConfig.blurThreshold,
                    megConfig.faceEyeOcclusion, megConfig.faceEyeOcclusion, megConfig.faceMouthOcclusion,
                    megConfig.faceYaw, megConfig.facePitch, megConfig.faceMinSizeRatio, megConfig.faceMaxSizeRatio,
                    megConfig.faceMaxOffsetScale, 0.99F, megConfig.faceMotionBlur, megConfig.faceGaussianBlur,
                    megConfig.needHolding, sdkConfig.faceDetectMode, sdkConfig.enableStability,
                    sdkConfig.stabilityThreshold);
        }
    }

    /**
     * 开启检测
     */
    public void startDetection() {
        // The native detector is reset, then started; both calls are skipped when the handle is 0.
        try {
            ActionDetectModeImpl model = getModel();
            if (model.handle != 0L) {
                MegActionLiveDetector.getInstance().nativeResetActionLiveDetect(model.handle);
            }
            ActionDetectModeImpl startModel = getModel();
            if (startModel.handle != 0L) {
                MegActionLiveDetector.getInstance().nativeStartActionLiveDetect(startModel.handle);
            }
            detectThread = new DetectThread();
            System.currentTimeMillis();
            // startTime opens the 2000 ms window that DetectThread uses for liveType 2.
            // cameraRotation is read once here and used for every frame rotation afterwards.
            startTime = System.currentTimeMillis();
            cameraRotation = mCameraManager.rotation;
            if (detectThread != null) {
                //埋点
                String bizToken = config.bizToken;
                int livenessType = config.livenessType;
                JSONObject event;
                try {
                    event = new JSONObject();
                    event.put("type", "track");
                    event.put("project", TrackEvents.project);
                    event.put("event_id", UUID.randomUUID().toString());
                    event.put("time", System.currentTimeMillis());
                    event.put("event", "enter_liveness");
                    JSONObject properties = new JSONObject();
                    properties.put("liveness", livenessType);
                    properties.put("biz_token", bizToken);
                    properties.put("try_times", 0);
                    event.put("properties", properties);
                } catch (JSONException e) {
                    e.printStackTrace();
                    event = null;
                }
                TrackReporter.report(event);
                // running is set before start so the loop's first check passes.
                DetectThread thread = detectThread;
                thread.running = true;
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止检测
     */
    public void stopDetection() {
        // Called from onDetection on the detection thread itself when state 6 arrives. Clearing
        // running ends the loop after the current frame, interrupt wakes a blocked take(), and
        // nulling detectThread makes repeated calls skip the native stop.
        try {
            DetectThread thread = detectThread;
            if (thread != null) {
                thread.running = false;
                thread.interrupt();
                detectThread = null;
                ActionDetectModeImpl model = getModel();
                if (model.handle != 0L) {
                    MegActionLiveDetector.getInstance().nativeStopActionLiveDetect(model.handle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the action recording if one is open and returns true, copying its path into
     * mirrorVideoPath first. If stop throws, the path is already copied but mirrorSession stays
     * set and false is returned. With no session open it returns false.
     */
    public final boolean releaseMirrorSession() {
        try {
            MirrorSession session = mirrorSession;
            if (session != null) {
                mirrorVideoPath = mirrorSession.outputPath;
                session.stop();
                mirrorSession = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Preview callback: the first buffer is kept in cameraData, every buffer is queued for
     * DetectThread, and the preview size is read only once.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (cameraData == null) {
            cameraData = data;
        }
        mFrameDataQueue.offer(data);
        if (previewSize == null) {
            previewSize = camera.getParameters().getPreviewSize();
        }
    }

    @Override
    public boolean openCamera() {
        return super.openCamera();
    }

    public class DetectThread extends Thread {
        public boolean running = false;

        @Override
        public void run() {
            while (running) {
                try {
                    final byte[] nv21 = mFrameDataQueue.take();
                    // Frames are dropped until onPreviewFrame has stored previewSize.
                    if (previewSize == null) {
                        continue;
                    }
                    ActionDetectModeImpl model = getModel();
                    Camera.Size size = previewSize;
                    int width = size.width;
                    int height = size.height;
                    int rotation = cameraRotation;
                    // state is read once so the mode choice uses one value for this frame.
                    int currentState = state;
                    //获取检测结果
                    boolean fast = true;
                    // fast stays true in state 3. In other states it becomes false when liveType
                    // is 1, or liveType is 2 within 2000 ms of startTime, and gravity is not at
                    // least 8.0. Example: liveType 2, 1500 ms in, gravity 5.0, state 0 gives
                    // false; at 2500 ms it gives true.
                    if (currentState != 3) {
                        if ((liveType == 1 || liveType == 2 && System.currentTimeMillis() - startTime <= 2000L)
                                && !(orientationListener.gravity >= 8.0F)) {
                            fast = false;
                        }
                    }
                    final DetectResult detectResult = model.detectAction(nv21, width, height, rotation, fast);
                    // onDetection runs on this thread, so all per-frame work, including file
                    // writes and tracking, happens here in frame order.
                    onDetection(ActionLivenessPresenter.this, detectResult, nv21);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception ends the thread, including the InterruptedException from
                    // take() when stopDetection interrupts it.
                    break;
                }
            }
        }
    }

}
