/*
 * Holds, for the blink, mouth, shake (yaw) and nod (pitch) actions, a threshold, a duration, an
 * enable flag that starts true and a strict flag that starts false.
 */
package app.liveness.config;

/**
 * Per-action thresholds and which actions the detector checks, and how strictly.
 */
public class ActionConfig {
    public float blinkThreshold;
    public float mouthThreshold;
    public float yawThreshold;
    public float pitchThreshold;
    public int blinkDuration;
    public int mouthDuration;
    public int yawDuration;
    public int pitchDuration;
    public boolean enableBlink = true;
    public boolean enableMouth = true;
    public boolean enableShake = true;
    public boolean enableNod = true;
    public boolean strictBlink;
    public boolean strictMouth;
    public boolean strictShake;
    public boolean strictNod;
}
