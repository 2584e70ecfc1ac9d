package app.liveness.base;

/**
 * Values the liveness part sets once per run.
 */
public class ConstantsUtil {
    /**
     * Starts empty rather than null until the run sets it.
     */
    public static String sdkVersion = "";
}
