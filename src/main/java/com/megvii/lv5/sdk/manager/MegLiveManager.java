/*
 * Starts a liveness check and unpacks its output files. startDetect runs its checks in a fixed
 * order: native libraries, listener, context, config fields, the bundled model file, camera
 * feature and permission, then network. It reports the first failure through the shared
 * LivenessController. If all pass, it either queues a license request to the configured host
 * (sdkModel 1) or applies a locally supplied private config (sdkModel 2). getLivenessFiles decodes
 * a packed result file with a caller key and writes its images and video beside it, and getSDKLog
 * drains and encodes the shared log buffer.
 */
package com.megvii.lv5.sdk.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import app.network.RequestQueue;
import app.liveness.common.support.ui.util.ScreenUtils;
import app.liveness.base.ConstantsUtil;
import app.liveness.base.DeviceInfo;
import app.liveness.callback.MapBodyRequest;
import app.liveness.callback.ApiClient;
import app.liveness.callback.StringResponseListener;
import app.liveness.callback.CodedErrorListener;
import app.liveness.license.LicenseResponseHandler;
import app.liveness.license.LivenessController;
import core.face.engine.sdk.util.FailureType;
import app.liveness.common.ModelType;
import app.liveness.common.TrackReporter;

import com.megvii.lv5.lib.jni.MegAuth;
import com.megvii.lv5.lib.jni.MegDelta;
import com.megvii.lv5.sdk.result.LivenessFile;
import com.megvii.lv5.sdk.result.LivenessFileResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the private constructor leaves getInstance as the only way to obtain an instance.
 */
public class MegLiveManager {

	public static final int DETECT_VERITICAL_KEEP = 1;
	public static final int DETECT_VERITICAL_FRONT = 2;
	public static final int DETECT_VERITICAL_DISABLE = 3;
	/**
	 * startDetect stores the listener, application context and timestamps on this shared
	 * controller, so each call overwrites what the previous call stored.
	 */
	private static LivenessController mManager = LivenessController.InstanceHolder.instance;

	private MegLiveManager() {
	}

	/**
	 * Returns nothing; every outcome goes through the controller. Bad input produces
	 * reportError(1002, "ILLEGAL_PARAMETER:{field}"), while device, permission and network
	 * problems produce onStatus with a FailureType. On success the result arrives later through
	 * the license response handler or the private-config branch.
	 */
	public void startDetect(Context context, MegLiveDetectConfig detectConfig, MegLiveDetectListener listener) {
        boolean loadLib;
		LivenessController livenessController = mManager;
		try {
			System.loadLibrary("megface");
			System.loadLibrary("faceidlivenessv5");
		} catch (Throwable t) {
			livenessController.onStatus(FailureType.DEVICE_NOT_SUPPORT);
			return;
		}
		// A null listener ends the call silently, with no status or error.
		if (listener == null) {
			return;
		}
        mManager.listener = listener;
		if (context == null) {
			String errorStr = String.format("ILLEGAL_PARAMETER:{%s}", "Context");
			livenessController.reportError(1002, errorStr);
			return;
		}
		// Stores the application context rather than the caller's context, and every later step
		// reads it back from the controller.
		mManager.appContext = context.getApplicationContext();
		if (null == detectConfig) {
			String errorStr = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig");
			livenessController.reportError(1002, errorStr);
			return;
		}
        // sdkModel must be 1 (license request to a host) or 2 (locally supplied private config).
        // Any other value is rejected before the model file is opened.
        if ((1 != detectConfig.getSdkModel()) && (2 != detectConfig.getSdkModel())) {
            String errorStr = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig:sdkModel");
            livenessController.reportError(1002, errorStr);
            return;
        }
        if (TextUtils.isEmpty(detectConfig.getModelPath())) {
            String errorStr = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig:modelPath");
            livenessController.reportError(1002, errorStr);
            return;
        }
        Context appContext = mManager.appContext;
		InputStream fileInputStream = null;
        try {
            String str = detectConfig.getModelPath();
            // in is true only for sdkModel 1. Only then are section checksums enforced; sdkModel 2
            // saves the sections without comparing md5 values.
            boolean in = 1 == detectConfig.getSdkModel();

			loadLib = false;
			// Leaving this block early keeps loadLib false, so the model file is rejected
			loadModel:
			{
				fileInputStream = TextUtils.isEmpty(str) ?
						new ByteArrayInputStream(null) : new
						FileInputStream(str);
				// Expected layout: a 4-byte length N, then N bytes holding a JSON array of three
				// {length, md5} entries, then the three sections in array order. For example, a
				// header length of 120 reads 120 bytes of JSON, and an entry 0 length of 5000 then
				// reads the next 5000 bytes as the RECT model.
				byte[] lengthArr = new byte[4];
				fileInputStream.read(lengthArr);
				int headerLength = ScreenUtils.bytesToInt(lengthArr);
				// A negative length, or one larger than the bytes left in the stream, exits the
				// block.
				if (headerLength < 0 || headerLength > fileInputStream.available()) {
					break loadModel;
				}
				byte[] buf = new byte[headerLength];
				fileInputStream.read(buf);

				JSONArray jsonArray = new JSONArray(new String(buf));
				// The array must have exactly three entries; any other count rejects the file.
				if (jsonArray.length() != 3) {
					break loadModel;
				}
				JSONObject jsonObject;
				jsonObject = jsonArray.getJSONObject(0);
				int len = jsonObject.getInt("length");
				String md5_JsonObject1_0 = jsonObject.getString("md5");
				if (len < 0 || len > fileInputStream.available()) {
					break loadModel;
				}

				byte[] buf1 = new byte[len];
				fileInputStream.read(buf1);
				String md5_JsonObject1 = ScreenUtils.md5(buf1);
				// Each section must match both the md5 declared in the header and a fixed hash in
				// the code. Either mismatch rejects the whole file.
				if (in) {
					if (!md5_JsonObject1.equals(md5_JsonObject1_0))
						break loadModel;
					if (!md5_JsonObject1.equals("A7C19C2CB3D42C134D934DD0505BA7E9")) {
						break loadModel;
					}
				}
				// Sections are saved one at a time as each passes, so a failure in a later section
				// leaves the earlier sections already saved.
				ScreenUtils.saveModel(appContext, buf1, ModelType.RECT);

				jsonObject = jsonArray.getJSONObject(1);
				len = jsonObject.getInt("length");
				String md5_JsonObject2_0 = jsonObject.getString("md5");
				if (len < 0 || len > fileInputStream.available()) {
					break loadModel;
				}

				byte[] buf2 = new byte[len];
				fileInputStream.read(buf2);
				String md5_JsonObject2 = ScreenUtils.md5(buf2);
				if (in) {
					if (!md5_JsonObject2.equals(md5_JsonObject2_0))
						break loadModel;
					if (!md5_JsonObject2.equals("C27B3F8AC13EB854F2EBEDDC38B876E6")) {
						break loadModel;
					}
				}
				ScreenUtils.saveModel(appContext, buf2, ModelType.LMK);

				jsonObject = jsonArray.getJSONObject(2);
				len = jsonObject.getInt("length");
				String md5_JsonObject3_0 = jsonObject.getString("md5");
				if (len < 0 || len > fileInputStream.available()) {
					break loadModel;
				}

				byte[] buf3 = new byte[len];
				fileInputStream.read(buf3);
				String md5_JsonObject3 = ScreenUtils.md5(buf3);
				if (in) {
					if (!md5_JsonObject3_0.equals(md5_JsonObject3))
						break loadModel;
					if (!md5_JsonObject3.equals("2CF3C3BE2E035A96FD7159143ADBF811")) {
						break loadModel;
					}
				}
				ScreenUtils.saveModel(appContext, buf3, ModelType.ACTION);
				// Reached only after all three sections have been read and saved.
				loadLib = true;
			}
		} catch (FileNotFoundException e) {
            loadLib = false;
			e.printStackTrace();
		} catch (IOException e) {
            loadLib = false;
			e.printStackTrace();
		} catch (JSONException e) {
            loadLib = false;
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early break out of the labelled block.
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Every model file failure produces the same error, naming modelPath.
		if(!loadLib) {
			livenessController.reportError(1002, "ILLEGAL_PARAMETER:{" + "MegLiveDetectConfig:modelPath" + "}");
			return;
		}
		// Only sdkModel 1 needs bizToken and host, because both are used to build the license
		// request.
		if (detectConfig.getSdkModel() == 1) {
			if (TextUtils.isEmpty(detectConfig.getBizToken())) {
				String errorStr = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig:bizToken");
				livenessController.reportError(1002, errorStr);
				return;
			}
			if (TextUtils.isEmpty(detectConfig.getHost())) {
				String errorStr = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig:host");
				livenessController.reportError(1002, errorStr);
				return;
			}
		}
		PackageManager packageManager = mManager.appContext.getPackageManager();
		// The device is rejected only when neither the back nor the front camera feature is
		// present.
		if (!packageManager.hasSystemFeature("android.hardware.camera")
				&& !packageManager.hasSystemFeature("android.hardware.camera.front")) {
			livenessController.onStatus(FailureType.DEVICE_NOT_SUPPORT);
			return;
		}
		Context permissionContext = mManager.appContext;
		// Before API 23 the permission is checked through the package manager.
		boolean hasCameraPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				? permissionContext.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED
				: permissionContext.getPackageManager().checkPermission("android.permission.CAMERA",
						permissionContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		if (!hasCameraPermission) {
			livenessController.onStatus(FailureType.NO_CAMERA_PERMISSION);
			return;
		}
		Context networkContext = mManager.appContext;
		NetworkInfo activeNetworkInfo = ((ConnectivityManager) networkContext.getSystemService("connectivity"))
				.getActiveNetworkInfo();
		String airplaneMode = Settings.System.getString(networkContext.getContentResolver(), "airplane_mode_on");
		// -1: airplane mode on, 1: connected, 0: not connected
		int networkState;
		// Airplane mode is checked first, so it wins even if a network is reported as connected.
		if (airplaneMode != null && airplaneMode.equalsIgnoreCase("1")) {
			networkState = -1;
		} else if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			networkState = 1;
		} else {
			networkState = 0;
		}
		// 0: no usable network, 1: wifi, 2: mobile; airplane mode keeps the initial 3
		int networkType = 3;
		// Only a connected state re-reads the active network to get its type. For example, a
		// connection that is neither wifi nor mobile gives 0 and stops detection.
		if (networkState == 1) {
			NetworkInfo currentNetworkInfo = ((ConnectivityManager) networkContext.getSystemService("connectivity"))
					.getActiveNetworkInfo();
			if (currentNetworkInfo != null) {
				int type = currentNetworkInfo.getType();
				NetworkInfo.State state = currentNetworkInfo.getState();
				if (type == ConnectivityManager.TYPE_WIFI && state == NetworkInfo.State.CONNECTED) {
					networkType = 1;
				} else if (type == ConnectivityManager.TYPE_MOBILE && state == NetworkInfo.State.CONNECTED) {
					networkType = 2;
				} else {
					networkType = 0;
				}
			} else {
				networkType = 0;
			}
		} else if (networkState == 0) {
			networkType = 0;
		}
		// Airplane mode leaves 3 and passes this check. Only state 0, or a connected network of an
		// unrecognised type, stops detection here.
		if (networkType == 0) {
			livenessController.onStatus(FailureType.NETWORK_ERROR);
			return;
		}
		ConstantsUtil.sdkVersion = "faceid_token_v5";
		// The start time is recorded only after all device checks pass, and before either branch
		// runs.
		mManager.startTime = System.currentTimeMillis();

		if (detectConfig.getSdkModel() == 1) {
			MegAuth.nativeSetLicencePath(mManager.appContext == null ? "" : new File(mManager.appContext
					.getFilesDir(), "tmp_data").getAbsolutePath());
			// is_update_license is 1 when no stored license timestamp is greater than zero, and 0
			// otherwise.
			boolean bValue = ScreenUtils.getLicenseTimestamp(mManager.appContext) > 0;
			int isUpdateLicense = bValue ? 0 : 1;
			mManager.authTime = System.currentTimeMillis();
			String authMsg = MegAuth.nativeGetContext(UUID.randomUUID().toString(), "MegLiveStill 3.0.0A");
			String key = "";
			try {
				// Generates a fresh 128-bit AES key on each call and hex-encodes it. The key is
				// sent in the request and also given to LicenseResponseHandler. If AES is
				// unavailable, the key stays an empty string.
				KeyGenerator kgen = KeyGenerator.getInstance("AES");
				kgen.init(128);
				SecretKey secretKey = kgen.generateKey();
				key = ScreenUtils.toHexString(secretKey.getEncoded());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			JSONObject jsonObject = new JSONObject();
			String restultStr;
			try {
				jsonObject.put("biz_token", detectConfig.getBizToken());
				jsonObject.put("auth_msg", authMsg);
				jsonObject.put("apk_signature", ScreenUtils.getSignature(mManager.appContext, mManager
						.appContext.getPackageName()));
				ScreenUtils.getSignature(mManager.appContext, mManager
						.appContext.getPackageName());
                jsonObject.put("version", "MegLiveStill 5.1.1A");
                jsonObject.put("bundle_id", mManager.appContext.getPackageName());
                jsonObject.put("key", key);
                jsonObject.put("is_update_license", isUpdateLicense);
                jsonObject.put("os", "android");
                JSONObject deviceMsg = new JSONObject();
                deviceMsg.put("model", Build.MODEL);
                deviceMsg.put("version", Build.VERSION.RELEASE);
                // The device model and OS version are nested as a JSON string, not as an object.
                // language is added only when it is set.
                jsonObject.put("model", deviceMsg.toString());
                if (!TextUtils.isEmpty(detectConfig.getLanguage())) {
                    jsonObject.put("language", detectConfig.getLanguage());
                }
                // The whole request JSON goes through MegDelta.encodeDelta and is then
                // Base64-encoded with flag 2 (NO_WRAP), so the value contains no line breaks.
                byte[] bytes= MegDelta.encodeDelta(jsonObject.toString().getBytes());
                restultStr= Base64.encodeToString(bytes, 2);
            } catch (JSONException e1) {
				// A null body skips the request and falls through to the request_data_is_null
				// error.
				restultStr = null;
            }
            if (restultStr != null) {
                ApiClient.getInstance();
                Context requestContext = mManager.appContext;
                String host = detectConfig.getHost();
                String bizToken = detectConfig.getBizToken();
                LicenseResponseHandler responseHandler = new LicenseResponseHandler(mManager, key, detectConfig);
                HashMap<String, String> params = new HashMap<>();
                if (bizToken != null) {
                    params.put("biz_token", bizToken);
                }
                params.put("data", restultStr);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("User-Agent", new DeviceInfo(requestContext).getUserAgent());
                String url = host + "/faceid/v5/sdk/internal/get_license_and_config";
                // Method 1 is a Volley POST. Both the success listener and the error listener
                // forward to the same handler.
                Request request = new MapBodyRequest(1, url, new StringResponseListener(responseHandler),
                        new CodedErrorListener(responseHandler), params, headers);
                // Uses a 2000 ms timeout, zero retries and a backoff multiplier of 1, so a slow
                // host fails after one attempt.
                request.setRetryPolicy(new DefaultRetryPolicy(2000, 0, 1f));
                RequestQueue requestQueue;
                // Creates the shared queue lazily under a class lock, so concurrent callers end up
                // with a single instance.
                synchronized (RequestQueue.class) {
                    if (RequestQueue.instance == null) {
                        RequestQueue.instance = new RequestQueue(requestContext);
                    }
                    requestQueue = RequestQueue.instance;
                }
                requestQueue.add(request);
                // Returns once the request is queued; the outcome arrives asynchronously through
                // responseHandler.
                return;
            }
            String errorStr = String.format("ILLEGAL_PARAMETER:{%s}", "request_data_is_null");
            livenessController.reportError(1002, errorStr);
        } else if (detectConfig.getSdkModel() ==2){
            String persetConfig = detectConfig.getPrivateLivenessConfig();
            if (!TextUtils.isEmpty(persetConfig)) {
                try {
                    // The config is Base64-decoded with DEFAULT flags, decoded again with the
                    // caller's encodeKey, and parsed as JSON. It must contain a liveness_config
                    // object.
                    byte[] encodeParam = Base64.decode(persetConfig, 0);
                    byte[] decodeParam = MegDelta.decodeParameter(detectConfig.getEncodeKey(), encodeParam);
                    JSONObject jsonObject2 = new JSONObject(new String(decodeParam));
					JSONObject livenessConfig = jsonObject2.optJSONObject("liveness_config");
					if (livenessConfig != null) {
						// Runs in this order: the config is applied to the controller,
						// LIVENESS_FINISH is reported, then sendKey is called with the
						// controller's apiKey and secret.
						mManager.applyConfig(livenessConfig, detectConfig);
						livenessController.onStatus(FailureType.LIVENESS_FINISH);
						mManager.sendKey("private_api_key", mManager.apiKey, mManager.secret, detectConfig);
					} else {
						String errorStr2 = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig:privateLivenessConfig");
						livenessController.reportError(1002, errorStr2);
						return;
					}
                } catch (Throwable e) {
                    String errorStr2 = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig:privateLivenessConfig");
                    livenessController.reportError(1002, errorStr2);
                    e.printStackTrace();
				}
            } else {
                String errorStr3 = String.format("ILLEGAL_PARAMETER:{%s}", "MegLiveDetectConfig:privateLivenessConfig");
                livenessController.reportError(1002, errorStr3);
            }
        }
	}

	/**
	 * Lazy holder: the instance is created the first time InstanceHolder is touched, and JVM class
	 * initialisation makes that creation thread-safe.
	 */
	public static MegLiveManager getInstance() {
		return InstanceHolder.instance;
	}

	public static final class InstanceHolder {
		public static final MegLiveManager instance = new MegLiveManager();
	}

	/**
	 * Joins three fixed values with commas; the middle value is empty, so the result contains
	 * ",,".
	 */
	public String getBuildInfo() {
		final String commitID = "29b1d7f59698aa10a3adfadbf12ba71d98a1c9b2";
		final String commentsTitle = "";
		final String buildDate = "20211120185919";
		return commitID + "," + commentsTitle + "," + buildDate;
	}

	/**
	 * The same string is sent as "version" in the license request.
	 */
	public String getVersion() {
		return "MegLiveStill 5.1.1A";
	}

	/**
	 * Result codes: 2100 for an empty or missing path; 2000 for an empty key or any read or decode
	 * failure; 3000 for a library load failure, bad JSON or no file array; 1000 for success.
	 */
	public LivenessFileResult getLivenessFiles(String parentFilePath, String key) {
		if (TextUtils.isEmpty(parentFilePath))
			return new LivenessFileResult(2100);
		if (TextUtils.isEmpty(key))
			return new LivenessFileResult(2000);

		File allFile = new File(parentFilePath);
		if (!allFile.exists())
			return new LivenessFileResult(2100);

		try {
			System.loadLibrary("megface");
			System.loadLibrary("faceidlivenessv5");
		} catch (Throwable t) {
			return new LivenessFileResult(3000);
		}

		LivenessFileResult livenessFileResult = new LivenessFileResult();
		InputStream is = null;
		try {
			// Extracted files are written into the directory that holds the input file.
			String parent = allFile.getParent();

			FileInputStream fis;
			fis = new FileInputStream(allFile);
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// Reads the whole input into memory in 100 KB chunks before decoding.
			byte[] buf = new byte[102400];
			int rlen = 0;
			while ((rlen = fis.read(buf)) > 0) {
				os.write(buf, 0, rlen);
			}
			os.flush();
			os.close();
			fis.close();

			byte[] decrypted = MegDelta.decodeParameter(key, os.toByteArray());


			is = new ByteArrayInputStream(decrypted);
			// Decoded layout: a 4-byte length N, then N bytes of JSON holding livenessType and a
			// file array, then each file's bytes back to back in array order.
			byte[] lengthArr = new byte[4];
			is.read(lengthArr);
			int contentLength = ScreenUtils.bytesToInt(lengthArr);
			if (contentLength < 0 || contentLength > is.available()) {
				throw new IOException("invalid content length: " + contentLength);
			}
			byte[] byteContent = new byte[contentLength];
			is.read(byteContent);

			JSONObject jsonObject = new JSONObject(new String(byteContent));
			livenessFileResult.setLivenessType(jsonObject.optString("livenessType") + "");

			JSONArray jsonArray = jsonObject.optJSONArray("file");
			if (jsonArray != null) {
				LivenessFile[] files = new LivenessFile[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					String type = object.optString("fileType", "");
					String actionType = object.optString("actionType", "");
					int length = object.optInt("length");
					// Each length is checked against the bytes remaining, so a truncated payload
					// throws IOException and yields 2000.
					if (length < 0 || length > is.available()) {
						throw new IOException("invalid file length: " + length);
					}
					// Image names come from the array position; every non-image entry is written
					// to video.mp4. For example, [video, image, image] gives video.mp4, image2.jpg
					// and image3.jpg.
					String filename = "";
					if ("image".equals(type)) {
						filename = "image" + (i + 1) + ".jpg";
					} else {
						filename = "video.mp4";
					}
					byte[] buffer = null;
					// The buffer is capped at 102400 bytes and shrinks to the remaining length, so
					// no read consumes the next file's bytes. For example, 250000 is read as
					// 102400, 102400 and then 45200.
					if (102400 < length) {
						buffer = new byte[102400];
					} else {
						buffer = new byte[length];
					}
					File file = new File(parent, filename);

					// An existing file with the same name is deleted, so each call replaces
					// earlier output.
					if (file.exists()) {
						file.delete();
						file.getPath();
					}
					FileOutputStream fos = new FileOutputStream(file);
					int len = 0;
					// A zero length makes an empty buffer: read returns 0, the length stays 0, and
					// the loop breaks, leaving an empty file.
					while ((len = is.read(buffer)) >= 0) {
						fos.write(buffer, 0, len);

						length = length - len;
						if (length == 0) {
							break;
						}
						if (length < 102400) {
							buffer = new byte[length];
						}
					}
					fos.flush();
					fos.close();
					files[i] = new LivenessFile(file.getAbsolutePath(), type, actionType);
				}
				livenessFileResult.setLivenessFiles(files);
				// 1000 is set only when the file array exists and every entry has been written.
				livenessFileResult.setResultCode(1000);
			} else {
				livenessFileResult.setResultCode(3000);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			livenessFileResult.setResultCode(2000);
			return livenessFileResult;
		} catch (IOException e) {
			e.printStackTrace();
			livenessFileResult.setResultCode(2000);
			return livenessFileResult;
		} catch (JSONException e) {
			e.printStackTrace();
			livenessFileResult.setResultCode(3000);
			return livenessFileResult;
		} catch (Exception e) {
			livenessFileResult.setResultCode(2000);
			return livenessFileResult;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		return livenessFileResult;
	}

	/**
	 * Reads and clears TrackReporter.logBuffer, so each piece of log text is returned only once.
	 * An empty buffer or an empty encode result returns "", and anything else is returned as
	 * NO_WRAP Base64.
	 */
	public String getSDKLog() {
		String sdkLog = TrackReporter.logBuffer;
		TrackReporter.logBuffer = "";
		if (!TextUtils.isEmpty(sdkLog)) {
			byte encodeResult[] = MegDelta.encodeDelta(sdkLog.getBytes());
			if(encodeResult == null || encodeResult.length == 0){
				return "";
			}
			return Base64.encodeToString(encodeResult, Base64.NO_WRAP);
		}
		return "";
	}

}
