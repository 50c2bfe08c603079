/*
 * Sets a layout with three buttons as the dialog's content and wires each one. The camera and
 * album buttons forward to the listener, and the cancel button dismisses the dialog. The camera
 * and album taps do not close the dialog, so the listener must close it if needed; with no
 * listener set they do nothing.
 */
package com.elretra.manager.parentmodule.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elretra.manager.parentmodule.R;

/** Asks where a picture comes from: the camera ("拍照"), the album ("从相册选择") or neither. */
public class PhotoSelDialog extends Dialog {

    public interface OnPhotoSelectListener {
        void onCamera();

        void onAlbum();
    }

    /**
     * May be set after construction, because each tap reads the field at that moment.
     */
    private OnPhotoSelectListener listener;

    public PhotoSelDialog(Context context) {
        super(context);
        setContentView(R.layout.p_dialog_photo_sel);
        findViewById(R.id.photo_sel_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCamera();
                }
            }
        });
        findViewById(R.id.photo_sel_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAlbum();
                }
            }
        });
        findViewById(R.id.photo_sel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Of the three buttons, only this one closes the dialog.
                dismiss();
            }
        });
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }
}
