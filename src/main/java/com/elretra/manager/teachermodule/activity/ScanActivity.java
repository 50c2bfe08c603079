/*
 * Lets the user mark a document's four corners on a photo and crops it to that shape. initViews
 * posts the image loading to sourceFrame, so the frame has a measured size when the picture at the
 * "imagePath" extra is decoded to fit it and turned upright by its stored rotation.
 * showSourceBitmap then shows it with detected corners on the DragItemView overlay, and the rotate
 * buttons turn sourceBitmap by 90 degrees and run detection again. Confirm starts CropTask, which
 * maps the overlay points to bitmap pixels, crops with OpenCVHelper off the main thread, saves a
 * JPEG under imageDir and opens ResultActivity. The cropped path ResultActivity returns is passed
 * back as this screen's own result.
 */
package com.elretra.manager.teachermodule.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.alvarel.blecore.opencv.OpenCVHelper;
import com.alvarel.blecore.opencv.ProgressDialogFragment;
import com.alvarel.blecore.opencv.SingleButtonDialogFragment;
import com.alvarel.blecore.utils.BitmapUtils;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.opencv.DragItemView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sourceBitmap is the shared image: the loader and rotate buttons replace it, and CropTask crops
 * whatever it holds when confirm is tapped.
 */
public class ScanActivity extends Activity implements View.OnClickListener {
    /**
     * Folder on external storage that saveBitmap writes into; the trailing separator lets a file
     * name be appended directly.
     */
    public static final String imageDir = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + File.separator
            + "K12WeiKeImage" + File.separator;
    private ImageView backView;
    private ImageView sourceImageView;
    private ImageView turnLeftView;
    private ImageView turnRightView;
    private FrameLayout sourceFrame;
    private DragItemView polygonView;
    private Bitmap sourceBitmap;
    private RelativeLayout topLayout;

    private OpenCVHelper opencvHelper;
    private ProgressDialogFragment progressDialog;
    private TextView confirmView;
    private TextView cancelView;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.back) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The helper must exist before initViews, because the image shown there is passed straight
        // to corner detection.
        opencvHelper = new OpenCVHelper();
        initViews();
        bindRotateButtons();
    }

    public int getLayoutId() {
        return ResourceIds.LayoutIds.t_opencv_scan_fragment_layout;
    }

    public void initViews() {
        backView = (ImageView) findViewById(ResourceIds.IdRes.back);
        topLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.scan_top);
        topLayout.setVisibility(View.VISIBLE);
        sourceImageView = (ImageView) findViewById(ResourceIds.IdRes.sourceImageView);
        turnLeftView = (ImageView) findViewById(ResourceIds.IdRes.turnleft);
        turnRightView = (ImageView) findViewById(ResourceIds.IdRes.turnright);
        confirmView = (TextView) findViewById(ResourceIds.IdRes.tv_confirm);
        confirmView.setClickable(true);
        confirmView.setOnClickListener(new ConfirmClickListener());
        cancelView = (TextView) findViewById(ResourceIds.IdRes.tv_cancel);
        cancelView.setClickable(true);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sourceFrame = (FrameLayout) findViewById(ResourceIds.IdRes.sourceFrame);
        polygonView = (DragItemView) findViewById(ResourceIds.IdRes.polygonView);
        backView.setOnClickListener(this);
        initPolygon();
    }

    public void initPolygon() {
        // Runs after layout so sourceFrame reports a real width and height for the sampled decode;
        // if decoding returns null, nothing is shown.
        sourceFrame.post(new Runnable() {
            @Override
            public void run() {
                sourceBitmap = loadSourceBitmap();
                if (sourceBitmap != null) {
                    showSourceBitmap(sourceBitmap);
                }
            }
        });
        bindRotateButtons();
    }

    /**
     * Each rotation replaces sourceBitmap and reruns detection, so the overlay corners always
     * match the currently shown orientation.
     */
    private void bindRotateButtons() {
        turnLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceBitmap = BitmapUtils.rotate(sourceBitmap, -90.0F);
                showSourceBitmap(sourceBitmap);
            }
        });
        turnRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sourceBitmap = BitmapUtils.rotate(sourceBitmap, 90.0F);
                showSourceBitmap(sourceBitmap);
            }
        });
    }

    private Bitmap loadSourceBitmap() {
        // The rotation stored for the file at the same path is read so a photo taken sideways is
        // turned upright after decoding.
        float orientation_correction = BitmapUtils.readRotationDegree(getIntent().getExtras()
                .getString("imagePath"));
        // Decoding is sampled down to the frame's size, keeping the bitmap near the size it is
        // shown at.
        Bitmap result = BitmapUtils
                .decodeSampledBitmap(this, getIntent()
                                .getExtras()
                                .getString("imagePath"), sourceFrame.getWidth(),
                        sourceFrame.getHeight());
        // rotate result
        if (orientation_correction != 0) {
            result = BitmapUtils.rotate(result,
                    orientation_correction);
        }
        return result;
    }

    private void showSourceBitmap(Bitmap original) {
        // The bitmap is read back from the view's drawable, and that bitmap is both searched for
        // corners and used to size the overlay.
        sourceImageView.setImageBitmap(original);
        Bitmap bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
        Map<Integer, PointF> pointFMap = this.detectPoints(bitmap);
        polygonView.setPoints(pointFMap);
        polygonView.setVisibility(View.VISIBLE);
        // The overlay is the bitmap's size plus the padding on each side, centred; a 600x800
        // bitmap with 16 px padding gives a 632x832 overlay.
        int padding = (int) getResources().getDimension(ResourceIds.DimenIds.opencv_scan_padding);
        int padding1 = 2 * padding;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                bitmap.getWidth() + padding1, bitmap.getHeight()
                + padding1);
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);
    }

    private Map<Integer, PointF> detectPoints(Bitmap bitmap) {
        List<PointF> pointFs = detectCorners(bitmap);
        Map<Integer, PointF> orderedPoints = chooseCorners(bitmap, pointFs);
        return orderedPoints;
    }

    private List<PointF> detectCorners(Bitmap inputBitmap) {
        // The helper returns the four x values first and then the four y values, so index i and
        // i+4 form one corner; points come out in the helper's order.
        float[] points = opencvHelper.findCornerPoints(inputBitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];
        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];
        List<PointF> pointFs = new ArrayList<PointF>();
        pointFs.add(new PointF(x1, y1));
        pointFs.add(new PointF(x2, y2));
        pointFs.add(new PointF(x3, y3));
        pointFs.add(new PointF(x4, y4));
        return pointFs;
    }

    /**
     * Full-image fallback keyed 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right; a 600x800
     * bitmap gives (0,0), (600,0), (0,800), (600,800).
     */
    private Map<Integer, PointF> defaultPoints(Bitmap bitmap) {
        Map<Integer, PointF> pointFMap = new HashMap<Integer, PointF>();
        PointF pointF1 = new PointF(0, 0);
        PointF pointF2 = new PointF(bitmap.getWidth(), 0);
        PointF pointF3 = new PointF(0, bitmap.getHeight());
        PointF pointF4 = new PointF(bitmap.getWidth(), bitmap.getHeight());
        pointFMap.put(0, pointF1);
        pointFMap.put(1, pointF2);
        pointFMap.put(2, pointF3);
        pointFMap.put(3, pointF4);
        return pointFMap;
    }

    private Map<Integer, PointF> chooseCorners(Bitmap bitmap,
                                               List<PointF> pointFList) {
        // use the corner points found
        Map<Integer, PointF> pointFMap = polygonView.getOrderedPoints(pointFList);

        if (!polygonView.isValidShape(pointFMap)) {
            pointFMap = defaultPoints(bitmap);
        }

        return pointFMap;
    }


    private void showCropError() {
        SingleButtonDialogFragment fragment = new SingleButtonDialogFragment(ResourceIds.StringIds.title_ok,
                getString(ResourceIds.StringIds.cantCrop), getString(ResourceIds.StringIds.error_dialog_title), true);
        FragmentManager fm = getFragmentManager();
        fragment.show(fm, SingleButtonDialogFragment.class.toString());
    }

    private boolean isFourPoints(Map<Integer, PointF> pointFMap) {
        // Only the number of points is checked here; their positions are not.
        return pointFMap.size() == 4;
    }

    private Bitmap cropBitmap(Bitmap bitmap, Map<Integer, PointF> pointFMap) {
        // Overlay points are scaled by the ratio of bitmap size to image view size: a 1200 px wide
        // bitmap in a 600 px wide view gives scaleX 2, so x 150 becomes 300.
        float scaleX = bitmap.getWidth() / (float) (sourceImageView.getWidth());
        float scaleY = bitmap.getHeight() / (float) (sourceImageView.getHeight());

        float x1 = (pointFMap.get(0).x) * scaleX;
        float x2 = (pointFMap.get(1).x) * scaleX;
        float x3 = (pointFMap.get(2).x) * scaleX;
        float x4 = (pointFMap.get(3).x) * scaleX;
        float y1 = (pointFMap.get(0).y) * scaleY;
        float y2 = (pointFMap.get(1).y) * scaleY;
        float y3 = (pointFMap.get(2).y) * scaleY;
        float y4 = (pointFMap.get(3).y) * scaleY;
        Log.d("", "Points(" + x1 + "," + y1 + ")(" + x2 + "," + y2 + ")("
                + x3 + "," + y3 + ")(" + x4 + "," + y4 + ")");
        // OutOfMemoryError and any other Throwable both end in a toast and finish() on the main
        // thread (this runs in the crop task), and the method returns null.
        try {
            Bitmap result = opencvHelper.getScannedBitmap(bitmap, x1, y1, x2, y2, x3, y3, x4, y4);
            return result;
        } catch (OutOfMemoryError e) {
            showCropFailed();
        } catch (Throwable e) {
            showCropFailed();
        }
        return null;
    }

    /** The failure toast and finish(), posted to the main thread from the crop task. */
    private void showCropFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ScanActivity.this, "获取黑白图失败", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code onCropped uses to open ResultActivity; its cropped path is
        // copied into this screen's result and the screen closes.
        if (resultCode == Activity.RESULT_OK && requestCode == 10000) {
            String path = data.getStringExtra("cropedImagePath");
            Intent intent = new Intent();
            intent.putExtra("cropedImagePath", path);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Cropping starts only when the overlay holds exactly four points; otherwise an error dialog
     * is shown.
     */
    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Map<Integer, PointF> points = polygonView.getPoints();
            if (isFourPoints(points)) {
                new CropTask(points).execute();
            } else {
                showCropError();
            }
        }
    }

    /**
     * Keeps the points captured at the moment of the tap. onPreExecute and onPostExecute run on
     * the main thread around the background crop, showing and then dismissing the progress dialog.
     */
    private class CropTask extends AsyncTask<Void, Void, Bitmap> {
        private Map<Integer, PointF> points;

        public CropTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stores the dialog in progressDialog, which dismissProgress later closes.
            showProgress(getString(ResourceIds.StringIds.commiting));
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return cropImage(params);
        }

        protected Bitmap cropImage(Void... params) {
            return cropBitmap(sourceBitmap, points);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onCropped(bitmap);
        }

        protected void onCropped(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            dismissProgress();
            // a failed crop has already shown its toast and closed the screen
            if (bitmap == null) {
                return;
            }
            Intent intent = new Intent(ScanActivity.this,
                    ResultActivity.class);
            // saveBitmap runs here on the main thread, and its path, or null if writing failed, is
            // what ResultActivity receives as "scannedResult".
            intent.putExtra("scannedResult", saveBitmap(bitmap));
            startActivityForResult(intent, 10000);
        }
    }

    protected void showProgress(String message) {
        progressDialog = new ProgressDialogFragment(message);
        FragmentManager fm = getFragmentManager();
        progressDialog.show(fm, ProgressDialogFragment.class.toString());
    }

    @SuppressLint("NewApi")
    protected void dismissProgress() {
        // Allowing state loss keeps the dismissal from throwing if the activity's state was
        // already saved while the crop ran.
        progressDialog.dismissAllowingStateLoss();
    }

    /**
     * 保存裁剪之后的图片数据
     */
    public String saveBitmap(Bitmap pBitmap) {
        // mkdir creates only the last folder level. The image is written as JPEG at quality 60
        // under a millisecond-timestamp name; if the file cannot be opened or written, the method
        // returns null.
        File file = new File(imageDir);
        if (!file.exists()){
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        file = new File(imageDir, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            pBitmap.compress(Bitmap.CompressFormat.JPEG,  60, fos);
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}
