/*
 * Three rows built with OptionsDialog: camera and album call the listener, and cancel closes the
 * dialog. The listener is read at tap time, so setOnPhotoSelectListener must run before a choice
 * is tapped. Neither choice closes the dialog.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.view.View;

/** Take a photo or choose from the album. */
public class PhotoSelDialog extends OptionsDialog {
    private OnPhotoSelectListener listener;

    public PhotoSelDialog(Context context) {
        super(context);
        addOption("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCamera();
            }
        });
        addOption("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAlbum();
            }
        });
        addOption("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Both methods must be implemented, since neither has a default.
     */
    public interface OnPhotoSelectListener {
        void onCamera();

        void onAlbum();
    }
}
