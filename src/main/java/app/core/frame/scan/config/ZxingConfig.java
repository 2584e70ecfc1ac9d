package app.core.frame.scan.config;

import java.io.Serializable;

/**
 * How the scanner behaves: beep and vibration on a result, bar codes as well as QR codes, its
 * colours, and whether the whole picture is scanned or only the frame.
 */
public class ZxingConfig implements Serializable {
    /**
     * Every option starts on, and both colours start at -1. Fields are serialized by default, so
     * renaming or adding one changes the form a stored or passed config is read back from.
     */
    private boolean playBeep = true;
    private boolean shake = true;
    private boolean decodeBarCode = true;
    private int frameLineColor = -1;
    private int scanLineColor = -1;
    private boolean fullScreenScan = true;
    private boolean showAlbum = true;

    public boolean isPlayBeep() {
        return playBeep;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public boolean isShake() {
        return shake;
    }

    public void setShake(boolean shake) {
        this.shake = shake;
    }

    public boolean isDecodeBarCode() {
        return decodeBarCode;
    }

    public void setDecodeBarCode(boolean decodeBarCode) {
        this.decodeBarCode = decodeBarCode;
    }

    /** A colour resource id, -1 for the default. */
    public int getFrameLineColor() {
        return frameLineColor;
    }

    public void setFrameLineColor(int frameLineColor) {
        this.frameLineColor = frameLineColor;
    }

    public void setScanLineColor(int scanLineColor) {
        this.scanLineColor = scanLineColor;
    }

    public void setFullScreenScan(boolean fullScreenScan) {
        this.fullScreenScan = fullScreenScan;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }
}
