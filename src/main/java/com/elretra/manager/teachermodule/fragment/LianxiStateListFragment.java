/*
 * Shows a paged, pull-to-refresh list of exercises for one course, grade or class, where each row
 * has a grid of student counts, and reports two totals to a StateCountListener. Arguments from
 * newInstance are read in afterView. Loading starts only after both afterView and the first
 * visible hint have called tryLoad, which then wires the adapter and refresh listener and
 * schedules a delayed auto refresh. Refreshes and load-more both go through loadList, whose
 * callbacks fill the shared items list, move lastId as a paging cursor and switch the
 * MultiStateView between content, empty and error. EventBus messages change the course, grade or
 * class filters and start a new refresh; the subscription is registered in afterView and dropped
 * in onDestroy.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.Intent;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.activity.LianxiClassDetailActivity;
import com.elretra.manager.teachermodule.activity.LianxiClassListActivity;
import com.elretra.manager.teachermodule.response.LianxiStateModel;
import com.elretra.manager.teachermodule.response.ObjectListModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LianxiStateListFragment extends BaseFragment {

    MaterialRefreshLayout refreshLayout;
    MultiStateView stateView;
    RecyclerView recyclerView;

    private BaseAdapter adapter;
    /**
     * Rows shared by the outer adapter, openDetail and buildDetailItems; the loadList callbacks
     * replace or extend it before setupAdapter notifies the list.
     */
    private List<LianxiStateModel.ListBean> items = new ArrayList<>();
    /**
     * Paging cursor sent as last_id. It is reset to 0 on every request that is not load-more,
     * replaced by the server's last_id on success, and set to -1 when a request returns no data,
     * which turns load-more off.
     */
    private int lastId;
    private String classId;
    private String courseId;
    /**
     * Status filter from the arguments. It is sent only when greater than 0, so 0 asks for all
     * statuses. It also decides whether EventBus messages 211 and 212 refresh this list.
     */
    private int state;
    /**
     * Chooses the request shape: only the value 10 makes loadList send class_id. Message 216 can
     * replace it.
     */
    private int listType;
    private String groupId;
    private String gradeId;
    /**
     * Overwritten from the arguments in afterView; buildDetailItems only tells 0 apart from any
     * other value when naming the pending-review count.
     */
    private int teacherType = -1;

    /**
     * Set by the first tryLoad call, so that the second call, not the first, builds the list.
     */
    private boolean initialized;
    private boolean firstLoadPending = true;      // 首次应该加载数据
    private boolean resumeRefreshPending = true;


    // 数量发生变化时的回调
    public interface StateCountListener {
        /**
         * myExercise receives list_count index 1 and myClass receives index 0 from each successful
         * response; both are 0 when a request returns no data.
         */
        void onCountsChanged(int myExercise, int myClass);
    }

    /**
     * onNoData calls this listener without a null check, so it has to be set before the first
     * request can come back empty.
     */
    public StateCountListener countListener;

    public void setCountListener(StateCountListener l) {
        this.countListener = l;
    }

    // 获取新fragment实例
    public static LianxiStateListFragment newInstance(int state, int listType, String classId, String courseId, String groupId, String gradeId, int teacherType) {
        // The keys written here must match the ones read in afterView: the list type travels as
        // "type" and the class id as "id".
        Bundle args = new Bundle();
        args.putInt("state", state);
        args.putInt("type", listType);
        args.putString("id", classId);
        args.putString("course_id", courseId);
        args.putString("grade_id", gradeId);
        args.putInt("mTeacherType", teacherType);
        args.putString("group_id", groupId);
        LianxiStateListFragment fragment = new LianxiStateListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return ResourceIds.layout.fragment_lianxi_state_list;
    }

    @Override
    public void bindView(View v) {
        refreshLayout = (MaterialRefreshLayout) $(v, ResourceIds.id.lianxi_index_refresh);
        stateView = (MultiStateView) $(v, ResourceIds.id.lianxi_index_mv);
        recyclerView = (RecyclerView) $(v, ResourceIds.id.lianxi_index_rv);
    }

    @Override
    public void afterView() {
        // Registered here and unregistered in onDestroy; receiverEventBus only gets messages
        // between the two calls.
        EventBus.getDefault().register(this);
        groupId = getArguments().getString("group_id");
        classId = getArguments().getString("id");
        listType = getArguments().getInt("type");
        teacherType = getArguments().getInt("mTeacherType");
        courseId = getArguments().getString("course_id");
        gradeId = getArguments().getString("grade_id");
        state = getArguments().getInt("state");

        initErrorViewClickEvent(refreshLayout, stateView);
        EmptyViewClicked(refreshLayout, stateView);

        ((IconTextView) stateView.findViewById(ResourceIds.id.empty_icon_text)).setText(getString(ResourceIds.string.icon_menu_new_exercise));
        ((TextView) stateView.findViewById(ResourceIds.id.empty_text)).setText("暂无练习");
        stateView.setViewState(MultiStateView.ViewState.CONTENT);

        // First of the two tryLoad calls needed. Whichever of this and setUserVisibleHint comes
        // second actually starts loading.
        tryLoad();
    }

    // 当前fragment可见时的回调
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 是否当前的可见的
        if (isVisibleToUser) {
            // 是否应该加载数据
            if (firstLoadPending) {
                // The flag is cleared before tryLoad, so only the first visible hint counts toward
                // starting the list; later hints do not reload.
                firstLoadPending = false;
                tryLoad();
            } else {
                if (resumeRefreshPending) {
                    resumeRefreshPending = false;
                }
            }
        }
    }

    /**
     * Two-step gate: the first call only sets initialized, and the second or any later call runs
     * initRefreshAndList. It is synchronized so that the check and the set of the flag are not
     * interleaved between callers.
     */
    private synchronized void tryLoad() {
        if (initialized) {
            initRefreshAndList();

        } else {
            initialized = true;
        }
    }

    private void initRefreshAndList() {
        setupAdapter();

        // Pull-down maps to mode 1, a fresh first page. Pull-up maps to mode 2, the next page from
        // lastId.
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                loadList(1);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                loadList(2);
            }
        });

        // Starts the first load: the delayed autoRefresh reaches loadList(1) through the listener
        // set above.
        finishRefreshDelayed();
    }

    // 设置适配器
    private void setupAdapter() {
        // The adapter is created once. Later calls, such as the one at the end of handleResult,
        // only tell it that items changed.
        if (adapter == null) {
            adapter = new BaseAdapter() {
                @Override
                public int getItemCount() {
                    return items.size();
                }

                @Override
                protected void onBind(BaseViewHolder holder, final int position) {
                    TextView tv_class_name = (TextView) holder.getView(ResourceIds.id.item_lianxi_index_body_text);
                    TextView tv_subject_name = (TextView) holder.getView(ResourceIds.id.tv_class_name);
                    TextView tv_teacher_name = (TextView) holder.getView(ResourceIds.id.tv_teacher_name);
                    TextView tv_type = (TextView) holder.getView(ResourceIds.id.tv_type);
                    TextView tv_subject_num = (TextView) holder.getView(ResourceIds.id.tv_subject_num);
                    ImageView iv_status = (ImageView) holder.getView(ResourceIds.id.iv_status);
                    TextView tv_time_range = (TextView) holder.getView(ResourceIds.id.item_lianxi_index_body_time_range);

                    LianxiStateModel.ListBean listBean = items.get(position);
                    iv_status.setImageResource(TeacherUtils.getStatusStringRes(listBean.getStatus()));
                    tv_class_name.setText(listBean.getContent());

                    tv_type.setText(TeacherUtils.getHomeworkTypeName(listBean.getType()));
                    tv_type.setTextColor(getResources().getColor(TeacherUtils.getShapeColorRes(listBean.getType())));
                    tv_type.setBackgroundResource(TeacherUtils.getShapeResource(listBean.getType()));

                    // start_time and end_time arrive as numeric strings; parseLong throws on
                    // anything else.
                    String startTime = TeacherUtils.formatTimestamp(Long.parseLong(listBean.getStart_time()));
                    String endTime = TeacherUtils.formatTimestamp(Long.parseLong(listBean.getEnd_time()));
                    String currentTime = new SimpleDateFormat("yyyy.MM.dd HH:mm").format(new Date(System.currentTimeMillis()));
                    // When start, end and the current time share their first four characters (the
                    // year in the current-time pattern), the first five characters are cut from
                    // start and end, so the range leaves out the year and its separator. Otherwise
                    // both full values are shown.
                    if (startTime.substring(0, 4).equals(endTime.substring(0, 4)) && startTime.substring(0, 4).equals(currentTime.substring(0, 4))) {
                        tv_time_range.setText(startTime.substring(5, startTime.length()) + " - " + endTime.substring(5, endTime.length()));
                    } else
                        tv_time_range.setText(startTime + " - " + endTime);

                    // Type 3 exercises show no question count. Every other type shows the count
                    // followed by "题".
                    if (listBean.getType() == 3) {
                        tv_subject_num.setVisibility(View.GONE);
                    } else {
                        tv_subject_num.setVisibility(View.VISIBLE);
                        tv_subject_num.setText(listBean.getQuestion_num() + "题");
                    }

                    tv_teacher_name.setText(listBean.getTeacher_name() + "");
                    // groupId must not be null here. Group 106 shows the course name. Other groups
                    // build a label from grade_name plus the comma-separated class names in
                    // object, and leave the view as it was when object is empty.
                    if (groupId.equals("106"))
                        tv_subject_name.setText(listBean.getCourse_name());
                    else {
                        if (!TextUtils.isEmpty(listBean.getObject())) {
                            String grade_name = listBean.getGrade_name();
                            String[] classNameList = listBean.getObject().split(",");
                            // Up to three names are appended in full. With more, only the first
                            // two are appended, followed by the total count: for grade "G" and
                            // object "a,b,c,d" the text is "Gab等4个班级".
                            if (classNameList.length <= 3) {
                                for (String s : classNameList) {
                                    grade_name += s;
                                }
                                tv_subject_name.setText(grade_name);
                            } else {
                                for (int i = 0; i < 2; i++) {
                                    grade_name += classNameList[i];
                                }
                                tv_subject_name.setText(grade_name + "等" + classNameList.length + "个班级");
                            }

                        }
                    }

                    RecyclerView gridRecyclerView = (RecyclerView) holder.getView(ResourceIds.id.item_lianxi_recycler);
                    final int tmp_status = listBean.getStatus();
                    // 设置postion和对应的status
                    setupStateGrid(gridRecyclerView, position, tmp_status);
                }

                @Override
                protected int getLayoutId(int viewType) {
                    return ResourceIds.layout.item_lianxi_state_index;
                }
            };

            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    openDetail(position);
                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void openDetail(int position) {
        // Set when the logged-in user's group matching groupId lists this fragment's grade. It
        // decides whether the detail opens under this fragment's group or under group 102.
        boolean isInCourse = false;
        // the detail's own list type; the list keeps the one it was opened with
        int listType = this.listType;
        try {
            String listGroup = items.get(position).getGroup_id() + "";
            String tmpGroupId = groupId;

            // Only rows whose own group is 105 are checked against the user's profile; for other
            // rows isInCourse stays false.
            if (listGroup.equals("105")) {
                PersonalModel model = UserManager.getInstance().getPersonalModel(getActivity());
                for (int i = 0; i < model.getDetails().getGroup().size(); i++) {
                    if (groupId.equals(model.getDetails().getGroup().get(i).getGroup_id() + "")) {
                        // The group's detail list is wrapped in a JSONArray so that each entry can
                        // be cast to JSONObject and read with optInt. JSONArray.get raises the
                        // JSONException caught below.
                        List jsonList = (List) model.getDetails().getGroup().get(i).getDetail();
                        JSONArray jsonArray = new JSONArray(jsonList);
                        if (jsonArray != null || jsonArray.length() > 0) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject item = (JSONObject) jsonArray.get(j);
                                if (gradeId.equals(String.valueOf(item.optInt("grade_id")))) {
                                    isInCourse = true;
                                    listType = 11;
                                    // break leaves only the inner loop. The outer loop keeps
                                    // checking further groups, which can only set the same values
                                    // again.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // When no match is found and the group is not 106, the detail opens as group 102 with
            // listType 10.
            if (!isInCourse && !groupId.equals("106")) {
                tmpGroupId = "102";
                listType = 10;
            }

            Intent intent = new Intent(getActivity(), LianxiClassDetailActivity.class);
            intent.putExtra("exercise_id", items.get(position).getExercise_id() + "");
            intent.putExtra("class_id", classId);
            intent.putExtra("state", items.get(position).getStatus());
            intent.putExtra("type", items.get(position).getType());
            // The host activity must be a LianxiClassListActivity, because the title is copied
            // from it; any other host makes this cast throw.
            intent.putExtra("title", ((LianxiClassListActivity) getActivity()).getTitleText());
            intent.putExtra("course_id", courseId);
            intent.putExtra("grade_id", gradeId);
            intent.putExtra("mTeacherType", teacherType);
            // tmpGroupId is either this fragment's groupId or, under the rule above, "102".
            intent.putExtra("group_id", tmpGroupId);
            startActivity(intent);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    private void setupStateGrid(RecyclerView recyclerView, final int position, final int tmp_status) {
        // Builds the cells from the row's status and type. A null or empty result hides the grid,
        // so a recycled row does not keep another row's counts.
        final List<LianxiStateModel.ListBean.DetailsBean> details = buildDetailItems(tmp_status, position);
        if (details == null || details.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Three cells per line. Each cell shows the count and then the label, for example "12"
        // next to "/30人已提交".
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new BaseAdapter() {
            @Override
            protected void onBind(BaseViewHolder holder, final int postion) {
                TextView item_status_text = (TextView) holder.getView(ResourceIds.id.item_lianxi_state_state);
                TextView item_status_num = (TextView) holder.getView(ResourceIds.id.item_lianxi_state_count);
                RelativeLayout layout = (RelativeLayout) holder.getView(ResourceIds.id.item_lianxi_state_state_root);
                item_status_text.setText(details.get(postion).getName());
                layout.setVisibility(View.VISIBLE);
                item_status_num.setText(details.get(postion).getCount() + "");
            }

            @Override
            protected int getLayoutId(int viewType) {
                return ResourceIds.layout.item_lianxi_banji_list_state;
            }

            @Override
            public int getItemCount() {
                return details.size();
            }
        });
    }

    /**
     * Starts a refresh: after 500 ms autoRefresh runs on the refresh layout, and load-more is
     * re-enabled right away. The first load and every EventBus reload go through here.
     */
    private void finishRefreshDelayed() {
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setLoadMore(true);
    }

    public void loadList(final int mode) {
        // Any mode other than 2 is a fresh load from the first page, so the cursor goes back to 0.
        // Mode 2 continues from the last_id of the previous response.
        if (mode != 2) {
            lastId = 0;
        }

        OkHttpRequest.Builder builder = HttpUtils2.requestBuilder(getActivity(), "exercise_new/list")
                .with(this)
                .addParams("course_id", courseId)
                .addParams("last_id", String.valueOf(lastId))
                .addHeader("k12av", "1.1");
        // A state of 0 or below leaves out the status filter.
        if (state > 0)
            builder.addParams("status", String.valueOf(state));
        if (listType == 10)
            builder.addParams("class_id", classId);
        // grade_id and group_id are sent on every request, while class_id is sent only in list
        // type 10.
        builder.addParams("grade_id", gradeId);
        builder.addParams("group_id", groupId);
        builder.execute(new ResponseCallback<BaseModel<LianxiStateModel>>() {

            @Override
            public void onSuccess(BaseModel<LianxiStateModel> response) {
                handleResult(response);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Closes whichever indicator this request opened, then offers load-more unless
                // onNoData has set lastId to -1.
                if (mode == 2) {
                    refreshLayout.finishRefreshLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
                if (lastId != -1) {
                    refreshLayout.setLoadMore(true);
                } else {
                    refreshLayout.setLoadMore(false);
                }
            }

            @Override
            public void onFail(ws_ret errorInfo) {
                // A failed refresh clears the list and shows the error view. A failed load-more
                // keeps the rows already shown and only shows the server message.
                if (mode != 2) {
                    if (items != null)
                        items.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    stateView.setViewState(MultiStateView.ViewState.ERROR);
                } else {
                    showSnackBar(recyclerView, errorInfo.getMsg());
                }
            }

            @Override
            public void onNoData(ws_ret errorInfo) {
                super.onNoData(errorInfo);
                // Zeroes both totals and marks the end of paging. On a fresh load the list is
                // emptied and the empty view is shown; on load-more the existing rows stay.
                countListener.onCountsChanged(0, 0);
                lastId = -1;
                refreshLayout.setLoadMore(false);
                if (mode != 2) {
                    if (items != null)
                        items.clear();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    stateView.setViewState(MultiStateView.ViewState.EMPTY);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }

            public void handleResult(BaseModel<LianxiStateModel> response) {
                LogUtils.debug(response.toString());
                // Both list_count entries, index 0 and index 1, must be present in every
                // successful response.
                if (countListener != null)
                    countListener.onCountsChanged(response.getData().getList_count().get(1).getCount(), response.getData().getList_count().get(0).getCount());
                // Only fresh loads replace the rows; load-more appends to them.
                if (mode != 2) {
                    items.clear();
                    if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                }
                // The server's last_id becomes the cursor for the next mode-2 request, or -1 once
                // set by onNoData.
                lastId = response.getData().getLast_id();

                if (response.getData() != null && response.getData().getList() != null && response.getData().getList().size() != 0) {
                    items.addAll(response.getData().getList());
                } else {
                    showSnackBar(recyclerView, "暂无数据");
                }
                // Creates the adapter if none exists yet; otherwise it refreshes the rows from
                // items.
                setupAdapter();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage message) {
        // 210 and 10122 always reload, and 211 and 212 reload only lists whose state is 0 or 1.
        // 214 switches the course, and 216 switches list type, class and grade, before reloading.
        int type = message.getType();
        if (type == 210) {
            finishRefreshDelayed();
        } else if (message.getType() == 10122) {
            finishRefreshDelayed();
        } else if (type == 211 || type == 212) {
            if (1 == state || state == 0)
                finishRefreshDelayed();
        } else if (type == 214) {
            // 改变课程
            courseId = message.getBundle().getString("course_id");
            finishRefreshDelayed();
        } else if (type == 216) {
            // 改变班级或年级
            listType = message.getBundle().getInt("type");
            // The bundle must hold an ObjectListModel under "object_models".
            ObjectListModel objectListModel = (ObjectListModel) message.getBundle().getSerializable("object_models");
            // In listType 10 the "class" id holds a class id. Otherwise it holds the grade id from
            // the same model. Every request sends grade_id, so the grade follows the model too.
            classId = (listType == 10 ? objectListModel.getClass_id() : objectListModel.getGrade_id()) + "";
            gradeId = objectListModel.getGrade_id() + "";
            finishRefreshDelayed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterView.
        EventBus.getDefault().unregister(this);
    }

    // 人数统计合并
    private List<LianxiStateModel.ListBean.DetailsBean> buildDetailItems(int mTmpStatus, int position) {
        // Merges the row's status entries into the cells shown for it. total comes from the entry
        // with status 7: if several exist the last one wins, and with none it stays 0.
        int total = 0;
        for (LianxiStateModel.ListBean.DetailsBean statusBean : items.get(position).getDetails()) {
            if (statusBean.getStatus() == 7)
                total = statusBean.getCount();
        }
        List<LianxiStateModel.ListBean.DetailsBean> detailsList0 = new ArrayList<>();
        LianxiStateModel.ListBean.DetailsBean subjectiveBean = null;
        LianxiStateModel.ListBean.DetailsBean myCorrectBean = null;
        LianxiStateModel.ListBean.DetailsBean teacherCorrectBean = null;
        LianxiStateModel.ListBean.DetailsBean myCorrectBean2 = null;

        // One pass maps status 6 to the submitted cell and status 4 with a nonzero count to the
        // not-corrected cell. Status 1 with a nonzero count yields two alternative cells: not
        // self-graded and awaiting review. A later entry with the same status replaces an earlier
        // one.
        for (LianxiStateModel.ListBean.DetailsBean statusBean : items.get(position).getDetails()) {

            // 已提交人数
            if (statusBean.getStatus() == 6) {
                LianxiStateModel.ListBean.DetailsBean detailsBean = new LianxiStateModel.ListBean.DetailsBean();
                detailsBean.setCount(statusBean.getCount());
                detailsBean.setStatus(statusBean.getStatus());
                detailsBean.setTotal(total);
                // The count is shown separately, so a count of 12 with a total of 30 reads as "12"
                // followed by "/30人已提交".
                detailsBean.setName("/" + total + "人已提交");
                subjectiveBean = detailsBean;
            }

            // 人未自批
            if (statusBean.getStatus() == 1 && statusBean.getCount() != 0) {
                LianxiStateModel.ListBean.DetailsBean detailsBean = new LianxiStateModel.ListBean.DetailsBean();
                detailsBean.setStatus(statusBean.getStatus());
                detailsBean.setCount(statusBean.getCount());
                detailsBean.setName("人未自批");
                myCorrectBean = detailsBean;
            }

            // 人未订正
            if (statusBean.getStatus() == 4 && statusBean.getCount() != 0) {
                LianxiStateModel.ListBean.DetailsBean detailsBean = new LianxiStateModel.ListBean.DetailsBean();
                detailsBean.setStatus(statusBean.getStatus());
                detailsBean.setCount(statusBean.getCount());
                detailsBean.setName("人未订正");
                teacherCorrectBean = detailsBean;
            }

            // 人待批阅
            if (statusBean.getStatus() == 1 && statusBean.getCount() != 0) {
                LianxiStateModel.ListBean.DetailsBean detailsBean = new LianxiStateModel.ListBean.DetailsBean();
                detailsBean.setStatus(statusBean.getStatus());
                detailsBean.setCount(statusBean.getCount());
                // teacherType 0 gets the plain awaiting-review label. Every other value, including
                // the default -1, gets the subject-teacher variant.
                if (teacherType == 0)
                    detailsBean.setName("人待批阅");
                else
                    detailsBean.setName("人待任课批阅");
                myCorrectBean2 = detailsBean;
            }

        }

        // The row status picks the cells. Status 1 shows only the submitted cell. Status 2 adds
        // not self-graded and not corrected, but only for type 1 rows with answer_show 1. Status 3
        // depends on the type. Any other status returns an empty list, which hides the grid.
        switch (mTmpStatus) {
            case 1:
                detailsList0.add(subjectiveBean);
                break;
            case 2:
                detailsList0.add(subjectiveBean);
                if (items.get(position).getType() == 1 && items.get(position).getAnswer_show() == 1) {
                    if (myCorrectBean != null)
                        detailsList0.add(myCorrectBean);
                    if (teacherCorrectBean != null)
                        detailsList0.add(teacherCorrectBean);
                }
                break;
            case 3:
                // Type 1 lists submitted, not corrected and not self-graded. Type 2 swaps not
                // self-graded for awaiting review. Type 3 shows submitted and awaiting review
                // only, and other types add no cells at all.
                switch (items.get(position).getType()) {
                    case 1:
                        detailsList0.add(subjectiveBean);
                        if (teacherCorrectBean != null)
                            detailsList0.add(teacherCorrectBean);
                        if (myCorrectBean != null)
                            detailsList0.add(myCorrectBean);
                        break;
                    case 2:
                        detailsList0.add(subjectiveBean);
                        if (teacherCorrectBean != null)
                            detailsList0.add(teacherCorrectBean);
                        if (myCorrectBean2 != null)
                            detailsList0.add(myCorrectBean2);
                        break;
                    case 3:
                        detailsList0.add(subjectiveBean);
                        if (myCorrectBean2 != null)
                            detailsList0.add(myCorrectBean2);
                        break;
                    default:
                        break;
                }
                break;
        }
        return detailsList0;
    }

}
