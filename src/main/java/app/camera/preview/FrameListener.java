package app.camera.preview;

/**
 * Hears the full-size picture the camera took for a run's result.
 */
public interface FrameListener {
    /**
     * Receives the whole picture as the bytes the camera returned, once per picture taken.
     */
    void onPictureTaken(byte[] bytes);
}
