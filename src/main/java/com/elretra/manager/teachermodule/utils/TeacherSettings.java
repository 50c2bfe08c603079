package com.elretra.manager.teachermodule.utils;

import android.content.Context;

import com.elretra.manager.commonmodule.utils.CacheUtils;

/** Settings the teacher screens keep between starts. */
public class TeacherSettings {
    /** Cache key: false while a received message is still unread. */
    public static final String NEW_INFO_READ = "teacher_new_info_read";

    /** True when the teacher has read every message received (so no unread dot on the letters tab). */
    public static boolean isNewInfoRead(Context context) {
        // Defaults to true, so no unread dot shows before the first message arrives.
        return CacheUtils.get(context, NEW_INFO_READ, true);
    }

    public static void setNewInfoRead(Context context, boolean read) {
        CacheUtils.put(context, NEW_INFO_READ, read);
    }

    /** Remembers that a received voice message has been played. */
    public static void saveReadMessageId(Context context, String msgId) {
        // One cache entry per message id; this class never removes them.
        CacheUtils.put(context, "teacher_read_msg_" + msgId, true);
    }

    public static boolean isMessageRead(Context context, String msgId) {
        // False for any id that was never saved, including null turned into
        // "teacher_read_msg_null".
        return CacheUtils.get(context, "teacher_read_msg_" + msgId, false);
    }
}
