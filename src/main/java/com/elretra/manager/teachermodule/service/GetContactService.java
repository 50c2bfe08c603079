package com.elretra.manager.teachermodule.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.IBinder;

import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.response.ImListModel;
import com.elretra.manager.teachermodule.response.ImParentModel;
import com.elretra.manager.teachermodule.response.TeacherModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's contacts: the teachers (im/teacher_list_2c, by letter), the parents by class as
 * chat partners ({@link #IM_PARENTS}) and the students by class with their parents' phones
 * ({@link #PHONE_BOOK}). Started by the home screens, it fetches all three into the cache and
 * stops; the contact screens load them: the cached copy first, then the server's.
 */
public class GetContactService extends Service {
    public static final String TEACHERS = "im/teacher_list_2c";
    public static final String IM_PARENTS = "im/parent_list_2b";
    public static final String PHONE_BOOK = "3in1/phone_book/parent_by_class";

    /** The outcome of a fetch: the list (empty when the server has none) or the error message. */
    public interface ContactCallback<T> {
        void onLoaded(List<T> list);

        void onFailed(String message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One count for the three fetches. It sits in an array so the anonymous callbacks can
        // lower it.
        int[] left = {3};
        fetchTeachers(this, this.<TeacherModel.TeacherEntity>stopAfter(left, startId));
        fetchParents(this, IM_PARENTS, this.<ImParentModel>stopAfter(left, startId));
        fetchParents(this, PHONE_BOOK, this.<ImParentModel>stopAfter(left, startId));
        // Not restarted after being killed. The next start by a home screen fetches again.
        return START_NOT_STICKY;
    }

    /** A callback that stops the service when it is the last of the fetches to end. */
    private <T> ContactCallback<T> stopAfter(final int[] left, final int startId) {
        return new ContactCallback<T>() {
            @Override
            public void onLoaded(List<T> list) {
                ended();
            }

            @Override
            public void onFailed(String message) {
                ended();
            }

            private void ended() {
                // Success and failure both count, so the service stops only after all three
                // fetches have ended.
                if (--left[0] == 0) {
                    // With the startId, a newer start that arrived meanwhile keeps the service
                    // running for its own fetches.
                    stopSelf(startId);
                }
            }
        };
    }

    /** Gives the cached teachers at once (none before the first fetch), then the server's. */
    public static void loadTeachers(Context context, ContactCallback<TeacherModel.TeacherEntity> callback) {
        List<TeacherModel.TeacherEntity> cached = CacheUtils.readObject(context, key(TEACHERS));
        // The callback fires twice: first with the cached list (an empty list, never null, before
        // any fetch), then with the server's. Receivers should replace their list, not add to it.
        callback.onLoaded(cached == null ? new ArrayList<TeacherModel.TeacherEntity>() : cached);
        fetchTeachers(context, callback);
    }

    /** Gives the cached class groups of IM_PARENTS or PHONE_BOOK at once, then the server's. */
    public static void loadParents(Context context, String path, ContactCallback<ImParentModel> callback) {
        List<ImParentModel> cached = CacheUtils.readObject(context, key(path));
        // Same order as loadTeachers: the cached list (never null) first, then the server's.
        callback.onLoaded(cached == null ? new ArrayList<ImParentModel>() : cached);
        fetchParents(context, path, callback);
    }

    private static String key(String path) {
        // For example, "im/parent_list_2b" gives "contacts_im_parent_list_2b". Each path has its
        // own cache entry.
        return "contacts_" + path.replace('/', '_');
    }

    private static void fetchTeachers(final Context context, final ContactCallback<TeacherModel.TeacherEntity> callback) {
        HttpUtils2.newRequest(context, TEACHERS)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<TeacherModel>>() {
                    @Override
                    public void onSuccess(BaseModel<TeacherModel> model) {
                        // Copied into an ArrayList so the cached object is that Serializable type,
                        // whatever List the model holds.
                        saved(context, TEACHERS, new ArrayList<>(model.getData().getList()), callback);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // No data is saved as an empty list. It replaces the cache, so contacts
                        // the server dropped go too.
                        saved(context, TEACHERS, new ArrayList<TeacherModel.TeacherEntity>(), callback);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failure leaves the cache as it was.
                        callback.onFailed(ret.getMsg());
                    }
                });
    }

    private static void fetchParents(final Context context, final String path, final ContactCallback<ImParentModel> callback) {
        HttpUtils2.newRequest(context, path)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ImListModel<ImParentModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<ImListModel<ImParentModel>> model) {
                        // Same copy into an ArrayList as for the teachers.
                        saved(context, path, new ArrayList<>(model.getData().getList()), callback);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        saved(context, path, new ArrayList<ImParentModel>(), callback);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        callback.onFailed(ret.getMsg());
                    }
                });
    }

    private static <T> void saved(Context context, String path, ArrayList<T> list, ContactCallback<T> callback) {
        // The cache is written before the callback, so a reload from inside the callback already
        // sees the new list.
        CacheUtils.saveObject(context, key(path), list);
        callback.onLoaded(list);
    }
}
