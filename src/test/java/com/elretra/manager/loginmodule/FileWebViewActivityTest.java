/*
 * Logs teacher01 in and uploads a small text file to the backend to get its stored address. It
 * then opens FileWebViewActivity with that address, the file's type and size, and a title as
 * extras. The test checks the loaded page and the title, taps download and confirms, and waits for
 * the view intent that opens the saved copy, whose bytes must match the upload.
 */
package com.elretra.manager.loginmodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.utils.X5WebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileWebViewActivityTest {

    @Test
    public void showsTheFilePageAndDownloadsTheFileThenOpensIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Sessions.login(app, "teacher01");
        File local = new File(app.getCacheDir(), "notes.txt");
        Files.write(local.toPath(), "第一课".getBytes(StandardCharsets.UTF_8));
        AtomicReference<String> stored = new AtomicReference<>();
        // The "url" field of the upload response is kept as the address the screen later downloads
        // from.
        HttpUtils2.upload(app, Utils.getFileUploadUrl(app)).file(local.getPath()).upload(new ResponseCallback<BaseModel<Map<String, Object>>>() {
            @Override
            public void onSuccess(BaseModel<Map<String, Object>> response) {
                stored.set(String.valueOf(response.getData().get("url")));
            }
        });
        // Waits up to 10 s for the success callback to store that address.
        Waits.until(() -> stored.get() != null);

        String page = "http://www.edu-platform.example/viewer?key=k1&id=7";
        // fsize "9" is the file's byte length, "第一课" being three characters of three UTF-8 bytes
        // each; ftype "txt" is expected to give the text/plain type and the .txt extension of the
        // saved file.
        Intent intent = new Intent(app, FileWebViewActivity.class).putExtra("url", page).putExtra("title", "作业说明")
                .putExtra("ftype", "txt").putExtra("address", stored.get()).putExtra("fsize", "9");
        FileWebViewActivity activity = Robolectric.buildActivity(FileWebViewActivity.class, intent).setup().get();
        X5WebView webView = activity.findViewById(ResourceIds.ViewIds.webview);
        // The shadow of the view returned by getView records the URL loaded when the screen
        // starts.
        assertEquals(page, shadowOf(webView.getView()).getLastLoadedUrl());
        assertEquals("作业说明", ((TextView) activity.findViewById(ResourceIds.ViewIds.webview_title)).getText().toString());

        TextView download = activity.findViewById(ResourceIds.ViewIds.webview_right);
        assertEquals("下载", download.getText().toString());
        download.performClick();
        // Tapping download is expected to open a support-library AlertDialog asking for
        // confirmation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the work posted by the confirm runs before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已开始下载", ShadowToast.getTextOfLatestToast());

        // The download goes on after the toast, so the test waits up to 10 s for the intent that
        // opens the file.
        Waits.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        // The saved file is expected in the app's download path, named from the title plus the
        // ftype extension.
        File saved = new File(Utils.getDownloadPath(app), "作业说明.txt");
        assertArrayEquals("第一课".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
    }
}
