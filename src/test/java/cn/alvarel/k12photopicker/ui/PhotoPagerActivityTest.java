/*
 * Opens PhotoPagerActivity on a two-item list, a PNG written to the cache folder followed by a
 * remote URL, and drives it as a user would. On each page the test checks the page indicator and
 * the save button. On the first page it checks that the rotate button swaps the bitmap's sides,
 * and on the second that saving enqueues exactly one DownloadManager request for that URL. A
 * second test checks that an empty list only shows a toast.
 */
package cn.alvarel.k12photopicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretra.manager.R;
import com.elretra.manager.Waits;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePicturesPagesRotatesAndSavesTheCurrentOne() throws Exception {
        // A 40x20 bitmap is written so the shown photo can be told apart by its shape, its width
        // being twice its height.
        File local = new File(app.getCacheDir(), "answer.png");
        try (FileOutputStream out = new FileOutputStream(local)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The query string is kept so that the check on the destination path shows it does not
        // reach the saved file name, which must end in "board.jpg".
        String remote = "http://www.edu-platform.example/files/notice/board.jpg?v=2";
        // as the screens with pictures open it
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // launch starts the pager through the caller, so the intent lands in the application's
        // started-activity queue; the pager is then built from that queued intent, which carries
        // the list and start index 0.
        PhotoPagerActivity.launch(caller, Arrays.asList(local.getPath(), remote), 0);
        PhotoPagerActivity pager = Robolectric.buildActivity(PhotoPagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView indicator = pager.findViewById(R.id.page_all);
        View save = pager.findViewById(R.id.photopager_save);
        assertEquals("1/2", indicator.getText().toString());
        // The test expects the save button hidden while the local file is on screen and visible on
        // the remote page.
        assertEquals(View.GONE, save.getVisibility());

        ViewPager images = pager.findViewById(R.id.images);
        // Child 0 of the pager is taken to hold page 0's layout.
        ImageView photo = images.getChildAt(0).findViewById(R.id.photoView);
        // the loading placeholder is a picture too: wait for the photo
        Waits.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && shadowOf(photo.getDrawable()).getCreatedFromResId() != R.drawable.default_photo_pager);
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(2 * shown.getHeight(), shown.getWidth());
        // Rotating left swaps the sides, so the 40x20 bitmap comes back as 20x40; it is read
        // straight after the click, so the rotation is expected to apply at once.
        images.getChildAt(0).findViewById(R.id.rotateLeft).performClick();
        Bitmap turned = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(shown.getHeight(), turned.getWidth());
        assertEquals(shown.getWidth(), turned.getHeight());

        // Moving to index 1 is expected to update the indicator to "2/2", page numbers being
        // one-based.
        images.setCurrentItem(1);
        assertEquals("2/2", indicator.getText().toString());
        assertEquals(View.VISIBLE, save.getVisibility());
        // The more button opens the bottom sheet that holds the save button, and save is only
        // clicked once the sheet is fully expanded.
        pager.findViewById(R.id.pager_more).performClick();
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(pager.findViewById(R.id.bottomSheetLayout));
        Waits.until(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
        // Android skips the standard-folder check of the download folder for an app that targets 28
        // (this one); Robolectric's DownloadManager checks it on every SDK from 29, so it sees 28 here
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            save.performClick();
        } finally {
            // The finally block puts SDK_INT back to 35 even if the click throws, so later tests
            // in the same JVM do not run with 28.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The sheet is expected to hide once the save has been handled.
        Waits.until(() -> sheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        // The shadow's static counter is read as the id of the request just enqueued, the only one
        // according to the count checked above.
        long id = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "queueCounter");
        DownloadManager.Request request = downloads.getRequest(id);
        assertEquals(Uri.parse(remote), shadowOf(request).getUri());
        // The request has no public getter for its destination, so the private field is read by
        // reflection.
        Uri destination = ReflectionHelpers.getField(request, "mDestinationUri");
        // The path is passed as the message so a failure shows it; the name must be five digits, a
        // dash and the URL's last path segment without its query.
        assertTrue(destination.getPath(), destination.getPath().matches(".*/download/image/\\d{5}-board\\.jpg"));
    }

    @Test
    public void anEmptyListOnlySaysSo() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // An empty but non-null list is passed, so the pager itself has to notice that there is
        // nothing to show.
        PhotoPagerActivity.launch(caller, new java.util.ArrayList<String>(), 0);
        Robolectric.buildActivity(PhotoPagerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The expected toast is the app's Chinese message saying the picture list is empty.
        assertEquals("图片列表为空", ShadowToast.getTextOfLatestToast());
    }
}
