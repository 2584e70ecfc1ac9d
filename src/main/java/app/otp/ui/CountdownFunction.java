package app.otp.ui;

import com.megvii.faceee.module.otp.FaceEEOtpActivity;

public class CountdownFunction implements h.a.l.c_2 {

    public final int startSeconds;

    public CountdownFunction(FaceEEOtpActivity activity, int startSeconds) {
        this.startSeconds = startSeconds;
    }

    @Override
    public Object a(Object o) throws Exception {
        Long aLong = (Long) o;
        return (startSeconds - aLong);
    }
}
