/*
 * Turns elapsed seconds into seconds left by subtracting them from startSeconds; with startSeconds
 * 60, elapsed 0 gives 60 and elapsed 55 gives 5.
 */
package app.otp.ui;

import io.reactivex.functions.Function;

import com.megvii.faceee.module.otp.FaceEEOtpActivity;

public class CountdownFunction implements Function<Long, Long> {

    public final int startSeconds;

    public CountdownFunction(FaceEEOtpActivity activity, int startSeconds) {
        this.startSeconds = startSeconds;
    }

    @Override
    public Long apply(Long elapsedSeconds) throws Exception {
        return (startSeconds - elapsedSeconds);
    }
}
