/*
 * Serializable so it can travel in an intent. Mode, model path, private config, encode key, token
 * and host have setters. The other fields have only getters and keep their field defaults: null
 * language, false showLogo, DETECT_VERITICAL_KEEP, false autoAdjustVolume and 0 suggestVolume.
 */
package com.megvii.lv5.sdk.manager;

import java.io.Serializable;

/**
 * What a caller hands to startDetect. Mode 1 asks the licence server at host with bizToken; mode 2
 * uses privateLivenessConfig, encrypted for encodeKey. The screens read it from their intent.
 */
public class MegLiveDetectConfig implements Serializable {
    /**
     * The mode number; 1 and 2 select the two paths described above.
     */
    private int sdkModel;
    private String modelPath;
    private String privateLivenessConfig;
    private String encodeKey;
    private String bizToken;
    private String host;
    private String language;
    private boolean showLogo;
    /**
     * Starts as the manager's DETECT_VERITICAL_KEEP constant rather than 0.
     */
    private int verticalDetection = MegLiveManager.DETECT_VERITICAL_KEEP;
    private boolean autoAdjustVolume;
    /**
     * 0 unless set through another route, since no setter exists.
     */
    private int suggestVolume;

    public int getSdkModel() {
        return sdkModel;
    }

    public void setSdkModel(int sdkModel) {
        this.sdkModel = sdkModel;
    }

    public String getModelPath() {
        return modelPath;
    }

    public void setModelPath(String modelPath) {
        this.modelPath = modelPath;
    }

    public String getPrivateLivenessConfig() {
        return privateLivenessConfig;
    }

    public void setPrivateLivenessConfig(String privateLivenessConfig) {
        this.privateLivenessConfig = privateLivenessConfig;
    }

    public String getEncodeKey() {
        return encodeKey;
    }

    public void setEncodeKey(String encodeKey) {
        this.encodeKey = encodeKey;
    }

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public int getVerticalDetection() {
        return verticalDetection;
    }

    public boolean isAutoAdjustVolume() {
        return autoAdjustVolume;
    }

    public int getSuggestVolume() {
        return suggestVolume;
    }
}
