/*
 * Shows the teacher phone book for the parent's current child in an expandable list. On start it
 * shows any cached copy, stored under "teacher_phone" plus the child's user id, and then requests
 * fresh data; pull-to-refresh repeats the request. A successful response has each teacher's group
 * list joined into a display string and is stored in phoneModel. The result is then cached under
 * the same key and shown through showTeachers, which builds a new adapter. The request is wrapped
 * in an RxJava Single that subscribes on the io scheduler, delivers on the main thread, and stops
 * delivering once the fragment reaches DESTROY.
 */
package com.elretra.manager.parentmodule.fragment;

import android.graphics.Typeface;
import android.jiang.com.library.ws_ret;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.adapter.TeacherAdapter;
import com.elretra.manager.parentmodule.response.TeacherPhoneModel;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * @Description 通讯录
 */

public class AddressFragment extends BaseFragment {
    public static final String TAG = "AddressFragment";
    private MarqueeTextView titleView;
    private IconTextView backButton;
    private MultiStateView stateView;
    private ExpandableListView teacherList;
    private SwipeRefreshLayout refreshLayout;
    private TeacherAdapter adapter;
    /**
     * Shared by the cache load and the network handler; showTeachers always reads from this field
     * rather than from a parameter.
     */
    private TeacherPhoneModel phoneModel;

    public static AddressFragment newInstance() {
        return new AddressFragment();
    }

    @Override
    public int viewById() {
        return R.layout.fragment_address;
    }

    @Override
    public void bindView(View view) {
        titleView = (MarqueeTextView) $(view, R.id.normal_topbar_title);
        backButton = (IconTextView) $(view, R.id.normal_topbar_back);
        stateView = (MultiStateView) $(view, R.id.address_mv);
        teacherList = (ExpandableListView) $(view, R.id.address_listview);
        refreshLayout = (SwipeRefreshLayout) $(view, R.id.refresh);
    }

    /**
     * Order matters: the refresh listener is attached first, cached data fills the list
     * immediately, and then the network request replaces it.
     */
    @Override
    public void afterView() {
        backButton.setVisibility(View.GONE);
        titleView.setText("通讯录");
        titleView.setTextColor(getResources().getColor(R.color._4a4a4a));
        titleView.setTextSize(18.f);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        setupRefresh();
        loadCachedPhones();
        loadPhones();
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPhones();
            }
        });
    }

    /**
     * Any exception is caught and printed, such as missing parent or child info, an unreadable
     * cache, or a null teacher list. That leaves the network load as the only source of data.
     */
    private void loadCachedPhones() {
        try {
            phoneModel = (TeacherPhoneModel) CacheUtils.readObject(getActivity(),
                    "teacher_phone" + UserManager.getInstance().getParentInfo(getActivity()).getChild_list().getUser_id());
            if (phoneModel != null && phoneModel.getTeacher().size() > 0) {
                showTeachers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bridges the HTTP callback into a Single through the emitter. Failure and no-data both set
     * the EMPTY state directly and also emit an error, which the observer handles by stopping the
     * refresh spinner.
     */
    private void loadPhones() {
        Single.create(new SingleOnSubscribe<TeacherPhoneModel>() {
            @Override
            public void subscribe(final SingleEmitter<TeacherPhoneModel> emitter) throws Exception {
                HttpUtils2
                        .get(getActivity(), "3in1/phone_book/teacher_by_child")
                        .addHeader("k12av", "1.1")
                        .build()
                        .execute(new ResponseCallback<BaseModel<TeacherPhoneModel>>() {
                            @Override
                            public void onSuccess(BaseModel<TeacherPhoneModel> model) {
                                handleModel(model);
                            }

                            @Override
                            public void onFail(ws_ret result) {
                                emitter.onError(new Throwable());
                                stateView.setViewState(MultiStateView.ViewState.EMPTY);
                            }

                            // Example: a teacher with groups ["A", "B"] gets the identity "A B ",
                            // with a trailing space. An empty group list gives an empty string.
                            public void handleModel(BaseModel<TeacherPhoneModel> model) {
                                // 老师职务为列表，要转为空格分隔的字符串，便于展示
                                for (int i = 0; i < model.getData().getTeacher().size(); i++) {
                                    StringBuffer sb = new StringBuffer();
                                    for (int j = 0; j < model.getData().getTeacher().get(i).getGroup().size(); j++) {
                                        sb.append(model.getData().getTeacher().get(i).getGroup().get(j));
                                        sb.append(" ");
                                    }
                                    model.getData().getTeacher().get(i).setIdentity(sb.toString());
                                }

                                // The field is set before emitting, because saveAndShow ends in
                                // showTeachers, which reads the field rather than its argument.
                                phoneModel = null;
                                phoneModel = model.getData();

                                emitter.onSuccess(phoneModel);
                            }

                            @Override
                            public void onNoData(ws_ret result) {
                                emitter.onError(new Throwable());
                                stateView.setViewState(MultiStateView.ViewState.EMPTY);
                            }
                        });
            }
        }).subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<TeacherPhoneModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(TeacherPhoneModel teacherPhoneModel) {
                        saveAndShow(teacherPhoneModel);
                    }

                    // Reached on failure or no data: the spinner stops and the EMPTY state is
                    // shown, even if cached content was displayed before.
                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.setRefreshing(false);
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }
                });
    }

    /**
     * Switches to CONTENT only when needed. It saves under the same key that loadCachedPhones
     * reads, redraws the list, and then stops the spinner.
     */
    private void saveAndShow(TeacherPhoneModel phoneModel) {
        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            stateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        CacheUtils.saveObject(getActivity(),
                "teacher_phone"
                        + UserManager.getInstance()
                        .getParentInfo(getActivity())
                        .getChild_list()
                        .getUser_id(), phoneModel);
        showTeachers();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Does nothing when the teacher list is null or empty, so the previously set adapter stays in
     * place.
     */
    private void showTeachers() {
        if (phoneModel.getTeacher() != null && phoneModel.getTeacher().size() > 0) {
            teacherList.setGroupIndicator(null);
            // Expands or collapses the group by hand and returns true, so the list's default
            // group-click handling is skipped.
            teacherList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if(parent.isGroupExpanded(groupPosition)){
                        teacherList.collapseGroup(groupPosition);
                    }else{
                        teacherList.expandGroup(groupPosition);
                    }

                    return true;
                }
            });
            adapter = new TeacherAdapter(getActivity(), phoneModel.getTeacher());
            teacherList.setAdapter(adapter);
            // After the adapter is set, the list's height is set to FILL_PARENT so it fills its
            // parent.
            ViewGroup.LayoutParams lp = teacherList.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.FILL_PARENT;
            teacherList.setLayoutParams(lp);
        }
    }
}
