package app.scan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.megvii.faceee.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * Manages the beep sound for an activity.
 */
public final class BeepManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Closeable {

  public static final String TAG = BeepManager.class.getSimpleName();

  public final Activity activity;
  public MediaPlayer mediaPlayer;
  public boolean vibrate;
  public boolean playBeep;

  /**
   * playBeep starts false, so this call builds no player. One is built only after playBeep is set
   * and updatePlayer runs.
   */
  public BeepManager(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;
    updatePlayer();
  }

  /**
   * Returns a prepared player at 10% volume, or null if the beep resource cannot be loaded. The
   * descriptor is closed either way.
   */
  public final MediaPlayer buildPlayer(Context activity) {
    MediaPlayer mediaPlayer = new MediaPlayer();
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.setOnErrorListener(this);
    try {
      AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
      try {
        mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
      } finally {
        file.close();
      }
      mediaPlayer.setVolume(0.10f, 0.10f);
      // Synchronous prepare, so the returned player can start at once.
      mediaPlayer.prepare();
      return mediaPlayer;
    } catch (IOException ioe) {
      mediaPlayer.release();
      return null;
    }
  }

  /**
   * Builds the beep player if beeping is enabled and no player exists yet.
   */
  public synchronized void updatePlayer() {
    // Only fills an empty slot. An existing player is kept.
    if (playBeep && mediaPlayer == null) {
      // Must reconfigure the player
      activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      mediaPlayer = buildPlayer(activity);
    }
  }

  @Override
  public synchronized void close() {
    if (mediaPlayer != null) {
      mediaPlayer.release();
      // Clearing the field lets a later updatePlayer build a fresh player.
      mediaPlayer = null;
    }
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    // When the beep has finished playing, rewind to queue up another one.
    mp.seekTo(0);
  }

  @Override
  public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
    // Server death ends the activity. Other errors release the player and rebuild it only if
    // playBeep is still set.
    if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
      // the media server died, so finish the activity
      activity.finish();
    } else {
      // possibly media player error, so release and recreate
      mp.release();
      mediaPlayer = null;
      updatePlayer();
    }
    // Returning true marks the error handled, so the completion callback is not fired for it.
    return true;
  }

}
