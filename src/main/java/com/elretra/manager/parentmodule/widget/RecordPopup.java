/*
 * Builds its layout in code: a title, a time text, a record button and, in mode 9 with a path, a
 * play button. Recording is driven by start and stop, chosen by the recording flag. While
 * recording, a Runnable posted on a main-thread Handler adds one to count each second and shows
 * count minus one, so the count reported to the listener is one more than the seconds shown. stop
 * cancels the tick, stops the MP3Recorder, dismisses the popup and only then calls the listener.
 * dismiss does its own cleanup, so closing the popup mid-recording stops the recorder without
 * calling the listener.
 */
package com.elretra.manager.parentmodule.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.czt.mp3recorder.MP3Recorder;
import com.elretra.manager.commonmodule.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * The recorder: a time and a button that starts and stops recording into a file of the app's cache;
 * on stop the listener gets the file and the count of seconds started (1 as soon as recording
 * starts). Mode 9 opens on a recording already made (path, its duration shown) with a play button
 * beside the record button: recording again replaces it.
 */
public class RecordPopup extends PopupWindow {
    /** The result of a recording: the file and the seconds counted (from 1). */
    public interface OnRecordFinishedListener {
        void onRecordFinished(File file, int i);
    }

    private final Activity activity;
    private final OnRecordFinishedListener listener;
    /**
     * Bound to the main looper so that tick runs on the thread that may update the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView timeView;
    private final TextView recordButton;
    private MP3Recorder recorder;
    private File file;
    private int count;
    private boolean recording;
    private MediaPlayer player;

    /**
     * Example: recording starts with count at 1. After three ticks count is 4 and the time shows
     * formatDuration(3); stopping then reports 4.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count++;
            timeView.setText(Utils.formatDuration(count - 1));
            handler.postDelayed(this, 1000);
        }
    };

    public RecordPopup(Activity activity, String title, String duration, int mode, String path, OnRecordFinishedListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        layout.addView(titleView);
        timeView = new TextView(activity);
        // An empty duration string shows "00:00" instead.
        timeView.setText(duration.isEmpty() ? "00:00" : duration);
        layout.addView(timeView);
        recordButton = new TextView(activity);
        recordButton.setText("开始录音");
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) stop();
                else start();
            }
        });
        layout.addView(recordButton);
        // The play button appears only with mode 9 and a non-empty path; otherwise the popup can
        // only record.
        if (mode == 9 && path != null && !path.isEmpty()) {
            final String recorded = path;
            TextView playButton = new TextView(activity);
            playButton.setText("播放");
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    play(recorded);
                }
            });
            layout.addView(playButton);
            recordButton.setText("重新录音");
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void start() {
        // Stops any playback of the earlier recording so it does not play while the microphone
        // records.
        releasePlayer();
        // The timestamp in the name gives each recording its own cache file; this code does not
        // delete earlier files.
        file = new File(activity.getCacheDir(), "record_" + System.currentTimeMillis() + ".mp3");
        recorder = new MP3Recorder(file);
        try {
            recorder.start();
        } catch (IOException e) {
            timeView.setText("录音失败");
            return;
        }
        recording = true;
        // count starts at 1 while 0 seconds are shown, and tick keeps that offset.
        count = 1;
        timeView.setText(Utils.formatDuration(0));
        recordButton.setText("停止录音");
        // The first tick comes after a full second; after that, tick reschedules itself every
        // second.
        handler.postDelayed(tick, 1000);
    }

    private void stop() {
        // Removing the tick first freezes count at the value the listener will get.
        handler.removeCallbacks(tick);
        recording = false;
        try {
            recorder.stop();
        } catch (IOException e) {
            timeView.setText("录音失败");
            return;
        }
        // By the time dismiss runs, recording is already false, so the overridden dismiss does not
        // stop the recorder a second time.
        dismiss();
        listener.onRecordFinished(file, count);
    }

    private void play(String path) {
        releasePlayer();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            // prepare is synchronous, so it completes on the calling thread before start.
            player.prepare();
            player.start();
        } catch (IOException e) {
            timeView.setText("无法播放");
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void dismiss() {
        // dismiss can run from stop, from a touch outside or from the back key; every path removes
        // the tick.
        handler.removeCallbacks(tick);
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            } catch (IOException ignored) {
            }
        }
        releasePlayer();
        super.dismiss();
    }
}
