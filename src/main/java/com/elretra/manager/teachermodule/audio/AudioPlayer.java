/*
 * Plays one audio clip at a time through a single shared instance. A caller chooses the clip with
 * play or load, which stops any current playback and clears the listener. The caller then sets a
 * listener and calls start or play(). start prepares a new MediaPlayer asynchronously and starts
 * it once prepared. The listener is captured when start runs, and stop or release frees the
 * player.
 */
package com.elretra.manager.teachermodule.audio;

import android.content.Context;
import android.media.MediaPlayer;

/** The one player of recorded clips: play(...).setListener(...).start(); stop and release. */
public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();
    private MediaPlayer player;
    private String source;
    private boolean looping;
    private PlayListener listener;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Chooses the clip (a local path or an address); the previous one stops. */
    public AudioPlayer play(Context context, String source, boolean stopOthers) {
        stop();
        this.source = source;
        // Cleared so a listener from an earlier clip never hears this one. setListener or
        // setPlaybackListener must therefore follow play.
        this.listener = null;
        return this;
    }

    public AudioPlayer setListener(PlayListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        // Captured so this playback's callbacks go to the listener set before start, even if
        // setListener is called again later.
        final PlayListener current = listener;
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (current != null) {
                    current.onCompleted();
                }
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (current != null) {
                    current.onError("播放失败");
                }
                return true;
            }
        });
        // prepareAsync returns at once; playback and onStarted begin here, when preparation
        // finishes.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (current != null) {
                    current.onStarted();
                }
            }
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (Exception e) {
            if (current != null) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // on.
                current.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void stop() {
        if (player != null) {
            // A released MediaPlayer can't be reused, so the field is cleared and start creates a
            // new one.
            player.release();
            player = null;
        }
    }

    public void release() {
        stop();
        listener = null;
    }

    /** Same as play(context, source, stopOthers): chooses the clip (the chat's name). */
    public AudioPlayer load(Context context, String source, boolean stopOthers) {
        return play(context, source, stopOthers);
    }

    /** The listener in the chat's terms: onStart, onStop when the clip ends, onError. */
    public AudioPlayer setPlaybackListener(final PlaybackListener listener) {
        // Maps onStarted, onCompleted and onError to the chat's onStart, onStop and onError. The
        // given listener must not be null, because each callback calls it unchecked.
        return setListener(new PlayListener() {
            @Override
            public void onStarted() {
                listener.onStart();
            }

            @Override
            public void onCompleted() {
                listener.onStop();
            }

            @Override
            public void onError(String error) {
                listener.onError(error);
            }
        });
    }

    /** Same as start. */
    public void play() {
        start();
    }

    public interface PlaybackListener {
        void onStart();

        void onStop();

        void onError(String errorInfo);
    }

    public interface PlayListener {
        void onStarted();

        void onCompleted();

        void onError(String error);
    }
}
