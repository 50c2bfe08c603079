/*
 * Walks from the teacher home's mine tab to the profile screen and checks each profile field
 * against the teacher01 account. A picked photo is then fed back as the picker's activity result.
 * The avatar upload is checked three ways: the avatar value on the account in K12Server, the
 * logged-in user cached by UserManager, and the bytes served back under /files/.
 */
package com.elretra.manager.teachermodule.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elretra.manager.Sessions;
import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.teachermodule.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads a TextView's text by id; a view that is not a TextView fails with a
     * ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theMineTabShowsTheProfileAndAPickedPhotoBecomesTheAvatar() throws Exception {
        Sessions.login(app, "teacher01");
        TeachIndexActivity home = Robolectric.buildActivity(TeachIndexActivity.class).setup().get();
        home.findViewById(R.id.myInfoLayout).performClick();
        // The mine page's profile row is clicked only once it exists in the view tree after the
        // tab switch.
        Waits.until(() -> home.findViewById(R.id.mine_person_info) != null);
        home.findViewById(R.id.mine_person_info).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class, open).setup().get();
        assertEquals("王老师", text(profile, R.id.person_info_name));
        assertEquals("kid-teacher01", text(profile, R.id.person_info_kid));
        assertEquals("13800000001", text(profile, R.id.person_info_phone));
        assertEquals("wang@k12demo.example", text(profile, R.id.person_info_email));
        assertEquals("演示实验学校", text(profile, R.id.person_info_school));
        assertEquals("小学", text(profile, R.id.person_info_xueduan));
        assertEquals("语文", text(profile, R.id.person_info_xueke));
        assertEquals("班主任、任课教师", text(profile, R.id.person_info_job));

        profile.findViewById(R.id.person_info_icon_root).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // The photo picker must be started for a result with request code 100; the result is
        // delivered back against that same intent.
        assertEquals(100, pick.requestCode);
        File photo = new File(app.getCacheDir(), "me.jpg");
        // A small file with fixed bytes, so the uploaded copy can be compared byte for byte.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // The result carries a one-entry path list under extra_result_selection_path, which is the
        // key the screen reads the picked file from.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("extra_result_selection_path", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        Waits.until(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()));
        // The avatar value now stored on the account must equal the one in the cached user details
        // and must name the uploaded file.
        String avatar = K12Server.find("accounts", "username", "teacher01").get("avatar").getAsString();
        assertEquals(avatar, UserManager.getInstance().getUser(app).getDetails().getAvatar());
        // Fetches the file from K12Server's /files/ path; the bytes must equal those written
        // above.
        try (InputStream stored = new URL(K12Server.url() + "/files/" + avatar).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), stored.readAllBytes());
        }
    }
}
