package android.jiang.com.library.callback;

/** Callback of a download: onProgress gets the bytes written so far, onSuccess the File. */
public abstract class DownLoadCallBack<T> extends CallBack<T> {
}
