/*
 * Shows one guided-study lesson: a top panel with the lesson's title, introduction and attached
 * resources, and a lower panel that steps through the lesson's questions one at a time. initData
 * starts the details request, which fills detailModel and the top panel. It also starts one of two
 * question requests, chosen by the listStatus extra: with "1", a class question list whose uuids
 * are joined and sent to a question-details request, and otherwise a library question list. Both
 * question paths end in refreshViews, which builds the numbered indicator row and renders the
 * question at currentIndex into web views. The top panel switches between the resource list and an
 * embedded video player through the state field, and expandState decides whether resources are
 * listed or hidden behind a toggle row.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.HtmlWrapWebView;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.NumView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.response.DaoXueTiMuDetailModel;
import com.elretra.manager.teachermodule.response.DaoxueDetailDetailTwoModel;
import com.elretra.manager.teachermodule.response.DaoxueDetailDetailsModel;
import com.elretra.manager.teachermodule.response.DaoxueDetailListModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.MessageDialog;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the extras course_id, class_id, is_toa and listStatus; every network result is stored in
 * the fields below, and the views are redrawn from those fields.
 */
public class DaoxueDetailActivity extends BaseActivity {

    private MarqueeTextView titleView;
    private IconTextView backView;
    private String courseId, classId;
    private RecyclerView recyclerView;
    /**
     * Questions from the question-details request, used when listStatus is "1"; entries are only
     * ever appended, never cleared.
     */
    private List<DaoxueDetailDetailsModel.ListEntity> detailsList = new ArrayList<>();
    /**
     * Questions from the library question list, used for any other listStatus; this list is also
     * only appended to.
     */
    private List<DaoxueDetailDetailTwoModel.ListEntity> detailsTwoList = new ArrayList<>();
    /**
     * Lesson details; null until the details request succeeds, and read by the top panel adapter
     * on every bind.
     */
    DaoXueTiMuDetailModel detailModel;
    private FrameLayout topFrame;
    private K12JzvdStd videoPlayer;
    /**
     * Compared with "1" in several places to choose between the two question lists, their requests
     * and their rendering.
     */
    private String listStatus;
    private RecyclerView indicatorRecycler;
    /**
     * Number of indicator bubbles; set only when the indicator adapter is first created, and it
     * stays 0 if the chosen list is empty at that moment.
     */
    int indicatorCount = 0;
    /**
     * Index of the question shown in the middle panel and of the highlighted indicator bubble; it
     * changes only when a bubble is tapped.
     */
    private int currentIndex = 0;
    private List<WebView> webViews = new ArrayList<>();
    private List<View> views = new ArrayList<>();
    /**
     * Passed unchanged as the is_toa parameter of every request.
     */
    private String isToa;
    /**
     * Passed to showEmpty to choose what a tap on the empty view reloads: TYPE_DETAIL reloads the
     * details, and any other value reloads the class question list.
     */
    public static int TYPE_DETAIL = 1;
    public static int TYPE_LIST = 2;
    private MultiStateView detailStateView;
    private MultiStateView topStateView;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_daoxue_timu_detail;
    }

    @Override
    public void initViews() {
        // Views are looked up once here; initData and all the request callbacks assume these
        // fields are already set.
        titleView = (MarqueeTextView) findView(ResourceIds.IdRes.normal_topbar_title);
        backView = (IconTextView) findView(ResourceIds.IdRes.normal_topbar_back);
        recyclerView = (RecyclerView) findView(ResourceIds.IdRes.rv_daoxue_timu_det);
        topFrame = (FrameLayout) findView(ResourceIds.IdRes.fr_daoxue_timu_top);
        videoPlayer = (K12JzvdStd) findView(ResourceIds.IdRes.jc_daoxue_timu_video);
        indicatorRecycler = (RecyclerView) findView(ResourceIds.IdRes.rv_daoxue_timu_indicator);
        detailStateView = (MultiStateView) findView(ResourceIds.IdRes.daoxue_det_mtv);
        topStateView = (MultiStateView) findView(ResourceIds.IdRes.daoxue_top_mtv);
    }

    @Override
    public void initData() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Missing extras come back as null; a null listStatus is not "1", so it selects the
        // library question path below.
        listStatus = getIntent().getStringExtra("listStatus");
        courseId = getIntent().getStringExtra("course_id");
        classId = getIntent().getStringExtra("class_id");
        isToa = getIntent().getStringExtra("is_toa");
        titleView.setText("课程详情");
        // The details request and the question request run independently, so either response may
        // arrive first; each callback redraws only its own panel.
        loadDetails();
        if ("1".equals(listStatus)) {
            loadList();
        } else {
            loadQuestionList();
        }
    }

    /**
     * Library question path: adds the returned entries to detailsTwoList and redraws the indicator
     * and the question panel. Failures and empty results only show a toast, and no reload view is
     * offered.
     */
    private void loadQuestionList() {
        HttpUtils2.request(this, "guiding_new/library/curricula/question_list")
                .addHeader("k12av", "1.1")
                .addParams("id", courseId)
                .addParams("is_toa", isToa)
                .build()
                .execute(new ResponseCallback<BaseModel<DaoxueDetailDetailTwoModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaoxueDetailDetailTwoModel> baseModel) {
                        handleResponse(baseModel);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        ToastUtils.show(recyclerView, wsRet.getMsg());
                    }

                    public void handleResponse(BaseModel<DaoxueDetailDetailTwoModel> baseModel) {
                        // Appended in server order; the indicator numbers follow this order,
                        // starting at 1.
                        detailsTwoList.addAll(baseModel.getData().getList());
                        refreshViews();
                    }

                    @Override
                    public void onNoData(ws_ret wsRet) {
                        ToastUtils.show(recyclerView, wsRet.getMsg());
                    }
                });
    }

    /**
     * Fetches the lesson header and resources for the top panel and shows a loading state first.
     * Success shows the content, failure shows the error state, and an empty result shows a
     * tap-to-reload view that calls this method again.
     */
    public void loadDetails() {
        topStateView.setViewState(MultiStateView.ViewState.LOADING);
        HttpUtils2.request(this, "guiding_new/library/curricula/details")
                .addHeader("k12av", "1.1")
                .addParams("id", courseId)
                .addParams("is_toa", isToa)
                .build()
                .execute(new ResponseCallback<BaseModel<DaoXueTiMuDetailModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaoXueTiMuDetailModel> baseModel) {
                        handleResponse(baseModel);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        ToastUtils.show(recyclerView, wsRet.getMsg());
                        topStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleResponse(BaseModel<DaoXueTiMuDetailModel> baseModel) {
                        topStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        // Stored before showContent because the resource adapter reads detailModel
                        // whenever it binds a row.
                        detailModel = baseModel.getData();
                        showContent();
                    }

                    @Override
                    public void onNoData(ws_ret wsRet) {
                        // The default no-data handling runs first, and then the top panel gets its
                        // own tap-to-reload empty view.
                        super.onNoData(wsRet);
                        showEmpty(topStateView, TYPE_DETAIL);
                    }
                });
    }

    /**
     * Class question path: this list only supplies question uuids, which are joined and sent to
     * loadQuestionDetails to fetch the full questions.
     */
    public void loadList() {
        HttpUtils2.request(this, "guiding_new/guiding/question_list")
                .addHeader("k12av", "1.1")
                .addParams("curricula_id", courseId)
                .addParams("class_id", classId)
                .addParams("is_toa", isToa)
                .build()
                .execute(new ResponseCallback<BaseModel<DaoxueDetailListModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaoxueDetailListModel> baseModel) {
                        handleResponse(baseModel);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        ToastUtils.show(recyclerView, wsRet.getMsg());
                    }

                    public void handleResponse(BaseModel<DaoxueDetailListModel> baseModel) {
                        if (baseModel.getData() != null) {
                            // Joins the uuids with commas and no trailing comma, so uuids a, b and
                            // c give "a,b,c". The text is appended to the current uuids value,
                            // which starts empty.
                            for (int i = 0; i < baseModel.getData().getList().size(); i++) {
                                if (i == baseModel.getData().getList().size() - 1) {
                                    uuids = uuids + baseModel.getData().getList().get(i).getUuid();
                                } else {
                                    uuids = uuids + baseModel.getData().getList().get(i).getUuid() + ",";
                                }
                            }
                        }
                        // Runs even when the data is null; in that case uuids keeps its previous
                        // value.
                        loadQuestionDetails();
                    }

                    @Override
                    public void onNoData(ws_ret wsRet) {
                        super.onNoData(wsRet);
                    }
                });
    }

    /**
     * Fetches the full question data for the comma-separated uuids built by loadList, appends it
     * to detailsList and redraws the indicator and question panel.
     */
    private void loadQuestionDetails() {
        HttpUtils2.request(this, "question/public/question_details")
                .addHeader("k12av", "1.1")
                .addParams("uuids", uuids)
                .addParams("is_toa", isToa)
                .build()
                .execute(new ResponseCallback<BaseModel<DaoxueDetailDetailsModel>>() {
                    @Override
                    public void onSuccess(BaseModel<DaoxueDetailDetailsModel> baseModel) {
                        handleResponse(baseModel);
                    }

                    @Override
                    public void onFail(ws_ret wsRet) {
                        ToastUtils.show(recyclerView, wsRet.getMsg());
                    }

                    public void handleResponse(BaseModel<DaoxueDetailDetailsModel> baseModel) {
                        detailsList.addAll(baseModel.getData().getList());
                        refreshViews();
                    }

                    @Override
                    public void onNoData(ws_ret wsRet) {
                        super.onNoData(wsRet);
                    }
                });
    }

    /**
     * Switches the given panel to its empty state and makes the whole empty layout act as a reload
     * button; the label asks the user to tap to reload. A type of 1 (TYPE_DETAIL) reloads the
     * details, and any other value reloads the class list.
     */
    private void showEmpty(MultiStateView stateView, final int type) {
        stateView.setViewState(MultiStateView.ViewState.EMPTY);
        LinearLayout emptyView = (LinearLayout) stateView.findViewById(ResourceIds.IdRes.empty_root_layout);
        TextView textView = (TextView) stateView.findViewById(ResourceIds.IdRes.empty_text);
        textView.setText("暂无数据,点击重新加载");
        emptyView.setClickable(true);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    loadDetails();
                } else {
                    loadList();
                }
            }
        });
    }

    /**
     * Both steps read currentIndex, so calling this after currentIndex changes moves the highlight
     * and the shown question together.
     */
    private void refreshViews() {
        setupIndicator();
        fillContent();
    }

    /**
     * Shows the panel selected by state and then fills it: either the resource list, or the player
     * loaded with the videoUrl and videoTitle stored by openVideoDialog.
     */
    private void showContent() {
        updateVisibility();
        if (state == STATE.RECYCLERVIEW) {
            showRecycler();
        } else {
            playVideo();
        }
    }

    /**
     * The list and the player share the top area, so exactly one of them is visible at a time.
     */
    private void updateVisibility() {
        if (state == STATE.RECYCLERVIEW) {
            recyclerView.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the chosen media and presses the start button in code, so playback begins without a
     * second tap. Audio resources take this path as well.
     */
    private void playVideo() {
        videoPlayer.setUp(videoUrl, videoTitle, 0);
        videoPlayer.startButton.performClick();
        // A click on the player's back button sends the screen back to the resource list. The state
        // is set before showContent so that showContent takes the recycler branch.
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state = STATE.RECYCLERVIEW;
                videoPlayer.reset();
                showContent();
            }
        });
        // Lets onPause release the player once a video has been set up.
        videoShown = true;
    }

    /**
     * Rebuilds picUrls from the picture resources, then creates the resource adapter on first use
     * and refreshes it on later calls. Position 0 is the lesson title, position 1 is the
     * introduction, then one row per resource when expanded, and a final toggle row. With
     * expandState 1 there are 3 rows and the toggle sits at position 2. With expandState 0 and 4
     * resources there are 7 rows: resources at positions 2 to 5 and the toggle at position 6.
     */
    private void showRecycler() {
        if (picUrls != null && picUrls.size() != 0) {
            picUrls.clear();
        }
        for (int i = 0; detailModel.getResource() != null && i < detailModel.getResource().size(); i++) {
            if ("picture".equals(detailModel.getResource().get(i).getFile_type())) {
                // A picture without file_url is addressed by the file base url plus its file_key;
                // previewPicture builds the same string to find the picture in this list.
                picUrls.add(TextUtils.isEmpty(detailModel.getResource().get(i).getFile_url()) ? Utils.getFileBaseUrl(DaoxueDetailActivity.this) + detailModel.getResource().get(i).getFile_key() : detailModel.getResource().get(i).getFile_url());
            }
        }
        // The adapter and its click listener are created only once; later calls, such as the one
        // after expandState is toggled, just rebind the rows with notifyDataSetChanged.
        if (recyclerView.getAdapter() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            manager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(new BaseAdapter() {
                @Override
                protected void bindView(BaseViewHolder holder, final int position) {
                    if (position == 0) {
                        ImageView imageView = (ImageView) holder.getView(ResourceIds.IdRes.item_daoxue_detail_icon);
                        TextView textSize = (TextView) holder.getView(ResourceIds.IdRes.tv_size);
                        textSize.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        TextView textView = (TextView) holder.getView(ResourceIds.IdRes.item_daoxue_detail_tv);
                        // Header text is the lesson number and title, so number 3 and title
                        // Fractions give 第3课 Fractions.
                        textView.setText("第" + detailModel.getNumber() + "课 " + detailModel.getTitle());
                        textView.setTextColor(getResources().getColor(ResourceIds.ColorRes._000000));
                        textView.setTextSize(16);
                    } else if (position == 1) {
                        LinearLayout linearLayout = (LinearLayout) holder.getView(ResourceIds.IdRes.llayout);
                        LinearLayout iddd = (LinearLayout) holder.getView(ResourceIds.IdRes.iddd);
                        TextView textTitle = (TextView) holder.getView(ResourceIds.IdRes.item_daoxue_detail_tv);
                        ImageView imageView = (ImageView) holder.getView(ResourceIds.IdRes.item_daoxue_detail_icon);
                        TextView textSize = (TextView) holder.getView(ResourceIds.IdRes.tv_size);
                        textSize.setVisibility(View.GONE);
                        imageView.setVisibility(View.GONE);
                        // Without an introduction, the row's content is hidden but the row itself
                        // stays in the list.
                        if (TextUtils.isEmpty(detailModel.getIntroduce())) {
                            textTitle.setVisibility(View.GONE);
                            linearLayout.setVisibility(View.GONE);
                            iddd.setVisibility(View.GONE);
                        } else {
                            textTitle.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.VISIBLE);
                            iddd.setVisibility(View.VISIBLE);
                            textTitle.setText(detailModel.getIntroduce());
                            textTitle.setTextColor(getResources().getColor(ResourceIds.ColorRes._9b9b9b));
                            textTitle.setTextSize(14);
                        }
                    } else {
                        // With no resources, only the three fixed rows exist, and the content of
                        // the toggle row is hidden entirely.
                        if (detailModel.getResource() == null || detailModel.getResource().size() == 0) {
                            LinearLayout stateRoot = (LinearLayout) holder.getView(ResourceIds.IdRes.state_root);
                            stateRoot.setVisibility(View.GONE);
                            return;
                        }
                        // The toggle row is the last row when the list is expanded and position 2
                        // when it is collapsed. When collapsed (expandState 1), position 2 is the
                        // only row that reaches this point, so it is always the toggle.
                        if (expandState == 1 || position == getItemCount() - 1) {
                            TextView stateTv = (TextView) holder.getView(ResourceIds.IdRes.state_tv);
                            IconTextView stateBtIcon = (IconTextView) holder.getView(ResourceIds.IdRes.state_icon);
                            updateExpandButton(stateTv, stateBtIcon, expandState);
                        } else {
                            if (detailModel.getResource() == null || detailModel.getResource().size() <= 0) {
                                return;
                            }
                            // Resource rows start at position 2, so position 2 shows resource 0.
                            int index = position - 2;
                            ImageView imageView = (ImageView) holder.getView(ResourceIds.IdRes.item_daoxue_detail_icon);
                            TextView textSize = (TextView) holder.getView(ResourceIds.IdRes.tv_size);
                            textSize.setVisibility(View.VISIBLE);
                            imageView.setVisibility(View.VISIBLE);
                            String fileType = detailModel.getResource().get(index).getFile_type();
                            // Picks an icon by file_type; any unknown type falls back to the pdf
                            // icon.
                            if ("video".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.video);
                            } else if ("pdf".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.pdf);
                            } else if ("word".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.word);
                            } else if ("excel".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.excel);
                            } else if ("ppt".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.ppt);
                            } else if ("picture".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.pic);
                            } else if ("audio".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.sound);
                            } else if ("swf".equals(fileType)) {
                                imageView.setImageResource(ResourceIds.DrawableIds.swf);
                            } else {
                                imageView.setImageResource(ResourceIds.DrawableIds.pdf);
                            }
                            // The size is divided by 1000 and labelled kb.
                            textSize.setText(detailModel.getResource().get(index).getFile_size() / 1000 + "kb");
                            TextView textTitle = (TextView) holder.getView(ResourceIds.IdRes.item_daoxue_detail_tv);
                            textTitle.setText(detailModel.getResource().get(index).getTitle());
                            textTitle.setTextSize(14);
                            textTitle.setTextColor(getResources().getColor(ResourceIds.ColorRes._5285A0));
                        }
                    }
                }

                @Override
                protected int getItemLayoutId(int position) {
                    // Must agree with getItemCount: when expanded with resources, the toggle
                    // layout is the last row, at resources.size() + 2; otherwise it is row 2.
                    if (detailModel != null && detailModel.getResource() != null && detailModel.getResource().size() > 0 && expandState == 0) {
                        if (position == detailModel.getResource().size() + 3 - 1) {
                            return ResourceIds.LayoutIds.zhanpai_suoqi_layout;
                        } else {
                            return ResourceIds.LayoutIds.item_daoxue_top;
                        }
                    } else {
                        if (position == 2) {
                            return ResourceIds.LayoutIds.zhanpai_suoqi_layout;
                        } else {
                            return ResourceIds.LayoutIds.item_daoxue_top;
                        }
                    }
                }

                @Override
                public int getItemCount() {
                    // Counts the title, introduction and toggle rows, plus one row per resource
                    // only while expanded.
                    if (detailModel != null && detailModel.getResource() != null && detailModel.getResource().size() > 0 && expandState == 0) {
                        return detailModel.getResource().size() + 3;
                    } else {
                        return 3;
                    }
                }
            });
            final BaseAdapter adapter = (BaseAdapter) recyclerView.getAdapter();
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping the title or introduction row does nothing.
                    if (position == 0 || position == 1) {
                        return;
                    } else {
                        // The last row is always the toggle: tapping it flips expandState between
                        // 1 and 0 and rebuilds the list, which changes the row count.
                        if (adapter.getItemCount() == position + 1) {
                            if (expandState == 0) {
                                expandState = 1;
                            } else {
                                expandState = 0;
                            }
                            showRecycler();
                        } else {
                            // Any other row is a resource row and is mapped back to its resource
                            // index.
                            openResource(position - 2);
                        }
                    }
                }
            });
        } else {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Opens a resource by its type. Pictures open the photo pager; video and audio ask for
     * confirmation and then play in the top panel. Every other type asks for confirmation and then
     * opens through TeacherUtils.openFileViewer with the file key.
     */
    private void openResource(int index) {
        DaoXueTiMuDetailModel.ResourceEntity entity = detailModel.getResource().get(index);
        String fileUrl = entity.getFile_url();
        // An empty file_url falls back to the file base url plus file_key, the same rule used when
        // filling picUrls.
        if (TextUtils.isEmpty(entity.getFile_url())) {
            fileUrl = Utils.getFileBaseUrl(DaoxueDetailActivity.this) + entity.getFile_key();
        }
        String fileType = entity.getFile_type();
        if ("picture".equals(fileType)) {
            previewPicture(index);
        } else if ("video".equals(fileType) || "audio".equals(fileType)) {
            openVideoDialog(entity.getTitle(), fileUrl);
        } else {
            String fileKey = entity.getFile_key();
            // pdf, ppt and word titles get a matching extension (.pdf, .ppt, .doc); other types,
            // such as excel or swf, keep the bare title.
            if ("pdf".equals(fileType)) {
                downloadFile(entity.getTitle() + ".pdf", String.valueOf(entity.getSha1()), fileKey, entity.getFile_type(), String.valueOf(entity.getFile_size()));
            } else if ("ppt".equals(fileType)) {
                downloadFile(entity.getTitle() + ".ppt", String.valueOf(entity.getSha1()), fileKey, entity.getFile_type(), String.valueOf(entity.getFile_size()));
            } else if ("word".equals(fileType)) {
                downloadFile(entity.getTitle() + ".doc", String.valueOf(entity.getSha1()), fileKey, entity.getFile_type(), String.valueOf(entity.getFile_size()));
            } else {
                downloadFile(entity.getTitle(), String.valueOf(entity.getSha1()), fileKey, entity.getFile_type(), String.valueOf(entity.getFile_size()));
            }
        }

    }

    /**
     * Opens the photo pager over all lesson pictures, starting at the tapped one. If no url
     * matches, or picUrls is empty, the pager starts at 0; when urls repeat, the last match wins.
     */
    private void previewPicture(int index) {
        int picPosition = 0;
        DaoXueTiMuDetailModel.ResourceEntity entity = detailModel.getResource().get(index);
        // picUrls holds urls, so the tapped picture is looked up by its url
        String picUrl = TextUtils.isEmpty(entity.getFile_url()) ? Utils.getFileBaseUrl(this) + entity.getFile_key() : entity.getFile_url();
        for (int i = 0; i < picUrls.size(); i++) {
            if (picUrls.get(i).equals(picUrl)) {
                picPosition = i;
            }
        }
        // TeacherUtils.resolveUrls is applied to the whole list before the pager is launched.
        PhotoPagerActivity.launch(this, TeacherUtils.resolveUrls(this, picUrls), picPosition);
    }

    /**
     * Decides what fills the top panel: the resource list or the video player.
     */
    public static enum STATE {
        RECYCLERVIEW, VIDEO
    }

    /**
     * Comma-separated question uuids built by loadList; it starts empty and is only ever appended
     * to.
     */
    private String uuids = "";
    /**
     * Starts on the list; openVideoDialog switches it to VIDEO, and the player's back button
     * switches it back.
     */
    private STATE state = STATE.RECYCLERVIEW;
    private String videoTitle;
    private String videoUrl;
    /**
     * A value of 1 means collapsed: only the toggle row shows, labelled to expand. A value of 0
     * means expanded, with every resource listed. The list starts collapsed.
     */
    private int expandState = 1;
    /**
     * Urls of the picture resources in resource order, refilled on every showRecycler call;
     * previewPicture looks up positions in this list.
     */
    ArrayList<String> picUrls = new ArrayList<>();
    /**
     * Set once a video has been set up and never cleared afterwards.
     */
    private boolean videoShown = false;

    /**
     * Asks for confirmation using the resource title. On confirm, the title and url are stored and
     * the top panel switches to the player, which starts playback; cancelling changes nothing.
     */
    private void openVideoDialog(final String s, final String video_url) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage("确定打开: " + s + "?")
                .setNegativeButton("取消").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                videoTitle = s;
                videoUrl = video_url;
                state = STATE.VIDEO;
                showContent();
            }
        }).build();
        messageDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player call is guarded by videoShown so that it runs only after a video has been set
        // up. Any exception goes to ThrowableExtension instead of escaping onPause.
        try {
            if (videoShown) {
                K12JzvdStd.releaseAllVideos();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Confirmation step for non-media resources: the file is opened only when the positive button
     * is pressed, and all arguments are passed on as given.
     */
    private void downloadFile(final String file_name, final String sha1, final String file_key, final String file_type, final String file_size) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage("确定打开" + file_name + "?")
                .setNegativeButton("取消").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TeacherUtils.openFileViewer(DaoxueDetailActivity.this, file_key, file_name, sha1, file_type, file_size);
            }
        }).build();
        messageDialog.show();
    }

    /**
     * An expandState of 1 shows the expand label with a down icon; any other value shows the
     * collapse label with an up icon.
     */
    private void updateExpandButton(TextView textView, IconTextView btIcon, int expandState) {
        if (expandState == 1) {
            textView.setText("展开详情");
            btIcon.setText(getString(ResourceIds.StringIds.icon_indicator_down));
        } else {
            textView.setText("收起详情");
            btIcon.setText(getString(ResourceIds.StringIds.icon_indicator_up));
        }
    }

    /**
     * On the first call, creates the horizontal indicator row, sized to whichever question list
     * listStatus selects. Later calls only rebind the bubbles, so the highlight follows
     * currentIndex. Either way, the row then scrolls so the current bubble is in view.
     */
    private void setupIndicator() {
        if (indicatorRecycler.getAdapter() == null) {
            if ("1".equals(listStatus)) {
                if (detailsList != null && detailsList.size() > 0) {
                    indicatorCount = detailsList.size();
                }
            } else {
                if (detailsTwoList != null && detailsTwoList.size() > 0) {
                    indicatorCount = detailsTwoList.size();
                }
            }
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            indicatorRecycler.setLayoutManager(manager);
            indicatorRecycler.setAdapter(new BaseAdapter() {
                @Override
                protected void bindView(BaseViewHolder holder, int position) {
                    final NumView textView = (NumView) holder.getView(ResourceIds.IdRes.indicator_daoxue_det_tv);
                    textView.setTextColor(ContextCompat.getColor(textView.getContext(), ResourceIds.ColorRes.white));
                    textView.setNumText(String.valueOf(position + 1));
                    textView.setInnerBg(Color.parseColor("#5cbbfc"));
                    if (currentIndex == position) {
                        textView.setNeedOuter(true);
                        textView.setOuterBg(Color.parseColor("#5cbbfc"));
                    } else {
                        textView.setNeedOuter(false);
                    }
                }

                @Override
                protected int getItemLayoutId(int position) {
                    return ResourceIds.LayoutIds.indicator_daoxue;
                }

                @Override
                public int getItemCount() {
                    return indicatorCount;
                }
            });
            ((BaseAdapter) indicatorRecycler.getAdapter()).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping the current bubble is ignored; any other tap selects that question
                    // and redraws both the indicator and the question panel.
                    if (currentIndex == position) {
                        return;
                    }
                    currentIndex = position;
                    refreshViews();
                }
            });
        } else {
            indicatorRecycler.getAdapter().notifyDataSetChanged();
        }

        if (currentIndex >= 0) {
            indicatorRecycler.getLayoutManager().scrollToPosition(currentIndex);
        }

    }

    /**
     * Renders the question at currentIndex, from the list chosen by listStatus, into the views of
     * the middle layout. It fills an optional content block from title_key, the title as html, the
     * answer for types 1 and 2, and the parse text. The two branches do the same work for the two
     * model types.
     */
    private void fillContent() {
        middleLayout = findViewById(ResourceIds.IdRes.daoxue_middle_layout);

        HtmlWrapWebView inflater_webview = (HtmlWrapWebView) middleLayout.findViewById(ResourceIds.IdRes.inflater_webview);
        HtmlWrapWebView inflater_textview = (HtmlWrapWebView) middleLayout.findViewById(ResourceIds.IdRes.inflater_textview);
        TextView inflater_daan = (TextView) middleLayout.findViewById(ResourceIds.IdRes.inflater_daan);
        TextView inflater_answer = (TextView) middleLayout.findViewById(ResourceIds.IdRes.inflater_answer);
        HtmlWrapWebView inflater_jiexi = (HtmlWrapWebView) middleLayout.findViewById(ResourceIds.IdRes.inflater_jiexi);
        //inflater_jiexi 解析
        if ("1".equals(listStatus)) {
            // Reads the entry at currentIndex, so the chosen list must already hold that entry
            // when this method runs.
            DaoxueDetailDetailsModel.ListEntity entity = detailsList.get(currentIndex);
            if (!TextUtils.isEmpty(entity.getTitle_key())) {
                inflater_webview.setVisibility(View.VISIBLE);
                // A ".json" key is fetched in the page and its response becomes the body. Image
                // keys are wrapped in an img tag, and that markup is shown directly.
                // Any other key is fetched like ".json".
                if (entity.getTitle_key().endsWith(".json")) {
                    loadHtml(inflater_webview, buildHtml(resolveUrl(entity.getTitle_key())));
                } else if (entity.getTitle_key().endsWith(".jpg") || entity.getTitle_key().endsWith(".png") || entity.getTitle_key().endsWith(".jpeg")) {
                    // htmlEncode keeps any quote in the url from closing the src attribute early.
                    loadHtml(inflater_webview, "<img src=\"" + TextUtils.htmlEncode(resolveUrl(entity.getTitle_key())) + "\">");
                } else {
                    loadHtml(inflater_webview, buildHtml(resolveUrl(entity.getTitle_key())));
                }
            } else {
                inflater_webview.setVisibility(View.GONE);
            }
            //textview 题干
            if (!TextUtils.isEmpty(entity.getTitle())) {
                inflater_textview.setVisibility(View.VISIBLE);
                loadHtml(inflater_textview, entity.getTitle());
            } else {
                inflater_textview.setVisibility(View.GONE);
            }
            // When both title sources are empty, a placeholder text is loaded into the title view.
            if (TextUtils.isEmpty(entity.getTitle()) && TextUtils.isEmpty(entity.getTitle_key())) {
                loadHtml(inflater_textview, "暂无题干");
            }
            //如果是1 or 2 显示答案和答案标题，否则隐藏
            String answer = entity.getAnswer();
            // For type 2, the answer "0" becomes × and any other value, including null, becomes √,
            // so this type never ends up with an empty answer.
            if (entity.getType() == 2) {
                if ("0".equals(entity.getAnswer())) {
                    answer = "×";
                } else {
                    answer = "√";
                }
            }
            if (entity.getType() == 1 || entity.getType() == 2) {
                // Only type 1 can reach this point with an empty answer, because type 2 was mapped
                // to a symbol above.
                if (TextUtils.isEmpty(answer)) {
                    inflater_answer.setVisibility(View.GONE);
                    inflater_daan.setVisibility(View.GONE);
                } else {
                    inflater_daan.setVisibility(View.VISIBLE);
                    inflater_answer.setVisibility(View.VISIBLE);
                }
                inflater_answer.setText(answer);
            } else {
                inflater_daan.setVisibility(View.GONE);
                inflater_answer.setVisibility(View.GONE);
            }
            //        解析
            loadHtml(inflater_jiexi, TextUtils.isEmpty(entity.getParse()) ? "略" : entity.getParse());
        } else {
            // Same rendering as the branch above, applied to the library question model.
            DaoxueDetailDetailTwoModel.ListEntity entity = detailsTwoList.get(currentIndex);
            if (!TextUtils.isEmpty(entity.getTitle_key())) {
                inflater_webview.setVisibility(View.VISIBLE);
                if (entity.getTitle_key().endsWith(".json")) {
                    loadHtml(inflater_webview, buildHtml(resolveUrl(entity.getTitle_key())));
                } else if (entity.getTitle_key().endsWith(".jpg") || entity.getTitle_key().endsWith(".png") || entity.getTitle_key().endsWith(".jpeg")) {
                    loadHtml(inflater_webview, "<img src=\"" + TextUtils.htmlEncode(resolveUrl(entity.getTitle_key())) + "\">");
                } else {
                    loadHtml(inflater_webview, buildHtml(resolveUrl(entity.getTitle_key())));
                }
            } else {
                inflater_webview.setVisibility(View.GONE);
            }
            //textview 题干
            if (!TextUtils.isEmpty(entity.getTitle())) {
                inflater_textview.setVisibility(View.VISIBLE);
                loadHtml(inflater_textview, entity.getTitle());
            } else {
                inflater_textview.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(entity.getTitle()) && TextUtils.isEmpty(entity.getTitle_key())) {
                loadHtml(inflater_textview, "暂无题干");
            }
            //如果是1 or 2 显示答案和答案标题，否则隐藏
            String answer = entity.getAnswer();
            if (entity.getType() == 2) {
                if ("0".equals(entity.getAnswer())) {
                    answer = "×";
                } else {
                    answer = "√";
                }
            }
            if (entity.getType() == 1 || entity.getType() == 2) {
                if (TextUtils.isEmpty(answer)) {
                    inflater_answer.setVisibility(View.GONE);
                    inflater_daan.setVisibility(View.GONE);
                } else {
                    inflater_daan.setVisibility(View.VISIBLE);
                    inflater_answer.setVisibility(View.VISIBLE);
                }
                inflater_answer.setText(answer);
            } else {
                inflater_daan.setVisibility(View.GONE);
                inflater_answer.setVisibility(View.GONE);
            }
            //        解析
            loadHtml(inflater_jiexi, TextUtils.isEmpty(entity.getParse()) ? "略" : entity.getParse());
        }
    }

    /**
     * Looked up again on every fillContent call.
     */
    private View middleLayout;

    /**
     * Keys that do not start with http are treated as relative to the file base url, so "q/1.json"
     * becomes the base url followed by "q/1.json"; full urls pass through unchanged.
     */
    private String resolveUrl(String str) {
        if (!str.startsWith("http")) {
            return Utils.getFileBaseUrl(this) + str;
        }
        return str;
    }

    /**
     * Returns a page whose script fetches url with an asynchronous GET and writes the response
     * text into the div aaa as html. The question body therefore comes from the server response
     * when the page loads, not from this string.
     */
    private String buildHtml(String url) {
        return "<html>\n" +
                "<script>\n" +
                "\tfunction a(html){\n" +
                "\t\t// var tmp = document.getElementById(\"aaa\");\n" +
                "\t\t// alert(tmp.innerHTML);\n" +
                "\t\t// tmp.innerHTML = \"<p>大傻逼</p>\"\n" +
                "\t\tdocument.getElementById(\"aaa\").innerHTML = html\n" +
                "\t}\n" +
                "\tvar Ajax={\n" +
                "     get: function (url,fn){\n" +
                "          var obj=new XMLHttpRequest();  // XMLHttpRequest对象用于在后台与服务器交换数据          \n" +
                "          obj.open('GET',url,true);\n" +
                "          obj.onreadystatechange=function(){\n" +
                "              if (obj.readyState == 4 && obj.status == 200 || obj.status == 304) { // readyState==4说明请求已完成\n" +
                "                  fn.call(this, obj.responseText);  //从服务器获得数据\n" +
                "              }\n" +
                "          };\n" +
                "         obj.send(null);\n" +
                "     },\n" +
                "     post: function (url, data, fn) {\n" +
                "         var obj = new XMLHttpRequest();\n" +
                "         obj.open(\"POST\", url, true);\n" +
                "         obj.setRequestHeader(\"Content-type\", \"application/x-www-form-urlencoded\"); // 发送信息至服务器时内容编码类型\n" +
                "         obj.onreadystatechange = function () {\n" +
                "             if (obj.readyState == 4 && (obj.status == 200 || obj.status == 304)) {  // 304未修改\n" +
                "                 fn.call(this, obj.responseText);\n" +
                "             }\n" +
                "         };\n" +
                "         obj.send(data);\n" +
                "     }\n" +
                "}\n" +
                "</script>\n" +
                "<body>\n" +
                "<div id=\"aaa\"></div>\n" +
                "</body>\n" +
                "<script>\n" +
                "\tAjax.get(\"" + escapeJsString(url) + "\",a);\n" +
                "</script>\n" +
                "</html>";
    }

    /**
     * Single entry point for putting html into the three web views of the question panel.
     */
    private void loadHtml(HtmlWrapWebView webView, String html) {
        webView.setHtmlContent(html);
    }

    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
