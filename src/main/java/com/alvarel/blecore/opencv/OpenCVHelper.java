/*
 * Moves Android bitmaps into four-channel OpenCV matrices and back, and between those steps runs
 * two stages of a page scan. findCornerPoints turns the photo gray, blurs it, finds Canny edges
 * and contours, then keeps the largest outline that simplifies to exactly four points, returning
 * all x values then all y values. getScannedBitmap takes four corners and maps them with a
 * perspective warp onto a fresh upright rectangle. The static block must load OpenCV's native code
 * before any Mat or Imgproc call runs.
 */
package com.alvarel.blecore.opencv;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * The document scan on OpenCV: findCornerPoints finds the four corners of the page in a photo,
 * getScannedBitmap cuts the four-cornered area out and straightens it.
 */
public class OpenCVHelper {

    static {
        // Runs once, when the class is first used; every Mat and Imgproc call below depends on the
        // native code it loads.
        nu.pattern.OpenCV.loadLocally();
    }

    /**
     * The corners of the largest four-sided shape in the picture: x1..x4 then y1..y4. Without
     * one, the picture's own corners.
     */
    public float[] findCornerPoints(Bitmap bitmap) {
        Mat rgba = toMat(bitmap);
        Mat gray = new Mat();
        Imgproc.cvtColor(rgba, gray, Imgproc.COLOR_RGBA2GRAY);
        // A 5x5 blur, its sigma worked out from the kernel size because 0 is passed, removes noise
        // so Canny finds fewer tiny edges.
        Imgproc.GaussianBlur(gray, gray, new Size(5, 5), 0);
        Mat edges = new Mat();
        // Gradients above 150 count as edges and those below 50 do not; those in between count
        // only when joined to a strong edge.
        Imgproc.Canny(gray, edges, 50, 150);
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(edges, contours, new Mat(), Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        // A shape must beat a tenth of the picture's area; for example, in a 1000x800 photo it
        // needs more than 80000 square pixels.
        double bestArea = bitmap.getWidth() * bitmap.getHeight() / 10.0;
        Point[] best = null;
        for (MatOfPoint contour : contours) {
            MatOfPoint2f curve = new MatOfPoint2f(contour.toArray());
            MatOfPoint2f approx = new MatOfPoint2f();
            // Simplifies each closed contour with a tolerance of 2% of its perimeter, so a page
            // outline with slightly bent sides collapses to four vertices; a 2000-pixel outline
            // allows 40 pixels of drift.
            Imgproc.approxPolyDP(curve, approx, 0.02 * Imgproc.arcLength(curve, true), true);
            double area = Math.abs(Imgproc.contourArea(approx));
            // Only exact quadrilaterals count, and each win raises bestArea, so the loop ends
            // holding the largest one; on a tie the earlier contour stays.
            if (approx.total() == 4 && area > bestArea) {
                bestArea = area;
                best = approx.toArray();
            }
        }
        if (best == null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            // The fallback lists corners as top left, top right, bottom left, bottom right, which
            // gives x values 0, w, 0, w and y values 0, 0, h, h.
            return new float[]{0, w, 0, w, 0, 0, h, h};
        }
        float[] points = new float[8];
        // Point i goes to index i for x and index i + 4 for y.
        for (int i = 0; i < 4; i++) {
            points[i] = (float) best[i].x;
            points[i + 4] = (float) best[i].y;
        }
        return points;
    }

    /**
     * The area inside the four points (top left, top right, bottom left, bottom right), turned
     * into an upright rectangle as wide and high as its longest sides.
     */
    public Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2,
                                   float x3, float y3, float x4, float y4) {
        // Each output side takes the longer of its two opposite sides; a top edge of 400 and a
        // bottom edge of 420 give a width of 420.
        double width = Math.max(Math.hypot(x2 - x1, y2 - y1), Math.hypot(x4 - x3, y4 - y3));
        double height = Math.max(Math.hypot(x3 - x1, y3 - y1), Math.hypot(x4 - x2, y4 - y2));
        // Rounded and kept at least 1, so a collapsed quadrilateral still gives a nonzero matrix
        // size.
        int w = Math.max(1, (int) Math.round(width));
        int h = Math.max(1, (int) Math.round(height));
        MatOfPoint2f from = new MatOfPoint2f(new Point(x1, y1), new Point(x2, y2), new Point(x3, y3), new Point(x4, y4));
        // The target corners follow the same order as the source corners, so each source point
        // lands on its matching rectangle corner.
        MatOfPoint2f to = new MatOfPoint2f(new Point(0, 0), new Point(w, 0), new Point(0, h), new Point(w, h));
        Mat transform = Imgproc.getPerspectiveTransform(from, to);
        Mat result = new Mat();
        Imgproc.warpPerspective(toMat(bitmap), result, transform, new Size(w, h));
        return toBitmap(result);
    }

    /**
     * Android packs each pixel as one ARGB int; here each int is split into bytes R, G, B, A, the
     * RGBA order that COLOR_RGBA2GRAY expects.
     */
    private static Mat toMat(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bytes = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bytes[i * 4] = (byte) (p >> 16);
            bytes[i * 4 + 1] = (byte) (p >> 8);
            bytes[i * 4 + 2] = (byte) p;
            bytes[i * 4 + 3] = (byte) (p >>> 24);
        }
        Mat mat = new Mat(h, w, CvType.CV_8UC4);
        mat.put(0, 0, bytes);
        return mat;
    }

    private static Bitmap toBitmap(Mat mat) {
        int w = mat.cols();
        int h = mat.rows();
        byte[] bytes = new byte[w * h * 4];
        mat.get(0, 0, bytes);
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Reverses toMat by packing bytes R, G, B, A back into ARGB ints; the & 0xff keeps
            // bytes above 127 from sign-extending.
            pixels[i] = (bytes[i * 4 + 3] & 0xff) << 24 | (bytes[i * 4] & 0xff) << 16
                    | (bytes[i * 4 + 1] & 0xff) << 8 | (bytes[i * 4 + 2] & 0xff);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
