package com.elretra.manager.commonmodule.config;

import android.content.Context;
import android.os.Environment;

import com.elretra.manager.commonmodule.BaseApplication;

import java.io.File;

/** Folders of the files the app records. Each path ends with a separator. */
public class AppPaths {

    /** Where a pen recording (sound, strokes, snapshot) gets a folder per recording. */
    public static final String VIDEO_RECORD_DIR = appDir("video_record");

    /**
     * Tries the app's external files folder, then its internal one, then K12 under shared storage
     * when there is no app context yet. Computed once, when the class loads.
     */
    private static String appDir(String name) {
        Context context = BaseApplication.getInstance();
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null && context != null) {
            base = context.getFilesDir();
        }
        if (base == null) {
            base = new File(Environment.getExternalStorageDirectory(), "K12");
        }
        return new File(base, name).getAbsolutePath() + File.separator;
    }
}
