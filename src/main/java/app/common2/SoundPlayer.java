package app.common2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class SoundPlayer {
    public Context context;
    public MediaPlayer player;

    public SoundPlayer(Context context) {
        this.context = context;
        this.player = new MediaPlayer();
    }

    public void playRawResource(int resid) {
        // Non-positive resource ids are ignored.
        if (resid <= 0 || player == null) return;

        try {
            // reset() returns the shared player to idle so a new data source can be set whatever
            // it was doing.
            player.reset();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    player.start();
                }
            });
            // Playback starts from the prepared callback. Any failure is only logged.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
