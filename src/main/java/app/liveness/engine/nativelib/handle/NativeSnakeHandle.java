package app.liveness.engine.nativelib.handle;

/**
 * The native progress-ring renderer's handle; 0 while none exists.
 */
public class NativeSnakeHandle {
    /**
     * Kept as a long so a 64-bit native pointer fits without loss.
     */
    public long handle;
}
