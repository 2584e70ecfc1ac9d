package app.faceee.core.model;

/**
 * The app version and the push client id a registration reports for this device.
 */
public class DeviceInfo {
    /**
     * Plain fields with no checks; both stay null until assigned.
     */
    public String version;
    public String appNotifyId;
}
