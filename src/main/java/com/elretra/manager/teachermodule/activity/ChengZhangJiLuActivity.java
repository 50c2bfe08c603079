/*
 * Shows a teacher's list of growth records, loaded page by page, each with pictures, attachments,
 * praise and comment counts. Users can comment, praise, recommend or hide a record, and filter the
 * list by label. Startup is a chain: afterExtras reads the intent, setupViews calls loadTabs, and
 * a successful tab load calls loadLabels and setupTabs. setupTabs then calls autoRefresh, whose
 * onRefresh runs loadList, and the first page with items builds the adapter in setupDetailList.
 * Every request reads shared fields: the selected tab (which sets gradeId and classId), labelId,
 * recommendParam, and the paging state isRefresh, lastId and pagenation. detailList and picLists
 * are parallel lists: index i of picLists holds the picture URLs of record i.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.jiang.com.library.ws_ret;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.ChengZhangJiLuTabModel;
import com.elretra.manager.teachermodule.response.CzjlBiaoQianModel;
import com.elretra.manager.teachermodule.response.CzjlDetailModel;
import com.elretra.manager.teachermodule.response.PingLunModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.MyTabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered as the click listener only for the four top-bar and recommend views set in initViews;
 * onClick tells them apart by view id.
 */
public class ChengZhangJiLuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Reassigned on every label-row bind in bindFilterView, so it only ever refers to the child
     * adapter built most recently.
     */
    BaseAdapter childLabelAdapter;
    //调用系统输入法
    InputMethodManager inputMethodManager;
    MaterialRefreshLayout refreshLayout;
    MultiStateView multiStateView;
    LinearLayout commentContainer;
    LinearLayout emptyView;
    RecyclerView detailRecycler;
    LinearLayout recommendLayout;
    IconTextView backIcon;
    /**
     * Its text is copied into commentText by the watcher from setupCommentWatcher, and
     * submitComment sends that copy.
     */
    EditText commentInput;
    IconTextView menuIcon;
    IconTextView recommendIcon;
    TextView titleText;
    IconTextView filterIcon;
    MyTabLayout tabLayout;
    TextView postButton;
    /**
     * Shows the totals line built by updateCountText from showTotal and recommendTotal.
     */
    TextView countText;
    /**
     * Top title bar, hidden when the screen is opened with from_type "1".
     */
    LinearLayout topLinear;
    private RecyclerView labelRecycler;
    private TextView allKindText;
    private LinearLayout popLinear;
    // 标识是否在刷新
    private boolean isRefresh = true;
    private boolean isInitialized = true;
    // 标识是否选择标签查看推荐
    private boolean isRecommendMode;
    // 标识是否选择标签
    private boolean isLabelMode;
    //筛选弹层标识
    private boolean isFilterShown;
    // 保存当前选中的标签
    private int selectedLabelIndex = -1;
    /**
     * Together with selectedChildIndex this identifies the highlighted sub-label as a (group,
     * child) pair; -1 means none. Both are reset to -1 by the all-kinds entry and by a top-level
     * label click.
     */
    private int selectedGroupIndex = -1;
    /**
     * Child position inside the group named by selectedGroupIndex; it only has meaning when that
     * field is not -1.
     */
    private int selectedChildIndex = -1;
    //保存推荐的条目数
    private int recommendTotal = 0;
    //保存所有的条目数
    private int showTotal = 0;
    /**
     * Created once, on the first bindFilterView call, and only notified on later calls, so it
     * always renders the current labelList.
     */
    private BaseAdapter labelAdapter;
    /**
     * Replaced with a new adapter each time a record with attachments is bound, so it refers to
     * the last bound row only.
     */
    private BaseAdapter attachmentAdapter;
    /**
     * Stays null until the first page with items arrives. setupDetailList then creates it once,
     * and afterwards only calls notifyDataSetChanged, which is why other callers check it for null
     * first.
     */
    private BaseAdapter detailAdapter;
    /**
     * Replaced with a new adapter each time a record with pictures is bound; each row's picture
     * grid owns its own instance.
     */
    private BaseAdapter imageAdapter;
    //保存图片间距 15dp
    private int imageSpacing = 15;
    //保存评论id字符串
    private String commentIndexId = "";
    //保存成长记录id 调用父类框架参数 content_id
    private String contentId = "";
    //保存评论内容
    private String commentText = "";
    //保存标题
    private String pageTitle = "";
    //保存学生id
    private String studentId = "";
    //保存学期
    private String term = "";
    //保存标签id
    private String labelId = "";
    //保存请求参数last_id
    private String lastId = "";
    //保存来自哪个入口
    private String fromType = "";
    //保存来源类型
    private String sourceType = "";
    //保存记住上一次选中的tab索引
    private int selectedTab = 0;
    //保存判断是否推荐的参数 0：显示所有 1：仅显示推荐
    private String recommendParam;
    //保存首页返回的list数据
    private ArrayList<CzjlDetailModel.ListEntity> detailList = new ArrayList<>();
    //保存每条成长记录的图片集合
    private ArrayList<ArrayList<String>> picLists = new ArrayList<>();
    //保存标签列表数据
    private ArrayList<CzjlBiaoQianModel.ListEntity> labelList = new ArrayList<CzjlBiaoQianModel.ListEntity>();
    //保存每页图片集合
    private ArrayList<String> currentPicList;
    //保存学段参数
    private int stage = 0;
    //保存tab页 里的数据
    private List<ChengZhangJiLuTabModel.ListEntity> tabList = new ArrayList<>();
    //保存点击评论的记录索引
    private int clickedPosition;
    //保存分页数据
    private CzjlDetailModel.PagenationEntity pagenation;
    /**
     * Created lazily by toggleFilterPopup and reused; isFilterShown records whether it is
     * currently showing.
     */
    private PopupWindow filterPopup;
    /**
     * Rebuilt on every showGrowthMenu call; the field only lets the click handler dismiss the one
     * currently showing.
     */
    private PopupWindow growthPopup;
    /**
     * Content view of filterPopup. bindFilterView re-binds it each time the popup is shown.
     */
    private View popView;
    //保存年级id
    private String gradeId;
    //保存班级id
    private String classId;


    /**
     * Finds the views and sets this activity as click listener for the menu, back, recommend and
     * filter icons. postButton gets its own listener later, in setupDetailList.
     */
    @Override
    public void initViews() {
        topLinear = (LinearLayout) findView(ResourceIds.IdRes.top_linear);
        commentInput = (EditText) findView(ResourceIds.IdRes.ed_post);
        postButton = (TextView) findView(ResourceIds.IdRes.tv_post);
        titleText = (TextView) findView(ResourceIds.IdRes.topbar_title);
        commentContainer = (LinearLayout) findView(ResourceIds.IdRes.linear_post);
        multiStateView = (MultiStateView) findView(ResourceIds.IdRes.multiStateView);
        countText = (TextView) findView(ResourceIds.IdRes.title);
        filterIcon = (IconTextView) findView(ResourceIds.IdRes.topbar_right_left);
        backIcon = (IconTextView) findView(ResourceIds.IdRes.topbar_left);
        menuIcon = (IconTextView) findView(ResourceIds.IdRes.topbar_right);
        recommendIcon = (IconTextView) findView(ResourceIds.IdRes.icon_tuijian);
        detailRecycler = (RecyclerView) findView(ResourceIds.IdRes.czjl_detail_recycler);
        emptyView = (LinearLayout) findView(ResourceIds.IdRes.no_content);
        refreshLayout = (MaterialRefreshLayout) findView(ResourceIds.IdRes.czjl_materialLayout);
        tabLayout = (MyTabLayout) findView(ResourceIds.IdRes.myTabLayout);
        recommendLayout = (LinearLayout) findView(ResourceIds.IdRes.tuijian_linear);

        menuIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        filterIcon.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_chengzhang_jilu;
    }

    /**
     * The intent is read before setupViews, because setupViews and everything after it branch on
     * fromType.
     */
    @Override
    public void afterExtras() {

        // Paired with the unregister in onDestroy; without this registration receiveEventBus never
        // runs and other screens cannot trigger a reload.
        EventBus.getDefault().register(this);
        //读取intent数据
        readIntent();
        setupViews();
    }

    /**
     * Requires a "from_type" extra, because equals is called on it directly. For from_type "1",
     * studentId, term and pageTitle keep their empty defaults, so list requests filter by class
     * and grade from the tabs. Otherwise they filter by student and term.
     */
    void readIntent() {
        Log.i("aaa", "afterExtras: 123");
        fromType = getIntent().getStringExtra("from_type");
        if (!fromType.equals("1")) {
            studentId = getIntent().getStringExtra("student_id");
            term = getIntent().getStringExtra("term");
            pageTitle = getIntent().getStringExtra("title");
        }
        // Default is all records; setupTabs may switch it to "1" based on the selected tab.
        recommendParam = "0";
        // The school stage read here changes row rendering: stage 3 gets pass/fail wording instead
        // of recommend wording, and loses the show/hide control.
        stage = UserManager.getInstance().getUserInfo(ChengZhangJiLuActivity.this).getStage();

    }

    /**
     * Only from_type "1" shows the class tab strip. loadTabs is the only call that starts data
     * loading, and the list itself is not requested until the tabs have arrived.
     */
    void setupViews() {
        if (fromType.equals("1")) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        loadTabs();
        setupCommentWatcher();
        setupTopBar();
        setupRefresh();
    }

    /**
     * Tab requests always send an empty student_id. The result fills tabList, and every later list
     * request reads the selected entry of tabList.
     */
    private void loadTabs() {
        //获取班级tab列表
        HttpUtils2.getRequest(this, "micro_blog_new/list_app_new")
                .with(this)
                .addParams("student_id", "")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ChengZhangJiLuTabModel>>() {

                    @Override
                    public void onSuccess(BaseModel<ChengZhangJiLuTabModel> data) {

                        // Delegates to the local handleData so the success path is kept in one
                        // method.
                        handleData((BaseModel<ChengZhangJiLuTabModel>) data);


                    }

                    @Override
                    public void onFail(ws_ret info) {
                        // A failed tab load leaves tabList empty, so later refreshes return early
                        // from onRefresh without a request.
                        ToastUtils.showToast(detailRecycler, info.getMsg());
                    }


                    public void handleData(BaseModel<ChengZhangJiLuTabModel> data) {
                        // Appends to tabList rather than replacing it; loadTabs runs once, from
                        // setupViews.
                        tabList.addAll(data.getData().getList());
                        if (tabList.isEmpty()) {
                            // With no tabs the screen shows the empty state and stops; labels are
                            // never loaded and no refresh is started.
                            multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                            return;
                        }
                        // The first tab supplies the initial grade and class. An empty tab list
                        // stops here before labels or tabs are set up.
                        gradeId = tabList.get(0).getGrade_id();
                        classId = tabList.get(0).getClass_id();
                        //获取标签分类数据
                        loadLabels();
                        // loadLabels only starts a request, so setupTabs runs at once and the
                        // first list refresh can finish before the labels arrive. Labels are only
                        // read by the filter popup and the publish menu.
                        setupTabs();
                    }
                });

    }

    /**
     * Builds one tab per tabList entry, picks the first recommend filter and starts the first list
     * load. It then installs the listener that reloads whenever another tab is selected.
     */
    private void setupTabs() {
        // 设置未选中时的文字颜色为黑色，选中时为红色
        tabLayout.setTabTextColors(Color.BLACK, Color.RED);
        tabLayout.setBackgroundColor(getResources().getColor(ResourceIds.ColorRes.white));

        // 选中的指示条颜色
        tabLayout.setSelectedTabIndicatorColor(Color.RED);

        //添加tab
        for (int i = 0; i < tabList.size(); i++) {
            // TabLayout selects the first tab added. Because the selection listener is attached
            // only after this loop, that automatic selection does not start a second refresh.
            tabLayout.addTab(tabLayout.newTab().setText(tabList.get(i).getName()));
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // With tabs shown, an empty head_teacher on the current tab (index 0 here) limits the list
        // to recommended records ("1"); any other value lists all ("0"). Without tabs, class and
        // grade are cleared so the request is narrowed by student_id and term from the intent
        // instead.
        if (fromType.equals("1")) {
            if (tabList.get(selectedTab).getHead_teacher().equals("")) {
                //判断是否是班主任
                recommendParam = "1";
            } else {
                recommendParam = "0";
            }
        } else {
            recommendParam = "0";
            //班级id年级id传空
            classId = "";
            gradeId = "";
        }
        // Starts the first load: autoRefresh fires onRefresh, which calls loadList with the fields
        // set just above.
        refreshLayout.autoRefresh();
        // setupTopBar made the icon visible, so it is hidden here when the first tab has an empty
        // head_teacher, matching what the listener does for later tabs.
        if (tabList.get(0).getHead_teacher().equals("")) {
            filterIcon.setVisibility(View.GONE);
        }
        // Each selection copies the tab's grade and class ids and sets the filter icon and
        // recommendParam from head_teacher, then reloads. For example, selecting a tab whose
        // head_teacher is "" hides the icon, sets recommendParam to "1" and refreshes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // selectedTab must be updated before the reload, because loadList and the row
                // binder read tabList.get(selectedTab).
                selectedTab = tab.getPosition();
                gradeId = tabList.get(tab.getPosition()).getGrade_id();
                classId = tabList.get(tab.getPosition()).getClass_id();
                if (tabList.get(selectedTab).getHead_teacher().equals("")) {
                    filterIcon.setVisibility(View.GONE);
                    recommendParam = "1";
                } else {
                    filterIcon.setVisibility(View.VISIBLE);
                    recommendParam = "0";
                }

                refreshLayout.autoRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Pull-to-refresh and load-more share loadList; isRefresh tells the response handlers whether
     * to replace detailList or append to it.
     */
    private void setupRefresh() {
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Without a class tab there is nothing to list.
                if (tabList.isEmpty()) {
                    refreshLayout.finishRefresh();
                    return;
                }
                // Refresh restarts paging: isRefresh true makes handleData clear detailList, and
                // an empty lastId asks for the first page.
                isRefresh = true;
                lastId = "";
                //刷新加载首页数据
                loadList(studentId, classId, gradeId, term, labelId, recommendParam, lastId);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Set before the request so the response handlers append instead of replacing.
                isRefresh = false;
                // The cursor comes from the last page with items. For example, a pagenation with
                // last_id 57 gives lastId "57" and a request. A null pagenation, set after an
                // empty page or before any page, gives "-1" and ends loading with a message. A
                // server-returned last_id of -1 ends it the same way.
                lastId = pagenation == null ? "-1" : String.valueOf(pagenation.getLast_id());
                if (!lastId.equals("-1")) {
                    //加载更多
                    loadList(studentId, classId, gradeId, term, labelId, recommendParam, lastId);
                } else {
                    refreshLayout.finishRefreshLoadMore();
                    showMessage(refreshLayout, "没有更多数据");
                }
            }
        });
    }

    /**
     * Sends every filter as a query parameter, taking the values from the arguments. is_teacher is
     * "1" when the selected tab's head_teacher equals "1" and "2" otherwise; limit is sent empty.
     */
    private void loadList(String studentId, String classId, String gradeId, String term, String labelId, String recommend, String lastId) {
        //获取成长记录列表
        HttpUtils2.getRequest(this, "micro_blog_new/list_app")
                .with(this)
                .addParams("student_id", studentId)
                .addParams("class_id", classId)
                .addParams("grade_id", gradeId)
                .addParams("term", term)
                .addParams("label_id", labelId)
                .addParams("recommend", recommend)
                .addParams("last_id", lastId)
                .addParams("limit", "")
                .addParams("is_teacher", tabList.get(selectedTab).getHead_teacher().equals("1") ? "1" : "2")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<CzjlDetailModel>>() {

                    @Override
                    public void onSuccess(BaseModel<CzjlDetailModel> data) {

                        handleData((BaseModel<CzjlDetailModel>) data);


                    }

                    @Override
                    public void onFail(ws_ret info) {
                        // Any failure switches the whole state view to error, whether it was a
                        // refresh or a load-more.
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        showMessage(detailRecycler, info.getMsg());
                    }


                    @Override
                    public void onNoData(ws_ret info) {
                        // Content state is kept so the empty view inside it can show.
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // No page follows an empty one; an empty load-more page keeps the records.
                        pagenation = null;
                        if (!isRefresh) {
                            return;
                        }
                        detailList.clear();
                        picLists.clear();
                        emptyView.setVisibility(View.VISIBLE);
                        detailRecycler.setVisibility(View.GONE);
                        showMessage(detailRecycler, info.getMsg());
                    }

                    public void handleData(BaseModel<CzjlDetailModel> data) {
                        // The data arrived, so the state view returns to content before either
                        // branch runs.
                        multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // Items present: a refresh replaces the records and a load-more appends
                        // them. For example, with 10 records shown, a load-more page of 5 gives
                        // 15.
                        if (data.getData().getList() != null && data.getData().getList().size() != 0) {
                            emptyView.setVisibility(View.GONE);
                            detailRecycler.setVisibility(View.VISIBLE);
                            if (isRefresh) {
                                detailList.clear();
                            }
                            detailList.addAll(data.getData().getList());
                            // pagenation is only assigned when a page has items. onRefreshLoadMore
                            // reads its last_id, and treats a null one (no page with items yet) as
                            // the end.
                            pagenation = data.getData().getPagenation();
                            // Totals always come from the newest page, so the header reflects the
                            // latest server counts.
                            recommendTotal = pagenation.getRecommend_total();
                            showTotal = pagenation.getShow_total();
                            // Every record's expand flag is reset, including records from earlier
                            // pages, so expanded texts collapse after each load.
                            for (int i = 0; i < detailList.size(); i++) {
                                //重置所有展开状态
                                detailList.get(i).setExpand(false);
                            }
                            //重置所有图片列表
                            picLists = new ArrayList<>();
                            // picLists is rebuilt for all of detailList so its indices match the
                            // records. For example, pics "file1,img2" gives ["file1" turned into a
                            // URL by Utils.getImageUrl, "img2" unchanged]. Null pics becomes "",
                            // which splits into one empty entry; that row still hides its grid
                            // because bind checks getPics with TextUtils.isEmpty.
                            for (int i = 0; i < detailList.size(); i++) {
                                String[] split = (detailList.get(i).getPics() == null ? "" : detailList.get(i).getPics()).split(",");
                                currentPicList = new ArrayList<>();
                                for (int j = 0; j < split.length; j++) {
                                    if (split[j].startsWith("file")) {
                                        currentPicList.add(Utils.getImageUrl(ChengZhangJiLuActivity.this, split[j]));
                                    } else {
                                        currentPicList.add(split[j]);
                                    }
                                }
                                picLists.add(currentPicList);
                            }
                            // The first page with items creates the adapter; later pages only
                            // notify it.
                            setupDetailList();
                        } else {
                            // No page follows an empty one; an empty load-more page keeps the records.
                            pagenation = null;
                            if (isRefresh) {
                                detailList.clear();
                                picLists.clear();
                                emptyView.setVisibility(View.VISIBLE);
                                detailRecycler.setVisibility(View.GONE);
                                showMessage(detailRecycler, "暂无数据");
                            }
                            // The empty-page branch still reads totals from pagenation, so an
                            // empty page is expected to carry pagination data.
                            recommendTotal = data.getData().getPagenation().getRecommend_total();
                            showTotal = data.getData().getPagenation().getShow_total();
                            updateCountText();
                        }
                    }

                    // Called after every outcome, so both the refresh and the load-more indicators
                    // always stop.
                    @Override
                    public void onAfter() {
                        refreshLayout.finishRefresh();
                        //关闭加载更多
                        refreshLayout.finishRefreshLoadMore();
                    }
                });
    }

    /**
     * Fetches the label tree that feeds the filter popup and is handed to the publish screen from
     * showGrowthMenu.
     */
    private void loadLabels() {
        //获取头部标签数据
        HttpUtils2.getRequest(this, "micro_blog_new/label_list")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<CzjlBiaoQianModel>>() {

                    @Override
                    public void onSuccess(BaseModel<CzjlBiaoQianModel> data) {

                        handleData((BaseModel<CzjlBiaoQianModel>) data);


                    }

                    @Override
                    public void onFail(ws_ret info) {
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                        showMessage(detailRecycler, info.getMsg());
                    }

                    public void handleData(BaseModel<CzjlBiaoQianModel> data) {
                        // Cleared before adding, so a repeated load never duplicates labels.
                        labelList.clear();
                        labelList.addAll(data.getData().getList());

                    }
                    @Override
                    public void onNoData(ws_ret info) {
                        // No labels switches the whole state view to empty, hiding the list as
                        // well.
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                        showMessage(detailRecycler, info.getMsg());
                    }

                    @Override
                    public void onAfter() {

                    }

                });
    }

    /**
     * Called after the row click has already called showLoading; onAfter hides the indicator. On
     * success the record is updated locally instead of reloaded, and position must still point at
     * the same record in detailList.
     */
    private void setRecommend(final int position, String comment_id, final String recommend) {
        HttpUtils2.postRequest(this, "micro_blog_new/recommend")
                .addHeader("k12av", "1.1")
                .addParams("id", comment_id)
                .addParams("recommend", recommend)
                .build()
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> data) {

                        handleData((BaseModel<ws_ret>) data);
                    }

                    @Override
                    public void onFail(ws_ret info) {
                        showMessage(detailRecycler, info.getMsg());
                    }

                    public void handleData(BaseModel<ws_ret> data) {
                        // Outside recommend-only mode only the flag changes. In recommend-only
                        // mode, un-recommending removes the record and its picture list at the
                        // same index, keeping the two lists parallel. For example, removing
                        // position 1 from 3 records leaves 2 in each list.
                        if (!isRecommendMode) {
                            //不是仅看推荐时不删除 只更改状态
                            detailList.get(position).setRecommend(Integer.parseInt(recommend));
                        } else {
                            if (recommend.equals("1")) {
                                detailList.get(position).setRecommend(Integer.parseInt(recommend));
                            } else {
                                detailList.remove(position);
                                picLists.remove(position);
                            }

                        }
                        detailAdapter.notifyDataSetChanged();
                        // When the last record in recommend-only mode is removed, the empty view
                        // replaces the list.
                        if (detailList == null || detailList.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            detailRecycler.setVisibility(View.GONE);
                        }
                        // recommendTotal is adjusted by one locally instead of being refetched;
                        // showTotal is unchanged because the record still exists.
                        if (recommend.equals("1")) {

                            recommendTotal++;
                        } else {

                            recommendTotal--;
                        }
                        updateCountText();
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                    }
                });


    }

    private int getScreenWidth() {
        // Width in pixels of the default display; the picture grid sizes are derived from it.
        return getWindowManager().getDefaultDisplay().getWidth();
    }

    /**
     * The filter icon is made visible here and may be hidden later by setupTabs. The title is only
     * set when the title bar is shown, which means from_type is not "1".
     */
    private void setupTopBar() {
        filterIcon.setVisibility(View.VISIBLE);
        // This icon opens the label filter popup through onClick; filterIcon opens the publish
        // menu instead.
        menuIcon.setText(ResourceIds.StringIds.icon_chengzhangjilu_shaixuan);
        if (fromType.equals("1")) {
            //fromType为1时顶部title不显示
            topLinear.setVisibility(View.GONE);
        } else {
            titleText.setText(pageTitle);
            topLinear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * commentText always mirrors the input. Reaching 400 characters shows a toast but does not cut
     * the text. The post button turns blue while there is text and grey when empty; its click
     * handler in setupDetailList ignores an empty comment.
     */
    private void setupCommentWatcher() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentText = s.toString();
                if (commentText.length() >= 400) {

                    Toast.makeText(ChengZhangJiLuActivity.this, "评论内容不得超过400个字", Toast.LENGTH_SHORT).show();
                }
                if (s.length() != 0) {

                    postButton.setTextColor(getResources().getColor(ResourceIds.ColorRes._007AFF));
                } else {
                    postButton.setTextColor(getResources().getColor(ResourceIds.ColorRes._9B9B9B));
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Sends the comment for the record whose ids the row click stored in commentIndexId and
     * contentId. On success the input is cleared and the list reloads, which brings back the new
     * comment count.
     */
    private void submitComment() {
        showLoading();
        HttpUtils2.postRequest(this, "comment/add")
                .addHeader("k12av", "1.1")
                .addParams("comment_index_id", commentIndexId)
                .addParams("content", commentText)
                .addParams("function_id", "22")
                .addParams("content_id", contentId)
                .build()
                .execute(new ResponseCallback<BaseModel<PingLunModel>>() {
                    @Override
                    public void onSuccess(BaseModel<PingLunModel> data) {

                        handleData((BaseModel<PingLunModel>) data);
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                    }

                    @Override
                    public void onFail(ws_ret info) {
                        showMessage(detailRecycler, info.getMsg());
                    }

                    public void handleData(BaseModel<PingLunModel> data) {

                        commentInput.setText("");
                        refreshLayout.autoRefresh();
                    }
                });


    }

    /**
     * For example, showTotal 12 and recommendTotal 3 give "共12条，推荐3条".
     */
    private void updateCountText() {
        countText.setText("共" + showTotal + "条，" + "推荐" + recommendTotal + "条");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops event delivery to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views. Event types 111 and 222 both reload the
     * list; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBus(EventMessage messageEvent) {
        if (messageEvent.getType() == 111) {
            refreshLayout.autoRefresh();
            if (detailAdapter != null)
                detailAdapter.notifyDataSetChanged();
        } else if (messageEvent.getType() == 222) {
            refreshLayout.autoRefresh();
            if (detailAdapter != null)
                detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On success the list reloads so the praise total, the names and this user's status come from
     * the server.
     */
    private void addPraise(final String content_id) {
        showLoading();
        HttpUtils2.postRequest(this, "praise/add")
                .addHeader("k12av", "1.1")
                .addParams("function_id", "22")
                .addParams("content_id", content_id)
                .build()
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> data) {

                        handleData((BaseModel<ws_ret>) data);
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                    }

                    @Override
                    public void onFail(ws_ret info) {
                        showMessage(detailRecycler, info.getMsg());
                    }

                    public void handleData(BaseModel<ws_ret> data) {
                        refreshLayout.autoRefresh();
                    }
                });


    }

    /**
     * Called only after the row has already set status 0 and lowered praise_total by one; the
     * reload on success overwrites those local values with server data.
     */
    private void cancelPraise(final String content_id) {
        showLoading();
        HttpUtils2.postRequest(this, "praise/cancel")
                .addHeader("k12av", "1.1")
                .addParams("function_id", "22")
                .addParams("content_id", content_id)
                .build()
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> data) {

                        handleData((BaseModel<ws_ret>) data);
                    }

                    @Override
                    public void onFail(ws_ret info) {
                        showMessage(detailRecycler, info.getMsg());
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                    }

                    public void handleData(BaseModel<ws_ret> data) {
                        refreshLayout.autoRefresh();

                    }
                });

    }

    /**
     * Sends the new visibility for record id; on success the list reloads so is_show is read back
     * from the server.
     */
    private void setShow(String id, final String is_show, final int position, final int show) {
        showLoading();
        HttpUtils2.postRequest(this, "micro_blog_new/set_show")
                .addHeader("k12av", "1.1")
                .addParams("id", id)
                .addParams("is_show", is_show)
                .build()
                .execute(new ResponseCallback<BaseModel<ws_ret>>() {
                    @Override
                    public void onSuccess(BaseModel<ws_ret> data) {

                        handleData((BaseModel<ws_ret>) data);
                    }

                    @Override
                    public void onFail(ws_ret info) {
                        showMessage(detailRecycler, info.getMsg());
                    }


                    @Override
                    public void onAfter() {
                        hideLoading();
                    }

                    public void handleData(BaseModel<ws_ret> data) {
                        refreshLayout.autoRefresh();
                    }
                });


    }

    /**
     * While the comment bar is open, a touch above the input's top edge closes the bar and hides
     * the keyboard. The event is always passed on, so the touched view still handles it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int[] leftTop = {0, 0};
        //获取输入框当前的location位置
        commentInput.getLocationOnScreen(leftTop);
        // leftTop[1] is the input's top y on screen; it serves as the cut-off line for the
        // comparison below.
        int bottom = leftTop[1];
        // inputMethodManager is set in setupDetailList, and the bar only becomes visible from a
        // row click, which requires that the list already exists.
        if (commentContainer.getVisibility() == View.VISIBLE) {
            if (ev.getY() < bottom) {
                commentContainer.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(commentInput.getWindowToken(), 0); //强制隐藏键盘
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Runs after every page with items. It replaces the post listener, fetches the input method
     * service, updates the totals line, and creates the record adapter the first time.
     */
    private void setupDetailList() {
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text never reaches submitComment.
                if (commentText.length() != 0)
                    submitComment();
            }
        });
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        updateCountText();
        // First call only: builds the vertical layout and the adapter that renders detailList.
        if (detailAdapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            detailRecycler.setLayoutManager(layoutManager);
            detailAdapter = new BaseAdapter() {


                @Override
                protected void bindViewHolder(BaseViewHolder holder, final int position) {
                    SimpleDraweeView avatarImg = (SimpleDraweeView) holder.getView(ResourceIds.IdRes.detail_czjl_avatar);
                    final TextView contentText = (TextView) holder.getView(ResourceIds.IdRes.detail_czjl_content);
                    RecyclerView imgRecycler = (RecyclerView) holder.getView(ResourceIds.IdRes.img_recycler);
                    RecyclerView fujianRecycler = (RecyclerView) holder.getView(ResourceIds.IdRes.fujian_recycler);
                    final TextView contentState = (TextView) holder.getView(ResourceIds.IdRes.content_state);
                    TextView timeText = (TextView) holder.getView(ResourceIds.IdRes.detail_czjl_time);
                    TextView nameText = (TextView) holder.getView(ResourceIds.IdRes.detail_czjl_name);
                    TextView tvTuijian = (TextView) holder.getView(ResourceIds.IdRes.tv_tuijian);
                    TextView tvTuijian2 = (TextView) holder.getView(ResourceIds.IdRes.tv_tuijian_two);
                    LinearLayout linearTuijian = (LinearLayout) holder.getView(ResourceIds.IdRes.linear_tuijian);
                    LinearLayout linearZan = (LinearLayout) holder.getView(ResourceIds.IdRes.linear_zan);
                    LinearLayout linear2 = (LinearLayout) holder.getView(ResourceIds.IdRes.linear_2);
                    LinearLayout linear1 = (LinearLayout) holder.getView(ResourceIds.IdRes.linear_1);

                    IconTextView zanIcon = (IconTextView) holder.getView(ResourceIds.IdRes.icon_zan);
                    TextView tvZan = (TextView) holder.getView(ResourceIds.IdRes.tv_zan);
                    TextView jiluText = (TextView) holder.getView(ResourceIds.IdRes.tv_jilu);
                    TextView zanText = (TextView) holder.getView(ResourceIds.IdRes.tv_zan_name);
                    TextView pinglunText = (TextView) holder.getView(ResourceIds.IdRes.tv_pinglun);

                    // With no comments yet, the inline bar opens with this record's ids stored for
                    // submitComment and the keyboard shown. Otherwise the comment screen opens
                    // with the same ids and function id "22".
                    linear1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (detailList.get(position).getComment_total() == 0) {
                                commentInput.setText("");
                                clickedPosition = position;
                                commentIndexId = String.valueOf(detailList.get(position).getComment_index_id());
                                contentId = String.valueOf(detailList.get(position).getId());
                                commentContainer.setVisibility(View.VISIBLE);
                                //让输入框获得焦点
                                commentInput.setFocusable(true);
                                commentInput.setFocusableInTouchMode(true);
                                commentInput.requestFocus();
                                //调用系统输入法
                                inputMethodManager.showSoftInput(commentInput, 0);
                            } else {
                                startActivity(new Intent(ChengZhangJiLuActivity.this, PingLunActivity.class)
                                        .putExtra("id", String.valueOf(detailList.get(position).getComment_index_id()))
                                        .putExtra("content_id", String.valueOf(detailList.get(position).getId()))
                                        .putExtra("function_id", "22"));
                            }
                        }
                    });
                    // The comment slot shows a placeholder word when the count is 0, and the count
                    // otherwise.
                    if (detailList.get(position).getComment_total() == 0) {
                        pinglunText.setText("评论");

                    } else {
                        pinglunText.setText(detailList.get(position).getComment_total() + "");
                    }
                    // is_show 0 shows the hidden label in grey, any other value the shown label in
                    // blue; a click sends the opposite value to setShow.
                    if (detailList.get(position).getIs_show() == 0) {
                        //此条记录隐藏
                        jiluText.setText("隐藏记录");
                        jiluText.setTextColor(getResources().getColor(ResourceIds.ColorRes._9B9B9B));
                        jiluText.setBackground(getResources().getDrawable(ResourceIds.DrawableRes.tv_yincang_bg));

                    } else {
                        //此条记录显示
                        jiluText.setText("显示记录");
                        jiluText.setTextColor(getResources().getColor(ResourceIds.ColorRes._007AFF));
                        jiluText.setBackground(getResources().getDrawable(ResourceIds.DrawableRes.tv_yincang_bg_two));

                    }
                    jiluText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (detailList.get(position).getIs_show() == 0) {
                                setShow(String.valueOf(detailList.get(position).getId()), "1", position, 1);

                            } else {
                                setShow(String.valueOf(detailList.get(position).getId()), "0", position, 0);

                            }
                        }
                    });
                    // With no praise the names row is hidden. Otherwise names are joined with "、":
                    // for example [A, B] gives "A、B".
                    if (detailList.get(position).getPraise_total() == 0) {
                        linearZan.setVisibility(View.GONE);
                        tvZan.setText("赞");
                    } else {
                        linearZan.setVisibility(View.VISIBLE);
                        String name = "";
                        for (int i = 0; i < detailList.get(position).getPraise_names().size(); i++) {
                            if (i == detailList.get(position).getPraise_names().size() - 1) {

                                name += detailList.get(position).getPraise_names().get(i).getName();
                            } else {

                                name += detailList.get(position).getPraise_names().get(i).getName() + "、";
                            }
                        }
                        // Status 0 removes the user's own name when followed by "、": for example
                        // [Me, B] gives "B". Any other status puts the name first if it is absent:
                        // [B] gives "Me、B".
                        if (detailList.get(position).getStatus() == 0) {
                            //已经取消点赞后 去掉自己的名字
                            if (name.contains(UserManager.getInstance().getUserInfo(ChengZhangJiLuActivity.this).getDetails().getName())) {
                                name = name.replace(UserManager.getInstance().getUserInfo(ChengZhangJiLuActivity.this).getDetails().getName() + "、", "");
                            }
                        } else {

                            if (!name.contains(UserManager.getInstance().getUserInfo(ChengZhangJiLuActivity.this).getDetails().getName()))
                                name = UserManager.getInstance().getUserInfo(ChengZhangJiLuActivity.this).getDetails().getName() + "、" + name;
                        }
                        zanText.setText(name + "觉得很赞");
                        tvZan.setText(detailList.get(position).getPraise_total() + "");

                    }
                    // The praise icon is grey when status is 0 and red when this user has praised.
                    if (detailList.get(position).getStatus() == 0) {
                        zanIcon.setText(ResourceIds.StringIds.icon_zan);
                        zanIcon.setTextColor(getResources().getColor(ResourceIds.ColorRes._9B9B9B));

                    } else {
                        zanIcon.setText(ResourceIds.StringIds.icon_zan_checked);
                        zanIcon.setTextColor(getResources().getColor(ResourceIds.ColorRes._FF3B30));
                    }

                    // Praising calls addPraise. Un-praising first lowers the local status and
                    // total, then calls cancelPraise, whose success reload replaces them.
                    linear2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (detailList.get(position).getStatus() == 0) {
                                addPraise(String.valueOf(detailList.get(position).getId()));
                            } else {
                                detailList.get(position).setStatus(0);
                                detailList.get(position).setPraise_total(detailList.get(position).getPraise_total() - 1);
                                cancelPraise(String.valueOf(detailList.get(position).getId()));

                            }
                        }
                    });
                    // A sex value of 0 passes the female label, and any other value the male
                    // label; the last argument is passed as-is to Utils.setAvatar.
                    Utils.setAvatar(ChengZhangJiLuActivity.this, detailList.get(position).getStudent_name(), detailList.get(position).getSex() == 0 ? "女" : "男", avatarImg, detailList.get(position).getAvatar(), 20);
                    // The label prefix is bold and all text gets one colour. For example, label
                    // "Art" with sub-label "Draw" gives "#Art[Draw]#  ", and bold covers its 14
                    // characters.
                    String label;
                    if (!TextUtils.isEmpty(detailList.get(position).getSub_label_name())) {
                        label = "#" + detailList.get(position).getLabel_name() + "[" + detailList.get(position).getSub_label_name() + "]" + "#  ";

                    } else {

                        label = "#" + detailList.get(position).getLabel_name() + "#  ";
                    }
                    String text = label + detailList.get(position).getContent();
                    SpannableString spannableString = new SpannableString(text);
                    StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(boldSpan, 0, label.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(ResourceIds.ColorRes._4a4a4a));
                    spannableString.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    contentText.setText(spannableString);
                    // Line count is only known after layout, so the check is posted. More than 4
                    // lines shows the toggle, which caps the text at 4 lines or lifts the cap. The
                    // expand flag lives on the record, so it survives rebinds until the next load
                    // resets it.
                    contentText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contentText.getLineCount() <= 4) {
                                contentState.setVisibility(View.GONE);
                            } else {
                                contentState.setVisibility(View.VISIBLE);
                                if (!detailList.get(position).isExpand()) {
                                    contentText.setMaxLines(4);
                                    contentState.setText("全文");
                                } else {
                                    contentText.setMaxLines(contentText.getLineCount());
                                    contentState.setText("收起");
                                }
                                contentState.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (detailList.get(position).isExpand()) {
                                            contentText.setMaxLines(4);
                                            contentState.setText("全文");
                                            detailList.get(position).setExpand(false);
                                        } else {
                                            contentText.setMaxLines(contentText.getLineCount());
                                            contentState.setText("收起");
                                            detailList.get(position).setExpand(true);
                                        }
                                    }
                                });
                            }
                        }
                    });
                    nameText.setText(detailList.get(position).getStudent_name());
                    // created must match "yyyy-MM-dd HH:mm:ss"; it is parsed and shown again in
                    // the Chinese year-month-day hour:minute pattern.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = df.parse(detailList.get(position).getCreated());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Long dateStamp = date.getTime();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                    String showDate = sdf.format(new Long(dateStamp));
                    // Only when sourceType equals "1005" is the record's source appended after the
                    // time.
                    if (sourceType.equals("1005")) {
                        timeText.setText(showDate + "  来自  " + detailList.get(position).getSource());

                    } else {
                        timeText.setText(showDate);

                    }

                    // Wording follows stage and recommend state: stage 3 uses pass/fail, other
                    // stages use recommend/cancel. Blue means not recommended and grey means
                    // recommended.
                    tvTuijian2.setVisibility(View.VISIBLE);
                    if (detailList.get(position).getRecommend() == 0) {
                        //未推荐
                        if (stage == 3) {
                            //学段为3时显示 通过 与 不通过
                            tvTuijian2.setText("通过");
                        } else {
                            tvTuijian2.setText("推荐");

                        }
                        tvTuijian.setVisibility(View.GONE);
                        tvTuijian2.setTextColor(getResources().getColor(ResourceIds.ColorRes._007AFF));

                    } else if (detailList.get(position).getRecommend() == 1) {
                        //已推荐
                        if (stage == 3) {
                            //学段为3时显示 通过 与 不通过
                            tvTuijian2.setText("不通过");
                        } else {
                            tvTuijian2.setText("取消推荐");
                        }
                        tvTuijian.setVisibility(View.VISIBLE);
                        tvTuijian2.setTextColor(getResources().getColor(ResourceIds.ColorRes._757575));

                    }
                    // The recommend visibility set above is overridden here: only a selected tab
                    // whose head_teacher is "1" shows the toggle.
                    if (tabList.get(selectedTab).getHead_teacher().equals("1")) {
                        //是班主任
                        tvTuijian2.setVisibility(View.VISIBLE);
                    } else {
                        tvTuijian2.setVisibility(View.GONE);

                    }
                    // The show/hide control follows the same head_teacher rule, and stage 3 hides
                    // it even for that teacher.
                    if (tabList.get(selectedTab).getHead_teacher().equals("1")) {
                        //是班主任
                        if (stage == 3) {
                            //学段为3时不显示隐藏记录
                            jiluText.setVisibility(View.GONE);
                        } else {
                            jiluText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        jiluText.setVisibility(View.GONE);
                    }
                    // The recommended badge is decided last and wins over the earlier branches: it
                    // shows only for recommend 1 outside stage 3.
                    if (detailList.get(position).getRecommend() == 1 && stage != 3) {
                        tvTuijian.setVisibility(View.VISIBLE);
                    } else {
                        tvTuijian.setVisibility(View.GONE);

                    }
                    linearTuijian.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showLoading();
                            // The current flag is inverted: recommend 0 sends "1", any other value
                            // sends "0".
                            setRecommend(position, String.valueOf(detailList.get(position).getId()), String.valueOf(detailList.get(position).getRecommend() == 0 ? 1 : 0));
                        }
                    });
                    //显示上传的图片
                    if (!TextUtils.isEmpty(detailList.get(position).getPics())) {
                        imgRecycler.setVisibility(View.VISIBLE);
                        int gridCount = 3;
                        if (picLists.get(position).size() == 4 || picLists.get(position).size() == 1) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.width = (getScreenWidth() - 90) / 3 * 2;
                            if (picLists.get(position).size() == 4) {
                                params.height = (getScreenWidth() - 90) / 3 * 2;

                                gridCount = 2;
                            } else if (picLists.get(position).size() == 1) {
                                params.height = (int) ((getScreenWidth() - 90) / 3 * 1.5);

                                gridCount = 1;
                            } else {
                                gridCount = 0;
                            }

                            imgRecycler.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            params.width = getScreenWidth() - 90;
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            imgRecycler.setLayoutParams(params);
                        }
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChengZhangJiLuActivity.this, gridCount, GridLayoutManager.VERTICAL, false);
                        gridLayoutManager.setAutoMeasureEnabled(true);
                        imgRecycler.setLayoutManager(gridLayoutManager);
                        // A new adapter per row, reading this row's list from picLists. A single
                        // picture is sized w/3*2 by w/3*1.5, for example 720 by 540 at width 1080.
                        // Otherwise each cell is w/3 minus 15dp in both directions.
                        imageAdapter = new BaseAdapter() {
                            @Override
                            protected int getItemLayout(int viewType) {
                                return ResourceIds.LayoutIds.item_czjl_img;
                            }

                            @Override
                            protected void bindViewHolder(BaseViewHolder viewHolder, final int imageIndex) {
                                //初始化组件
                                SimpleDraweeView img = (SimpleDraweeView) viewHolder.getView(ResourceIds.IdRes.img);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                if (picLists.get(position).size() == 1) {
                                    params.width = getScreenWidth() / 3 * 2;
                                    params.height = (int) (getScreenWidth() / 3 * 1.5);
                                } else {
                                    params.width = getScreenWidth() / 3 - Utils.dp2px(ChengZhangJiLuActivity.this, imageSpacing);
                                    params.height = getScreenWidth() / 3 - Utils.dp2px(ChengZhangJiLuActivity.this, imageSpacing);
                                }
                                img.setLayoutParams(params);
                                // The image URL is requested with the view's current width and
                                // height in WH mode, through Utils.buildImageUrl and
                                // TeacherUtils.buildDraweeController.
                                img.setController(TeacherUtils.buildDraweeController(Utils.parseUri(Utils.buildImageUrl(ChengZhangJiLuActivity.this,
                                        picLists.get(position).get(imageIndex), img.getWidth(), img.getHeight(), Utils.IMGTYPE.WH))));

                            }

                            @Override
                            public int getItemCount() {
                                return picLists.get(position).size();
                            }
                        };

                        imgRecycler.setAdapter(imageAdapter);
                        // A tap opens the photo pager on this row's full list, starting at the
                        // tapped index.
                        imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position2) {

                                PhotoPagerActivity.launch(ChengZhangJiLuActivity.this, picLists.get(position), position2);
                            }
                        });
                    } else {
                        imgRecycler.setVisibility(View.GONE);

                    }
                    //显示附件
                    if (detailList.get(position).getAttachment() != null && detailList.get(position).getAttachment().size() != 0) {
                        fujianRecycler.setVisibility(View.VISIBLE);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ChengZhangJiLuActivity.this, LinearLayoutManager.VERTICAL, false);
                        linearLayoutManager.setAutoMeasureEnabled(true);
                        fujianRecycler.setLayoutManager(linearLayoutManager);
                        attachmentAdapter = new BaseAdapter() {
                            @Override
                            protected int getItemLayout(int viewType) {
                                return ResourceIds.LayoutIds.item_czjl_fujian;
                            }

                            @Override
                            protected void bindViewHolder(BaseViewHolder viewHolder, final int position2) {
                                //初始化组件
                                ImageView img = (ImageView) viewHolder.getView(ResourceIds.IdRes.img_fujian);
                                TextView fujianText = (TextView) viewHolder.getView(ResourceIds.IdRes.tv_fujian);
                                TextView sizeText = (TextView) viewHolder.getView(ResourceIds.IdRes.tv_size);
                                // The displayed size is getSize divided by 1000 with "kb"
                                // appended.
                                sizeText.setText(detailList.get(position).getAttachment().get(position2).getSize() / 1000 + "kb");
                                fujianText.setText(detailList.get(position).getAttachment().get(position2).getName());
                                // Only "word", "ppt" and "pdf" set an icon here; other types set
                                // none.
                                if ("word".equals(detailList.get(position).getAttachment().get(position2).getFile_type())) {
                                    //显示word图标
                                    img.setImageResource(ResourceIds.ImageRes.word);
                                } else if ("ppt".equals(detailList.get(position).getAttachment().get(position2).getFile_type())) {
                                    //显示ppt图标
                                    img.setImageResource(ResourceIds.ImageRes.ppt);
                                } else if ("pdf".equals(detailList.get(position).getAttachment().get(position2).getFile_type())) {
                                    //显示pdf图标
                                    img.setImageResource(ResourceIds.ImageRes.pdf);
                                }

                            }

                            @Override
                            public int getItemCount() {
                                return detailList.get(position).getAttachment().size();
                            }
                        };

                        fujianRecycler.setAdapter(attachmentAdapter);
                        attachmentAdapter.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position2) {
                                // Delegates so the attachment lookup and viewer call live in one
                                // method.
                                openAttachment(position, position2);
                            }
                        });
                    } else {
                        fujianRecycler.setVisibility(View.GONE);

                    }

                }

                @Override
                protected int getItemLayout(int viewType) {
                    return ResourceIds.LayoutIds.item_czjl_detail;
                }

                @Override
                public int getItemCount() {
                    return detailList.size();
                }
            };

            // Set once; later loads reuse this adapter and only notify it.
            detailRecycler.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Passes the attachment's key, name, uuid, file type and size as text to the shared viewer
     * helper.
     */
    private void openAttachment(int position, int position2) {
        CzjlDetailModel.ListEntity.AttachmentEntity attachment = detailList.get(position).getAttachment().get(position2);

        TeacherUtils.openFileViewer(this,
                attachment.getKey(),
                attachment.getName(),
                attachment.getUuid(),
                attachment.getFile_type(),
                String.valueOf(attachment.getSize())
        );
    }

    /**
     * Shows the popup below menuIcon if hidden, binding its views on each show, and hides it if
     * shown. isFilterShown must change in step with every show and dismiss, because this toggle
     * and the back button rely on it.
     */
    private void toggleFilterPopup() {
        if (filterPopup == null) {
            filterPopup = new PopupWindow();
            popView = LayoutInflater.from(this).inflate(ResourceIds.LayoutIds.t_ind_pop, null);
            filterPopup.setContentView(popView);
            // 设置点窗外不可取消
            filterPopup.setOutsideTouchable(false);
            // 设置屏幕尺寸
            filterPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // Popup height is set as the raw value -51.
            filterPopup.setHeight(-51);
        }

        if (!isFilterShown) {
            filterPopup.showAsDropDown(menuIcon);
            isFilterShown = true;
            bindFilterView(popView);
        } else {
            filterPopup.dismiss();
            isFilterShown = false;
        }

        // The interceptor is set again on every call. A touch below the label panel's measured
        // height toggles the popup, closing it while shown. Returning false lets the popup still
        // handle the touch.
        filterPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getY() > popLinear.getMeasuredHeight()) {
                    toggleFilterPopup();
                }
                return false;
            }
        });
    }

    /**
     * There are three filter states: all (labelId ""), a top-level label (isLabelMode with
     * selectedLabelIndex) and a sub-label (selectedGroupIndex with selectedChildIndex). Each
     * choice closes the popup, clears isFilterShown, sets labelId and reloads.
     */
    private void bindFilterView(View contentView) {
        labelRecycler = (RecyclerView) contentView.findViewById(ResourceIds.IdRes.czjl_rcl);
        allKindText = (TextView) contentView.findViewById(ResourceIds.IdRes.all_kind);
        popLinear = (LinearLayout) contentView.findViewById(ResourceIds.IdRes.pop_linear);


        allKindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterPopup.dismiss();
                // All-kinds clears every top-level and child select flag as well as the index
                // fields, so no label stays highlighted after the reload.
                allKindText.setTextColor(ChengZhangJiLuActivity.this.getResources().getColor(ResourceIds.ColorRes._FF3B30));
                for (int i = 0; i < labelList.size(); i++) {

                    labelList.get(i).setOutis_select(false);
                    for (int j = 0; j < labelList.get(i).getChild().size(); j++) {
                        labelList.get(i).getChild().get(j).setIs_select(false);
                    }
                }
                isFilterShown = false;
                isLabelMode = false;
                selectedGroupIndex = -1;
                selectedChildIndex = -1;
                // 将 labelId 置为空字符串，表示没有选择任何标签
                labelId = "";
                refreshLayout.autoRefresh();
            }
        });
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        labelRecycler.setLayoutManager(layoutManager);
        // Built once and then reused, since labelList is updated in place; setAdapter below
        // attaches it to the freshly found recycler.
        if (labelAdapter == null) {
            labelAdapter = new BaseAdapter() {
                @Override
                protected int getItemLayout(int viewType) {
                    return ResourceIds.LayoutIds.item_czjl;
                }

                @Override
                protected void bindViewHolder(BaseViewHolder viewHolder, final int labelIndex) {
                    LinearLayout linearLayout = (LinearLayout) viewHolder.getView(ResourceIds.IdRes.linear);
                    TextView titleText = (TextView) viewHolder.getView(ResourceIds.IdRes.title);
                    TextView numText = (TextView) viewHolder.getView(ResourceIds.IdRes.num);
                    RecyclerView childRecycler = (RecyclerView) viewHolder.getView(ResourceIds.IdRes.recycler);
                    titleText.setText(labelList.get(labelIndex).getName());
                    // Per-label counts appear only when a student id came from the intent.
                    if (TextUtils.isEmpty(studentId)) {
                        numText.setText("");
                    } else {
                        //有学生id时显示数量
                        numText.setText("(共" + labelList.get(labelIndex).getCount() + "条)");
                    }


                    // 一级标签
                    if (!isLabelMode) {
                        // 一级标签没被选中
                        titleText.setTextColor(getResources().getColor(ResourceIds.ColorRes._4a4a4a));
                        // Not in top-level mode, so no group title is red.
                        numText.setTextColor(getResources().getColor(ResourceIds.ColorRes._757575));

                    } else if (selectedLabelIndex == labelIndex && labelList.get(labelIndex).isOutis_select()) {
                        // 某个一级标签被选中
                        titleText.setTextColor(getResources().getColor(ResourceIds.ColorRes._FF3B30));
                        numText.setTextColor(getResources().getColor(ResourceIds.ColorRes._FF3B30));
                    } else {
                        titleText.setTextColor(getResources().getColor(ResourceIds.ColorRes._4a4a4a));
                        numText.setTextColor(getResources().getColor(ResourceIds.ColorRes._757575));
                    }

                    // Each group row gets a new 3-column grid and child adapter over that group's
                    // children.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(ChengZhangJiLuActivity.this, 3);
                    layoutManager.setAutoMeasureEnabled(true);
                    childRecycler.setLayoutManager(gridLayoutManager);
                    childLabelAdapter = new BaseAdapter() {

                        @Override
                        protected void bindViewHolder(BaseViewHolder viewHolder, final int position) {

                            //初始化Item组件

                            TextView nameText = (TextView) viewHolder.getView(ResourceIds.IdRes.name);
                            TextView numText = (TextView) viewHolder.getView(ResourceIds.IdRes.num);
                            nameText.setText(labelList.get(labelIndex).getChild().get(position).getName());
                            // 二级标签
                            if (selectedGroupIndex == labelIndex && selectedChildIndex == position) {
                                nameText.setTextColor(getResources().getColor(ResourceIds.ColorRes._FF3B30));

                            } else {
                                nameText.setTextColor(getResources().getColor(ResourceIds.ColorRes._4a4a4a));
                                numText.setTextColor(getResources().getColor(ResourceIds.ColorRes._9B9B9B));

                            }

                            if (TextUtils.isEmpty(studentId)) {
                                numText.setText("");
                            } else {
                                numText.setText("(" + String.valueOf(labelList.get(labelIndex).getChild().get(position).getCount()) + ")");

                            }

                        }

                        @Override
                        protected int getItemLayout(int position) {
                            return ResourceIds.LayoutIds.item_biaoqian;
                        }

                        @Override
                        public int getItemCount() {
                            return labelList.get(labelIndex).getChild().size();
                        }
                    };
                    childRecycler.setAdapter(childLabelAdapter);
                    childLabelAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int childPosition) {
                            filterPopup.dismiss();
                            isFilterShown = false;
                            isLabelMode = false;

                            selectedGroupIndex = labelIndex;
                            selectedChildIndex = childPosition;
                            allKindText.setTextColor(ChengZhangJiLuActivity.this.getResources().getColor(ResourceIds.ColorRes._4a4a4a));

                            labelId = String.valueOf(labelList.get(selectedGroupIndex).getChild().get(childPosition).getId());
                            refreshLayout.autoRefresh();
                        }
                    });

                    // Choosing a group clears the sub-label pair, flags this group and unflags the
                    // previous one, then filters by the group id. For example, with group 2
                    // selected, clicking group 0 sets 0 true, 2 false and selectedLabelIndex 0.
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            filterPopup.dismiss();
                            isFilterShown = false;
                            isLabelMode = true;
                            // 点击一级标签时要清空二级标签选择
                            selectedGroupIndex = -1;
                            selectedChildIndex = -1;
                            labelList.get(labelIndex).setOutis_select(true);
                            if (selectedLabelIndex != -1 && selectedLabelIndex != labelIndex) {
                                labelList.get(selectedLabelIndex).setOutis_select(false);
                            }
                            selectedLabelIndex = labelIndex;
                            allKindText.setTextColor(ChengZhangJiLuActivity.this.getResources().getColor(ResourceIds.ColorRes._4a4a4a));

                            labelId = String.valueOf(labelList.get(selectedLabelIndex).getId());
                            refreshLayout.autoRefresh();
                        }
                    });

                }

                @Override
                public int getItemCount() {
                    return labelList.size();
                }
            };
        } else {
            labelAdapter.notifyDataSetChanged();
        }

        labelRecycler.setAdapter(labelAdapter);
    }

    /**
     * 展示成长记录菜单
     */
    private void showGrowthMenu() {
        // Each call inflates a new 95 by 40 dp popup under filterIcon, shifted 60dp left. Tapping
        // it closes the popup and opens the publish screen with labelList as "mList".
        View view = getLayoutInflater().inflate(ResourceIds.LayoutIds.t_pop_growth_layout, null);
        growthPopup = new PopupWindow(view, Utils.dp2px(this, 95.0F), Utils.dp2px(this, 40.0F), true);
        growthPopup.setFocusable(true);
        growthPopup.setTouchable(true);
        growthPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        growthPopup.showAsDropDown(filterIcon, -Utils.dp2px(this, 60.0F), 0);
        view.setOnClickListener(v -> {
            if (growthPopup != null && growthPopup.isShowing())
                growthPopup.dismiss();
            Intent intent = newIntent(ChengZhangJiLuFaBuActivity.class);
            intent.putExtra("mList", labelList);
            openActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {

        // Dispatches on the id of the clicked view, one of the four registered in initViews.
        int i = v.getId();
        if (i == ResourceIds.IdRes.topbar_right) {
            toggleFilterPopup();
        } else if (i == ResourceIds.IdRes.topbar_left) {
            // Back first closes an open filter popup and only finishes the screen when none is
            // showing.
            if (isFilterShown) {
                toggleFilterPopup();
            } else {
                finish();
            }
        } else if (i == ResourceIds.IdRes.tuijian_linear) {
            // This toggles between all records (recommend 0) and recommended only (1). The records
            // and picLists are cleared here together and rebuilt by the reload that follows.
            if (isRecommendMode) {
                // 查看所有数据
                recommendParam = "0";
                recommendIcon.setText("");
                recommendIcon.setBackgroundResource(ResourceIds.DrawableRes.czjl_tuijian_bg);
                // Scales the icon from full size to nothing about its centre over 300ms while its
                // check mark is cleared.
                Animation rotateAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                recommendIcon.startAnimation(rotateAnimation);
                isRecommendMode = false;
                picLists.clear();
                detailList.clear();
                if (detailAdapter != null)
                    detailAdapter.notifyDataSetChanged();
                refreshLayout.autoRefresh();
            } else {
                // 查看推荐数据
                recommendParam = "1";
                recommendIcon.setText(ResourceIds.StringIds.icon_right_normal_copy);
                recommendIcon.setBackgroundResource(ResourceIds.DrawableRes.czjl_tuijian_shixing);
                recommendIcon.setTextColor(getResources().getColor(ResourceIds.ColorRes.white));
                // Grows the check-mark icon from nothing to full size about its centre over 300ms.
                Animation rotateAnimation =
                        new ScaleAnimation(0f, 1f, 0f, 1f,
                                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setDuration(300);
                recommendIcon.startAnimation(rotateAnimation);
                isRecommendMode = true;
                picLists.clear();
                detailList.clear();
                if (detailAdapter != null)
                    detailAdapter.notifyDataSetChanged();
                refreshLayout.autoRefresh();
            }

        } else if (i == ResourceIds.IdRes.topbar_right_left) {
            // filterIcon opens the publish menu, not the filter.
            showGrowthMenu();
        }

    }

}
