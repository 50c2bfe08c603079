package com.elretra.manager.teachermodule.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/** Folders and text files of the recorder. */
public class FileUtils {

    /** Makes the folder (and its parents); true when it exists afterwards. */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        // mkdirs returns false for a folder that already exists. The isDirectory check first makes
        // that case true.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createDirectory(String path) {
        return createDirs(path);
    }

    /** Deletes the folder with everything in it. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    public static void deleteDirectory(String path) {
        deleteDir(path);
    }

    private static void delete(File file) {
        // Null for a plain file or a missing path, so a file is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // The result is not checked: whatever cannot be deleted stays without notice.
        file.delete();
    }

    /** Writes the text (UTF-8) into the file, replacing what it held. */
    public static void writeFile(String path, String text) throws IOException {
        // FileOutputStream empties an existing file and creates a missing one, but not its
        // folders. The writer is closed even on failure.
        try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            out.write(text);
        }
    }
}
