/*
 * Shows a list of image paths or URLs full screen in a swipeable pager, started through launch
 * with the list and a start index in the intent. onCreate reads the list from saved state or the
 * intent, copies it into photoUrls, and builds pages that load each image with Glide and offer
 * rotation and tap-to-close. A hideable bottom sheet, toggled by the more button, holds a save
 * action that is shown only for http paths. Saving names a file, enqueues a DownloadManager
 * request, and registers a receiver that adds the finished file to the media store;
 * currentPosition, kept by the page listener, picks which image is saved.
 */
package cn.alvarel.k12photopicker.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.k12photopicker.ResourceIds;
import cn.alvarel.k12photopicker.internal.ui.widget.BottomSheetDispatchViewPager;
import cn.alvarel.k12photopicker.internal.ui.widget.DragPhotoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 图片轮播
 */
public class PhotoPagerActivity extends AppCompatActivity implements View.OnClickListener {
    private BottomSheetDispatchViewPager viewPager;
    private ImageView moreButton;
    private TextView pageIndicator;
    /**
     * Backing list read by the adapter count, page indicator, save and saved state; filled by
     * initPhotoViews or onRestoreInstanceState.
     */
    private ArrayList<String> photoUrls = new ArrayList<String>();
    private TextView saveButton;
    private DragPhotoView[] photoViews;

    /**
     * Index of the page shown first, read from the intent or saved state and written back to saved
     * state as read.
     */
    private int listPosition = 0;
    /**
     * Set by onPageSelected and read by saveCurrentImage to choose the URL to download.
     */
    private int currentPosition = 0;
    /**
     * Used both as the download destination and to rebuild the file path in the receiver, so the
     * two always point to the same place.
     */
    private String downloadDir = "/download/image/";
    private DownloadManager downloadManager;
    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Set by saveCurrentImage before each download and read by the receiver when it completes; a
     * later save overwrites it.
     */
    private String fileName;
    private BottomSheetBehavior bottomSheetBehavior;

    /**
     * 跳转
     *
     * @param context
     * @param photoUrls 图片列表
     * @param position  跳转位置
     */
    public static void launch(Context context, List<String> photoUrls, int position) {
        // Copies into an ArrayList so the list can travel as an intent extra; the keys lists and
        // list_position must match those read in onCreate and written in onSaveInstanceState.
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(photoUrls);
        Intent in = new Intent(context, PhotoPagerActivity.class);
        in.putExtra("lists", paths);
        in.putExtra("list_position", position);
        context.startActivity(in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.photo_pager_activity);
        initViews();
        // Saved state wins over the intent, and listPosition is taken from it only when the
        // restored list is non-empty.
        if (savedInstanceState != null) {
            ArrayList<String> paths = savedInstanceState.getStringArrayList("lists");
            if (paths != null && paths.size() > 0) {
                listPosition = savedInstanceState.getInt("list_position", 0);
                initPhotoViews(paths);
                setupPager(paths);
            } else {
                Toast.makeText(this, "图片列表为空", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The intent path has no null check, so a missing "lists" extra fails at paths.size();
            // an empty one shows a toast and leaves the pager without an adapter.
            ArrayList<String> paths = getIntent().getStringArrayListExtra("lists");
            listPosition = getIntent().getIntExtra("list_position", 0);
            if (paths.size() > 0) {
                initPhotoViews(paths);
                setupPager(paths);
            } else {
                Toast.makeText(this, "图片列表为空", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        viewPager = (BottomSheetDispatchViewPager) findViewById(ResourceIds.id.images);
        moreButton = (ImageView) findViewById(ResourceIds.id.pager_more);
        pageIndicator = (TextView) findViewById(ResourceIds.id.page_all);
        // The sheet starts hidden and may be swiped away; setupPager later hands the same behavior
        // to the pager.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(ResourceIds.id.bottomSheetLayout));
        //可以滑动隐藏
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        saveButton = (TextView) findViewById(ResourceIds.id.photopager_save);
        saveButton.setClickable(true);
        saveButton.setOnClickListener(this);
        moreButton.setClickable(true);
        moreButton.setOnClickListener(this);
    }

    /**
     * Must run after initPhotoViews: getCount and the listeners read photoUrls while pages load
     * from paths, which hold the same items only because initPhotoViews has just copied them.
     */
    private void setupPager(final ArrayList<String> paths) {
        System.gc();
        viewPager.setBottomSheet(bottomSheetBehavior);
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return photoUrls.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                View view = View.inflate(PhotoPagerActivity.this, ResourceIds.layout.k12_photo_layout_photopager, null);
                final DragPhotoView photoView = (DragPhotoView) view.findViewById(ResourceIds.id.photoView);
                ImageView rotateLeftView = (ImageView) view.findViewById(ResourceIds.id.rotateLeft);
                ImageView rotateRightView = (ImageView) view.findViewById(ResourceIds.id.rotateRight);
                // Loading as a bitmap leaves a BitmapDrawable in the view, which the rotate
                // handlers below cast to; DiskCacheStrategy.DATA keeps the source data in the disk
                // cache.
                Glide.with(PhotoPagerActivity.this)
                        .asBitmap()
                        .load(paths.get(position))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .placeholder(ResourceIds.drawable.default_photo_pager)
                        .error(ResourceIds.drawable.defaultpic_bg)
                        .dontAnimate()
                        .into(photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the photo first closes an open sheet; only a tap with the sheet
                        // not expanded leaves the activity.
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        } else {
                            closeActivity();
                        }
                    }
                });
                rotateLeftView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rotates whatever bitmap is shown now and sets the new copy, so turns add
                        // up: two left taps give 180 degrees.
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) photoView.getDrawable();
                        photoView.setImageBitmap(rotateBitmap(90f, bitmapDrawable.getBitmap()));
                    }
                });
                rotateRightView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) photoView.getDrawable();
                        photoView.setImageBitmap(rotateBitmap(-90f, bitmapDrawable.getBitmap()));
                    }
                });

                // The inflated page itself is the key object returned to the pager, which is why
                // isViewFromObject compares by identity and destroyItem removes it directly.
                container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Number addition runs before string joining, so index 2 of 5 images shows 3/5.
                pageIndicator.setText(currentPosition + 1 + "/" + photoUrls.size());
                String path = photoUrls.get(position);
                // Saving goes through DownloadManager with the path as its URL, so the save button
                // is shown only for paths starting with http.
                if (path.startsWith("http")) {
                    saveButton.setVisibility(View.VISIBLE);
                } else {
                    saveButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // A start index of 0 equals the pager's current item, so onPageSelected does not fire for
        // it; the save button and indicator are therefore set here directly.
        viewPager.setCurrentItem(listPosition);
        String path = photoUrls.get(listPosition);
        if (path.startsWith("http")) {
            saveButton.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
        }
        // For a nonzero start, onPageSelected has already set currentPosition, so this text names
        // the start page in both cases.
        pageIndicator.setText(currentPosition + 1 + "/" + photoUrls.size());
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Rotates about the bitmap centre; createBitmap sizes the result to the rotated bounds, so a
     * 400x300 bitmap turned 90 degrees comes back 300x400, and filtering smooths the resampled
     * pixels. A zero angle or null input returns the input itself.
     */
    public Bitmap rotateBitmap(float degree, Bitmap input) {
        if (degree == 0f || input == null) {
            return input;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, input.getWidth() / 2, input.getHeight() / 2);
        return Bitmap.createBitmap(input, 0, 0, input.getWidth(), input.getHeight(), matrix, true);
    }

    private void initPhotoViews(ArrayList<String> paths) {
        // Clearing first keeps a repeated call from appending duplicates; one item layout is
        // inflated per path to fill photoViews, separate from the pages the adapter inflates.
        photoUrls.clear();
        photoViews = new DragPhotoView[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            photoUrls.add(paths.get(i));
            View view = View.inflate(this, ResourceIds.layout.photopager_item_viewpager, null);
            photoViews[i] = (DragPhotoView) view.findViewById(ResourceIds.id.photoView);
        }
    }

    @Override
    protected void onDestroy() {
        // A receiver exists only once a download has been started, so unregistering is guarded by
        // the null check.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.id.photopager_save) {
            saveCurrentImage();
        } else if (id == ResourceIds.id.pager_more) {
            // The more button toggles the sheet between expanded and hidden.
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    private void saveCurrentImage() {
        // The file name is the last path segment with any query dropped, after five random digits
        // and a dash: a URL ending in /pic.jpg?w=100 gives a name such as 40721-pic.jpg.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        String imageUrl = photoUrls.get(currentPosition);
        String[] imagePath = imageUrl.split("/");
        String imageName = imagePath[imagePath.length - 1];
        String name = randomDigits(5);
        fileName = name + "-" + imageName.split("\\?")[0];
        downloadImage(imageUrl);
    }

    private void downloadImage(final String imageUrl) {
        // Each save creates a new receiver and registers it after enqueueing, so the completion
        // broadcast can reach it.
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        downloadReceiver = new DownloadCompleteReceiver();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imageUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        // The MIME type is guessed from the URL's extension; an unknown extension leaves it null.
        String ext = MimeTypeMap.getFileExtensionFromUrl(imageUrl);
        String mimeType = mimeTypeMap.getMimeTypeFromExtension(ext);
        request.setMimeType(mimeType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setVisibleInDownloadsUi(true);
        // Writes to the public external directory named by downloadDir, under the name built in
        // saveCurrentImage.
        request.setDestinationInExternalPublicDir(downloadDir, fileName);
        request.setTitle(getString(ResourceIds.string.app_name));
        downloadManager.enqueue(request);
        registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Inner class so it can read the activity's downloadManager and fileName and show toasts on
     * it.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long receivedDownloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // getUriForDownloadedFile gives null for a download that did not succeed or an
                // unknown id such as the -1 default, which leads to the failure toast.
                Uri uri = downloadManager.getUriForDownloadedFile(receivedDownloadID);
                if (uri != null) {
                    Toast.makeText(PhotoPagerActivity.this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
                    try {
                        // The path built here is the external public directory under downloadDir
                        // that the file was written to; a FileNotFoundException from the insert is
                        // only logged.
                        String filePath = Environment.getExternalStoragePublicDirectory(downloadDir)
                                .getAbsolutePath() + "/" + fileName;
                        // insertImage copies the file into the media store's image table, and the
                        // scan broadcast lets the gallery index the downloaded file itself.
                        MediaStore.Images.Media.insertImage(getContentResolver(), filePath,
                                fileName, null);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onCreate and onRestoreInstanceState read back.
        outState.putStringArrayList("lists", photoUrls);
        outState.putInt("list_position", listPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate has built the pager from the same bundle; it only refills photoUrls
        // when the saved list is non-empty.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<String> paths = savedInstanceState.getStringArrayList("lists");
            if (paths != null && paths.size() > 0) {
                photoUrls.clear();
                photoUrls.addAll(paths);
            }
            listPosition = savedInstanceState.getInt("list_position", 0);
        }
    }

    private void closeActivity() {
        finish();
        // Called right after finish so the activity closes with no exit animation.
        overridePendingTransition(0, 0);
    }

    // 生成随机数
    public static String randomDigits(int length) {
        // Digits are drawn without repeats, so at most ten exist; outside 1 to 10 the draw loop
        // below could never finish, hence the exception.
        if (length < 1 || length > 10) {
            throw new IllegalArgumentException("cannot random " + length + " bit number");
        }
        Random random = new Random();
        if (length == 1) {
            return String.valueOf(random.nextInt(10));
        }
        char[] codes = new char[length];
        // Bit n marks digit n as taken: drawing 3, then 3 again (bit 8 already set, so it
        // retries), then 7 gives 37; the first digit may be 0.
        int randMask = 0;
        for (int i = 0; i < length; i++) {
            int code;
            for (; ; ) {
                code = random.nextInt(10);
                int mask = 1 << code;
                if ((randMask & mask) == 0) {
                    randMask = randMask | mask;
                    break;
                }
            }
            // Adding 48 turns the value 0 to 9 into its ASCII digit character.
            codes[i] = (char) (code + 48);
        }
        return new String(codes);
    }
}
