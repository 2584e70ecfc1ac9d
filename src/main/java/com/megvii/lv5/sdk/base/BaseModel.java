package com.megvii.lv5.sdk.base;

/**
 * A detector model a DetectBasePresenter creates from its type argument.
 */
public class BaseModel {

    /** Forgets what the model tracked of the current run. */
    public void reset() {
    }
}
