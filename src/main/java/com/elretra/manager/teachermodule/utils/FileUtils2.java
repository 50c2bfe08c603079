package com.elretra.manager.teachermodule.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers. */
public class FileUtils2 {

    /** The text of the file (UTF-8). */
    public static String readFile(String path) throws IOException {
        // Reads the whole file into memory. A missing file throws an IOException.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }
}
