package com.alvarel.blecore.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Bitmap helpers of the pen and scan screens. */
public class BitmapUtils {

    /** The picture in the file, decoded at the smallest power-of-two sample that still covers width x height. */
    public static Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Same as decodeSampledBitmap. */
    public static Bitmap loadBitmap(Context context, String path, int width, int height) {
        return decodeSampledBitmap(context, path, width, height);
    }

    /** The rotation that the photo's EXIF orientation asks for (0, 90, 180 or 270). */
    public static float readRotationDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A copy turned clockwise by degrees, a multiple of 90 (the photo's own rotation or a quarter
     * turn); a null bitmap stays null. The pixels are moved one by one, so the copy can be read
     * back as the original can (the corners are found on it).
     */
    public static Bitmap rotate(Bitmap bitmap, float degrees) {
        int turns = (Math.round(degrees / 90) % 4 + 4) % 4;
        if (bitmap == null || turns == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int turnedWidth = turns == 2 ? width : height;
        int[] turned = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = turns == 1 ? x * turnedWidth + (height - 1 - y)
                        : turns == 2 ? (height - 1 - y) * turnedWidth + (width - 1 - x)
                        : (width - 1 - x) * turnedWidth + y;
                turned[index] = pixels[y * width + x];
            }
        }
        return Bitmap.createBitmap(turned, turnedWidth, pixels.length / turnedWidth, Bitmap.Config.ARGB_8888);
    }

    /** A copy at width x height. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap as JPEG bytes of the given quality. */
    public static byte[] bitmapToBytes(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
