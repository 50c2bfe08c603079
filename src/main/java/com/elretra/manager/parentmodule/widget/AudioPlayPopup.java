/*
 * Shows a full-width white popup holding one text button that starts or stops streaming a
 * recording from a URL. The player field is the only playback state: null means idle, and non-null
 * means preparing or playing. A tap calls play when there is no player and stop otherwise.
 * Completion, a playback error, a failed setDataSource and dismiss all end with the player
 * released and the field set to null. Preparation is asynchronous, so the button reads "停止" before
 * any sound starts.
 */
package com.elretra.manager.parentmodule.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elretra.manager.commonmodule.utils.Utils;

import java.io.IOException;

/** Plays a recording kept by the file server (its key): a play/stop button; closing stops it. */
public class AudioPlayPopup extends PopupWindow {
    private final Activity activity;
    private final String url;
    private final TextView playButton;
    private MediaPlayer player;

    public AudioPlayPopup(Activity activity, String voiceKey) {
        super(activity);
        this.activity = activity;
        // The key is turned into a full URL once, here; every later play streams from this same
        // URL.
        this.url = Utils.getFullPathUrl(activity, voiceKey);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        playButton = new TextView(activity);
        playButton.setText("播放");
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player field doubles as the playing flag: a player that is still preparing
                // also makes the tap a stop.
                if (player == null) play();
                else stop();
            }
        });
        layout.addView(playButton);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }


    private void play() {
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A stop during preparation releases the player and nulls the field, so this
                    // check keeps a player that is no longer held in the field from starting.
                    if (mp == player) mp.start();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mp == player) {
                        player.release();
                        player = null;
                        playButton.setText("无法播放");
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    return true;
                }
            });
            // prepareAsync returns at once; playback begins only in onPrepared.
            player.prepareAsync();
            playButton.setText("停止");
        } catch (IOException e) {
            // A failed setDataSource leaves the player unusable, so it is released and the next
            // tap builds a fresh one.
            player.release();
            player = null;
            playButton.setText("无法播放");
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playButton.setText("播放");
    }

    @Override
    public void dismiss() {
        // Releasing the player before super.dismiss keeps the stream from playing on after the
        // popup is gone.
        stop();
        super.dismiss();
    }
}
