/*
 * Gathers static helpers used across the app: starting and stopping push, dp and sp conversion,
 * building file and image addresses, formatting times and durations, loading avatars and images
 * into Fresco views, compressing images, and a few label lookups. Most address helpers end in
 * getFileBaseUrl, which reads the logged-in user from UserManager and throws when none is stored,
 * so they need a saved user first. Host, region and user host values are cached in static
 * ApiConfig fields and are resolved through ARouter routes while they are empty. The time helpers
 * read strings longer than ten digits as milliseconds and shorter ones as seconds.
 */
package com.elretra.manager.commonmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.AppResources;
import com.elretra.manager.commonmodule.BaseApplication;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.push.PushManager;
import com.elretra.manager.commonmodule.push.utils.Target;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.widget.AvatarDrawableBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * Has no fields of its own; the shared values it reads and fills live in ApiConfig and
 * UserManager.
 */
public class Utils {

    /**
     * Maps a push target to a channel code string; JPUSH and every target not listed both give
     * "1".
     */
    public static String getPushChannel(Target target) {
        switch (target) {
            case EMUI:
                return "3";
            case MIUI:
                return "2";
            case JPUSH:
                return "1";
            default:
                return "1";
        }
    }

    public static void initPush(Context context) {
        if (context == null) {
            return;
        }

        PushManager.start(context);
    }

    public static void stopPush(Context context) {
        if (context == null) {
            return;
        }

        PushManager.stop(context);
    }


    /**
     * Stores the model twice: in the CacheUtils cache under the key "User_Info", and through
     * UserManager, whose getUser the file address helpers below read.
     */
    public static void saveUserInfo(Context context, PersonalModel personalModel) {
        CacheUtils.put(context, "User_Info", personalModel);
        UserManager.getInstance().saveUser(context, personalModel);
    }

    /** Same as saveUserInfo: the account, changed on this device, is kept for the next start. */
    public static void savePersonalModel(Context context, PersonalModel personalModel) {
        saveUserInfo(context, personalModel);
    }

    /** Same as setAvatar. */
    public static void showAvatar(Context context, String userName, String gender, SimpleDraweeView simpleView, String smallAvatar, int defaultWidth) {
        setAvatar(context, userName, gender, simpleView, smallAvatar, defaultWidth);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 10dp gives 27.5
     * + 0.5 = 28 px.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** A time (seconds or milliseconds) in the formats of formatDate. */
    public static String formatTime(String time, int formatType) {
        return formatDate(time, formatType);
    }

    /** A length in seconds as mm:ss (HH:mm:ss from an hour on). */
    public static String formatSeconds(int seconds) {
        return formatDuration(seconds);
    }

    /**
     * Reads the metrics of the activity's default display, unlike getAppScreenWidth, which reads
     * the application resources.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Uses the same rounding as dp2px but with scaledDensity, which follows the user's font size
     * setting: 14sp at 3.0 gives 42 + 0.5, which casts to 42.
     */
    public static int sp2px(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static Uri parseUri(String uriString) {
        return Uri.parse(uriString);
    }

    /**
     * Passes sizes of 0, so buildImageUrl adds no resize query and only prefixes relative paths.
     */
    public static String getImageUrl(Context context, String url) {
        return getImageUrlBySize(context, url, 0, 0, IMGTYPE.WH);
    }

    /** Same as buildImageUrl (the size in pixels). */
    public static String getImageUrl(Context context, String url, int width, int height, IMGTYPE imgType) {
        return buildImageUrl(context, url, width, height, imgType);
    }

    /** The full address of a stored file (a voice message): the file server in front of a relative path. */
    public static String getFileUrl(Context context, String path) {
        return buildImageUrl(context, path, 0, 0, IMGTYPE.WH);
    }

    /** The address of the picture, resized on the file server to width x height pixels (0: as it is). */
    public static String getResizedImageUrl(Context context, String url, int width, int height, IMGTYPE imgType) {
        return buildImageUrl(context, url, width, height, imgType);
    }

    /**
     * Takes width and height in dp and converts both with dp2px before building;
     * getResizedImageUrl, getSizedImageUrl and the five-argument getImageUrl pass pixels straight
     * through instead.
     */
    public static String getImageUrlBySize(Context context, String url, int width, int height, IMGTYPE imgType) {
        return buildImageUrl(context, url, dp2px(context, width), dp2px(context, height), imgType);
    }

    /*
     * 拼接文件地址，宽度大于0时按类型追加imageView2缩放参数
     */
    public static String buildImageUrl(Context context, String url, int width, int height, IMGTYPE imgType) {
        // Empty input yields a placeholder address rather than null, so callers such as parseUri
        // get a string.
        if (TextUtils.isEmpty(url)) {
            return "http://error";
        }

        if (url.startsWith("http")) {
            return url;
        }

        if (url.startsWith("file://")) {
            return url;
        }

        // A relative path is joined directly to the base address with no slash inserted between
        // them.
        String fileBaseUrl = getFileBaseUrl(context);
        StringBuffer buffer = new StringBuffer(fileBaseUrl);
        buffer.append(url);
        // The resize query is added only for a positive width. MAX_WH and WH also need a positive
        // height, while MAX_W_SCALE uses the width alone. For example, WH with 200 x 100 appends
        // ?imageView2/1/w/200/h/100/interlace/1, and MAX_WH writes 2 in place of 1.
        if (width > 0) {
            switch (imgType) {
                case MAX_W_SCALE:
                    buffer.append("?imageView2/2/w/");
                    buffer.append(width);
                    buffer.append("/interlace/1");
                    break;
                case MAX_WH:
                    if (height > 0) {
                        buffer.append("?imageView2/2/w/");
                        buffer.append(width);
                        buffer.append("/h/");
                        buffer.append(height);
                        buffer.append("/interlace/1");
                    }
                    break;
                case WH:
                    if (height > 0) {
                        buffer.append("?imageView2/1/w/");
                        buffer.append(width);
                        buffer.append("/h/");
                        buffer.append(height);
                        buffer.append("/interlace/1");
                    }
                    break;
            }
        }
        return buffer.toString();
    }

    /**
     * Unlike buildImageUrl, empty input gives an empty string and only http addresses pass through
     * unchanged. The base comes from the application context, so no caller context is needed.
     */
    public static String getFullUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        if (url.startsWith("http")) {
            return url;
        }

        return getFileBaseUrl(BaseApplication.getInstance().getApplicationContext()) + url;
    }

    /**
     * Throws NullPointerException when UserManager holds no user, so any caller that reaches this
     * needs a logged-in user. An empty file field falls back to a fixed address.
     */
    public static String getFileBaseUrl(Context context) {
        PersonalModel user = UserManager.getInstance().getUser(context.getApplicationContext());
        if (user == null) {
            throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
        }

        if (TextUtils.isEmpty(user.getFile())) {
            return "http://203.0.113.10:8000";
        }

        return user.getFile();
    }

    /**
     * Has the same user requirement as getFileBaseUrl. A stored upload base gets "shard_upload"
     * appended with no slash, so the stored value must end in one to form a separate path segment.
     */
    public static String getFileUploadUrl(Context context) {
        PersonalModel user = UserManager.getInstance().getUser(context.getApplicationContext());
        if (user == null) {
            throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
        }

        if (TextUtils.isEmpty(user.getFile_up())) {
            return "http://203.0.113.10:8000/shard_upload";
        }

        return user.getFile_up() + "shard_upload";
    }

    public static String getStorageImageUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return "http://error";
        }

        if (url.startsWith("/storage/")) {
            return url;
        }

        if (url.startsWith("http")) {
            return url;
        }

        StringBuffer buffer = new StringBuffer(getFileBaseUrl(context));
        buffer.append(url);
        return buffer.toString();
    }

    /**
     * 时间戳超过10位时按毫秒处理，否则按秒处理
     */
    public static String formatTimeAgo(String time) {
        // Seconds since the given time: a 13-digit millisecond value is divided by 1000 first, so
        // "1700000000000" and "1700000000" compare alike. A null or non-numeric string throws.
        long timeDiff = System.currentTimeMillis() / 1000 - (time.length() > 10 ? Long.parseLong(time) / 1000 : Long.parseLong(time));
        // Up to 10 s gives 刚刚; up to a minute gives the seconds; up to an hour gives whole minutes
        // (150 s gives 2分钟前); up to a day gives whole hours; anything older gives a yyyy-MM-dd
        // date. A future time makes the difference negative, so it also gives 刚刚.
        if (timeDiff <= 10) {
            return "刚刚";
        } else if (timeDiff <= 60 && timeDiff > 10) {
            return timeDiff + "秒前";
        } else if (timeDiff > 60 && timeDiff <= 60 * 60) {
            return timeDiff / 60 + "分钟前";
        } else if (timeDiff > 60 * 60 && timeDiff <= 60 * 60 * 24) {
            return timeDiff / 3600 + "小时前";
        } else if (timeDiff > 60 * 60 * 24) {
            return formatDate(time, 1);
        }

        return "刚刚";
    }

    /**
     * Picks a pattern by formatType from 1 to 12; toDateString uses 1 and toTimeString uses 3. The
     * patterns use the default locale, so EEEE gives the weekday name in that locale.
     */
    public static String formatDate(String time, int formatType) {
        SimpleDateFormat dateFormat = null;
        switch (formatType) {
            case 1:
                dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 2:
                dateFormat = new SimpleDateFormat("MM月dd日");
                break;
            case 3:
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                break;
            case 4:
                dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                break;
            case 5:
                dateFormat = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
                break;
            case 6:
                dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                break;
            case 7:
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                break;
            case 8:
                dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                break;
            case 9:
                dateFormat = new SimpleDateFormat("MM-dd HH:mm");
                break;
            case 10:
                dateFormat = new SimpleDateFormat("EEEE");
                break;
            case 11:
                dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                break;
            case 12:
                dateFormat = new SimpleDateFormat("yyyy");
                break;
        }

        // An empty time means now, in milliseconds (13 digits), which the length test below then
        // reads as milliseconds.
        if (TextUtils.isEmpty(time)) {
            time = String.valueOf(System.currentTimeMillis());
        }

        // More than 10 digits is read as milliseconds; anything shorter is read as seconds and
        // multiplied by 1000, so "1700000000" and "1700000000000" give the same date.
        return dateFormat.format(new Date(time.length() > 10 ? Long.parseLong(time) : Long.parseLong(time) * 1000));
    }

    /**
     * Matching is exact and case-sensitive; any other text, including null, gives an empty string.
     */
    public static String weekdayToChinese(String weekday) {
        if ("Monday".equals(weekday)) {
            return "星期一";
        } else if ("Tuesday".equals(weekday)) {
            return "星期二";
        } else if ("Wednesday".equals(weekday)) {
            return "星期三";
        } else if ("Thursday".equals(weekday)) {
            return "星期四";
        } else if ("Friday".equals(weekday)) {
            return "星期五";
        } else if ("Saturday".equals(weekday)) {
            return "星期六";
        } else if ("Sunday".equals(weekday)) {
            return "星期日";
        }
        return "";
    }

    /**
     * Any exception, such as getCurrentFocus returning null when no view has focus, is caught and
     * printed rather than thrown.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity != null) {
            try {
                InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Reads the user through UserManager.getLocalUser on each access and ensures a trailing slash,
     * appending "/" when it is missing; an empty value gives the text "null".
     */
    public static String getImUrl(Context context) {
        if (TextUtils.isEmpty(UserManager.getInstance().getLocalUser(context).getIm_url())) {
            return "null";
        }

        if (!UserManager.getInstance().getLocalUser(context).getIm_url().endsWith("/")) {
            return UserManager.getInstance().getLocalUser(context).getIm_url() + "/";
        }
        return UserManager.getInstance().getLocalUser(context).getIm_url();
    }

    /**
     * Resolves the host while ApiConfig.host is empty by asking the ARouter service at
     * /splash/IFlavorsHostService with the current user type, then caches the answer. If the route
     * resolves to nothing, the field stays empty and the lookup runs again on the next call.
     */
    public static String getHostUrl() {
        if (TextUtils.isEmpty(ApiConfig.host)) {
            RouterServiceProvider.InitFlavorsHost hostService = (RouterServiceProvider.InitFlavorsHost) ARouter.getInstance()
                    .build("/splash/IFlavorsHostService")
                    .navigation();
            if (hostService != null) {
                ApiConfig.host = hostService.initWebViewHost(UserManager.getInstance().getUserType());
            }
        }
        return ApiConfig.host;
    }

    /**
     * Performs the same lazy lookup as getHostUrl for the region id, through the
     * /splash/IFlavorsRegionIdService route.
     */
    public static String getRegionId() {
        if (TextUtils.isEmpty(ApiConfig.regionId)) {
            RouterServiceProvider.InitFlavorsRegionID regionIdService = (RouterServiceProvider.InitFlavorsRegionID) ARouter.getInstance()
                    .build("/splash/IFlavorsRegionIdService")
                    .navigation();
            if (regionIdService != null) {
                ApiConfig.regionId = regionIdService.getRegionId();
            }
        }
        return ApiConfig.regionId;
    }

    /**
     * Performs the same lazy lookup for the user host; UserHostService fills ApiConfig.userHost
     * itself before returning, so the assignment below stores that same value.
     */
    public static String getUserHostUrl() {
        if (TextUtils.isEmpty(ApiConfig.userHost)) {
            // This resolves the route that UserHostService registers as an InitFlavorsUserHost.
            RouterServiceProvider.InitFlavorsUserHost userHostService = (RouterServiceProvider.InitFlavorsUserHost) ARouter.getInstance()
                    .build("/splash/IFlavorsUserHostService")
                    .navigation();
            if (userHostService != null) {
                ApiConfig.userHost = userHostService.getUserHost();
            }
        }
        return ApiConfig.userHost;
    }

    /**
     * A random UUID in upper case with its hyphens removed, which leaves 32 hex characters.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().toUpperCase().replaceAll("-", "");
    }

    /**
     * Compresses with Luban, with ignoreBy(50) as the size threshold, and runs asynchronously
     * after launch; a successful result's path reaches the callback through notifyCompressed.
     */
    public static void compressImage(Context context, String localImagePath, final CompressCallback compressCallback) {
        top.zibin.luban.Luban.with(context).load(new File(localImagePath)).ignoreBy(50).setCompressListener(new top.zibin.luban.OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onSuccess(File file) {
                notifyCompressed(file.getAbsolutePath(), compressCallback);
            }
        }).launch();
    }

    /**
     * A null callback or an empty path ends silently. Otherwise the callback is posted to the main
     * looper, so onCompressed runs on the UI thread after this returns, whatever thread the
     * success arrived on.
     */
    private static void notifyCompressed(final String filePath, final CompressCallback compressCallback) {
        if (compressCallback == null) {
            return;
        }

        synchronized (Utils.class) {
            if (TextUtils.isEmpty(filePath)) {
                return;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    compressCallback.onCompressed(filePath);
                }
            });
        }
    }

    /**
     * 秒数格式化为HH:mm:ss，不足一小时为mm:ss
     */
    public static String formatDuration(int totalDuration) {
        // Non-positive input gives 00:00. Minutes and seconds are zero-padded to two digits, and
        // hours appear only from 3600 up: 3725 gives 01:02:05 and 125 gives 02:05.
        if (totalDuration <= 0) {
            return "00:00";
        }

        String h = String.valueOf(totalDuration / 3600);
        String m = String.valueOf(totalDuration / 60 % 60);
        String s = String.valueOf(totalDuration % 60);
        s = s.length() == 1 ? ("0" + s) : s;
        m = m.length() == 1 ? ("0" + m) : m;

        if (Integer.parseInt(h) > 0) {
            h = h.length() == 1 ? ("0" + h) : h;
            return h + ":" + m + ":" + s;
        }

        return m + ":" + s;
    }

    /**
     * Minutes are taken modulo 60 with no hour part, and seconds are not padded: 125 gives 2分5秒,
     * 45 gives 45秒, and 0 or less gives 无时长.
     */
    public static String formatDurationCn(int totalDuration) {
        if (totalDuration <= 0) {
            return "无时长";
        }

        String m = String.valueOf(totalDuration / 60 % 60);
        String s = String.valueOf(totalDuration % 60);

        if (m.equals("0")) {
            m = "";
        } else {
            m = m + "分";
        }

        return m + s + "秒";
    }

    /**
     * Adds the index to 65, the character code of 'A', so 0 gives A and 2 gives C; no range check
     * is made.
     */
    public static String indexToLetter(int index) {
        return String.valueOf((char) (index + 65));
    }

    /**
     * Returns the same as getStorageImageUrl for each input: a placeholder for empty input, http
     * and /storage/ paths unchanged, and everything else prefixed with the file base.
     */
    public static String getFullPathUrl(Context context, String avatarPath) {
        if (TextUtils.isEmpty(avatarPath)) {
            return "http://error";
        }

        if (avatarPath.startsWith("http")) {
            return avatarPath;
        }

        if (avatarPath.startsWith("/storage/")) {
            return avatarPath;
        }

        return Utils.getFileBaseUrl(context) + avatarPath;
    }

    /**
     * Resizes decoding to the view's layout size only when both layout width and height are
     * positive; MATCH_PARENT and WRAP_CONTENT are negative constants, so such views decode at full
     * size. Passing the old controller lets Fresco reuse it.
     */
    public static void loadImage(SimpleDraweeView view, Uri uri) {
        ImageDecodeOptions resizeOptions = ImageDecodeOptions.newBuilder().build();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(resizeOptions).setProgressiveRenderingEnabled(true);
        if (view.getLayoutParams().width > 0 && view.getLayoutParams().height > 0) {
            builder.setResizeOptions(new ResizeOptions(view.getLayoutParams().width, view.getLayoutParams().height));
        }
        ImageRequest request = builder.build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(view.getController()).setImageRequest(request).build();
        view.setController(controller);
    }

    /**
     * Builds the same request as loadImage but without resize options, so the image decodes at its
     * full size.
     */
    public static void loadImageNoResize(SimpleDraweeView view, Uri uri) {
        ImageDecodeOptions resizeOptions = ImageDecodeOptions.newBuilder().build();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setImageDecodeOptions(resizeOptions).setProgressiveRenderingEnabled(true).build();
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(view.getController()).setImageRequest(request).build();
        view.setController(controller);
    }

    /**
     * 无头像地址时显示带首字的圆形头像
     */
    public static void setAvatar(Context context, String userName, String gender, SimpleDraweeView simpleView, String smallAvatar, int defaultWidth) {
        // Every avatar is drawn as a circle with a grey border of width 1. This is set before
        // either branch, so text and image avatars look alike.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorder(Color.parseColor("#D8D8D8"), 1f);
        simpleView.getHierarchy().setRoundingParams(roundingParams);
        // With no avatar address, draws the first character of the name on a coloured circle:
        // gender "0" uses _F1ACAC, and an empty or any other gender uses _7D8599. An empty name
        // becomes a space so that substring(0, 1) still works.
        if (smallAvatar == null || smallAvatar.equals("")) {
            userName = TextUtils.isEmpty(userName) ? " " : userName;
            int color;
            if (TextUtils.isEmpty(gender)) {
                color = context.getResources().getColor(AppResources.Colors._7D8599);
            } else if (gender.equals("0")) {
                color = context.getResources().getColor(AppResources.Colors._F1ACAC);
            } else {
                color = context.getResources().getColor(AppResources.Colors._7D8599);

            }
            Drawable avatarDrawable = AvatarDrawableBuilder.builder().beginConfig().textColor(Color.WHITE)
                    .width(Utils.dp2px(context, defaultWidth)).endConfig()
                    .build(userName.substring(0, 1), color);
            simpleView.setImageDrawable(avatarDrawable);
        } else {
            // Paths under /storage/ load as file URIs; anything else goes through getImageUrl,
            // which converts sizes of 0 dp and so adds no resize query.
            simpleView.setImageURI(smallAvatar.startsWith("/storage/") ? Uri.fromFile(new File(smallAvatar)) : Utils.parseUri(Utils.getImageUrl(context, smallAvatar)));
            // For addresses starting with neither http nor img, the EXIF orientation of that path
            // is applied as the view's image matrix; any exception while reading it gives 0
            // degrees.
            if (!smallAvatar.startsWith("http") && !smallAvatar.startsWith("img")) {
                Matrix matrix = new Matrix();
                float rotate = getExifRotation(smallAvatar);
                matrix.setRotate(rotate);
                simpleView.setImageMatrix(matrix);
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270; flipped or transposed orientations, a
     * missing tag and any read error all give 0.
     */
    public static float getExifRotation(String imgPath) {
        float degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imgPath);
            // 读取图片中相机方向信息
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return degree;
    }

    /**
     * Chooses the resize query that buildImageUrl appends; MAX_WH and WH also need a positive
     * height there.
     */
    public static enum IMGTYPE {
        WH, MAX_WH, MAX_W_SCALE
    }

    /**
     * Receives the compressed file's path on the main thread from compressImage.
     */
    public interface CompressCallback {
        void onCompressed(String tmpPath);
    }

    /**
     * Returns a colour resource id, not a colour value: 2 and 3 each get their own, while 1 and
     * any other status get _BBBBBB.
     */
    public static int getColorByType(int status) {
        int colorRes = 0;
        switch (status) {
            case 1:
                colorRes = AppResources.Colors._BBBBBB;
                break;
            case 2:
                colorRes = AppResources.Colors._F7A35C;
                break;
            case 3:
                colorRes = AppResources.Colors._A1E195;
                break;
            default:
                colorRes = AppResources.Colors._BBBBBB;
                break;
        }

        return colorRes;
    }

    /**
     * Both ends are in seconds, as formatTimestamp expects, giving two yyyy.MM.dd HH:mm values
     * joined by " - ".
     */
    public static String formatRange(long startAt, long endAt) {
        return formatTimestamp(startAt) + " - " + formatTimestamp(endAt);
    }

    /**
     * Always multiplies by 1000 with no digit-length test, unlike formatDate, so a millisecond
     * value must be divided by 1000 first.
     */
    public static String formatTimestamp(long timestamp) {
        return new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(timestamp * 1000));
    }

    /**
     * Builds a string of distinct digits: each digit's bit in bitMask marks it used and a repeat
     * is redrawn, which is why at most 10 digits are allowed. A zero may lead, as in "0472".
     */
    public static String randomDigits(int bits) {
        if (bits < 1 || bits > 10) throw new IllegalArgumentException("cannot random " + bits + " bit number");
        Random rd = new Random();
        // A single digit needs no uniqueness check.
        if (bits == 1) return String.valueOf(rd.nextInt(10));
        char[] rst = new char[bits];
        int bitMask = 0;
        int idx = 0;
        while (idx < rst.length) {
            int digit = rd.nextInt(10);
            int digitBit = (1 << digit);
            if ((bitMask & digitBit) != 0) continue;
            bitMask |= digitBit;
            rst[idx] = (char) ('0' + digit);
            idx++;
        }
        return new String(rst);
    }

    /**
     * Animated images start playing by themselves once loaded.
     */
    public static DraweeController buildController(Uri uri) {
        return Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build();
    }

    /**
     * Prefers the app-specific external Downloads directory and falls back to a download folder in
     * internal storage when that is null; mkdirs creates the folder when it is missing.
     */
    public static String getDownloadPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * Returns a fixed folder under the external storage root without creating it. When storage is
     * not mounted it shows a toast and returns null, so callers must check for null.
     */
    public static String getAttachmentDir(Context ctx) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath() + "/K12Cloud2B/attachment";
        } else {
            Toast.makeText(ctx.getApplicationContext(), "sd卡不存在", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    public static boolean fileExists(String file) {
        return new File(file).exists();
    }

    /**
     * Maps user types 0, 1 and 2 to their scheme prefixes; any other type gives an empty string.
     */
    public static String getSchemePrefix() {
        int id = UserManager.getInstance().getUserType();
        switch (id) {
            case 0:
                return "k12tos://";
            case 1:
                return "k12tob://";
            case 2:
                return "k12toc://";
        }

        return "";
    }

    /**
     * 将dp转化为像素px
     */
    public static int dpToPxApp(float dp) {
        // Unlike dp2px, the cast truncates instead of rounding, and it uses the application's
        // metrics, so no context is needed: 10dp at 2.75 gives 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, BaseApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * 获取App屏幕宽度
     */
    public static int getAppScreenWidth() {
        return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the internal dimen id by reflection and converts it to pixels; any failure leaves
        // -1, which the caller receives as the height.
        int statusBarHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        Log.i("test5","statusHeigh="+statusBarHeight);

        return statusBarHeight;
    }

    /**
     * 判断内容在16dp字号下是否超过4行
     * @param content
     * @return
     */
    public static boolean isLongText(String content){
        // Measures the text on a single line at 16dp and divides by the available width, the
        // screen width minus 74dp; a ratio above 4 counts as long. On a 1080px screen at density
        // 3, 2000px of text over 858px gives about 2.3, so false.
        Paint paint = new Paint();
        paint.setTextSize(dpToPxApp(16));
        float size = paint.measureText(content);
        float result = size/(Utils.getAppScreenWidth() - Utils.dpToPxApp(74));
        return result > 4;
    }

    /**
     * Status 1 and any value outside 1 to 3 give 未开始; 2 gives 进行中 and 3 gives 已结束.
     */
    public static String getStatusText(int status){
        String statusName = "未开始";
        switch (status){
            case 1://未开始
                statusName = "未开始";
                break;
            case 2://进行中
                statusName = "进行中";
                break;
            case 3://完成
                statusName = "已结束";
                break;
        }

        return statusName;
    }

    /**
     * 1:爸爸；2:妈妈；3:亲属
     * @param type
     */
    public static String getRelationName(int type){
        // The default label sits on case 0, so any type outside 1 to 3 also returns an empty
        // string.
        switch (type){
            default:
            case 0://不存在
                return "";
            case 1://爸爸
                return "爸爸";
            case 2://妈妈
                return "妈妈";
            case 3://亲属
                return "亲属";
        }
    }

    /** Same as buildImageUrl (the size in pixels). */
    public static String getSizedImageUrl(Context context, String url, int width, int height, IMGTYPE imgType) {
        return buildImageUrl(context, url, width, height, imgType);
    }

    /** The address with its spaces escaped, as an image request takes it. */
    public static String formatUrl(String url) {
        // Only spaces are escaped, and other reserved characters pass unchanged; null gives an
        // empty string.
        return url == null ? "" : url.replace(" ", "%20");
    }

    /** The school platform's base address (ApiConfig.BASE_URL). */
    public static String getBaseUrl() {
        return ApiConfig.BASE_URL;
    }

    /** True when the text holds a Latin letter (so it is no date). */
    public static boolean isLetter(String text) {
        // Matches a single ASCII letter anywhere in the text; null gives false.
        return text != null && text.matches(".*[A-Za-z].*");
    }

    /** The first length characters of the text (all of it when shorter). */
    public static String truncate(String text, int length) {
        // Null passes through as null.
        return text == null || text.length() <= length ? text : text.substring(0, length);
    }

    /** The date (yyyy-MM-dd) of a time in seconds (or milliseconds, when longer than 10 digits). */
    public static String toDateString(String time) {
        return formatDate(time, 1);
    }

    /** The time of day (HH:mm) of a time in seconds (or milliseconds, when longer than 10 digits). */
    public static String toTimeString(String time) {
        // Cuts the yyyy-MM-dd HH:mm result after its first 11 characters ("yyyy-MM-dd "), leaving
        // HH:mm; this relies on a four-digit year.
        return formatDate(time, 3).substring(11);
    }
}
