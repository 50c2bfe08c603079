/*
 * Four rows built with OptionsDialog. Three rows pass the tap to the SelectListener and leave the
 * dialog open, and the last one only closes it. The rows read the listener field when tapped, so
 * setSelectListener must run before any choice is tapped.
 */
package com.elretra.manager.teachermodule.widget;

import android.content.Context;
import android.view.View;

/** Take a photo, choose pictures or choose videos. */
public class PhotoImgsAndVideoSelDialog extends OptionsDialog {
    private SelectListener selectListener;

    public PhotoImgsAndVideoSelDialog(Context context) {
        super(context);
        addOption("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onTakePhoto();
            }
        });
        addOption("选择图片", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onSelectImages();
            }
        });
        addOption("选择视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onSelectVideo();
            }
        });
        // The only row that dismisses the dialog.
        addOption("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /** The choice made; the screens name the picture choice onSelectImages or onSelectImgs. */
    public interface SelectListener {
        void onTakePhoto();

        /**
         * The picture row calls this method, and its default forwards to onSelectImgs, whose
         * default does nothing. A listener can therefore override either name.
         */
        default void onSelectImages() {
            onSelectImgs();
        }

        default void onSelectImgs() {
        }

        void onSelectVideo();
    }
}
