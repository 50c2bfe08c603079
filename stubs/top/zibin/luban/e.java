// Stand-in for the Luban image compression library (top.zibin.luban), which no registry serves.
package top.zibin.luban;

import java.io.File;

/** Compression listener (shrunk name): a() at the start, a(File) on success, a(Throwable) on error. */
public interface e {
    void a();

    void a(File file);

    void a(Throwable e);
}
