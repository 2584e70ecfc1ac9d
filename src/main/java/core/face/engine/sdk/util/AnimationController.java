package core.face.engine.sdk.util;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

/**
 * Plays the action guide animation in its image view; the runnables change it on the UI thread.
 */
public class AnimationController {
    public final Context context;
    public final ImageView imageView;
    /**
     * The guide animation now playing, or null. FrameRunnable, RestartRunnable and StopRunnable
     * change it, so they are posted to the UI thread.
     */
    public AnimationDrawable animation;

    public AnimationController(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }
}
