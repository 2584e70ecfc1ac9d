package app.detect;

/**
 * What the detector reports for one frame: the step (0 face quality, 3 action, 6 end, 7 white
 * balance) and, depending on it, the quality code, the current action or the end's result code.
 */
public class DetectResult {
    public int state;
    public int qualityCode;
    public int actionIndex;
    public int actionType;
    public int resultCode;

    @Override
    public String toString() {
        // Prints every field whatever the state, so fields the step does not use show their
        // default or last value.
        return "DetectResult{state=" + state + ", qualityCode=" + qualityCode + ", actionIndex=" + actionIndex
                + ", actionType=" + actionType + ", resultCode=" + resultCode + '}';
    }
}
