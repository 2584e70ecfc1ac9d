package app.progress;

/**
 * The progress ring's stage (2 mirror, 3 end) and how full it is.
 */
public class ProgressController {
    public static final ProgressController instance = new ProgressController();

    public int stage;
    public float value;

    /**
     * Both fields are replaced together, and value is stored as given, without clamping.
     */
    public void update(int stage, float value) {
        this.stage = stage;
        this.value = value;
    }
}
