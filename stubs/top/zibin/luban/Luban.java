// Stand-in for the Luban image compression library (top.zibin.luban), which no registry serves.
package top.zibin.luban;

import android.content.Context;

import java.io.File;

/**
 * Builder of one compression: Luban.with(context).load(file).ignoreBy(ignoreKb)
 * .setCompressListener(listener).launch() starts it.
 */
public class Luban {
    private final Context context;
    private File file;
    private int ignoreKb = 100;
    private OnCompressListener listener;

    private Luban(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /** The image to compress. */
    public Luban load(File file) {
        this.file = file;
        return this;
    }

    /** Files of at most this many KB are passed back unchanged. */
    public Luban ignoreBy(int ignoreKb) {
        this.ignoreKb = ignoreKb;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the compression. */
    public void launch() {
        final OnCompressListener l = listener;
        Compression.run(context, file, ignoreKb, new Compression.Callback() {
            @Override
            public void start() {
                if (l != null) {
                    l.onStart();
                }
            }

            @Override
            public void success(File result) {
                if (l != null) {
                    l.onSuccess(result);
                }
            }

            @Override
            public void error(Throwable error) {
                if (l != null) {
                    l.onError(error);
                }
            }
        });
    }
}
