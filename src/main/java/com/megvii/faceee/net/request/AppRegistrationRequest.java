/*
 * Data holder for a device registration body. Credential and device info have setters. bizNo has
 * only a getter, so it stays null through the shown accessors.
 */
package com.megvii.faceee.net.request;

import app.faceee.core.model.DeviceInfo;

/**
 * What the device registration sends: the portal's credential and this device.
 */
public class AppRegistrationRequest {
    private String credential;
    private String bizNo;
    private DeviceInfo deviceInfo;

    public String getCredential() {
        return credential;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public String getBizNo() {
        return bizNo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
