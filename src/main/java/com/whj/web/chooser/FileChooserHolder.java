package com.whj.web.chooser;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Keeps the web page's pending file-input callback while the picker is open: uploadMessage for
 * the single-file form, uploadMessages for the multi-file one. The screen answers and clears it
 * when the picker returns.
 */
public class FileChooserHolder {
    /**
     * One process-wide holder, so the code that opens the picker and the code that gets its result
     * share the same callbacks.
     */
    private static final FileChooserHolder INSTANCE = new FileChooserHolder();

    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> uploadMessages;

    public static FileChooserHolder getInstance() {
        return INSTANCE;
    }
}
