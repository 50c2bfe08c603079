/*
 * Collects a title and an address through chained setters and sends them to the system as one view
 * intent for a video. create and with, setTitle and title, and setUrl and url are the same calls
 * under two names.
 */
package com.whj.k12ijkplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Plays a video full screen: create/with(activity), its title and address, then play(). */
public class VideoPlayer {
    private final Activity activity;
    private String title;
    private String url;

    private VideoPlayer(Activity activity) {
        this.activity = activity;
    }

    public static VideoPlayer create(Activity activity) {
        return new VideoPlayer(activity);
    }

    public static VideoPlayer with(Activity activity) {
        return create(activity);
    }

    public VideoPlayer setTitle(String title) {
        this.title = title;
        return this;
    }

    public VideoPlayer title(String title) {
        return setTitle(title);
    }

    public VideoPlayer setUrl(String url) {
        this.url = url;
        return this;
    }

    public VideoPlayer url(String url) {
        return setUrl(url);
    }

    /** Hands the video to the device's player. */
    public void play() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        activity.startActivity(intent);
    }
}
