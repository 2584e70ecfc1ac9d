package app.liveness.common;

/**
 * The three model files the liveness check loads: face rectangle, landmarks and action.
 */
public enum ModelType {
    /**
     * The lowercased constant names form the model file names, so renaming a constant moves its
     * file.
     */
    RECT,
    LMK,
    ACTION
}
