// Stand-in for the Luban image compression library (top.zibin.luban), which no registry serves.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The compression the builder (Luban) runs: off the main thread, the image is decoded with
 * a sample size that brings its longer side to at most 1280 px and written as JPEG quality 60
 * into the cache directory. Files up to the ignore size (KB) are returned as they are. The
 * callbacks arrive on the main looper.
 */
final class Compression {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final AtomicInteger COUNTER = new AtomicInteger();

    interface Callback {
        void start();

        void success(File file);

        void error(Throwable error);
    }

    private Compression() {
    }

    static void run(final Context context, final File source, final int ignoreKb, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.start();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File result = compress(context, source, ignoreKb);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.success(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.error(e);
                        }
                    });
                }
            }
        }, "luban-compress").start();
    }

    static File compress(Context context, File source, int ignoreKb) throws IOException {
        if (source == null || !source.isFile()) {
            throw new FileNotFoundException("no image file: " + source);
        }
        if (source.length() <= ignoreKb * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        int longer = Math.max(options.outWidth, options.outHeight);
        if (longer <= 0) {
            throw new IOException("not a decodable image: " + source);
        }
        int sampleSize = 1;
        // The sample size here only doubles until the longer side is at most 1280 px, so a 4000 px
        // side gives 4 (a 1000 px result). Luban instead picks its sample size with its own rule
        // based on the aspect ratio and side lengths.
        while (longer / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // The decoded bitmap is never rotated by its EXIF orientation in this stub, whereas Luban
        // turns JPEG images upright before encoding.
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + source);
        }
        File target = new File(context.getCacheDir(),
                "luban_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
        OutputStream out = new FileOutputStream(target);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + source);
            }
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
