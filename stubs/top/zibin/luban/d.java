// Stand-in for the Luban image compression library (top.zibin.luban), which no registry serves.
package top.zibin.luban;

import android.content.Context;

import java.io.File;

/** Builder of one compression (shrunk name): d.a(context).a(file).a(ignoreKb).a(listener).a() starts it. */
public class d {
    private final Context context;
    private File file;
    private int ignoreKb = 100;
    private e listener;

    private d(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static d a(Context context) {
        return new d(context);
    }

    /** The image to compress. */
    public d a(File file) {
        // Replaces any earlier file in this stub, unlike Luban, whose load adds each file.
        this.file = file;
        return this;
    }

    /** Files of at most this many KB are passed back unchanged. */
    public d a(int ignoreKb) {
        this.ignoreKb = ignoreKb;
        return this;
    }

    public d a(e listener) {
        this.listener = listener;
        return this;
    }

    /** Starts the compression. */
    public void a() {
        final e l = listener;
        Compression.run(context, file, ignoreKb, new Compression.Callback() {
            @Override
            public void start() {
                if (l != null) {
                    l.a();
                }
            }

            @Override
            public void success(File result) {
                if (l != null) {
                    l.a(result);
                }
            }

            @Override
            public void error(Throwable error) {
                if (l != null) {
                    l.a(error);
                }
            }
        });
    }
}
