package com.elretra.manager.commonmodule.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own files: the cache folder and, in it, "photo" for the pictures the
 * camera takes. The paths are in the app's external storage when there is some, else internal.
 * The folders are not created here; the callers create them before use.
 */
public class CacheDirUtils {

    /** The app's cache folder. */
    public static String getCachePath(Context context) {
        // The external cache is null when shared storage is unavailable. The internal cache folder
        // is the fallback, so the path is not null.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /** The folder for photos taken with the camera. */
    public static String getPhotoDir(Context context) {
        // For example <cache>/photo. The folder may not exist yet.
        return getCachePath(context) + File.separator + "photo";
    }
}
