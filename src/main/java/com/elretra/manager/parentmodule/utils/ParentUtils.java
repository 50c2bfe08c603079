/*
 * Static helpers for the parent module: they read the signed-in account through UserManager, turn
 * stored file keys into full URLs on that account's file server, load avatars and images into
 * Fresco views, seed web-view cookies, log out, and format times, numbers, statuses and file
 * icons. Most URL helpers funnel into buildSizedImageUrl, which gets its host from getFileBaseUrl,
 * so they need a signed-in user and otherwise throw. Two pieces of static state are shared:
 * appContext, which init must set before isLoginRequired is used, and the activities list, filled
 * by addActivity and emptied by finishAllActivities. Compression results come back through
 * ImageCompressCallback on the main thread.
 */
package com.elretra.manager.parentmodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.chat.EMClient;
import com.elretra.manager.commonmodule.AppManager;
import com.elretra.manager.commonmodule.BaseApplication;
import com.elretra.manager.commonmodule.callback.ApiConfig;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.response.RelationModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.loginmodule.FileWebViewActivity;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;
import com.elretra.manager.parentmodule.activity.WebViewActivity;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.service.WebSocketService;
import com.elretra.manager.parentmodule.widget.TextDrawableBuilder;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ParentUtils {

  /**
   * Draws a circular avatar with a one-pixel grey border; with no avatar it shows the first
   * character of name on a colored disc, and size is in dp and becomes that letter's font size in
   * pixels.
   */
  public static void loadAvatar(Context context, String name, String gender, SimpleDraweeView draweeView, String avatar, int size) {
    RoundingParams roundingParams = new RoundingParams();
    roundingParams.setRoundAsCircle(true);
    roundingParams.setBorder(Color.parseColor("#D8D8D8"), 1f);
    draweeView.getHierarchy().setRoundingParams(roundingParams);
    if (TextUtils.isEmpty(avatar)) {
      // An empty name becomes a single space so substring(0, 1) below has a character to take.
      if (TextUtils.isEmpty(name)) name = " ";
      int colors;
      // Only gender "0" picks the women color; an empty value or any other value, such as "1",
      // gets the men color.
      if (TextUtils.isEmpty(gender)) {
        colors = context.getResources().getColor(ResourceIds.ColorRes.no_avatar_man);
      } else if (gender.equals("0")) {
        colors = context.getResources().getColor(ResourceIds.ColorRes.no_avatar_women);
      } else {
        colors = context.getResources().getColor(ResourceIds.ColorRes.no_avatar_man);
      }
      Drawable drawable = TextDrawableBuilder.builder().beginConfig().textColor(Color.WHITE).fontSize(Utils.dp2px(context, size)).endConfig().buildRound(name.substring(0, 1), colors);
      draweeView.setImageDrawable(drawable);

    } else {
      // buildThumbnailUrl passes 0 by 0, so a key gets the file base URL with no resize query, and
      // http URLs come back unchanged.
      draweeView.setImageURI(avatar.startsWith("/") ? Uri.fromFile(new File(avatar)) : Uri.parse(buildThumbnailUrl(context, avatar)));
      // An absolute path is a local file; a stored key (such as "up1.jpg") goes to the file server.
      // Paths that start with neither "http" nor "img" get their EXIF rotation applied.
      if (!avatar.startsWith("http") && !avatar.startsWith("img")){ //本地图片
        Matrix matrix = new Matrix();
        float rotation = getExifRotation(avatar);
        matrix.setRotate(rotation);
        draweeView.setImageMatrix(matrix);
      }
    }
  }

  /**
   * Maps the EXIF orientation tag of the file at path to degrees of clockwise rotation; flipped,
   * transposed, normal or missing tags and any read failure all give 0.
   */
  public static float getExifRotation(String path) {
    int degree = 0;
    try {
      ExifInterface exifInterface = new ExifInterface(path);
      int orientation = exifInterface.getAttributeInt(
          ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          degree = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          degree = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          degree = 270;
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return degree;
  }

  /**
   * Matching is case-sensitive, so "PDF" gives false; a null type throws NullPointerException from
   * the string switch.
   */
  public static boolean isPreviewableType(String type) {
    boolean b = false;
    switch (type) {
      case "doc":
      case "docx":
      case "ppt":
      case "pptx":
      case "pdf":
      case "mp4":
      case "mp3":
        b = true;
        break;
      default:
        break;
    }
    return b;
  }

  /**
   * Replaces every cookie in the web-view store with the four values set below, all on
   * ApiConfig.BASE_URL.
   */
  public static void setWebCookies(Context context) {
    // CookieSyncManager.getInstance below throws unless createInstance has run first.
    CookieSyncManager.createInstance(context);
    CookieManager cookieManager = CookieManager.getInstance();
    cookieManager.setAcceptCookie(true);
    // Removal comes before the set calls so no cookie from an earlier account survives alongside
    // the new token.
    cookieManager.removeSessionCookie();
    cookieManager.removeAllCookie();
    cookieManager.setCookie(ApiConfig.BASE_URL, "k12code=" + HttpUtils2.getK12Code(context));
    cookieManager.setCookie(ApiConfig.BASE_URL, "k12token=" + HttpUtils2.getToken(context));
    cookieManager.setCookie(ApiConfig.BASE_URL, "k12version=v2");
    cookieManager.setCookie(ApiConfig.BASE_URL, "user_type=" + UserManager.getInstance().getUserType());
    // Pushes the in-memory cookies to storage so a web view opened next sees them.
    CookieSyncManager.getInstance().sync();
    LogUtils.log("webview " + " k12code=" + HttpUtils2.getK12Code(context) +
        "\n " + " user_type=" + UserManager.getInstance().getUserType());
  }

  /** The application, kept by the parent home for the helpers that run without a screen. */
  private static Context appContext;

  /**
   * Keeps only the application context, so an activity passed here is not held by the static
   * field.
   */
  public static void init(Context context) {
    appContext = context.getApplicationContext();
  }

  /** The signed-in account (a parent's details carry the child's student and class). */
  public static PersonalModel getUserInfo(Context context) {
    return UserManager.getInstance().getUserInfo(context);
  }

  /** Forgets the signed-in account and its chat user, as a forced logout does. */
  public static void clearUserData(Context context) {
    BaseApplication.getInstance().setImUser(null);
    CacheUtils.remove(context, "User_Info");
    UserManager.getInstance().clear();
  }

  /** True while no account is signed in. */
  public static boolean isLoginRequired() {
    return UserManager.getInstance().getUser(appContext) == null;
  }

  public static RelationModel.ListEntity getRelationInfo(Context context) {
    return UserManager.getInstance().getRelation(context);
  }

  public static PersonalModel getPersonalInfo(Context context) {
    return UserManager.getInstance().getPersonalModel(context);
  }

  /**
   * Returns the server named in the personal details when it is non-empty, otherwise a fixed
   * fallback; getPersonalInfo is read once for the check and again for the return.
   */
  public static String getImServer(Context context) {
    if (TextUtils.isEmpty(getPersonalInfo(context).getIm_server()))
      return "\"ws://203.0.113.10:9503\"";
    else
      return getPersonalInfo(context).getIm_server();

  }

  /**
   * Gives a Chinese relative time for a time string in seconds, or in milliseconds when it has
   * more than 10 characters, which is divided down to seconds. For example an interval of 125
   * seconds gives 125 / 60 = 2, "2分钟前"; up to 10 seconds, including a future time whose interval
   * is negative, gives "刚刚"; past one day it falls back to formatDate type 1, "yyyy-MM-dd".
   */
  public static String getRelativeTime(String time) {
    long current = System.currentTimeMillis() / 1000;
    long publish = time.length() > 10 ? Long.parseLong(time) / 1000 : Long.parseLong(time);
    long interval = current - publish;
    if (interval <= 10) {
      return "刚刚";
    } else if (interval <= 60 && interval > 10) {
      return interval + "秒前";
    } else if (interval > 60 && interval <= 3600) {
      return interval / 60 + "分钟前";
    } else if (interval > 3600 && interval <= 86400) {
      return interval / 3600 + "小时前";
    } else if (interval > 86400) {
      return formatDate(time, 1);
    } else {
      return "刚刚";
    }
  }

  /** A letter's time stamp as "MM-dd HH:mm". */
  public static String formatDate(String timestamp) {
    return formatDate(timestamp, 9);
  }

  /**
   * Formats a time string with one of twelve patterns chosen by type, which must be 1 to 12 for a
   * pattern to exist.
   */
  public static String formatDate(String timestamp, int type) {
    SimpleDateFormat sdf = null;
    switch (type) {
      case 1:
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        break;
      case 2:
        sdf = new SimpleDateFormat("MM月dd日");
        break;
      case 3:
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        break;
      case 4:
        sdf = new SimpleDateFormat("yyyy.MM.dd");
        break;
      case 5:
        sdf = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
        break;
      case 6:
        sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        break;
      case 7:
        sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        break;
      case 8:
        sdf = new SimpleDateFormat("yyyy年MM月dd日");
        break;
      case 9:
        sdf = new SimpleDateFormat("MM-dd HH:mm");
        break;
      case 10:
        sdf = new SimpleDateFormat("EEEE");
        break;
      case 11:
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");
        break;
      case 12:
        sdf = new SimpleDateFormat("yyyy");
        break;
    }
    // An empty timestamp means the current moment.
    if (TextUtils.isEmpty(timestamp)) {
      timestamp = String.valueOf(System.currentTimeMillis());
    }
    // A string longer than 10 characters is read as milliseconds, a shorter one as seconds
    // multiplied by 1000, so the 13-digit and 10-digit forms of one instant print alike.
    return sdf.format(new Date(timestamp.length() > 10 ? Long.parseLong(timestamp) : Long.parseLong(timestamp) * 1000));
  }

  /**
   * Width and height here are dp and go through dpToPx first, so 100 dp at density 2.0 asks the
   * server for 200 px.
   */
  public static String buildImageUrl(Context context, String url, int width, int height, IMGTYPE type) {
    return buildSizedImageUrl(context, url, dpToPx(context, width), dpToPx(context, height), type);
  }

  public static String buildSizedImageUrl(Context context, String url, int width, int height, IMGTYPE type) {

    if (TextUtils.isEmpty(url)) {
      return "http://error";
    } else if (url.startsWith("http")) {
      return url;
    } else if (url.startsWith("file://")) {
      return url;
    }

    String base = getFileBaseUrl(context);
    StringBuffer sb = new StringBuffer(base);
    sb.append(url);

    // A resize query is added only when width > 0. For example key "a.jpg", width 200, height 100
    // and WH give base + "a.jpg?imageView2/1/w/200/h/100/interlace/1"; WH and MAX_WH add nothing
    // when height is 0, while MAX_W_SCALE needs only the width.
    if (width > 0) {
      switch (type) {
        case WH:
          if (height > 0) {
            sb.append("?imageView2/1/w/");
            sb.append(width);
            sb.append("/h/");
            sb.append(height);
            sb.append("/interlace/1");
          }
          break;
        case MAX_WH:
          if (height > 0) {
            sb.append("?imageView2/2/w/");
            sb.append(width);
            sb.append("/h/");
            sb.append(height);
            sb.append("/interlace/1");
          }
          break;
        case MAX_W_SCALE:
          sb.append("?imageView2/2/w/");
          sb.append(width);
          sb.append("/interlace/1");
          break;
      }
    }
    return sb.toString();
  }

  /**
   * Throws NullPointerException with a message when no user is stored, so callers must run after
   * sign-in; an empty file field falls back to a fixed default host.
   */
  public static String getFileBaseUrl(Context context) {
    PersonalModel user = UserManager.getInstance().getUser(context.getApplicationContext());
    if (null == user) {
      throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
    }
    return TextUtils.isEmpty(user.getFile()) ? "http://203.0.113.20:8000" : user.getFile();
  }

  /**
   * Same precondition as getFileBaseUrl; "shard_upload" is appended to the user's upload base with
   * no separator added, so any slash must already be part of the stored value.
   */
  public static String getFileUploadUrl(Context context) {
    PersonalModel user = UserManager.getInstance().getUser(context.getApplicationContext());
    if (null == user) {
      throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
    }
    return TextUtils.isEmpty(user.getFile_up()) ? "http://203.0.113.20:8000/shard_upload" : user.getFile_up() + "shard_upload";
  }

  public static String buildThumbnailUrl(Context context, String url) {
    return buildImageUrl(context, url, 0, 0, IMGTYPE.WH);
  }

  /**
   * Rounds to the nearest pixel by adding 0.5 before truncating: 33 dp at density 1.5 is 49.5 +
   * 0.5 = 50.
   */
  public static int dpToPx(Context context, float dp) {
    float f = context.getResources().getDisplayMetrics().density;
    return (int) (dp * f + 0.5f);
  }

  public static String buildFullUrl(Context context, String url) {
    if (TextUtils.isEmpty(url)) {
      return "http://error";
    } else if (url.startsWith("http")) {
      return url;
    } else if (url.startsWith("/storage/")) {
      return url;
    } else {
      StringBuffer sb = new StringBuffer(getFileBaseUrl(context));
      sb.append(url);
      return sb.toString();
    }
  }

  public static Uri parseUri(String url) {
    return Uri.parse(url);
  }

  /**
   * Resize modes for buildSizedImageUrl: WH and MAX_WH write modes 1 and 2 with both sizes,
   * MAX_W_SCALE writes mode 2 with the width alone.
   */
  public enum IMGTYPE {
    WH, MAX_WH, MAX_W_SCALE
  }

  /**
   * Receives the absolute path of the compressed file, on the main thread.
   */
  public interface ImageCompressCallback {
    void onCompressed(String path);
  }

  /**
   * Compresses the image at path with Luban and reports the new file through callback;
   * ignoreBy(50) sets the size threshold below which Luban leaves the file as it is.
   */
  public static void compressAndCallback(Context context, String path, final ImageCompressCallback callback) {
    Luban.with(context).load(new File(path)).ignoreBy(50).setCompressListener(new OnCompressListener() { //启动压缩
      @Override
      public void onStart() {
      }

      @Override
      public void onSuccess(File file) {
        dispatchOnMainThread(file.getAbsolutePath(), callback);
      }

      // A compression failure calls nothing, so callback is not invoked for that image.
      @Override
      public void onError(Throwable e) {
      }
    }).launch();
  }

  /**
   * Posts to a Handler on the main looper, so the callback runs on the UI thread whichever thread
   * Luban reported from; a null callback or empty path drops the result.
   */
  private static void dispatchOnMainThread(String path, final ImageCompressCallback callback) {
    if (callback == null) {
      return;
    }
    synchronized (ParentUtils.class) {
      if (TextUtils.isEmpty(path)) {
        return;
      }
      Looper looper = Looper.getMainLooper();
      Handler handler = new Handler(looper);
      final String finalPath = path;
      handler.post(new Runnable() {
        @Override
        public void run() {
          callback.onCompressed(finalPath);
        }
      });
    }
  }

  /**
   * Builds a fresh storage key under the user's school code: type "1" gives
   * "img/<school>/yyyy/MM/dd/HHmmss-NNNN.jpg", type "2" the same under "audio/" ending ".mp3", and
   * any other type an empty string. The "img" prefix is what makes loadAvatar skip EXIF rotation
   * for such keys, and the four-digit random suffix makes two keys from the same second usually
   * differ.
   */
  public static String buildUploadPath(Context context, String type) {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HHmmss");
    StringBuffer sb = new StringBuffer();
    switch (type) {
      case "1":
        sb.append("img/");
        sb.append(getRelationInfo(context).getSchool_code());
        sb.append("/");
        sb.append(sdf.format(new Date()));
        sb.append("-");
        sb.append(randomInt(1000, 9999));
        sb.append(".jpg");
        break;
      case "2":
        sb.append("audio/");
        sb.append(getRelationInfo(context).getSchool_code());
        sb.append("/");
        sb.append(sdf.format(new Date()));
        sb.append("-");
        sb.append(randomInt(1000, 9999));
        sb.append(".mp3");
        break;
    }

    return sb.toString();
  }

  /**
   * For 1000 and 9999, nextInt(9999) gives 0 to 9998, % 9000 gives 0 to 8999, and + 1000 gives
   * 1000 to 9999.
   */
  private static int randomInt(int min, int max) {
    Random r = new Random();
    return r.nextInt(max) % (max - min + 1) + min;
  }

  /**
   * Returns "无" when the package lookup fails.
   */
  public static String getAppVersion(Context context) {
    String versionName = "无";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return versionName;
  }

  /**
   * Full sign-out that ends on the login screen. For user type 2 it first stops the socket service
   * if ParentIndexActivity started one, flags it stopped and drops the chat account; then it wipes
   * the cache and user, finishes the activities AppManager tracks and routes to the login
   * activity.
   */
  public static void logoutParent(Context context) {
    if (UserManager.getInstance().getUserType() == 2) {
      if (ParentIndexActivity.serviceIntent != null) {
        context.stopService(ParentIndexActivity.serviceIntent);
        WebSocketService.setStopped(true);
      }
      BaseApplication.getInstance().setImUser(null);
      // No callback is passed, so the outcome of the chat logout is not observed.
      EMClient.getInstance().logout(true, null);
    }
    CacheUtils.clear(context);
    UserManager.getInstance().clear();
    AppManager.getInstance().finishAllActivity(context);
    // The route string must match the path registered on the login activity with ARouter, or
    // navigation finds no target.
    ARouter.getInstance().build("/loginK/LoginActivity").navigation(context);
  }

  /**
   * Same teardown as logoutParent, but it closes activities before clearing data and opens no
   * login screen, leaving the caller to decide what comes next.
   */
  public static void logoutAndClear(Context context) {
    if (UserManager.getInstance().getUserType() == 2) {
      if (ParentIndexActivity.serviceIntent != null) {
        context.stopService(ParentIndexActivity.serviceIntent);
        WebSocketService.setStopped(true);
      }
      BaseApplication.getInstance().setImUser(null);
      EMClient.getInstance().logout(true, null);
    }
    AppManager.getInstance().finishAllActivity(context);
    CacheUtils.clear(context);
    UserManager.getInstance().clear();
  }

  /**
   * Autoplay starts animated images such as GIFs as soon as they load.
   */
  public static DraweeController buildImageRequest(Uri uri) {
    return Fresco.newDraweeControllerBuilder().setUri(uri)
        .setAutoPlayAnimations(true)
        .build();
  }

  /**
   * Only leaves the chat server and closes activities; the stored user and cache remain.
   */
  public static void logoutIm(Context context) {
    EMClient.getInstance().logout(true);
    AppManager.getInstance().finishAllActivity(context);
  }

  /**
   * Builds the viewer address on Utils.getHostUrl(), inserting key and token without URL encoding,
   * so characters such as "&" in them change the query.
   */
  public static void openViewer(Activity context, String url, String name, String token) {
    String totalUrl = Utils.getHostUrl() + "viewer?key=" + url + "&id=" + token;
    Intent intent = new Intent(context, WebViewActivity.class);
    intent.putExtra("title", name);
    intent.putExtra("url", totalUrl);
    context.startActivity(intent);
  }

  /**
   * Like openViewer but on ApiConfig.BASE_URL and opening FileWebViewActivity, which also receives
   * the name, raw key, type and size as separate extras.
   */
  public static void openFileViewer(Activity context, String url, String name, String token,String fileType, String fileSize) {
    String totalUrl = ApiConfig.BASE_URL + "viewer?key=" + url + "&id=" + token;
    Intent intent = new Intent(context, FileWebViewActivity.class);
    intent.putExtra("url", totalUrl);
    intent.putExtra("title", name);
    intent.putExtra("fname",name);
    intent.putExtra("address",url);
    intent.putExtra("ftype",fileType);
    intent.putExtra("fsize",fileSize);
    context.startActivity(intent);
  }

  /**
   * Maps a file type to its icon in two steps: the type string picks an index and the index picks
   * a drawable, so aliases such as "doc", "docx" and "word" share one icon. An empty type returns
   * 0, which is not a drawable id, and any unknown or differently cased type gets
   * default_file_img.
   */
  public static int getFileIconRes(String type) {
    int cur;
    if (TextUtils.isEmpty(type))
      return 0;
    else {
      switch (type) {
        case "doc":
          cur = 0;
          break;
        case "docx":
          cur = 1;
          break;
        case "word":
          cur = 2;
          break;
        case "xls":
          cur = 3;
          break;
        case "xlsx":
          cur = 4;
          break;
        case "excel":
          cur = 5;
          break;
        case "ppt":
          cur = 6;
          break;
        case "pptx":
          cur = 7;
          break;
        case "pdf":
          cur = 8;
          break;
        case "pic":
          cur = 9;
          break;
        case "picture":
          cur = 10;
          break;
        case "mp4":
          cur = 11;
          break;
        case "video":
          cur = 12;
          break;
        case "mp3":
          cur = 13;
          break;
        case "rar":
          cur = 14;
          break;
        case "zip":
          cur = 15;
          break;
        case "7z":
          cur = 16;
          break;
        case "audio":
          cur = 17;
          break;
        case "swf":
          cur = 18;
          break;
        default:
          cur = -1;
      }
      int res;
      switch (cur) {
        case 0:
        case 1:
        case 2:
          res = ResourceIds.DrawableRes.docword;
          break;
        case 3:
        case 4:
        case 5:
          res = ResourceIds.DrawableRes.docexe;
          break;
        case 6:
        case 7:
          res = ResourceIds.DrawableRes.docppt;
          break;
        case 8:
          res = ResourceIds.DrawableRes.docpdf;
          break;
        case 9:
        case 10:
          res = ResourceIds.DrawableRes.pic;
          break;
        case 11:
        case 12:
          res = ResourceIds.DrawableRes.video;
          break;
        case 13:
          res = ResourceIds.DrawableRes.music;
          break;
        case 14:
        case 15:
        case 16:
          res = ResourceIds.DrawableRes.docrar;
          break;
        case 17:
          res = ResourceIds.DrawableRes.sound2;
          break;
        case 18:
          res = ResourceIds.DrawableRes.flash;
          break;
        default:
          res = ResourceIds.DrawableRes.default_file_img;
      }
      return res;
    }
  }

  /**
   * List-view variant of getFileIconRes with the "_lx" drawables; it has no "pic" or "picture"
   * case, so those get default_file_img here, and "audio" shares the music icon with "mp3".
   */
  public static int getFileListIconRes(String type) {
    int cur;
    if (TextUtils.isEmpty(type))
      return 0;
    else {
      switch (type) {
        case "doc":
          cur = 0;
          break;
        case "docx":
          cur = 1;
          break;
        case "word":
          cur = 2;
          break;
        case "xls":
          cur = 3;
          break;
        case "xlsx":
          cur = 4;
          break;
        case "excel":
          cur = 5;
          break;
        case "ppt":
          cur = 6;
          break;
        case "pptx":
          cur = 7;
          break;
        case "pdf":
          cur = 8;
          break;
        case "mp4":
          cur = 9;
          break;
        case "video":
          cur = 10;
          break;
        case "mp3":
          cur = 11;
          break;
        case "audio":
          cur = 12;
          break;
        case "rar":
          cur = 13;
          break;
        case "zip":
          cur = 14;
          break;
        case "7z":
          cur = 15;
          break;
        case "swf":
          cur = 16;
          break;
        default:
          cur = -1;
      }
      int res;
      switch (cur) {
        case 0:
        case 1:
        case 2:
          res = ResourceIds.DrawableRes.word_lx;
          break;
        case 3:
        case 4:
        case 5:
          res = ResourceIds.DrawableRes.excel_lx;
          break;
        case 6:
        case 7:
          res = ResourceIds.DrawableRes.ppt_lx;
          break;
        case 8:
          res = ResourceIds.DrawableRes.pdf_lx;
          break;
        case 9:
        case 10:
          res = ResourceIds.DrawableRes.video_lx;
          break;
        case 11:
        case 12:
          res = ResourceIds.DrawableRes.music_lx;
          break;
        case 13:
        case 14:
        case 15:
          res = ResourceIds.DrawableRes.docrar;
          break;
        case 16:
          res = ResourceIds.DrawableRes.flash_lx;
          break;
        default:
          res = ResourceIds.DrawableRes.default_file_img;
      }
      return res;
    }
  }

  /**
   * A vertical, non-reversed list; setHasFixedSize(true) lets RecyclerView skip measuring itself
   * again when item changes leave its size alone.
   */
  public static void setupLinearList(Context context, RecyclerView recyclerView) {
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    linearLayoutManager.setAutoMeasureEnabled(true);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(linearLayoutManager);
  }

  /** A vertical list, as setupLinearList. */
  public static void initRecyclerView(Context context, RecyclerView recyclerView) {
    setupLinearList(context, recyclerView);
  }

  /** A vertical list, as setupLinearList. */
  public static void setupRecyclerView(Context context, RecyclerView recyclerView) {
    setupLinearList(context, recyclerView);
  }

  /**
   * span is the column count and must be at least 1, since GridLayoutManager rejects smaller
   * values.
   */
  public static void setupGridList(Context context, RecyclerView recyclerView, int span) {
    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, span);
    gridLayoutManager.setAutoMeasureEnabled(true);
    recyclerView.setHasFixedSize(true);
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(gridLayoutManager);
  }

  /**
   * Accepts exactly 11 digits starting with 1; spaces, a leading "+" or a country code make it
   * fail, and a null phone throws from matcher.
   */
  public static boolean isPhoneNumber(String phone) {
    Pattern p = Pattern.compile("^1[0-9]{10}$");
    Matcher m = p.matcher(phone);
    return m.matches();
  }

  /**
   * Returns a new list in the same order with each entry passed through Utils.getImageUrl;
   * partUrls itself is not changed.
   */
  public static List<String> toFullUrls(Context context, List<String> partUrls) {
    List<String> fullUrls = new ArrayList<>();
    for (int i = 0; i < partUrls.size(); i++) {
      fullUrls.add(Utils.getImageUrl(context, partUrls.get(i)));
    }
    return fullUrls;
  }

  /**
   * True while AppManager's activity stack holds ParentIndexActivity, compared by class name.
   */
  public static boolean isMainActivityRunning() {
    return AppManager.getInstance().containsActivity(ParentIndexActivity.class.getName());
  }

  /**
   * Statuses 1 to 7 set a label; any other value leaves the previous text in place.
   */
  public static void setApprovalStatus(TextView textView, int status) {
    switch (status) {
      case 1:
        textView.setText("已提交");
        break;
      case 2:
        textView.setText("已订正");
        break;
      case 3:
        textView.setText("未提交");
        break;
      case 4:
        textView.setText("未订正");
        break;
      case 5:
        textView.setText("已批阅");
        break;
      case 6:
        textView.setText("未开始");
        break;
      case 7:
        textView.setText("已过期");
    }
  }

  /**
   * Spells 1 to 100 in Chinese numerals and returns "" outside that range. 23 has tens digit 2,
   * giving "二" + "十", then "三"; 15 has tens digit 1, which is written as "十" alone, then "五"; 7
   * has no tens and gives "七".
   */
  public static String toChineseNumber(int num) {
    String strNum = "";
    String[] array = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    if (0 < num && num <= 100) {
      int q;
      if ((q = num / 100) > 0) {
        strNum = array[q - 1] + "百";
      }
      if ((q = num / 10) > 10) {
        q /= 10;
      }
      if (q > 0) {
        if (q > 1) {
          strNum += array[q - 1];
        }
        strNum = strNum + "十";
      }
      if ((q = num % 10) != 0) {
        strNum += array[q - 1];
      }
      return strNum;
    }
    return "";
  }

  /**
   * Reads the Wi-Fi network's state alone, so a connection over mobile data gives false.
   */
  public static boolean isWifiConnected(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    return wifiNetInfo.isConnected();
  }

  /**
   * Hex MD5 of the string's bytes in the platform default charset. BigInteger with signum 1 reads
   * the digest as unsigned, and toString(16) drops leading zeros, so the loop pads back to 32
   * characters: a digest whose first byte is 0x0a prints 31 characters and gains one "0". Returns
   * "" if MD5 is unavailable.
   */
  public static String md5(String string) {
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      messageDigest.reset();
      messageDigest.update(string.getBytes());
      byte[] resultByte = messageDigest.digest();
      BigInteger bigInt = new BigInteger(1, resultByte);
      String hash = bigInt.toString(16);
      while (hash.length() < 32) {
        hash = "0" + hash;
      }
      return hash;
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
      return "";
    }
  }

  /**
   * Each call makes its own SimpleDateFormat, so no instance of that non-thread-safe class is
   * shared; throws ParseException when str does not match pattern.
   */
  public static Date parseDate(String str, String pattern) throws ParseException {
    SimpleDateFormat sdf = new SimpleDateFormat(pattern);
    return sdf.parse(str);
  }

  /**
   * Counts whole units back from now using a 31-day month and a 372-day year, each test strictly
   * greater. For example 40 days ago is over 31 days, and 40 / 31 = 1 gives "1个月前"; exactly one
   * minute or any future date gives "刚刚", and null gives null.
   */
  public static String formatRelativeDate(Date dateTime) {
    if (dateTime == null) {
      return null;
    }

    long l1 = new Date().getTime() - dateTime.getTime();
    if (l1 > 12 * 31 * 24 * 3600 * 1000L) {
      return l1 / (12 * 31 * 24 * 3600 * 1000L) + "年前";
    } else if (l1 > 31 * 24 * 3600 * 1000L) {
      return l1 / (31 * 24 * 3600 * 1000L) + "个月前";
    } else if (l1 > 24 * 3600 * 1000L) {
      return l1 / (24 * 3600 * 1000L) + "天前";
    } else if (l1 > 3600 * 1000L) {
      return l1 / (3600 * 1000L) + "个小时前";
    } else if (l1 > 60 * 1000L) {
      return l1 / (60 * 1000L) + "分钟前";
    } else return "刚刚";
  }

  /**
   * Activities registered here are separate from AppManager's stack; the list holds them until
   * finishAllActivities clears it.
   */
  private static List<Activity> activities = new ArrayList<>();

  public static void addActivity(Activity activity) {
    activities.add(activity);
  }

  /**
   * Finishes each registered activity, then empties the list so a later call does not finish them
   * again.
   */
  public static void finishAllActivities() {
    if (activities != null) {
      for (Activity activity : activities) {
        activity.finish();
      }
      activities.clear();
    }
  }

  /**
   * Only 1, 2 and 3 have names; every other value gives "".
   */
  public static String getRelationName(int relation) {
    switch (relation) {
      case 1:
        return "爸爸";
      case 2:
        return "妈妈";
      case 3:
        return "亲属";
    }
    return "";
  }

  public static void validateContext(Context context) {
    if (context == null) {
      return;
    }
  }

  public static void validateContextAlt(Context context) {
    if (context == null) {
      return;
    }
  }

  /** The child the parent follows: the signed-in account, whose details carry the child's ids. */
  public static PersonalModel getChildInfo(Context context) {
    return UserManager.getInstance().getUser(context);
  }

  /** Same as loadAvatar. */
  public static void setAvatar(Context context, String name, String gender, SimpleDraweeView draweeView, String avatar, int size) {
    loadAvatar(context, name, gender, draweeView, avatar, size);
  }

  /**
   * Same patterns and time-string rules as formatDate.
   */
  public static String formatTime(String timestamp, int type) {
    return formatDate(timestamp, type);
  }

  public static DraweeController buildController(Uri uri) {
    return buildImageRequest(uri);
  }

  /**
   * Parses the string with Uri.parse, then builds as the Uri overload does.
   */
  public static DraweeController buildImageRequest(String url) {
    return buildImageRequest(Uri.parse(url));
  }

  /** Opens a stored file (key, name, uuid) in the viewer page. */
  public static void openFile(Activity context, String key, String name, String uuid) {
    openViewer(context, key, name, uuid);
  }
}
