// Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate), which no registry serves; the chat service cannot be reached from this build.
package com.hyphenate.chatuidemo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/** The chat module's helper: the signed-in user's profile, the known users, and logout. */
public class DemoHelper {
    private static final DemoHelper INSTANCE = new DemoHelper();
    private final Map<String, EaseUser> users = new HashMap<>();
    private final UserProfileManager profiles = new UserProfileManager();
    private final Notifier notifier = new Notifier();
    private Context context;
    private String currentUserName = "";

    private DemoHelper() {
    }

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    /** Unread messages of this account: always 0, as no message can arrive. */
    public static int getUnreadMsgCountTotal(String account) {
        return 0;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCurrentUserName(String username) {
        currentUserName = username == null ? "" : username;
    }

    /** Records the child's chat profile under the child's account. */
    public void setChildUserInfo(String account, String name, String avatarUrl, Drawable drawable) {
        EaseUser user = new EaseUser(account);
        user.setNickname(name);
        user.setAvatar(avatarUrl);
        user.setDrawable(drawable);
        users.put(account, user);
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public UserProfileManager getUserProfileManager() {
        return profiles;
    }

    /** The signed-in user's profile, made on first use. */
    public class UserProfileManager {
        public EaseUser getCurrentUserInfo() {
            EaseUser user = users.get(currentUserName);
            if (user == null) {
                user = new EaseUser(currentUserName);
                users.put(currentUserName, user);
            }
            return user;
        }
    }

    /** Tells the user about a new message with a short vibration. */
    public class Notifier {
        public void vibrateAndPlayTone(EMMessage message) {
            if (context == null) {
                return;
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            try {
                if (vibrator != null && vibrator.hasVibrator()) {
                    vibrator.vibrate(200);
                }
            } catch (SecurityException ignored) {
                // no VIBRATE permission: the message is still there, only unannounced
            }
        }
    }
}
