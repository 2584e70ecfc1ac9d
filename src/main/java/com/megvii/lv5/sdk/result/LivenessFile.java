package com.megvii.lv5.sdk.result;

/**
 * One file of a liveness package: its path, "image" or "video", and the action it shows.
 */
public class LivenessFile {
    private final String path;
    public final String fileType;
    public final String actionType;

    /**
     * fileType should be "image" or "video"; neither string is checked here.
     */
    public LivenessFile(String path, String fileType, String actionType) {
        this.path = path;
        this.fileType = fileType;
        this.actionType = actionType;
    }

    public String getPath() {
        return path;
    }
}
