package app.liveness.engine.detect.camera.source;

/**
 * Something that turns camera frames into what the screen draws.
 */
public interface FrameSource {
}
