/*
 * Plays a raw sound resource through one MediaPlayer reused across calls; each play drops whatever
 * was loaded, loads the new sound and starts it once preparation finishes in the background.
 */
package app.common2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class SoundPlayer {
    public Context context;
    public MediaPlayer mediaPlayer;
    public MediaPlayer.OnPreparedListener listener;

    public SoundPlayer(Context context) {
        this.context = context;
        this.mediaPlayer = new MediaPlayer();
    }

    public void play(int resid) {
        if (resid <= 0 || mediaPlayer == null) return;

        try {
            // Reset returns the player to its idle state, so a new source can be set even while an
            // earlier sound is loaded or playing.
            mediaPlayer.reset();
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resid);
            try {
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            listener = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            };
            mediaPlayer.setOnPreparedListener(listener);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
