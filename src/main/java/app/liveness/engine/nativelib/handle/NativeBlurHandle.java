package app.liveness.engine.nativelib.handle;

/**
 * The native blur renderer's handle; 0 while none exists.
 */
public class NativeBlurHandle {
    /**
     * A long holds a native pointer on both 32-bit and 64-bit devices.
     */
    public long handle;
}
