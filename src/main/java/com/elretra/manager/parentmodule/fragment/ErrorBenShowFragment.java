/*
 * Shows one lesson's error-book questions. On first visibility it requests the lesson's detail
 * from the server, rewrites each question's answers into per-character entries and stores the
 * result in detailModel, which every later binder reads. The upper list has exactly two rows: a
 * title row with screen-recording links, and a question row whose views are captured into fields.
 * The lower horizontal list holds one numbered chip per question; tapping a chip marks that
 * question selected, redraws the question row's views through showQuestion and scrolls the chip to
 * the centre. showQuestion needs bindQuestionViews to have run first, since it writes to the view
 * fields that method fills.
 */
package com.elretra.manager.parentmodule.fragment;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseLazyFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.HtmlWrapWebView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.NumView;
import com.elretra.manager.parentmodule.activity.ErrorBenActivity;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.ErrorDetailModel;
import com.elretra.manager.parentmodule.utils.ParentHelper;
import com.elretra.manager.parentmodule.widget.smoothscroll.BaseSmoothAdapter;
import com.elretra.manager.parentmodule.widget.smoothscroll.ScrollLinearLayoutManager;
import com.elretra.manager.parentmodule.widget.smoothscroll.SmoothScrollHelper;
import com.elretra.manager.parentmodule.widget.smoothscroll.SnapType;
import com.tencent.smtt.sdk.WebView;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 错题本
 */

public class ErrorBenShowFragment extends BaseLazyFragment {

    /**
     * stateView switches between the content, empty and error screens. These four views are looked
     * up in bindView, while the question-row views below are filled only when that row is bound.
     */
    MultiStateView stateView;
    RecyclerView detailList;
    RecyclerView bottomList;
    K12JzvdStd videoPlayer;
    private HtmlWrapWebView bodyWebView; //题干
    private HtmlWrapWebView analyzeWebView; //解析
    private WebView webView; //题干html代码图片
    private TextView answerText;    //答案
    private TextView analyzeText;   //解析
    private TextView noAnalyzeText;   //暂无解析
    /**
     * Holds the row of answer badges; its single LinearLayout child is rebuilt on each
     * showQuestion call.
     */
    private HorizontalScrollView myAnswerScroll;

    private ErrorDetailModel detailModel;  //全部数据
    /**
     * Built once by setupQuestionList; later loads only notify it.
     */
    private BaseAdapter detailAdapter;
    /**
     * Built once by setupBottomList with one chip per question; later loads only notify it.
     */
    private BaseSmoothAdapter bottomAdapter;
    /**
     * Stays true until the first chip tap, and while it is true the first chip is drawn as
     * selected.
     */
    private boolean firstLoad = true;

    /**
     * Read from the fragment arguments in afterView; lessonId and type go into the request, and
     * courseName goes into both titles.
     */
    private String type, lessonId, courseName;

    @Override
    public int viewById() {
        return ResourceIds.LayoutRes.fragment_error_ben_show_layout;
    }

    @Override
    public void bindView(View rootView) {
        // $ looks up each view under rootView by resource id; each cast must match the view class
        // in the layout.
        stateView = (MultiStateView) $(rootView, ResourceIds.IdRes.multiStateView);
        detailList = (RecyclerView) $(rootView, ResourceIds.IdRes.rlvDetail);
        bottomList = (RecyclerView) $(rootView, ResourceIds.IdRes.rlvBottom);
        videoPlayer = (K12JzvdStd) $(rootView, ResourceIds.IdRes.videoView);
    }

    @Override
    public void afterView() {
        // getArguments() holds these keys only when the fragment was built through newInstance,
        // whose key names these reads must match.
        lessonId = getArguments().getString("lesson_id");
        type = getArguments().getString("type");
        courseName = getArguments().getString("course_name");
    }

    /**
     * Packs the three strings under the same keys afterView reads back.
     */
    public static ErrorBenShowFragment newInstance(String type, String lessonId, String courseName) {
        ErrorBenShowFragment fragment = new ErrorBenShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("lesson_id", lessonId);
        bundle.putString("course_name", courseName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onFirstUserVisible() {
        LogUtils.log(getClass().getSimpleName() + "  对用户第一次可见");
        // The request runs only on the first visibility, so later visits reuse detailModel and the
        // views already bound.
        requestDetail();
    }

    @Override
    public void onUserVisible() {
        LogUtils.log(getClass().getSimpleName() + "  对用户可见");
        //当前Fragment可见,停掉其它
        K12JzvdStd.releaseAllVideos();
    }

    @Override
    public void onUserInvisible() {
        LogUtils.log(getClass().getSimpleName() + "  对用户不可见");
    }

    private void requestDetail() {
        // Sends lesson_id and type with the k12av header. The callback drives the progress dialog
        // and the state view, and only the success path reaches onDetailLoaded.
        HttpUtils2.request(getActivity(), "lesson_new/error_book/details_app")
                .with(this)
                .addParams("lesson_id", lessonId)
                .addParams("type", type)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<ErrorDetailModel>>() {

                    @Override
                    public void onSuccess(BaseModel<ErrorDetailModel> result) {
                        onDetailLoaded((BaseModel<ErrorDetailModel>) result);
                    }

                    // The progress dialog is shown here and dismissed in onAfter.
                    @Override
                    public void onBefore() {
                        super.onBefore();
                        showWaitingProgress();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        dismissProgress();
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // With no data the empty screen gets the error-book icon and a
                        // no-questions message; detailModel stays unset, so neither list is built.
                        stateView.setEmptyIcon(getString(ResourceIds.StringRes.icon_error_ben));
                        stateView.setEmptyMsg("暂无題目");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // A failure shows the error screen and likewise leaves both lists unbuilt.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    // Runs on the success path only: it shows the content screen, rewrites each
                    // question's answers, then stores the data and builds both lists and the
                    // activity title.
                    public void onDetailLoaded(BaseModel<ErrorDetailModel> model) {
                        // The state is set only when it differs, so a repeated load doesn't set
                        // CONTENT again.
                        if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            stateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                        // A null model leaves the content screen showing with neither list built.
                        if (model != null) {

                            // Answers are rewritten only for questions with a non-empty my_answer.
                            // The others keep their strings and get no answer list, which is why
                            // showQuestion sends them to showJudgeResult.
                            if (model.getData().getQuestion() != null && model.getData().getQuestion().size() != 0) {

                                for (int i = 0; i < model.getData().getQuestion().size(); i++) {
                                    if (!TextUtils.isEmpty(model.getData().getQuestion().get(i).getMy_answer())) {

                                        //去除逗号
                                        model.getData().getQuestion().get(i).setMy_answer(model.getData().getQuestion().get(i).getMy_answer().replace(",", ""));
                                        // The correct answer loses its commas too, so the contains
                                        // check below tests single characters against a plain
                                        // string.
                                        if (model.getData().getQuestion().get(i).getAnswer() != null) {
                                            model.getData().getQuestion().get(i).setAnswer(model.getData().getQuestion().get(i).getAnswer().replace(",", ""));
                                        }

                                        List<ErrorDetailModel.QuestionBean.AnswerEntity> list = new ArrayList<>();
                                        // Makes one entry per character of the cleaned my_answer,
                                        // marked right when that character appears anywhere in the
                                        // cleaned answer. For example, my_answer "A,C" and answer
                                        // "A,B" become "AC" and "AB", giving A with is_right 1 and
                                        // C with is_right 0. With an empty answer every entry gets
                                        // 0.
                                        for (int n = 0; n < model.getData().getQuestion().get(i).getMy_answer().length(); n++) {
                                            ErrorDetailModel.QuestionBean.AnswerEntity answerEntity = new ErrorDetailModel.QuestionBean.AnswerEntity();
                                            if (TextUtils.isEmpty(model.getData().getQuestion().get(i).getAnswer())) {
                                                answerEntity.setAnswer(String.valueOf(model.getData().getQuestion().get(i).getMy_answer().charAt(n)));
                                                answerEntity.setIs_right(0);
                                            } else {
                                                if (model.getData().getQuestion().get(i).getAnswer().contains(String.valueOf(model.getData().getQuestion().get(i).getMy_answer().charAt(n)))) {
                                                    answerEntity.setAnswer(String.valueOf(model.getData().getQuestion().get(i).getMy_answer().charAt(n)));
                                                    answerEntity.setIs_right(1);
                                                } else {
                                                    answerEntity.setAnswer(String.valueOf(model.getData().getQuestion().get(i).getMy_answer().charAt(n)));
                                                    answerEntity.setIs_right(0);
                                                }
                                            }
                                            list.add(answerEntity);
                                        }

                                        //保存
                                        model.getData().getQuestion().get(i).setAnswerLists(list);
                                    }
                                }
                            }

                            // Stored only after the rewrite, so the binders see the comma-free
                            // strings and the answer lists.
                            detailModel = model.getData();

                            // The question list is built before the bottom chips and both read
                            // detailModel. The host's title is set afterwards from the create time
                            // and course name, and that cast needs the host activity to be
                            // ErrorBenActivity.
                            setupQuestionList();
                            setupBottomList();
                            ((ErrorBenActivity) getActivity()).setTitleText(Utils.formatDate(detailModel.getCreate_time(), 1) + " " + courseName + "课");
                        }
                    }
                });
    }

    private void setupQuestionList() {
        if (detailAdapter == null) {
            // Has two fixed rows: row 0 is the title and row 1 is the question.
            detailAdapter = new BaseAdapter() {
                @Override
                protected void onBindHolder(BaseViewHolder holder, int position) {
                    switch (position) {
                        case 0:
                            bindTitleViews(holder);
                            break;

                        case 1:
                            bindQuestionViews(holder);
                            break;
                    }
                }

                @Override
                protected int getLayoutId(int viewType) {
                    // View types 0 and 1 pick the title and question layouts, the same pairing
                    // onBindHolder uses for rows 0 and 1.
                    switch (viewType) {
                        case 0:
                            return ResourceIds.LayoutRes.head_error_ben_title_layout;
                        case 1:
                            return ResourceIds.LayoutRes.item_guid_web_layout;
                    }
                    return 0;
                }

                @Override
                public int getItemCount() {
                    return 2;
                }
            };

            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            manager.setAutoMeasureEnabled(true);
            detailList.setLayoutManager(manager);
            detailList.setHasFixedSize(true);
            detailList.setAdapter(detailAdapter);
        } else {
            // Later calls rebind both rows, which recaptures the question views and shows question
            // 0 again.
            detailAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Captures the question row's views into fields for showQuestion, makes the answer, analysis
     * and badge areas visible, then shows the first question when there is one.
     */
    private void bindQuestionViews(BaseViewHolder holder) {
        bodyWebView = (HtmlWrapWebView) holder.getView(ResourceIds.IdRes.webView_body);
        webView = (WebView) holder.getView(ResourceIds.IdRes.webview);
        analyzeWebView = (HtmlWrapWebView) holder.getView(ResourceIds.IdRes.webView_Analyze);
        answerText = (TextView) holder.getView(ResourceIds.IdRes.tvAnswer);
        analyzeText = (TextView) holder.getView(ResourceIds.IdRes.tvAnalyze);
        noAnalyzeText = (TextView) holder.getView(ResourceIds.IdRes.tvNoAnalyze);
        myAnswerScroll = (HorizontalScrollView) holder.getView(ResourceIds.IdRes.llMyAnswer);

        answerText.setVisibility(View.VISIBLE);
        analyzeText.setVisibility(View.VISIBLE);
        myAnswerScroll.setVisibility(View.VISIBLE);
        if (detailModel.getQuestion() != null && detailModel.getQuestion().size() != 0) {
            showQuestion(0);
        }
    }

    /**
     * Fills the title row from detailModel: the date text with the course name, plus the recording
     * list when record keys exist.
     */
    private void bindTitleViews(BaseViewHolder holder) {
        TextView textView = (TextView) holder.getView(ResourceIds.IdRes.tvTitle);
        // The title row uses a different formatDate mode from the activity title; both append the
        // course name and "课".
        textView.setText(Utils.formatDate(detailModel.getCreate_time(), 5) + " " + courseName + "课");
        RecyclerView recyclerView = (RecyclerView) holder.getView(ResourceIds.IdRes.rlvVideo);
        String keys = detailModel.getRecord_key();
        // record_key holds comma-separated keys, one row each; "k1,k2" gives two rows named
        // 录屏1.mp4 and 录屏2.mp4. An empty key leaves the video list without an adapter.
        if (!TextUtils.isEmpty(keys)) {
            final List<String> urls = Arrays.asList(keys.split(","));
            setupRecordList(recyclerView, urls);
        }
    }

    private void setupRecordList(RecyclerView recyclerView, final List<String> urls) {
        // Each row shows the video icon and a name built from its position; the size text is
        // hidden.
        NormalAdapter<String> adapter = new NormalAdapter<String>(urls, ResourceIds.LayoutRes.item_exercise_detail_download) {
            @Override
            protected void onBindHolder(BaseViewHolder holder, int position) {

                ImageView mImageView = (ImageView) holder.getView(ResourceIds.IdRes.exercise_detail_download_doc);
                TextView mTvTitle = (TextView) holder.getView(ResourceIds.IdRes.exercise_detail_download_title);
                TextView mTvSize = (TextView) holder.getView(ResourceIds.IdRes.exercise_detail_download_siez);

                mTvSize.setVisibility(View.GONE);
                mTvTitle.setText("录屏" + (position + 1) + ".mp4");
                mImageView.setImageResource(ResourceIds.DrawableRes.file_video);
            }
        };

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // The click passes the raw key and its position, and playRecord turns the key into a full
        // URL.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                playRecord(urls.get(position), position);
            }
        });
    }

    /**
     * Shows the player and loads the full URL under the same 录屏N name as the row; its back button
     * hides and releases the player.
     */
    private void playRecord(String url, int position) {
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setUp(Utils.getFullUrl(url), "录屏" + (position + 1), 0);
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.setVisibility(View.GONE);
                videoPlayer.release();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any playing recording is released when the fragment pauses, as it also is when the
        // fragment becomes visible.
        K12JzvdStd.releaseAllVideos();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fills the captured question views for one index: the HTML title takes priority over the
     * title_key image, the answer is printed, the parse or a no-analysis note is shown, and the
     * badge row is rebuilt. Callers pass an index inside the question list.
     */
    private void showQuestion(int position) {
        // 如果有题干图片
        new ParentHelper(getActivity());

        // When neither title nor title_key is set, both title views keep the visibility and
        // content they had before.
        if (!TextUtils.isEmpty(detailModel.getQuestion().get(position).getTitle())) {
            bodyWebView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);

            bodyWebView.setHtmlContent(detailModel.getQuestion().get(position).getTitle());
        } else if (!TextUtils.isEmpty(detailModel.getQuestion().get(position).getTitle_key())) {
            bodyWebView.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(Utils.getStorageImageUrl(getActivity(), detailModel.getQuestion().get(position).getTitle_key()));
        }

        // Answers "0" and "1" print as × and √; for example "1" prints [答案] √, while "AB" prints
        // as it is.
        if ("0".equals(detailModel.getQuestion().get(position).getAnswer())) {
            answerText.setText("[答案] ×");
        } else if ("1".equals(detailModel.getQuestion().get(position).getAnswer())) {
            answerText.setText("[答案] √");
        } else {
            answerText.setText("[答案] " + detailModel.getQuestion().get(position).getAnswer());
        }

        if (!TextUtils.isEmpty(detailModel.getQuestion().get(position).getParse())) {
            analyzeWebView.setVisibility(View.VISIBLE);
            noAnalyzeText.setVisibility(View.GONE);
            analyzeWebView.setHtmlContent(detailModel.getQuestion().get(position).getParse());
        } else {
            noAnalyzeText.setVisibility(View.VISIBLE);
            analyzeWebView.setVisibility(View.GONE);
            noAnalyzeText.setText("暂无解析");
        }


        // A non-empty my_answer had its answer list built in onDetailLoaded; otherwise only the
        // judge value is shown.
        if (!TextUtils.isEmpty(detailModel.getQuestion().get(position).getMy_answer())) {
            showAnswerResult(position);
        } else {
            showJudgeResult(position);
        }

    }

    private void showJudgeResult(int position) {
        // A HorizontalScrollView can host only one direct child, so the previous badge row is
        // removed before a new one is added.
        if (myAnswerScroll.getChildCount() != 0) {
            myAnswerScroll.removeAllViews();
        }

        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.setGravity(Gravity.CENTER);

        // The empty text leaves a badge that shows only the judge background.
        TextView constantView = new TextView(getActivity());
        constantView.setText("");

        // A judge of 1 counts as correct, and any other value is drawn as wrong.
        if (detailModel.getQuestion().get(position).getJudge() == 1) {
            constantView.setBackgroundResource(ResourceIds.BackgroundRes.correct_bg);
        } else {
            constantView.setBackgroundResource(ResourceIds.BackgroundRes.error_bg);
        }
        constantView.setLayoutParams(createAnswerParams());
        rootLayout.addView(constantView);

        TextView judgeView = new TextView(getActivity());
        judgeView.setTextSize(14);
        if (detailModel.getQuestion().get(position).getJudge() == 1) {
            judgeView.setText("正确");
            judgeView.setTextColor(Color.parseColor("#4CB636"));
        } else {
            judgeView.setText("错误");
            judgeView.setTextColor(Color.parseColor("#F15C80"));
        }
        judgeView.setLayoutParams(createAnswerParams());
        rootLayout.addView(judgeView);
        myAnswerScroll.addView(rootLayout);
    }

    private void showAnswerResult(int position) {
        if (myAnswerScroll.getChildCount() != 0) {
            myAnswerScroll.removeAllViews();
        }
        LinearLayout rootLayout = new LinearLayout(getActivity());
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Makes one badge per answer entry. Every badge takes the question's judge background, not
        // the entry's is_right flag. For example, entries "0" and "1" show × and √, while "A"
        // shows A.
        for (int i = 0; i < detailModel.getQuestion().get(position).getAnswerLists().size(); i++) {
            TextView tvAnswer = new TextView(getActivity());
            tvAnswer.setText(detailModel.getQuestion().get(position).getAnswerLists().get(i).getAnswer());
            tvAnswer.setTextColor(Color.parseColor("#FFFFFF"));
            tvAnswer.setTextSize(16);
            tvAnswer.setGravity(Gravity.CENTER);
            if (detailModel.getQuestion().get(position).getJudge() == 1) {
                tvAnswer.setBackgroundResource(ResourceIds.BackgroundRes.correct_bg);
            } else {
                tvAnswer.setBackgroundResource(ResourceIds.BackgroundRes.error_bg);
            }

            if ("0".equals(detailModel.getQuestion().get(position).getAnswerLists().get(i).getAnswer())) {
                tvAnswer.setText("×");
            } else if ("1".equals(detailModel.getQuestion().get(position).getAnswerLists().get(i).getAnswer())) {
                tvAnswer.setText("√");
            }
            tvAnswer.setLayoutParams(createAnswerParams());
            rootLayout.addView(tvAnswer);
        }

        // The trailing judge label is built the same way as in showJudgeResult.
        TextView judgeView = new TextView(getActivity());
        judgeView.setTextSize(14);
        if (detailModel.getQuestion().get(position).getJudge() == 1) {
            judgeView.setText("正确");
            judgeView.setTextColor(Color.parseColor("#4CB636"));
        } else {
            judgeView.setText("错误");
            judgeView.setTextColor(Color.parseColor("#F15C80"));
        }
        judgeView.setLayoutParams(createAnswerParams());
        rootLayout.addView(judgeView);
        myAnswerScroll.addView(rootLayout);
    }

    /**
     * Makes a new params object for each view, sized WRAP_CONTENT with a 5dp right margin
     * converted to pixels, which spaces the badges apart.
     */
    private LinearLayout.LayoutParams createAnswerParams() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Utils.dp2px(getActivity(), 5.0F);
        return params;
    }

    private void setupBottomList() {
        if (bottomAdapter == null) {
            bottomAdapter = new BaseSmoothAdapter() {
                @Override
                protected void onBindItem(BaseViewHolder holder, int position) {
                    NumView numView = (NumView) holder.getView(ResourceIds.IdRes.tvNum);
                    numView.setTextColor(ContextCompat.getColor(numView.getContext(), ResourceIds.ColorRes._ffffff));
                    // Chips are numbered from 1, so position 0 shows "1".
                    final int index = position + 1;
                    numView.setNumText(String.valueOf(index));
                    numView.setNeedOuter(true);
                    Log.i("test6", "txt=" + String.valueOf(index));
                    Log.i("test6", "isSelected=" + detailModel.getQuestion().get(position).isSelected());
                    Log.i("test6", "Judge=" + detailModel.getQuestion().get(position).getJudge());
                    Log.i("test6", "isFirst=" + firstLoad);
                    // A selected chip is filled with its judge colour and has white text; an
                    // unselected chip has a white centre, with the judge colour on its ring and
                    // text.
                    if (detailModel.getQuestion().get(position).isSelected()) {
                        numView.setTextColor(Color.parseColor("#FFFFFF"));
                        //选中设置内圈颜色
                        if (detailModel.getQuestion().get(position).getJudge() == 1) {
                            numView.setOuterBg(Color.parseColor("#7ED321"));
                            numView.setInnerBg(Color.parseColor("#7ED321"));
                        } else {
                            numView.setOuterBg(Color.parseColor("#F15C80"));
                            numView.setInnerBg(Color.parseColor("#F15C80"));
                        }
                    } else {
                        //默认白色背景
                        numView.setInnerBg(Color.parseColor("#FFFFFF"));
                        if (detailModel.getQuestion().get(position).getJudge() == 1) {
                            numView.setOuterBg(Color.parseColor("#7ED321"));
                            numView.setTextColor(Color.parseColor("#7ED321"));
                        } else {
                            numView.setOuterBg(Color.parseColor("#F15C80"));
                            numView.setTextColor(Color.parseColor("#F15C80"));
                        }
                    }

                    // Until the first tap, chip 1 is drawn as selected, overriding whatever the
                    // lines above set.
                    if (firstLoad) {
                        if (index == 1) {
                            numView.setTextColor(Color.parseColor("#FFFFFF"));
                            if (detailModel.getQuestion().get(position).getJudge() == 1) {
                                numView.setOuterBg(Color.parseColor("#7ED321"));
                                numView.setInnerBg(Color.parseColor("#7ED321"));
                            } else {
                                numView.setOuterBg(Color.parseColor("#F15C80"));
                                numView.setInnerBg(Color.parseColor("#F15C80"));
                            }
                        }
                    }
                }

                @Override
                protected int getItemLayoutId(int viewType) {
                    return ResourceIds.LayoutRes.item_bottom_title_num_layout;
                }

                @Override
                public int getItemCount() {
                    // The count reads the question list directly. A null question list counts as
                    // no items.
                    return detailModel.getQuestion() == null ? 0 : detailModel.getQuestion().size();
                }
            };

            //采用ScrollLinearLayoutManager，实现滚动到居中位置
            ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            //把子项滚动到 居中 位置
            manager.setSnapType(SnapType.CENTER);
            bottomList.setLayoutManager(manager);
            bottomList.setAdapter(bottomAdapter);

            bottomAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The order matters. firstLoad is cleared so chip 1 loses its forced
                    // highlight, and changeNotClickState runs before the tapped question is
                    // marked. The refresh comes after both, so every chip redraws from the new
                    // flags.
                    firstLoad = false;
                    detailModel.changeNotClickState();
                    detailModel.getQuestion().get(position).setSelected(true);
                    showQuestion(position);
                    bottomAdapter.notifyDataSetChanged();

                    scrollToQuestion(position);
                }
            });
        } else {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Smooth-scrolls the chip list, records the position on the adapter, then asks
     * SmoothScrollHelper to scroll to the same position.
     */
    private void scrollToQuestion(int position) {
        bottomList.smoothScrollToPosition(position);
        bottomAdapter.setSelectedPosition(position);
        SmoothScrollHelper.scrollToPosition(bottomList, position);
    }

}
