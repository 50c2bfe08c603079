package com.elretra.manager.commonmodule.utils;

import android.content.Context;
import android.os.Environment;

import com.elretra.manager.commonmodule.BaseApplication;

import java.io.File;

/**
 * Folders where the app saves the files it makes: getImageDir for pictures (an annotated answer
 * saved as a JPEG). In the app's external pictures folder when there is one. The folder is not
 * created here; callers create it before writing.
 */
public class FileManager {
    private static final FileManager INSTANCE = new FileManager();

    public static FileManager getInstance() {
        return INSTANCE;
    }

    public File getImageDir() {
        Context context = BaseApplication.getInstance();
        // Before the application object exists there is no context, so the shared storage root is
        // used. Writing there may need storage permission.
        if (context == null) {
            return new File(Environment.getExternalStorageDirectory(), "K12" + File.separator + "images");
        }
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The external files folder is null when storage is unavailable. Then a folder under
        // internal files is used instead.
        return dir != null ? dir : new File(context.getFilesDir(), "images");
    }
}
