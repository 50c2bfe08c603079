package com.elretra.manager.commonmodule.imageloader;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import ch.ielse.view.imagewatcher.ImageWatcher;

/**
 * Glide target that hands a loaded picture to the image viewer: Glide.with(context).load(url)
 * .into(new ImageLoadTarget(callback)) reports the start, the picture and a failure to the
 * viewer's load callback.
 */
public class ImageLoadTarget extends CustomTarget<Drawable> {
    /**
     * May be null; each event is then dropped.
     */
    private final ImageWatcher.LoadCallback callback;

    public ImageLoadTarget(ImageWatcher.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        if (callback != null) {
            callback.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
        if (callback != null) {
            callback.onResourceReady(resource);
        }
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        if (callback != null) {
            callback.onLoadFailed(errorDrawable);
        }
    }

    /**
     * Nothing is held here, so there is nothing to release; the viewer keeps what it was given.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
