/*
 * Chains sounds: when a MediaPlayer finishes, the SoundPlayer is asked to play the next id, and -1
 * ends the chain.
 */
package core.face.engine.sdk.util;

import android.media.MediaPlayer;

import app.common2.SoundPlayer;

/**
 * Plays soundId once the current sound has ended; -1 plays nothing.
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {
    private final SoundPlayer player;
    private final int soundId;

    public CompletionListener(SoundPlayer player, int soundId) {
        this.player = player;
        this.soundId = soundId;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (soundId != -1) {
            player.play(soundId);
        }
    }
}
