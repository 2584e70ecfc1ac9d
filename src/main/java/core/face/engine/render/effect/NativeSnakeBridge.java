package core.face.engine.render.effect;

import app.liveness.engine.nativelib.handle.NativeSnakeHandle;

/**
 * The screen's side of the native progress-ring renderer.
 */
public class NativeSnakeBridge {
    public final NativeSnakeHandle snake = new NativeSnakeHandle();

    /**
     * One shared instance; ProgressUpdateListener reads its handle, and 0 means there is no ring
     * renderer.
     */
    public static final class Holder {
        public static final NativeSnakeBridge INSTANCE = new NativeSnakeBridge();
    }
}
