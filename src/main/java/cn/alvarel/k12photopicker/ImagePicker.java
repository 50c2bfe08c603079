package cn.alvarel.k12photopicker;

import android.app.Activity;
import android.content.Intent;

import cn.alvarel.k12photopicker.ui.MediaPickerActivity;

/**
 * Opens the picker of the device's pictures or videos for a result: the chosen files' paths come
 * back under "extra_result_selection_path" (their content addresses under "extra_result_selection").
 */
public class ImagePicker {

    /**
     * maxCount is passed on unchecked. The result reaches activity.onActivityResult under
     * requestCode.
     */
    public static void pickImages(Activity activity, int maxCount, int requestCode) {
        open(activity, maxCount, requestCode, false);
    }

    public static void pickVideos(Activity activity, int maxCount, int requestCode) {
        open(activity, maxCount, requestCode, true);
    }

    public static void selectImages(Activity activity, int maxCount, int requestCode) {
        pickImages(activity, maxCount, requestCode);
    }

    public static void selectVideos(Activity activity, int maxCount, int requestCode) {
        pickVideos(activity, maxCount, requestCode);
    }

    /** Pictures. */
    public static void pick(Activity activity, int maxCount, int requestCode) {
        pickImages(activity, maxCount, requestCode);
    }

    /** Pictures. */
    public static void start(Activity activity, int maxCount, int requestCode) {
        pickImages(activity, maxCount, requestCode);
    }

    /** Pictures for type 1, videos for type 2. */
    public static void start(Activity activity, int maxCount, int requestCode, int type) {
        // Any type other than 2, such as 0 or 3, opens pictures.
        open(activity, maxCount, requestCode, type == 2);
    }

    /** Same as start(activity, maxCount, requestCode, type). */
    public static void open(Activity activity, int maxCount, int requestCode, int type) {
        // Goes through start, because the private open takes a boolean and an int would not reach
        // it.
        start(activity, maxCount, requestCode, type);
    }

    private static void open(Activity activity, int maxCount, int requestCode, boolean video) {
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class)
                .putExtra(MediaPickerActivity.EXTRA_MAX, maxCount)
                .putExtra(MediaPickerActivity.EXTRA_VIDEO, video), requestCode);
    }
}
