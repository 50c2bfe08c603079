package com.elretra.manager.teachermodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.net.Uri;

import com.elretra.manager.commonmodule.BaseApplication;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.loginmodule.FileWebViewActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** Helpers of the teacher screens. */
public class TeacherUtils {

    /** The kind of an uploaded file. */
    public enum TYPE {
        IMG, VIDEO, AUDIO, OTHER
    }

    /** The outcome of an upload of several files, with each file's success flag set. */
    public interface ListCallback {
        default void onComplete(List<QiNiuFileModel> files) {
        }

        default void onResult(List<QiNiuFileModel> files) {
        }
    }

    /** The status picture of an exercise row: 1 in progress, 2 ended, 3 marked. */
    public static int getStatusStringRes(int status) {
        // Status 3 and any unknown value share the marked picture.
        switch (status) {
            case 1:
                return R.drawable.t_lianxi_status_1;
            case 2:
                return R.drawable.t_lianxi_status_2;
            default:
                return R.drawable.t_lianxi_status_3;
        }
    }

    /** The label of an exercise type: 1 daily, 2 timed, 3 voice. */
    public static String getHomeworkTypeName(int type) {
        // Type 0 and any unknown value get the generic label.
        switch (type) {
            case 1:
                return "日常";
            case 2:
                return "限时";
            case 3:
                return "语音";
            default:
                return "练习";
        }
    }

    public static int getShapeColorRes(int type) {
        // Type 1 and any unknown type share the first colour, here and in getShapeResource.
        switch (type) {
            case 2:
                return R.color.t_lx_type2_text;
            case 3:
                return R.color.t_lx_type3_text;
            default:
                return R.color.t_lx_type1_text;
        }
    }

    public static int getShapeResource(int type) {
        switch (type) {
            case 2:
                return R.drawable.t_lx_type2_bg;
            case 3:
                return R.drawable.t_lx_type3_bg;
            default:
                return R.drawable.t_lx_type1_bg;
        }
    }

    /** "yyyy.MM.dd HH:mm" of a time in seconds (or milliseconds, when longer than 10 digits). */
    public static String formatTimestamp(long time) {
        return formatTimestampWithPattern(time, "yyyy.MM.dd HH:mm");
    }

    /** The time (seconds, or milliseconds when longer than 10 digits) in the given pattern. */
    public static String formatTimestampWithPattern(Object time, String pattern) {
        // Takes anything whose text is a whole number, such as a Long or "1700000000"; other text,
        // null included, throws NumberFormatException.
        long value = Long.parseLong(String.valueOf(time));
        // Decides by digit count: 1700000000 (10 digits) becomes 1700000000000 ms, while a
        // 13-digit value is used as is.
        if (String.valueOf(value).length() <= 10) {
            value = value * 1000;
        }
        // A new formatter each call because SimpleDateFormat is not thread-safe; it uses the
        // device's locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(value));
    }

    /** A new key under which a file of this type is stored on the file server. */
    public static String buildObjectKey(Context context, TYPE type) {
        // OTHER gets no extension.
        String ext = type == TYPE.IMG ? ".jpg" : type == TYPE.VIDEO ? ".mp4" : type == TYPE.AUDIO ? ".mp3" : "";
        return "teacher/" + type.name().toLowerCase() + "/" + generateUuid() + ext;
    }

    /** Same as buildObjectKey. */
    public static String generateFileKey(Context context, TYPE type) {
        return buildObjectKey(context, type);
    }

    public static String generateUuid() {
        // 32 hex characters, with no dashes.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** True when every file was uploaded. */
    public static boolean allFilesSucceeded(List<QiNiuFileModel> files) {
        // True for an empty list.
        for (QiNiuFileModel file : files) {
            if (!file.isSuccessed()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uploads the files one after another to the file server (shard_upload); each file's url
     * becomes the name the server keeps it under. Then callback.onComplete and onResult with all of them.
     */
    public static void uploadFiles(final List<QiNiuFileModel> files, Object context, final ListCallback callback) {
        // Any context argument that is not a Context falls back to the application.
        final Context ctx = context instanceof Context ? (Context) context : BaseApplication.getInstance();
        uploadNext(ctx, files, 0, callback);
    }

    private static void uploadNext(final Context ctx, final List<QiNiuFileModel> files, final int index, final ListCallback callback) {
        // Reached once per run, also for an empty list: onComplete first, then onResult.
        if (index >= files.size()) {
            callback.onComplete(files);
            callback.onResult(files);
            return;
        }
        final QiNiuFileModel file = files.get(index);
        // Files that already succeeded are skipped, so calling again on the same list retries only
        // the ones that failed.
        if (file.isuploaded() && file.isSuccessed()) {
            uploadNext(ctx, files, index + 1, callback);
            return;
        }
        // One request at a time; the next file starts only from onAfter, so files go up in list
        // order.
        HttpUtils2.upload(ctx, Utils.getFileUploadUrl(ctx))
                .file(file.getPath())
                .build()
                .upload(new ResponseCallback<BaseModel<JsonObject>>() {
                    @Override
                    public void onSuccess(BaseModel<JsonObject> model) {
                        // The name the server returns replaces whatever url the file had before.
                        file.setUrl(model.getData().get("url").getAsString());
                        file.setSuccessed(true);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        file.setSuccessed(false);
                    }

                    @Override
                    public void onAfter() {
                        // The only place that moves the chain on; until onAfter runs, neither the
                        // later files nor the callbacks are reached.
                        file.setIsuploaded(true);
                        uploadNext(ctx, files, index + 1, callback);
                    }
                });
    }

    /** The files of an upload, each with its success flag set (upload's callback). */
    public interface UploadCallback {
        void onUploaded(List<QiNiuFileModel> files);
    }

    /** Same as uploadFiles, for a callback given as a lambda. */
    public static void upload(List<QiNiuFileModel> files, Object context, final UploadCallback callback) {
        // Only onComplete is forwarded; onResult keeps its empty default.
        uploadFiles(files, context, new ListCallback() {
            @Override
            public void onComplete(List<QiNiuFileModel> uploaded) {
                callback.onUploaded(uploaded);
            }
        });
    }

    /** A Fresco controller that shows the picture at the uri. */
    public static com.facebook.drawee.interfaces.DraweeController buildDraweeController(Uri uri) {
        return Utils.buildController(uri);
    }

    /** The full address of each stored path (relative paths get the file server in front). */
    public static List<String> resolveUrls(Context context, List<String> paths) {
        List<String> urls = new ArrayList<>();
        for (String path : paths) {
            urls.add(Utils.getImageUrl(context, path));
        }
        return urls;
    }

    public static Uri toUri(String url) {
        return Uri.parse(url);
    }

    /** The address that a stored video path is appended to for playing: the file server. */
    public static String getSessionToken(Context context) {
        return Utils.getFileBaseUrl(context);
    }

    /** Opens a stored document in the file viewer. */
    public static void openFileViewer(Activity context, String key, String name, String token, String fileType, String fileSize) {
        // key and token go into the query just as they are given.
        String totalUrl = ApiConfig.BASE_URL + "viewer?key=" + key + "&id=" + token;
        Intent intent = new Intent(context, FileWebViewActivity.class);
        intent.putExtra("url", totalUrl);
        intent.putExtra("title", name);
        intent.putExtra("fname", name);
        intent.putExtra("address", key);
        intent.putExtra("ftype", fileType);
        intent.putExtra("fsize", fileSize);
        context.startActivity(intent);
    }

    /** Set up on the teacher's home screen: the push channel of the logged-in account. */
    public static void initialize(Context context) {
        Utils.initPush(context);
    }

    /** Closes every screen of the app. */
    public static void exitApp() {
        com.elretra.manager.commonmodule.AppManager.getInstance().finishAllActivity(null);
    }

    /**
     * Signs the teacher out: the push channel stops, the account and its saved password and kid
     * are forgotten (so the next start asks for a login) and every screen closes.
     */
    public static void logout(Context context) {
        // The push channel stops first, while the account is still set; then the cached password,
        // kid and user info are removed, in that order.
        Utils.stopPush(context);
        com.elretra.manager.commonmodule.utils.CacheUtils.remove(context, "PassWord");
        com.elretra.manager.commonmodule.utils.CacheUtils.remove(context, "kid");
        com.elretra.manager.commonmodule.utils.CacheUtils.remove(context, "User_Info");
        com.elretra.manager.commonmodule.utils.UserManager.getInstance().clear();
        // Unlike exitApp, this passes the context on to finishAllActivity.
        com.elretra.manager.commonmodule.AppManager.getInstance().finishAllActivity(context);
    }

    /** The avatar of a person: the picture, or a circle with the first character of the name. */
    public static void displayAvatar(Context context, String name, String sex,
                                     com.facebook.drawee.view.SimpleDraweeView view, String avatar) {
        Utils.setAvatar(context, name, sex, view, avatar, 14);
    }

    public static void loadImage(com.facebook.drawee.view.SimpleDraweeView view, Uri uri) {
        Utils.loadImage(view, uri);
    }

    /** A round badge with the first character of the name, pink for sex "0", grey otherwise. */
    public static android.graphics.drawable.Drawable createAvatarDrawable(Context context, String name, String sex) {
        // An empty or null name gives a badge with a blank space.
        String text = android.text.TextUtils.isEmpty(name) ? " " : name.substring(0, 1);
        int color = "0".equals(sex) ? 0xFFF1ACAC : 0xFF7D8599;
        return com.elretra.manager.commonmodule.widget.AvatarDrawableBuilder.builder().beginConfig()
                .textColor(0xFFFFFFFF).width(Utils.dp2px(context, 40)).endConfig().build(text, color);
    }

    /** The filekind code of attachment/add: 1 picture, 2 audio, 3 video, 4 other. */
    public static String getTypeCode(TYPE type) {
        // OTHER, and so any file that is not a picture, audio or video, maps to "4".
        return type == TYPE.IMG ? "1" : type == TYPE.AUDIO ? "2" : type == TYPE.VIDEO ? "3" : "4";
    }

    /** The size in bytes of a file to register: the one noted, else that of the local file. */
    public static String resolveFileSize(QiNiuFileModel file) {
        // A noted size is returned as written; only a null or empty one falls back to the file.
        if (!android.text.TextUtils.isEmpty(file.getFileSize())) {
            return file.getFileSize();
        }
        // File.length() is 0 when the path does not exist.
        return String.valueOf(new java.io.File(file.getPath()).length());
    }

    /** The icon of an attached file by its extension: a video, or any other file. */
    public static int getFileIconRes(String ftype) {
        // Compared in lower case and without a dot: "MP4" matches, ".mp4" does not; null gets the
        // other icon.
        String ext = ftype == null ? "" : ftype.toLowerCase();
        return ext.equals("mp4") || ext.equals("mov") || ext.equals("3gp") ? R.drawable.t_file_video : R.drawable.t_file_other;
    }

    /** The details (name, avatar, sex) of the logged-in teacher. */
    public static com.elretra.manager.commonmodule.response.PersonalModel.DetailsEntity getUserInfo(Context context) {
        return getTeacherInfo(context).getDetails();
    }

    /** The logged-in teacher's account. */
    public static com.elretra.manager.commonmodule.response.PersonalModel getTeacherInfo(Context context) {
        return com.elretra.manager.commonmodule.utils.UserManager.getInstance().getUser(context);
    }

    /** The time of a chat message (seconds): "HH:mm" today, else "yyyy-MM-dd HH:mm". */
    public static String formatChatTime(long seconds) {
        // Takes seconds only; isToday multiplies by 1000 itself.
        return formatTimestampWithPattern(seconds, isToday(seconds) ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }

    /** The time of a conversation's last message (seconds): "HH:mm" today, else "yyyy-MM-dd". */
    public static String formatTime(long seconds) {
        return formatTimestampWithPattern(seconds, isToday(seconds) ? "HH:mm" : "yyyy-MM-dd");
    }

    private static boolean isToday(long seconds) {
        // Compares calendar days in the device's zone: a message at 23:59 yesterday is not today,
        // while one at 00:01 today is.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        return day.format(new Date(seconds * 1000)).equals(day.format(new Date()));
    }

    /** Same as buildDraweeController. */
    public static com.facebook.drawee.interfaces.DraweeController buildController(Uri uri) {
        return buildDraweeController(uri);
    }

    /** Same as resolveUrls. */
    public static List<String> toImageUrls(Context context, List<String> paths) {
        return resolveUrls(context, paths);
    }

    /** Same as displayAvatar. */
    public static void showAvatar(Context context, String name, String sex,
                                  com.facebook.drawee.view.SimpleDraweeView view, String avatar) {
        displayAvatar(context, name, sex, view, avatar);
    }

    /** Same as displayAvatar. */
    public static void loadAvatar(Context context, String name, String sex,
                                  com.facebook.drawee.view.SimpleDraweeView view, String avatar) {
        displayAvatar(context, name, sex, view, avatar);
    }

    /** Same as createAvatarDrawable. */
    public static android.graphics.drawable.Drawable createLetterAvatar(Context context, String name, String sex) {
        return createAvatarDrawable(context, name, sex);
    }

    /** What a parent is to the child, added to the child's name: 1 father, 2 mother, else parent. */
    public static String getParentTypeName(int parentType) {
        // 0 and any unknown value give the generic word.
        return parentType == 1 ? "爸爸" : parentType == 2 ? "妈妈" : "家长";
    }
}
