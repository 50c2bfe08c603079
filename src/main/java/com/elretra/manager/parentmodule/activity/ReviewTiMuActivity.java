/*
 * Shows a course's error-book review: it fetches a list of questions over HTTP, then shows one
 * question at a time in a single-item detail list, with a horizontal strip of numbered chips below
 * it for picking the question. The intent extras become request parameters. On success, each
 * question gets its letter options built, the model is stored in reviewModel, and both adapters
 * are created or refreshed. The detail item caches its child views in fields, and showQuestion
 * fills them in one of two ways. If is_right is non-empty, it shows the answer, the parse and the
 * user's marked letters. Otherwise it shows tappable options and a commit button, and a commit
 * grades the checked letters, writes the result into the model, recolors the chips and redraws the
 * question in its answered form.
 */
package com.elretra.manager.parentmodule.activity;

import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.NormalCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.utils.HttpUtils;
import com.elretra.manager.commonmodule.utils.MessageUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.NumView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.ReviewModel;
import com.elretra.manager.parentmodule.utils.HtmlImageGetter;
import com.elretra.manager.parentmodule.widget.smoothscroll.BaseSmoothAdapter;
import com.elretra.manager.parentmodule.widget.smoothscroll.ScrollLinearLayoutManager;
import com.elretra.manager.parentmodule.widget.smoothscroll.SmoothScrollHelper;
import com.elretra.manager.parentmodule.widget.smoothscroll.SnapType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReviewTiMuActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Letters used as option labels. A question's option count takes that many from the front, so
     * at most six options get labels.
     */
    private static final String[] OPTION_LETTERS = {"A", "B", "C", "D", "E", "F"};
    IconTextView normalTopbarBack;
    MarqueeTextView normalTopbarTitle;
    MultiStateView multiStateView;
    RecyclerView rlvDetail;
    RecyclerView rlvBottom;
    /**
     * Views inside the single detail item. They are assigned only when that item binds in
     * bindDetailViews, and showQuestion and showMyAnswer write to them, so those methods depend on
     * that first bind.
     */
    private TextView webViewBody;
    private TextView webViewAnalyze;
    private TextView tvAnswer;
    private TextView tvAnalyze;
    private TextView tvNoAnalyze;
    private HorizontalScrollView llMyAnswer;
    private RecyclerView rlvWrite;
    private Button commitBtn;
    private BaseSmoothAdapter bottomAdapter;
    private BaseAdapter detailAdapter;
    /**
     * Data of the last non-empty response. Both adapters read its question list on every bind, and
     * commits change its entries in place.
     */
    private ReviewModel reviewModel;
    private String courseId;
    /**
     * Request filters read from the intent and passed to the request unchanged; missing ones
     * become empty strings.
     */
    private String limit;
    private String range;
    private String type;
    private String courseName;
    /**
     * True until the first chip tap. While it is true, chip 0 is drawn as selected, because
     * question 0 is shown without any item being flagged as selected.
     */
    private boolean firstShow = true;
    /**
     * Last chip tapped, or -1 before any tap, so a first tap on chip 0 still goes through.
     */
    private int selectedPosition = -1;

    @Override
    public void onClick(View view) {
        // Only the top bar back button is registered with this listener, and it closes the screen.
        if (view.getId() == R.id.normal_topbar_back) {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_review_layout;
    }

    @Override
    public void initView() {
        // Only the activity-level views are found here. The question views live inside the detail
        // item and are looked up when it binds.
        multiStateView = (MultiStateView) findView(R.id.multiStateView);
        rlvDetail = (RecyclerView) findView(R.id.rlvDetail);
        rlvBottom = (RecyclerView) findView(R.id.rlvBottom);
        normalTopbarBack = (IconTextView) findView(R.id.normal_topbar_back);
        normalTopbarTitle = (MarqueeTextView) findView(R.id.normal_topbar_title);
        normalTopbarBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Intent data is read first because loadData sends the fields it fills.
        getIntentData();
        loadData();
    }

    private void getIntentData() {
        // course_id has no default, so it stays null when absent. The other extras fall back to an
        // empty string, and the title is the course name followed by a fixed suffix.
        courseId = getIntent().getExtras().getString("course_id");
        limit = getIntent().getExtras().getString("limit", "");
        range = getIntent().getExtras().getString("range", "");
        type = getIntent().getExtras().getString("type", "");
        courseName = getIntent().getExtras().getString("course_name", "");
        normalTopbarTitle.setText(courseName + "课堂错题本复习");
    }

    private void loadData() {
        // Sends the filters plus a fixed version header. onBefore and onAfter wrap the call with
        // the loading indicator, and the result lands in onSuccess, onNoData or onFail.
        HttpUtils.request(this, "lesson_new/error_book/review_question_app")
                .with(this)
                .addParams("course_id", courseId)
                .addParams("limit", limit)
                .addParams("range", range)
                .addParams("type", type)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallback<BaseModel<ReviewModel>>() {
                    @Override
                    public void onSuccess(BaseModel<ReviewModel> data) {
                        handleData((BaseModel<ReviewModel>) data);
                    }

                    @Override
                    public void onBefore() {
                        super.onBefore();
                        ReviewTiMuActivity.this.showLoading();
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                        ReviewTiMuActivity.this.hideLoading();
                    }

                    @Override
                    public void onNoData(ws_ret result) {
                        // A no-data result shows the same empty icon and message that handleData
                        // uses for an empty list.
                        multiStateView.setEmptyIcon(getString(R.string.icon_error_ben));
                        multiStateView.setEmptyMsg("暂无题目");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        // A failed request only switches to the error state; questions loaded
                        // earlier stay in reviewModel.
                        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
                    }

                    public void handleData(BaseModel<ReviewModel> model) {
                        // Switches to content first so the adapters below draw into a visible
                        // view. An empty list then overrides this with the empty state.
                        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }
                        if (model != null) {
                            // A null or empty list shows the empty state, and the stored model and
                            // both adapters are left as they were.
                            if (model.getData().getList() == null || model.getData().getList().size() == 0) {
                                multiStateView.setEmptyIcon(getString(R.string.icon_error_ben));
                                multiStateView.setEmptyMsg("暂无题目");
                                multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                                return;
                            }
                            if (model.getData().getList() != null && model.getData().getList().size() != 0)
                                for (int i = 0; i < model.getData().getList().size(); i++) {
                                    // Builds each question's unchecked options from its option
                                    // count. A count of 4 gives A, B, C and D; a count of 0 gives
                                    // an empty list, which later hides the commit button.
                                    String[] ss = Arrays.copyOfRange(OPTION_LETTERS, 0, model.getData().getList().get(i).getOption());
                                    List<ReviewModel.ListBean.OptionEntity> list = new ArrayList<>();
                                    for (int i1 = 0; i1 < ss.length; i1++) {
                                        list.add(new ReviewModel.ListBean.OptionEntity(ss[i1], false));
                                    }
                                    model.getData().getList().get(i).setOptionLists(list);
                                }
                            // Stored before the adapters are set up, because their bind and count
                            // methods read reviewModel.
                            reviewModel = model.getData();
                            setDetailAdapter();
                            setBottomAdapter();
                        }
                    }
                });
    }

    private void setDetailAdapter() {
        // The first load creates the adapter and layout. A later load only rebinds the one item,
        // which shows question 0 again.
        if (detailAdapter == null) {
            detailAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    bindDetailViews(holder);
                }

                @Override
                protected int getItemLayoutId(int position) {
                    return R.layout.item_review_web_layout;
                }

                @Override
                public int getItemCount() {
                    // One item holds the whole question view, so switching questions rewrites its
                    // views instead of scrolling.
                    return 1;
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            manager.setAutoMeasureEnabled(true);
            rlvDetail.setLayoutManager(manager);
            rlvDetail.setHasFixedSize(true);
            rlvDetail.setAdapter(detailAdapter);
        } else {
            detailAdapter.notifyDataSetChanged();
        }
    }

    private void bindDetailViews(BaseViewHolder holder) {
        // Caches the item's views in fields so showQuestion can update them later from chip taps
        // and commits without a holder.
        webViewBody = (TextView) holder.getView(R.id.webView_body);
        webViewAnalyze = (TextView) holder.getView(R.id.webView_Analyze);
        tvAnswer = (TextView) holder.getView(R.id.tvAnswer);
        tvAnalyze = (TextView) holder.getView(R.id.tvAnalyze);
        llMyAnswer = (HorizontalScrollView) holder.getView(R.id.llMyAnswer);
        commitBtn = (Button) holder.getView(R.id.commitBtn);
        rlvWrite = (RecyclerView) holder.getView(R.id.rlvWrite);
        tvNoAnalyze = (TextView) holder.getView(R.id.tvNoAnalyze);
        // Each bind starts from the first question.
        showQuestion(0);
    }

    /**
     * 描述：显示指定位置的题目，已作答时显示答案和解析，否则显示作答选项
     *
     * @param position 列表位置
     */
    private void showQuestion(final int position) {
        //获取题目
        String title = reviewModel.getList().get(position).getTitle();
        // The title and parse are HTML, rendered with images supplied through the image getter.
        HtmlImageGetter imageGetter = new HtmlImageGetter(this);
        webViewBody.setText(Html.fromHtml(title, imageGetter, null));
        // A non-empty is_right marks the question as answered, whether the value came from the
        // server or from a commit here.
        if (!TextUtils.isEmpty(reviewModel.getList().get(position).getIs_right())) {//答案解析
            tvAnswer.setVisibility(View.VISIBLE);
            tvAnalyze.setVisibility(View.VISIBLE);
            llMyAnswer.setVisibility(View.VISIBLE);
            commitBtn.setVisibility(View.GONE);
            rlvWrite.setVisibility(View.GONE);
            // The answer is shown as stored, commas included.
            tvAnswer.setText("[答案] " + reviewModel.getList().get(position).getAnswer());
            if (!TextUtils.isEmpty(reviewModel.getList().get(position).getParse())) {//有解析
                webViewAnalyze.setVisibility(View.VISIBLE);
                tvNoAnalyze.setVisibility(View.GONE);
                webViewAnalyze.setText(Html.fromHtml(reviewModel.getList().get(position).getParse(), imageGetter, null));
            } else {//无解析
                tvNoAnalyze.setVisibility(View.VISIBLE);
                webViewAnalyze.setVisibility(View.GONE);
                tvNoAnalyze.setText("暂无解析");
            }
            // The marked-answer row reads getMyAnswerLists, which a commit fills before this
            // branch is reached again.
            showMyAnswer(position);
        } else {//作答题
            tvNoAnalyze.setVisibility(View.GONE);
            webViewAnalyze.setVisibility(View.GONE);
            tvAnswer.setVisibility(View.GONE);
            tvAnalyze.setVisibility(View.GONE);
            llMyAnswer.setVisibility(View.GONE);
            commitBtn.setVisibility(View.GONE);
            rlvWrite.setVisibility(View.GONE);
            // Options and the commit button end up visible; the option count check below can hide
            // the button again.
            commitBtn.setVisibility(View.VISIBLE);
            rlvWrite.setVisibility(View.VISIBLE);
            // Commas are stripped from the answer so its length gives the number of correct
            // letters, which decides single or multiple choice in setOptionAdapter.
            setOptionAdapter(rlvWrite, reviewModel.getList().get(position).getOptionLists(),
                    reviewModel.getList().get(position).getAnswer().replace(",", ""));
            //提交按钮設置
            if (reviewModel.getList().get(position).getOption() == 0) {
                // A question with no options has nothing to check, so the button is hidden and
                // made unclickable.
                commitBtn.setClickable(false);
                commitBtn.setVisibility(View.GONE);
            } else {
                commitBtn.setClickable(true);
                commitBtn.setVisibility(View.VISIBLE);
            }
            // The listener captures position, so each redraw replaces it with one for the question
            // now shown.
            commitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty result means no option is checked; it only shows a prompt and
                    // changes nothing.
                    if (!TextUtils.isEmpty(getCheckedOptions(position))) {
                        String s = getCheckedOptions(position);
                        List<ReviewModel.ListBean.MyAnswerEntity> list = new ArrayList<>();
                        // Each chosen letter is marked right when the raw answer contains it. With
                        // answer "A,C" and A and B checked, A is right and B is wrong.
                        for (int i = 0; i < s.length(); i++) {
                            ReviewModel.ListBean.MyAnswerEntity entity = new ReviewModel.ListBean.MyAnswerEntity();
                            if (reviewModel.getList().get(position).getAnswer().contains(String.valueOf(s.charAt(i)))) {
                                entity.setAnswer(String.valueOf(s.charAt(i)));
                                entity.setIsRight(1);
                            } else {
                                entity.setAnswer(String.valueOf(s.charAt(i)));
                                entity.setIsRight(0);
                            }
                            list.add(entity);
                        }
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < s.length(); i++) {
                            buffer.append(s.charAt(i));
                        }
                        // The whole answer is right only on an exact match with the comma-free,
                        // upper-cased answer. Letters come in option order, so checking C then A
                        // still gives "AC", which matches "A,C", while checking only A gives "A"
                        // and is_right "0".
                        if (buffer.toString().equals(reviewModel.getList().get(position).getAnswer().replace(",", "").toUpperCase())) {
                            reviewModel.getList().get(position).setIs_right("1");
                        } else {
                            reviewModel.getList().get(position).setIs_right("0");
                        }
                        reviewModel.getList().get(position).setMyAnswerLists(list);
                        // Chip colors depend on is_right, so the strip is redrawn after the model
                        // changes.
                        if (bottomAdapter != null) {
                            bottomAdapter.notifyDataSetChanged();
                        }
                        // With is_right now set, redrawing takes the answered branch and shows the
                        // answer, parse and marked letters.
                        showQuestion(position);
                    } else {
                        MessageUtils.show(rlvBottom, "至少选择一项");
                    }
                }
            });
        }
    }

    /**
     * 描述：布局文件的title和答案响应的操作
     *
     * @param position 列表位置
     */
    private void showMyAnswer(int position) {
        //先清除所有动态添加的View
        if (llMyAnswer.getChildCount() != 0) {
            // A HorizontalScrollView accepts one direct child, so the previous row must be removed
            // before a new one is added.
            llMyAnswer.removeAllViews();
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Letters are spaced 5 dp apart and the result label gets 10 dp. The letter params object
        // is shared by every letter view.
        params.rightMargin = Utils.dpToPx(this, 5.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = Utils.dpToPx(this, 10.0f);
        // Adds one badge per chosen letter, in option-list order, with a background for right or
        // wrong.
        for (int i = 0; i < reviewModel.getList().get(position).getMyAnswerLists().size(); i++) {
            TextView view = new TextView(this);
            view.setText(reviewModel.getList().get(position).getMyAnswerLists().get(i).getAnswer());
            view.setTextColor(Color.parseColor("#FFFFFF"));
            view.setTextSize(16);
            view.setGravity(Gravity.CENTER);
            final int isR = reviewModel.getList().get(position).getMyAnswerLists().get(i).getIsRight();
            if (isR == 1) {//答对
                view.setBackgroundResource(R.drawable.correct_bg);
            } else {//答错
                view.setBackgroundResource(R.drawable.error_bg);
            }
            view.setLayoutParams(params);
            linearLayout.addView(view);
        }
        TextView tvRight = new TextView(this);
        tvRight.setTextSize(14);
        // The overall label compares is_right with "1", so any other non-empty value reads as
        // wrong.
        if (reviewModel.getList().get(position).getIs_right().equals("1")) {//正确
            tvRight.setText("正确");
            tvRight.setTextColor(Color.parseColor("#4CB636"));
        } else {//错误
            tvRight.setText("错误");
            tvRight.setTextColor(Color.parseColor("#F15C80"));
        }
        tvRight.setLayoutParams(lp);
        linearLayout.addView(tvRight);
        llMyAnswer.addView(linearLayout);
    }

    /**
     * 描述：获取选中的选项
     *
     * @param position 列表位置
     * @return 选中选项拼接成的字符串
     */
    private String getCheckedOptions(int position) {
        // Concatenates the labels of checked options in list order; for example, checked A and D
        // give "AD". Nothing checked gives an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < reviewModel.getList().get(position).getOptionLists().size(); i++) {
            if (reviewModel.getList().get(position).getOptionLists().get(i).isCheck()) {
                buffer.append(reviewModel.getList().get(position).getOptionLists().get(i).getOption());
            }
        }
        return buffer.toString();
    }

    /**
     * 描述：设置作答选项列表，正确答案只有一个时为单选
     *
     * @param view   recyclerView
     * @param option 选项
     * @param answer 正确答案
     */
    private void setOptionAdapter(final RecyclerView view, final List<ReviewModel.ListBean.OptionEntity> option, final String answer) {
        // Binds straight onto the model's option entities, so check state survives switching away
        // from an unanswered question and back.
        final NormalAdapter adapter = new NormalAdapter<ReviewModel.ListBean.OptionEntity>(option, R.layout.item_write_answer_layout) {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                NumView tvNum = (NumView) holder.getView(R.id.tvOption);
                tvNum.setNumText(option.get(position).getOption());
                tvNum.setTextColor(ContextCompat.getColor(tvNum.getContext(), R.color.white));
                tvNum.setNeedOuter(false);
                if (option.get(position).isCheck()) {
                    tvNum.setBackgroundColor(Color.parseColor("#7EB7E6"));
                } else {
                    tvNum.setBackgroundColor(Color.parseColor("#CCCCCC"));
                }
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager.setAutoMeasureEnabled(true);
        view.setHasFixedSize(true);
        view.setLayoutManager(manager);
        view.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A multi-letter answer toggles only the tapped option. A one-letter answer clears
                // every option first, so the tap always leaves exactly that option checked, even
                // if it was already checked.
                if (answer.length() != 1) {
                    option.get(position).setCheck(!option.get(position).isCheck());
                } else {
                    for (int i = 0; i < option.size(); i++) {
                        option.get(i).setCheck(false);
                    }
                    option.get(position).setCheck(!option.get(position).isCheck());
                }
                // Redraws all options, since a single-choice tap can change the others.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setBottomAdapter() {
        if (bottomAdapter == null) {
            bottomAdapter = new BaseSmoothAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    // Chips are numbered from 1, so position 0 shows 1.
                    NumView tvNum = (NumView) holder.getView(R.id.tvNum);
                    tvNum.setTextColor(ContextCompat.getColor(tvNum.getContext(), R.color.white));
                    tvNum.setNumText(String.valueOf((position + 1)));
                    tvNum.setNeedOuter(true);
                    // The selected chip is filled with its state color for unanswered, right or
                    // wrong. Other chips keep a white fill and show the state in the ring and
                    // text.
                    if (reviewModel.getList().get(position).isSelected()) {
                        tvNum.setTextColor(Color.parseColor("#FFFFFF"));
                        if (TextUtils.isEmpty(reviewModel.getList().get(position).getIs_right())) {
                            tvNum.setInnerBg(Color.parseColor("#7EB7E6"));
                            tvNum.setOuterBg(Color.parseColor("#7EB7E6"));
                        } else if (reviewModel.getList().get(position).getIs_right().equals("1")) {
                            tvNum.setInnerBg(Color.parseColor("#7ED321"));
                            tvNum.setOuterBg(Color.parseColor("#7ED321"));
                        } else {
                            tvNum.setInnerBg(Color.parseColor("#F15C80"));
                            tvNum.setOuterBg(Color.parseColor("#F15C80"));
                        }
                    } else {
                        if (TextUtils.isEmpty(reviewModel.getList().get(position).getIs_right())) {
                            tvNum.setInnerBg(Color.parseColor("#FFFFFF"));
                            tvNum.setOuterBg(Color.parseColor("#9B9B9B"));
                            tvNum.setTextColor(Color.parseColor("#9B9B9B"));
                        } else {
                            if (TextUtils.isEmpty(reviewModel.getList().get(position).getIs_right())) {
                                tvNum.setInnerBg(Color.parseColor("#FFFFFF"));
                                tvNum.setOuterBg(Color.parseColor("#7EB7E6"));
                            } else if (reviewModel.getList().get(position).getIs_right().equals("1")) {
                                tvNum.setInnerBg(Color.parseColor("#FFFFFF"));
                                tvNum.setOuterBg(Color.parseColor("#7ED321"));
                                tvNum.setTextColor(Color.parseColor("#7ED321"));
                            } else {
                                tvNum.setInnerBg(Color.parseColor("#FFFFFF"));
                                tvNum.setOuterBg(Color.parseColor("#F15C80"));
                                tvNum.setTextColor(Color.parseColor("#F15C80"));
                            }
                        }
                    }
                    // Before the first tap, chip 0 gets the selected look, matching the question 0
                    // that the detail bind shows.
                    if (firstShow && position == 0) {
                        tvNum.setTextColor(Color.parseColor("#FFFFFF"));
                        if (TextUtils.isEmpty(reviewModel.getList().get(position).getIs_right())) {
                            tvNum.setInnerBg(Color.parseColor("#7EB7E6"));
                            tvNum.setOuterBg(Color.parseColor("#7EB7E6"));
                        } else if (reviewModel.getList().get(position).getIs_right().equals("1")) {
                            tvNum.setInnerBg(Color.parseColor("#7ED321"));
                            tvNum.setOuterBg(Color.parseColor("#7ED321"));
                        } else {
                            tvNum.setInnerBg(Color.parseColor("#F15C80"));
                            tvNum.setOuterBg(Color.parseColor("#F15C80"));
                        }
                    }
                }

                @Override
                protected int getItemLayoutId(int position) {
                    return R.layout.item_bottom_title_num_layout;
                }

                @Override
                public int getItemCount() {
                    // The count comes from the current model, so a reload with a different size
                    // needs only the notify below.
                    return reviewModel.getList().size();
                }
            };
            ScrollLinearLayoutManager manager = new ScrollLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            manager.setSnapType(SnapType.CENTER);
            rlvBottom.setHasFixedSize(true);
            rlvBottom.setLayoutManager(manager);
            rlvBottom.setAdapter(bottomAdapter);
            bottomAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Any tap ends the initial chip-0 highlight.
                    firstShow = false;
                    // Tapping the current chip again does nothing, so the check state and scroll
                    // position stay as they are.
                    if (selectedPosition == position) {
                        return;
                    }
                    selectedPosition = position;
                    showQuestion(position);
                    // Runs before the tapped question is flagged, so its effect on the list comes
                    // before setSelected(true) for that question.
                    reviewModel.changeNotClickState();
                    reviewModel.getList().get(position).setSelected(true);
                    bottomAdapter.notifyDataSetChanged();
                    scrollBottomTo(position);
                }
            });
        } else {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 描述：平滑滚动到选中item并居中
     *
     * @param position 列表位置
     */
    private void scrollBottomTo(int position) {
        // Starts a smooth scroll, records the position in the adapter, then asks the helper to
        // center that chip in the strip.
        rlvBottom.smoothScrollToPosition(position);
        bottomAdapter.setSelectedPosition(position);
        SmoothScrollHelper.scrollToCenter(rlvBottom, position);
    }
}
