package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView of one answer photo, given by its address. setImageUri shows a plain grey picture
 * at once (so the view always holds a bitmap) and replaces it with the photo when it is read: a
 * local file (file:// or a path) right away, a web address in the background.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUri(String uri) {
        loadImage(this, uri);
    }

    /** Shows the picture at uri in the view, as setImageUri does. */
    public static void loadImage(final ImageView view, final String uri) {
        // The view gets this 8x8 grey bitmap first. A reused view then never keeps its previous
        // photo while the new one loads, and it still holds a bitmap when decoding fails.
        Bitmap placeholder = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(Color.LTGRAY);
        view.setImageBitmap(placeholder);
        // The tag holds the latest address asked for, and the background load compares against it
        // before showing its result. It is set even for null, so an older download for this view
        // is dropped.
        view.setTag(uri);
        if (uri == null) {
            return;
        }
        // Anything not starting with "http" is decoded as a file on the calling thread. "https"
        // addresses also start with "http" and go to the network. A file that fails to decode
        // leaves the grey picture.
        if (!uri.startsWith("http")) {
            Bitmap bitmap = BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
            return;
        }
        // The bitmap is set through the main looper because views may only be touched on the UI
        // thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(uri);
                if (bitmap == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // a later setImageUri on the same view wins
                        if (uri.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Gives null on any failure: a reply other than 200, a timeout after 10 s connecting or 10 s
     * reading, or data that does not decode.
     */
    private static Bitmap download(String uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != 200) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
