/*
 * Completion listener that releases the MediaPlayer passed in at construction once playback
 * finishes, after which that player cannot be used again.
 */
package app.alert;

import android.media.MediaPlayer;

import ir.jalrenex.sabamsg.service.MessageService;

public final class PlayerReleaseListener implements MediaPlayer.OnCompletionListener {
    public final MediaPlayer player;

    public PlayerReleaseListener(MediaPlayer mediaPlayer) {
        this.player = mediaPlayer;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        MessageService instance = MessageService.instance;
        this.player.release();
    }
}
