/*
 * Shows one guided-study course and walks the student through answering, self-grading and
 * feedback, with the int type from the launching intent choosing the mode: 2 shows a submit-answer
 * button, 1 a finish-self-grading button, 3 a feedback button, 0 no button and 5 only an empty
 * message. initData reads the extras and calls loadCourseDetails. For type 2 its success handler
 * chains to loadQuestionList and then loadQuestionDetails; for types 1 and 3 it chains to
 * loadAnswerDetails and then loadFeedback. Each chain ends by building the bottom number strip,
 * the two-row content list and the question pager. Answers and grading marks live as isCheck flags
 * on the option entities inside subjectList or questionEntities, and the strip, the pages and the
 * JSON builders all read that shared state by position. Each successful submission changes type
 * and calls loadCourseDetails again, so the same screen redraws in the next mode.
 */
package com.elretra.manager.parentmodule.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ImagePicker;
import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.ConfirmDialog;
import com.elretra.manager.commonmodule.widget.HtmlWrapWebView;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.NumView;
import com.elretra.manager.commonmodule.widget.WrapContentHeightViewPager;
import com.elretra.manager.parentmodule.ResourceIds.BackgroundRes;
import com.elretra.manager.parentmodule.ResourceIds.ColorRes;
import com.elretra.manager.parentmodule.ResourceIds.IdRes;
import com.elretra.manager.parentmodule.ResourceIds.LayoutRes;
import com.elretra.manager.parentmodule.ResourceIds.StringRes;
import com.elretra.manager.parentmodule.ResourceIds.StyleIds;
import com.elretra.manager.parentmodule.response.DaTiModel;
import com.elretra.manager.parentmodule.response.DaoXueClassModel;
import com.elretra.manager.parentmodule.response.GetFanKuiModel;
import com.elretra.manager.parentmodule.response.TiMuDetailModel;
import com.elretra.manager.commonmodule.response.UploadFileModel;
import com.elretra.manager.parentmodule.response.XiTiListModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.smoothscroll.BaseSmoothAdapter;
import com.elretra.manager.parentmodule.widget.smoothscroll.ScrollLinearLayoutManager;
import com.elretra.manager.parentmodule.widget.smoothscroll.SmoothScrollHelper;
import com.elretra.manager.parentmodule.widget.smoothscroll.SnapType;
import com.whj.k12ijkplayer.K12JzvdStd;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The network callbacks, adapters and listeners are anonymous classes that read and write the
 * fields below directly, so these fields are the shared model of the whole screen; a field changed
 * in one callback is seen by every later bind.
 */
public class DaoXueClassActivity extends BaseActivity {
    private MarqueeTextView titleView;
    private IconTextView backButton;
    private IconTextView rightButton;
    private RecyclerView contentRecycler;
    private RecyclerView bottomRecycler;
    private BaseAdapter pageAdapter;
    private BaseSmoothAdapter bottomAdapter;
    private DaoXueClassModel courseModel;
    private boolean expanded;
    private BaseAdapter resourceAdapter;
    private K12JzvdStd videoPlayer;
    private RelativeLayout videoLayout;
    /**
     * Starts at -1, but initData always overwrites it from the intent, with 0 when the extra is
     * missing. The submit handlers later set it to 1 or 3 before reloading, and almost every bind
     * method branches on its current value.
     */
    private int type = -1;
    private String toolbarTitle;
    private TextView messageView;
    private String courseId;
    /**
     * Question stubs from question_list, used in type 2 only for each page's stem text and stem
     * key. Entries are appended and never cleared, and a page reads this list at the same position
     * as subjectList.
     */
    private ArrayList<XiTiListModel.ListEntity> questionList = new ArrayList<>();
    /**
     * Question details for type 2, each carrying an option list that is built on the device. The
     * isCheck flags on those options are the student's live answers, read by updateFinishState,
     * collectUnanswered and buildObjectiveJson.
     */
    private ArrayList<TiMuDetailModel.ListEntity> subjectList = new ArrayList<>();
    /**
     * Paths of the student's submitted subjective answer images, taken from answer_details in
     * types 1 and 3. The header row counts them, and openResources passes them to the image
     * screen.
     */
    private ArrayList<String> resourceFiles = new ArrayList<>();
    /**
     * Answer details for types 1 and 3. For subjective questions the option at index 0 stands for
     * graded wrong and the option at index 1 for graded right; the grading buttons set these flags
     * and False_is_right.
     */
    private ArrayList<DaTiModel.QuestionsEntity> questionEntities = new ArrayList<>();
    private WrapContentHeightViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    /**
     * Last tapped strip position; only the strip click handler writes it.
     */
    private int clickedIndex = 0;
    /**
     * Position shown in the pager and highlighted in the strip. Both the strip click handler and
     * onPageSelected update it, and the strip's early return compares the tapped position against
     * it.
     */
    private int selectedIndex = 0;
    /**
     * Labels for choice options. The detail loaders take the first getOptions() entries, so a
     * question with 4 options gets A, B, C and D.
     */
    private static final String[] OPTION_LABELS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private BaseAdapter answerAdapter;
    private View currentPageView;
    private BaseAdapter imageAdapter;
    // 自定义反馈输入
    private String feedbackText;
    /**
     * Reset to 0 after every check in the confirm handler, so each press counts from zero again.
     */
    private int spaceCount = 0;// 计数输入为空格
    /**
     * Feedback as last loaded from the server or last sent. Confirm compares the draft against it
     * to skip unchanged text, and cancel restores feedbackText from it.
     */
    private String originalFeedback;
    /**
     * closeActivity reads this flag to finish a type 2 screen without the warning dialog.
     */
    private boolean answerSubmitted = false;// 答案已提交
    private boolean correctionSubmitted = false; // 自批已完成
    /**
     * Comma-joined uuids from question_list, sent as the uuids parameter of question_details.
     */
    private String uuidList = "";
    /**
     * One inflated page per question, indexed by question position. setupViewPager appends to this
     * list, and ViewPagerAdapter attaches and detaches these same views rather than inflating new
     * ones.
     */
    private List<View> pageViews = new ArrayList<>();
    private SparseArray<String> objectiveAnswers;
    /**
     * Remote URLs gathered by uploadImages under the same keys as objectiveAnswers. When its size
     * reaches the size of objectiveAnswers, submitAnswer is called with it.
     */
    private SparseArray<String> uploadedImages;
    private String objectiveJson;// 客观题答案json
    private String subjectJson;// 主观题答案json
    /**
     * Position of the last non-objective question in subjectList, set while row 1 binds. The image
     * upload grid is shown only on the page at this position.
     */
    private int subjectiveIndex = 0; // 主观题序号
    /**
     * Several places call equals("1") on this value, so the exist_subject extra has to be present
     * or those calls throw NullPointerException.
     */
    private String existSubject;// 是否存在主观题
    private List<String> answerImagePaths = new ArrayList<>();
    private String isToa;
    private String studentId;
    private String classId;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_dao_xue_class;
    }

    @Override
    public void bindViews() {
        // Looks up the top bar, the two recyclers, the video player with its overlay and the
        // message view; initData and every later callback use these references.
        titleView = (MarqueeTextView) findView(IdRes.normal_topbar_title);
        backButton = (IconTextView) findView(IdRes.normal_topbar_back);
        rightButton = (IconTextView) findView(IdRes.normal_topbar_right2);
        // 底部RecyclerView
        bottomRecycler = (RecyclerView) findView(IdRes.rlvBottom);
        contentRecycler = (RecyclerView) findView(IdRes.rlvBaseLayout);
        videoPlayer = (K12JzvdStd) findView(IdRes.videoView_one);
        videoLayout = (RelativeLayout) findView(IdRes.videoLayout);
        messageView = (TextView) findView(IdRes.tv_msg);
    }

    @Override
    public void initData() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getExtras() is dereferenced directly, so the intent must carry an extras bundle.
        // course_id is then sent as id or curricula_id in every request.
        courseId = getIntent().getExtras().getString("course_id");
        toolbarTitle = getIntent().getExtras().getString("toolbar_title");

        // getIntExtra falls back to 0, so an intent without type opens the screen with no
        // right-hand button.
        type = getIntent().getIntExtra("type", 0);
        existSubject = getIntent().getExtras().getString("exist_subject");
        isToa = getIntent().getStringExtra("is_toa");
        studentId = getIntent().getStringExtra("student_id");
        classId = getIntent().getStringExtra("class_id");
        // Type 5 only shows the empty-course text and loads nothing. That same text later makes
        // closeActivity finish at once.
        if (type == 5) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText("暂无课程");
        } else {
            if (type == 0) {
                titleView.setText(toolbarTitle);
                loadCourseDetails();
            } else {
                // 如果type为1、2、3，需要设置右边文字，设置完成后，加载数据。
                setupTopBar(type);
                loadCourseDetails();
            }
        }
    }

    // 当type为1、2、3时，设置右边文字
    private void setupTopBar(int type) {
        // Shows the right-hand button and sets its label from type. The click handler branches on
        // the label text rather than on type, so the action follows whatever label the button
        // shows now. Each call installs a fresh listener that replaces the old one.
        titleView.setText(toolbarTitle);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setTextSize(14);
        if (type == 3) {
            rightButton.setText("问题反馈");
        } else if (type == 1) {
            rightButton.setText("完成自批");
        } else if (type == 2) {
            rightButton.setText("提交答案");
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs every objective question answered. collectUnanswered(false)
                // returns the numbers of unanswered ones and is empty when there are none.
                if (rightButton.getText().toString().equals("提交答案")) {
                    // 判断是否可以提交客观题答案
                    if (!TextUtils.isEmpty(collectUnanswered(false)))
                        new AlertDialog.Builder(DaoXueClassActivity.this).setMessage("客观题还未答完，无法\"提交答案\"。").setNegativeButton("确定", null).show();
                    else {
                        // The objective JSON is stored in a field because submitAnswer reads it
                        // later, possibly only after the background upload finishes.
                        objectiveJson = buildObjectiveJson(false);
                        // 存在主观题但未上传图片时先提示
                        if (!hasAnswerImages() && existSubject.equals("1"))
                            new AlertDialog.Builder(DaoXueClassActivity.this).setMessage("主观题还未作答,若不上传图片则默认为主观题全错。").setCancelable(false).setNegativeButton("取消", null).setPositiveButton("仍旧提交", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Submits with whatever objectiveAnswers holds now. Before
                                    // submitWithUpload has run it is still null, and submitAnswer
                                    // treats null as no images.
                                    submitAnswer(objectiveAnswers);
                                }
                            }).show();
                        else
                            // 有主观题图片时先上传再提交，否则直接提交
                            submitWithUpload(hasAnswerImages());
                    }
                } else if (rightButton.getText().toString().equals("完成自批")) {
                    // 判断是否可以完成自批
                    if (!TextUtils.isEmpty(collectUnanswered(true)))
                        new AlertDialog.Builder(DaoXueClassActivity.this).setMessage("还有主观题未进行自批，无法\"完成自批\"。").setNegativeButton("确定", null).show();
                    else {
                        // Self-grading sends each subjective question's False_is_right value,
                        // which the right and wrong buttons on its page set.
                        String correctJson = buildObjectiveJson(true);
                        submitCorrection(correctJson);
                    }
                } else if (rightButton.getText().toString().equals("问题反馈"))
                    showFeedbackDialog();
            }
        });
    }

    // 收集主观题图片后提交答案
    private void submitWithUpload(boolean gethasAnswerImage) {
        // Loading is shown first. It is hidden in the request's onAfter, or by hideLoadingSafely
        // when an upload fails.
        showLoading();
        // Both arrays are recreated on every submission, so keys from an earlier attempt never
        // count toward the upload total.
        objectiveAnswers = new SparseArray<>();
        uploadedImages = new SparseArray<>();
        // Keys are list positions; for example, three picked images become keys 0, 1 and 2, which
        // later fixes the order of the URLs in subject_json.
        for (int i = 0; i < answerImagePaths.size(); i++) {
            objectiveAnswers.append(i, answerImagePaths.get(i));
        }
        // 为true时需要检查并上传本地图片，为false时直接提交
        if (gethasAnswerImage) {
            // 没有本地图片，直接提交答案
            if (noLocalFiles()) submitAnswer(objectiveAnswers);
                // 含有本地图片才进行上传
            else {
                // uploadImages runs on a new thread, so compressing and starting uploads happen
                // off the main thread. It reports back through hideLoadingSafely, showToastSafely
                // and submitAnswer.
                Thread uploadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        uploadImages();
                    }
                });
                uploadThread.start();
            }
        } else submitAnswer(objectiveAnswers);
    }

    /**
     * 构建答案json
     * arg 为false时，获取客观题答案json；
     * arg 为true 时，获取主观题自批结果json；
     */
    private String buildObjectiveJson(boolean alreadyFinish) {
        // The loop bound comes from subjectList in type 2 and from questionEntities otherwise. The
        // filter inside picks its list by alreadyFinish, so false pairs with type 2 and true pairs
        // with types 1 and 3.
        int temNum;
        if (type == 2)
            temNum = subjectList.size();
        else temNum = questionEntities.size();
        // These filtered lists are only tested for emptiness; the output loops below filter the
        // full lists again by the same type test.
        List<DaTiModel.QuestionsEntity> questionItem = new ArrayList<>();
        List<TiMuDetailModel.ListEntity> subjectItem = new ArrayList<>();
        for (int i = 0; i < temNum; i++) {
            if (!alreadyFinish) {
                if (subjectList.get(i).getType() == 1 || subjectList.get(i).getType() == 2)
                    subjectItem.add(subjectList.get(i));
            } else {
                if (questionEntities.get(i).getType() != 1 && questionEntities.get(i).getType() != 2)
                    questionItem.add(questionEntities.get(i));
            }
        }
        if (type == 2) {
            // With no objective questions the result is an empty string rather than [], and
            // submitAnswer sends that empty string as objective_json.
            if (subjectItem.isEmpty()) return "";
            // Builds the array by hand, for example
            // [{"uuid":"u1","answer":"AC"},{"uuid":"u2","answer":"1"}], one object per objective
            // question in list order.
            StringBuffer tem = new StringBuffer("[");
            for (int i = 0; i < temNum; i++) {
                if (subjectList.get(i).getType() == 1 || subjectList.get(i).getType() == 2) {
                    tem.append("{");
                    tem.append("\"").append("uuid").append("\"").append(":").append("\"").append(subjectList.get(i).getUuid()).append("\"").append(",");
                    // Joins the checked options in list order, so choosing C then A still gives
                    // AC. A judgement question gives 1 or 0, and a question with nothing checked
                    // gives an empty answer.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int j = 0; j < subjectList.get(i).getOptionLists().size(); j++) {
                        if (subjectList.get(i).getOptionLists().get(j).isCheck())
                            stringBuffer.append(subjectList.get(i).getOptionLists().get(j).getOption());
                    }
                    tem.append("\"").append("answer").append("\"").append(":").append("\"").append(stringBuffer.toString()).append("\"");
                    tem.append("}");
                    tem.append(",");
                }
            }
            // Drops the comma after the last object; the isEmpty guard above ensures at least one
            // object was written.
            if (tem.length() > 0) tem.deleteCharAt(tem.length() - 1);
            return tem.append("]").toString();
        } else {
            // Self-grading reports only the questions whose type is neither 1 nor 2.
            if (questionItem.isEmpty()) return "";
            StringBuffer tem = new StringBuffer("[");
            for (int i = 0; i < temNum; i++) {
                if (questionEntities.get(i).getType() != 1 && questionEntities.get(i).getType() != 2) {
                    tem.append("{");
                    tem.append("\"").append("uuid").append("\"").append(":").append("\"").append(questionEntities.get(i).getUuid()).append("\"").append(",");
                    // is_right is written without quotes, so a False_is_right of 1 or 0 becomes a
                    // JSON number, as in [{"uuid":"u3","is_right":1}]. A question never graded
                    // would append the text null, which the collectUnanswered check before this
                    // call is there to keep out.
                    tem.append("\"").append("is_right").append("\"").append(":").append(questionEntities.get(i).getFalse_is_right());
                    tem.append("}");
                    tem.append(",");
                }
            }
            if (tem.length() > 0) tem.deleteCharAt(tem.length() - 1);
            return tem.append("]").toString();
        }
    }

    /**
     * 判断有无未答完或未自批的题目序号
     * 先循环题目，如果没选过，则记下其序号；
     * arg 为false时，判断客观题；
     * arg 为true 时，判断主观题；
     */
    private String collectUnanswered(boolean alreadyFinish) {
        // Returns the numbers of unfinished questions, each followed by 、, and an empty string
        // when all are done. Callers only test whether the result is empty.
        StringBuffer stringBuffer1 = new StringBuffer();
        List<DaTiModel.QuestionsEntity> questionItem = new ArrayList<>();
        List<TiMuDetailModel.ListEntity> subjectItem = new ArrayList<>();
        int temNum;
        if (type == 2)
            temNum = subjectList.size();
        else temNum = questionEntities.size();
        // The first pass splits out objective questions when alreadyFinish is false and subjective
        // ones when it is true.
        for (int i = 0; i < temNum; i++) {
            if (!alreadyFinish) {
                // subjectItem是客观题数组，subjectList是所有题目数组
                if (subjectList.get(i).getType() == 1 || subjectList.get(i).getType() == 2)
                    subjectItem.add(subjectList.get(i));
            } else {
                // questionItem是主观题数组，questionEntities是所有题目数组
                if (questionEntities.get(i).getType() != 1 && questionEntities.get(i).getType() != 2)
                    questionItem.add(questionEntities.get(i));
            }
        }
        if (type == 2) {
            int checkedNum;
            if (subjectItem.isEmpty()) return "";
            // checkedNum counts unchecked options, so a question is unfinished when that count
            // equals its option count, meaning nothing is checked.
            for (int i = 0; i < subjectItem.size(); i++) {
                checkedNum = 0;
                for (int j = 0; j < subjectItem.get(i).getOptionLists().size(); j++) {
                    if (!subjectItem.get(i).getOptionLists().get(j).isCheck()) checkedNum++;
                }
                // The reported number is the total minus the filtered count plus i; for example, 5
                // questions of which 3 are objective, with i = 1, gives 3. The type 1 and 3 branch
                // below adds 1 more.
                if (checkedNum == subjectItem.get(i).getOptionLists().size())
                    stringBuffer1.append(subjectList.size() - subjectItem.size() + i + "、");
            }
            return stringBuffer1.toString();
        } else {
            int checkedNum;
            // For types other than 2 the same test runs on subjective questions, whose two options
            // are the wrong and right grading marks.
            if (questionItem.isEmpty()) return "";
            for (int i = 0; i < questionItem.size(); i++) {
                checkedNum = 0;
                for (int j = 0; j < questionItem.get(i).getOptionLists().size(); j++) {
                    if (!questionItem.get(i).getOptionLists().get(j).isCheck()) checkedNum++;
                }
                if (checkedNum == questionItem.get(i).getOptionLists().size())
                    stringBuffer1.append(questionEntities.size() - questionItem.size() + i + 1 + "、");
            }
            return stringBuffer1.toString();
        }
    }

    // 问题反馈，判断输入样式
    private void showFeedbackDialog() {
        // The dialog is built anew on every open. It is prefilled from feedbackText, which holds
        // the server's feedback or the last draft.
        final Dialog dialog = new Dialog(this, StyleIds.noTitleDialog);
        View rootview = View.inflate(this, LayoutRes.daoxue_tj_wentifankui, null);
        dialog.setContentView(rootview);
        TextView leftButton = (TextView) rootview.findViewById(IdRes.cancel);
        final TextView confirmButton = (TextView) rootview.findViewById(IdRes.tijiao);// 提交按钮
        final EditText feedbackEdit = (EditText) rootview.findViewById(IdRes.message);// 输入框
        // A null or empty draft leaves the box empty.
        if (!TextUtils.isEmpty(feedbackText)) feedbackEdit.setText(feedbackText);
        feedbackEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 禁止回车换行功能
                return true;
            }
        });
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke writes the draft into the field, so cancel has to restore the
                // field from originalFeedback.
                feedbackText = s.toString();
                // At 200 or more characters this only shows a warning; the text itself is not
                // shortened here.
                if (feedbackEdit.getText().length() >= 200) {
                    ToastUtils.show(bottomRecycler, "问题反馈不能超过200个字");
                }
                // The confirm button's background follows whether the box is empty.
                if (s.length() != 0) {
                    confirmButton.setBackgroundResource(BackgroundRes.dx_tj_wtfk_bg_three);
                } else {
                    confirmButton.setBackgroundResource(BackgroundRes.dx_tj_wtfk_bg_two);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the draft, so reopening the dialog shows the last saved feedback again.
                feedbackText = originalFeedback;
                dialog.dismiss();
            }
        });
        // 提交问题反馈
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input, or text equal to the saved feedback, does nothing and leaves the
                // dialog open.
                if (TextUtils.isEmpty(feedbackEdit.getText().toString()) || feedbackText.equals(originalFeedback)) {
                } else {
                    // 统计文本框内的空格
                    for (int i = 0; i < feedbackText.length(); ) {
                        // substring(i, i = i + 1) advances i inside the call, so each pass reads
                        // one character; three spaces give spaceCount 3.
                        if (feedbackText.substring(i, i = i + 1).equals(" "))
                            spaceCount++;
                    }
                    // Input made only of spaces is rejected, since then spaceCount equals the
                    // length, for example 3 of 3.
                    if (spaceCount == feedbackText.length()) {
                        spaceCount = 0;
                        ToastUtils.show(bottomRecycler, "不能输入纯文本内容");
                    } else {
                        spaceCount = 0;
                        dialog.dismiss();
                        // originalFeedback is updated before the request is sent, so even a failed
                        // send makes the same text count as unchanged on the next try.
                        originalFeedback = feedbackText;
                        submitFeedback();
                    }
                }
            }
        });
        // Not cancelable, so only the two buttons close the dialog, and the cancel button's
        // restore step always runs when the student backs out.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 提交自批
    private void submitCorrection(String correctJson) {
        // correct_json is the output of buildObjectiveJson(true). hideLoading is placed in
        // onAfter, and failures only show the server message, leaving mode and button as they
        // were.
        showLoading();
        HttpUtils2.post(this, "guiding_new/student/correct").addHeader("k12av", "1.1")
                .with(this).addParams("curricula_id", courseId).addParams("correct_json", correctJson)
                .addParams("is_toa", isToa).addParams("class_id", classId).build().execute(new ResponseCallback<BaseModel<ws_ret>>() {
            @Override
            public void onSuccess(BaseModel<ws_ret> data) {
                handleCorrectResult((BaseModel<ws_ret>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }

            private void handleCorrectResult(BaseModel<ws_ret> data) {
                // Posts event code 10100 for EventBus subscribers, the same code posted after
                // answer submission. The screen then switches to type 3, relabels the button and
                // reloads all details.
                EventBus.getDefault().post(new EventMessage2(10100, null));
                type = 3;
                setupTopBar(type);
                loadCourseDetails();
                // closeActivity reads this flag, so back no longer warns about unfinished grading.
                correctionSubmitted = true;
            }

            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }

    // 拉取问题反馈内容
    private void loadFeedback() {
        // The student id comes from the logged-in user, not from the student_id extra. The result
        // only fills the two feedback fields for the dialog.
        HttpUtils2.get(this, "guiding_new/student/feedback").with(this).addParams("curricula_id", courseId)
                .addParams("student_id", String.valueOf(UserManager.getInstance().getUserInfo(this).getDetails().getStudent_id()))
                .addParams("is_toa", isToa).addParams("class_id", classId).addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<GetFanKuiModel>>() {
            @Override
            public void onSuccess(BaseModel<GetFanKuiModel> data) {
                handleFeedback((BaseModel<GetFanKuiModel>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }

            private void handleFeedback(BaseModel<GetFanKuiModel> data) {
                // Both fields start equal, so confirming the dialog without editing sends nothing.
                feedbackText = data.getData().getFeedback();
                originalFeedback = data.getData().getFeedback();
            }
        });
    }

    // 提交问题反馈
    private void submitFeedback() {
        // Sends feedbackText, which the dialog's confirm handler has already copied into
        // originalFeedback.
        showLoading();
        HttpUtils2.post(this, "guiding_new/student/submit_feedback").addHeader("k12av", "1.1")
                .with(this).addParams("curricula_id", courseId).addParams("feedback", feedbackText)
                .addParams("is_toa", isToa).addParams("class_id", classId).build().execute(new ResponseCallback<BaseModel<ws_ret>>() {
            @Override
            public void onSuccess(BaseModel<ws_ret> data) {
                handleFeedbackSubmitted((BaseModel<ws_ret>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }

            private void handleFeedbackSubmitted(BaseModel<ws_ret> data) {
                // Success only shows a toast; the screen keeps its mode.
                ToastUtils.show(bottomRecycler, "提交成功");
            }

            @Override
            public void onAfter() {
                hideLoading();
            }
        });
    }

    // 提交答案
    private void submitAnswer(SparseArray<String> sp) {
        // A null or empty array means no subjective images and is sent as an empty subject_json.
        // Otherwise buildUploadJson turns the paths or URLs into a JSON string array.
        if (sp == null || sp.size() == 0) subjectJson = "";
        else subjectJson = buildUploadJson(sp);
        showLoading();
        // objective_json is read from the field set by the click handler, so
        // buildObjectiveJson(false) must run before this method.
        HttpUtils2.post(this, "guiding_new/student/submit_answer").addHeader("k12av", "1.1").with(this)
                .addParams("curricula_id", courseId).addParams("objective_json", objectiveJson)
                .addParams("subject_json", subjectJson).addParams("is_toa", isToa)
                .addParams("class_id", classId).build().execute(new ResponseCallback<BaseModel<ws_ret>>() {
            @Override
            public void onSuccess(BaseModel<ws_ret> data) {
                handleAnswerSubmitted((BaseModel<ws_ret>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }

            @Override
            public void onAfter() {
                hideLoading();
            }

            private void handleAnswerSubmitted(BaseModel<ws_ret> data) {
                // With subjective questions and picked images, the student goes on to self-grading
                // (type 1), but only after pressing the dialog's button. Without images, or
                // without subjective questions, the screen goes straight to type 3.
                if (existSubject.equals("1")) {
                    String uncheckSubNum = "";
                    for (int j = 0; j < subjectList.size(); j++)
                        if (subjectList.get(j).getType() != 1 && subjectList.get(j).getType() != 2)
                            uncheckSubNum = uncheckSubNum + (j + 1) + "、";
                    if (answerImagePaths.size() != 0)
                        new AlertDialog.Builder(DaoXueClassActivity.this).setMessage("主观题还未自批，需进行自批方可完成导学。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Both the event and the switch to type 1 wait for this button.
                                EventBus.getDefault().post(new EventMessage2(10100, null));
                                type = 1;
                                setupTopBar(type);
                                loadCourseDetails();
                            }
                        }).show();
                    else {
                        // No images means the subjective part counts as not answered, so there is
                        // nothing to self-grade and results are shown directly.
                        EventBus.getDefault().post(new EventMessage2(10100, null));
                        type = 3;
                        setupTopBar(type);
                        loadCourseDetails();
                    }
                } else {
                    EventBus.getDefault().post(new EventMessage2(10100, null));
                    type = 3;
                    setupTopBar(type);
                    loadCourseDetails();
                }
                // Set as soon as the server accepts the answer, even while the self-grading dialog
                // is still open.
                answerSubmitted = true;
            }
        });
    }

    // 拉取课程详情信息
    private void loadCourseDetails() {
        // Every mode starts here, and each submission calls it again with the new type, so this
        // handler decides which loaders run next.
        HttpUtils2.get(this, "guiding_new/library/curricula/details").with(this)
                .addParams("id", courseId).addParams("is_toa", isToa).addHeader("k12av", "1.1")
                .build().execute(new ResponseCallback<BaseModel<DaoXueClassModel>>() {
            @Override
            public void onSuccess(BaseModel<DaoXueClassModel> data) {
                handleCourseDetails((BaseModel<DaoXueClassModel>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(error.getMsg());
            }

            private void handleCourseDetails(BaseModel<DaoXueClassModel> data) {
                if (data.getData() != null) {
                    // The new instance is replaced at once by the response object.
                    courseModel = new DaoXueClassModel();
                    courseModel = data.getData();
                    // Type 2 needs the question list and details, and types 1 and 3 need the
                    // stored answers. Type 0 builds the views at once with the question lists
                    // still empty, so its strip and pager have no items.
                    if (type == 2)
                        loadQuestionList();
                    else if (type == 1 || type == 3)
                        loadAnswerDetails();
                    else if (type == 0) {
                        setupBottomAdapter();
                        setupPageAdapter();
                    }
                } else {
                    ToastUtils.show(bottomRecycler, "网络请求异常");
                }
            }

            @Override
            public void onNoData(ws_ret error) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("暂无课程");
                rightButton.setVisibility(View.GONE);
            }
        });
    }

    // 拉取题目列表
    private void loadQuestionList() {
        // Requested only in type 2. Its result feeds both the stems shown on each page and the
        // uuids for question_details.
        HttpUtils2.get(this, "guiding_new/guiding/question_list").with(this)
                .addParams("class_id", classId).addParams("curricula_id", courseId).addParams("is_toa", isToa)
                .addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<XiTiListModel>>() {
            @Override
            public void onSuccess(BaseModel<XiTiListModel> data) {
                handleQuestionList((BaseModel<XiTiListModel>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(error.getMsg());
            }

            private void handleQuestionList(BaseModel<XiTiListModel> data) {
                // A missing or empty list only shows a toast, so details are never requested and
                // no pages are built.
                if (data.getData() == null || data.getData().getList() == null || data.getData().getList().size() == 0) {
                    ToastUtils.show(bottomRecycler, "网络请求异常");
                } else {
                    // Joins uuids with commas; for example, a, b and c become "a,b,c", because the
                    // loop appends a comma after every uuid and the substring drops the last one.
                    // A single uuid is used as it is.
                    if (data.getData().getList().size() == 1)
                        uuidList = data.getData().getList().get(0).getUuid();
                    else {
                        uuidList = data.getData().getList().get(0).getUuid() + ",";
                        for (int i = 1; i < data.getData().getList().size(); i++) {
                            uuidList = uuidList + data.getData().getList().get(i).getUuid() + ",";
                        }
                        uuidList = uuidList.substring(0, uuidList.length() - 1);
                    }
                    // Kept for the stems on type 2 pages; the details request below supplies the
                    // types and options.
                    questionList.addAll(data.getData().getList());
                    loadQuestionDetails();
                }
            }

            @Override
            public void onNoData(ws_ret error) {
                // No questions also shows the empty-course text, which lets back finish directly.
                messageView.setVisibility(View.VISIBLE);
                messageView.setText("暂无课程");
                rightButton.setVisibility(View.GONE);
            }
        });
    }

    // 判断客观题填写状态
    public void updateFinishState() {
        // Recomputes isFinish for every type 2 question from its options: any checked option marks
        // it finished. The strip colors read this flag.
        StringBuffer stringBuffer;
        for (int i = 0; i < subjectList.size(); i++) {
            stringBuffer = new StringBuffer();
            for (int j = 0; j < subjectList.get(i).getOptionLists().size(); j++) {
                if (subjectList.get(i).getOptionLists().get(j).isCheck())
                    stringBuffer.append(subjectList.get(i).getOptionLists().get(j).getOption());
            }
            if (stringBuffer.length() == 0) subjectList.get(i).setFinish(false);
            else subjectList.get(i).setFinish(true);
        }
    }

    // 拉取题目详情
    private void loadQuestionDetails() {
        // Fetches full details for every uuid in one request; the response order sets the question
        // numbers.
        HttpUtils2.get(this, "question/public/question_details").with(this).addParams("uuids", uuidList)
                .addParams("is_toa", isToa).addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<TiMuDetailModel>>() {
            @Override
            public void onSuccess(BaseModel<TiMuDetailModel> data) {
                handleQuestionDetails((BaseModel<TiMuDetailModel>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }

            private void handleQuestionDetails(BaseModel<TiMuDetailModel> data) {
                if (data.getData() == null || data.getData().getList() == null || data.getData().getList().size() == 0) {
                    ToastUtils.show(bottomRecycler, "网络请求异常");
                } else {
                    // 给每个item设置初始值和序号
                    for (int i = 0; i < data.getData().getList().size(); i++) {
                        // Numbers start at 1 in response order.
                        data.getData().getList().get(i).setNumber(i + 1);
                        if (data.getData().getList().get(i).getType() == 1) {
                            // Choice questions get letter options from OPTION_LABELS; getOptions()
                            // 4 gives A, B, C, D. copyOfRange pads with null entries past 26
                            // letters.
                            String[] optionArray = Arrays.copyOfRange(OPTION_LABELS, 0, data.getData().getList().get(i).getOptions());
                            List<TiMuDetailModel.ListEntity.OptionEntity> optionEntities = new ArrayList<>();
                            for (int j = 0; j < optionArray.length; j++)
                                optionEntities.add(new TiMuDetailModel.ListEntity.OptionEntity(optionArray[j], false));
                            data.getData().getList().get(i).setOptionLists(optionEntities);
                        } else {
                            // Every other type gets two options, 1 then 0, which setupOptions
                            // draws as the right and wrong icons.
                            List<TiMuDetailModel.ListEntity.OptionEntity> optionEntities = new ArrayList<>();
                            optionEntities.add(new TiMuDetailModel.ListEntity.OptionEntity("1", false));
                            optionEntities.add(new TiMuDetailModel.ListEntity.OptionEntity("0", false));
                            data.getData().getList().get(i).setOptionLists(optionEntities);
                        }
                    }
                    // Replaces the list rather than appending, so a reload does not duplicate
                    // questions.
                    if (!subjectList.isEmpty())
                        subjectList.clear();
                    subjectList.addAll(data.getData().getList());
                    // 清空所有选项的选中状态
                    for (int i = 0; i < subjectList.size(); i++) {
                        for (int j = 0; j < subjectList.get(i).getOptionLists().size(); j++) {
                            subjectList.get(i).getOptionLists().get(j).setCheck(false);
                        }
                    }
                    // The strip adapter is built before the content list because page code and the
                    // delayed pager setup call methods on bottomAdapter. The layout manager is
                    // attached after both.
                    setupBottomAdapter();
                    setupPageAdapter();
                    setupBottomList();
                }
            }

            @Override
            public void onNoData(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }
        });
    }

    // 拉取答题详情
    private void loadAnswerDetails() {
        // Used for types 1 and 3. It loads the student's stored answers, the correct answers,
        // analysis and subjective images.
        HttpUtils2.get(this, "guiding_new/student/answer_details").with(this)
                .addParams("curricula_id", courseId)
                .addParams("student_id", String.valueOf(UserManager.getInstance().getUserInfo(this).getDetails().getStudent_id()))
                .addParams("is_toa", isToa).addParams("class_id", classId).addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<DaTiModel>>() {
            @Override
            public void onSuccess(BaseModel<DaTiModel> data) {
                handleAnswerDetails((BaseModel<DaTiModel>) data);
            }

            @Override
            public void onFail(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }

            @Override
            public void onNoData(ws_ret error) {
                ToastUtils.show(bottomRecycler, error.getMsg());
            }

            private void handleAnswerDetails(BaseModel<DaTiModel> data) {
                if (data.getData() == null || data.getData().getQuestions() == null || data.getData().getQuestions().size() == 0) {
                    ToastUtils.show(bottomRecycler, "网络请求异常");
                } else {
                    // 给每个item设置初始值和序号
                    for (int i = 0; i < data.getData().getQuestions().size(); i++) {
                        // Numbers start at 1; closeActivity and the strip both rely on this
                        // numbering.
                        data.getData().getQuestions().get(i).setNumber(i + 1);
                        if (data.getData().getQuestions().get(i).getType() == 1) {
                            String[] optionArray = Arrays.copyOfRange(OPTION_LABELS, 0, data.getData().getQuestions().get(i).getOptions());
                            List<TiMuDetailModel.ListEntity.OptionEntity> optionEntities = new ArrayList<>();
                            for (int j = 0; j < optionArray.length; j++)
                                optionEntities.add(new TiMuDetailModel.ListEntity.OptionEntity(optionArray[j], false));
                            data.getData().getQuestions().get(i).setOptionLists(optionEntities);
                        } else {
                            // Here the two options are 0 then 1, so index 0 is the wrong mark and
                            // index 1 the right mark. The grading buttons and the strip colors
                            // depend on this order.
                            List<TiMuDetailModel.ListEntity.OptionEntity> optionEntities = new ArrayList<>();
                            optionEntities.add(new TiMuDetailModel.ListEntity.OptionEntity("0", false));
                            optionEntities.add(new TiMuDetailModel.ListEntity.OptionEntity("1", false));
                            data.getData().getQuestions().get(i).setOptionLists(optionEntities);
                        }
                    }
                    // Replaces earlier answers so a reload after submission starts from the
                    // server's state.
                    if (!questionEntities.isEmpty())
                        questionEntities.clear();
                    questionEntities.addAll(data.getData().getQuestions());
                    // Clears earlier subjective image paths before adding new ones; a null subject
                    // list leaves resourceFiles empty.
                    if (resourceFiles == null || resourceFiles.size() == 0) ;
                    else
                        resourceFiles.clear();
                    if (data.getData().getSubject() != null)
                        resourceFiles.addAll(data.getData().getSubject());
                    // The same adapter setup order as the type 2 path: strip, content, then the
                    // strip's layout manager.
                    setupBottomAdapter();
                    setupPageAdapter();
                    setupBottomList();
                    // Feedback is fetched only after answers arrive, so the feedback dialog has
                    // its text ready in types 1 and 3.
                    loadFeedback();
                }
            }
        });
    }

    // 查看主观题作答图片
    private void openResources() {
        // Passes the list of subjective answer image paths to ShowZhuGuanTiActivity under the key
        // files.
        Intent intent = new Intent(this, ShowZhuGuanTiActivity.class);
        intent.putExtra("files", resourceFiles);
        openActivity(intent);
    }

    // 上半部分内容循环绑定
    private void setupPageAdapter() {
        // The two-row adapter is built once; later calls only notifyDataSetChanged, which rebinds
        // both rows and so runs the pager setup in row 1 again.
        if (pageAdapter == null) {
            pageAdapter = new BaseAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, int position) {
                    switch (position) {
                        // 页面头部内容赋值
                        case 0:
                            // This local messageView is the header's introduction text, not the
                            // activity field with the same name.
                            TextView messageView = (TextView) holder.getView(IdRes.course_jieshao);
                            messageView.setText(courseModel.getIntroduce());
                            TextView state = (TextView) holder.getView(IdRes.tv_state);
                            View view2 = (View) holder.getView(IdRes.view2);
                            // The state label appears only in type 0.
                            if (type == 0) state.setVisibility(View.VISIBLE);
                            else state.setVisibility(View.GONE);
                            TextView dati_head = (TextView) holder.getView(IdRes.tvHeader);
                            LinearLayout linear_dati = (LinearLayout) holder.getView(IdRes.area_dati);
                            TextView tv_num = (TextView) holder.getView(IdRes.tv_num);
                            // Types 3 and 1 show the subjective-image entry with its count; three
                            // files give 3张, and a tap opens the image screen. With no files, and
                            // in types 0 and 2, the entry and its divider are hidden.
                            if (type == 3) {
                                if (resourceFiles.size() != 0) {
                                    linear_dati.setVisibility(View.VISIBLE);
                                    view2.setVisibility(View.VISIBLE);
                                    tv_num.setText(resourceFiles.size() + "张");
                                    linear_dati.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openResources();
                                        }
                                    });
                                } else {
                                    linear_dati.setVisibility(View.GONE);
                                    view2.setVisibility(View.GONE);
                                }
                            } else if (type == 1) {
                                if (resourceFiles.size() != 0) {
                                    linear_dati.setVisibility(View.VISIBLE);
                                    view2.setVisibility(View.VISIBLE);
                                    tv_num.setText(resourceFiles.size() + "张");
                                    linear_dati.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openResources();
                                        }
                                    });
                                } else {
                                    linear_dati.setVisibility(View.GONE);
                                    view2.setVisibility(View.GONE);
                                }
                            } else {
                                linear_dati.setVisibility(View.GONE);
                                view2.setVisibility(View.GONE);
                            }
                            // The header line puts the course number and title between two fixed
                            // text pieces.
                            dati_head.setText("\u7b2c" + courseModel.getNumber() + "\u8bfe  " + courseModel.getTitle());
                            final LinearLayout linearLayout = (LinearLayout) holder.getView(IdRes.linear_expand);
                            RecyclerView rvResource = (RecyclerView) holder.getView(IdRes.dao_xue_header_recycler);
                            final IconTextView tvExpand = (IconTextView) holder.getView(IdRes.tv_expand);
                            // The resource list is set up only when the course has resources;
                            // otherwise the recycler is left without an adapter.
                            if (courseModel.getResource() == null || courseModel.getResource().size() == 0) ;
                            else {
                                LinearLayoutManager layoutManager = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.VERTICAL, false);
                                layoutManager.setAutoMeasureEnabled(true);
                                rvResource.setLayoutManager(layoutManager);
                                // A new resource adapter is created on every bind of row 0 and
                                // replaces the field.
                                resourceAdapter = new BaseAdapter() {
                                    @Override
                                    protected void onBind(BaseViewHolder holder, final int position) {
                                        ImageView imgPic = (ImageView) holder.getView(IdRes.img_pic);
                                        TextView tvName = (TextView) holder.getView(IdRes.tv_name);
                                        tvName.setText(courseModel.getResource().get(position).getTitle());
                                        imgPic.setImageResource(ParentUtils.getFileIconRes(courseModel.getResource().get(position).getFile_type()));
                                    }

                                    @Override
                                    protected int getLayoutId(int position) {
                                        return LayoutRes.item_daoxue_header;
                                    }

                                    @Override
                                    public int getItemCount() {
                                        return courseModel.getResource().size();
                                    }
                                };
                                rvResource.setAdapter(resourceAdapter);
                                // Item clicks dispatch on file_type as plain string comparisons.
                                resourceAdapter.setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        // word, pdf, ppt and excel ask before opening in the file
                                        // viewer. video plays with a fullscreen button, audio
                                        // plays without one, picture opens the photo pager, and
                                        // any other value shows an unsupported-format toast.
                                        String fileExtnd = courseModel.getResource().get(position).getFile_type();
                                        if (fileExtnd.equals("word") || fileExtnd.equals("pdf") || fileExtnd.equals("ppt") || fileExtnd.equals("excel"))
                                            confirmOpenResource(position);
                                        else if (fileExtnd.equals("video"))
                                            playVideo(position, 1);
                                        else if (fileExtnd.equals("audio"))
                                            playVideo(position, 2);
                                        else if (fileExtnd.equals("picture")) {
                                            ArrayList<String> images = new ArrayList<>();
                                            // The photo pager gets a single full image URL built
                                            // from the file key and starts at index 0.
                                            images.add(Utils.getImageUrl(DaoXueClassActivity.this, courseModel.getResource().get(position).getFile_key()));
                                            Log.i("aaa", "onItemClick: " + Utils.getImageUrl(DaoXueClassActivity.this, courseModel.getResource().get(position).getFile_key()));
                                            PhotoPagerActivity.launch(DaoXueClassActivity.this, images, 0);
                                        } else showToast("暂不支持这种格式");
                                    }
                                });
                            }
                            // Toggles the expandable section and flips the icon text. The open or
                            // closed state is kept in the activity field expanded, so it outlasts
                            // one bind.
                            tvExpand.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (expanded) {
                                        linearLayout.setVisibility(View.GONE);
                                        tvExpand.setText(getString(StringRes.icon_ex_detail_expand));
                                        expanded = false;
                                    } else {
                                        linearLayout.setVisibility(View.VISIBLE);
                                        tvExpand.setText(getString(StringRes.icon_ex_detail_collapse));
                                        expanded = true;
                                    }
                                }
                            });
                            break;
                        // 绑定滑动部分
                        case 1:
                            // Row 1 stores the pager and the single-page layout in fields, which
                            // strip clicks and setupViewPager use later.
                            viewPager = (WrapContentHeightViewPager) holder.getView(IdRes.viewPager);
                            currentPageView = (View) holder.getView(IdRes.layout);
                            // 只有一道题时直接显示，不使用ViewPager
                            if (type == 2) {
                                // setupViewPager appends newly inflated pages to pageViews on each
                                // bind of this row.
                                if (subjectList.size() == 1) {
                                    currentPageView.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.GONE);
                                    fillPage(0, currentPageView);
                                } else setupViewPager();
                            } else {
                                if (questionEntities.size() == 1) {
                                    currentPageView.setVisibility(View.VISIBLE);
                                    viewPager.setVisibility(View.GONE);
                                    fillPage(0, currentPageView);
                                } else setupViewPager();
                            }
                            // Keeps the last non-objective position; types 1, 2, 3, 1 give
                            // subjectiveIndex 2. With none, it keeps its previous value, which
                            // starts at 0.
                            if (type == 2) {
                                for (int i = 0; i < subjectList.size(); i++) {
                                    if (!(subjectList.get(i).getType() == 1 || subjectList.get(i).getType() == 2))
                                        subjectiveIndex = i;
                                }
                            }
                            break;
                    }
                }

                @Override
                protected int getLayoutId(int position) {
                    // Row 0 uses the header layout and row 1 the question area; getItemCount fixes
                    // the list at these two rows.
                    switch (position) {
                        case 0:
                            return LayoutRes.item_dao_xue_header;
                        case 1:
                            return LayoutRes.item_dao_xue_center;
                        default:
                            return 0;
                    }
                }

                @Override
                public int getItemCount() {
                    return 2;
                }
            };
            LinearLayoutManager layoutManager = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.VERTICAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            contentRecycler.setLayoutManager(layoutManager);
            contentRecycler.setHasFixedSize(true);
            contentRecycler.setAdapter(pageAdapter);
        } else {
            pageAdapter.notifyDataSetChanged();
        }
    }

    // webView组装题目解析
    private String buildHtml(String url){
        // Returns an HTML page whose script sends an XMLHttpRequest GET for url and writes the
        // response text as the inner HTML of the div with id aaa. The url is placed inside a
        // JavaScript string literal exactly as given.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        sb.append("\n");
        sb.append("<script>");
        sb.append("\n");
        // Function a receives the fetched text and replaces the div's content; the lines starting
        // with // are JavaScript comments and do nothing.
        sb.append("\tfunction a(html){");
        sb.append("\n");
        sb.append("\t\t// var tmp = document.getElementById(\"aaa\");");
        sb.append("\n");
        sb.append("\t\t// alert(tmp.innerHTML);");
        sb.append("\n");
        sb.append("\t\t// tmp.innerHTML = \"<p>大傻逼</p>\"");
        sb.append("\n");
        // A response is inserted as markup, so the fetched file is expected to hold HTML.
        sb.append("\t\tdocument.getElementById(\"aaa\").innerHTML = html");
        sb.append("\n");
        sb.append("\t}");
        sb.append("\n");
        // The Ajax object offers get and post helpers; only get is called, by the script at the
        // end of the page.
        sb.append("\tvar Ajax={");
        sb.append("\n");
        sb.append("     get: function (url,fn){");
        sb.append("\n");
        sb.append("          var obj=new XMLHttpRequest();  // XMLHttpRequest对象用于在后台与服务器交换数据          ");
        sb.append("\n");
        // The request is asynchronous, so the page first renders an empty div and fills it when
        // the response arrives.
        sb.append("          obj.open('GET',url,true);");
        sb.append("\n");
        sb.append("          obj.onreadystatechange=function(){");
        sb.append("\n");
        sb.append("              if (obj.readyState == 4 && obj.status == 200 || obj.status == 304) { // readyState==4说明请求已完成");
        sb.append("\n");
        sb.append("                  fn.call(this, obj.responseText);  //从服务器获得数据");
        sb.append("\n");
        sb.append("              }");
        sb.append("\n");
        sb.append("          };");
        sb.append("\n");
        sb.append("         obj.send(null);");
        sb.append("\n");
        sb.append("     },");
        sb.append("\n");
        // post sends form-encoded data and calls fn on status 200 or 304; nothing on this page
        // calls it.
        sb.append("     post: function (url, data, fn) {");
        sb.append("\n");
        sb.append("         var obj = new XMLHttpRequest();");
        sb.append("\n");
        sb.append("         obj.open(\"POST\", url, true);");
        sb.append("\n");
        sb.append("         obj.setRequestHeader(\"Content-type\", \"application/x-www-form-urlencoded\"); // 发送信息至服务器时内容编码类型");
        sb.append("\n");
        sb.append("         obj.onreadystatechange = function () {");
        sb.append("\n");
        sb.append("             if (obj.readyState == 4 && (obj.status == 200 || obj.status == 304)) {  // 304未修改");
        sb.append("\n");
        sb.append("                 fn.call(this, obj.responseText);");
        sb.append("\n");
        sb.append("             }");
        sb.append("\n");
        sb.append("         };");
        sb.append("\n");
        sb.append("         obj.send(data);");
        sb.append("\n");
        sb.append("     }");
        sb.append("\n");
        sb.append("}");
        sb.append("\n");
        sb.append("</script>");
        sb.append("\n");
        // The body holds only the target div.
        sb.append("<body>");
        sb.append("\n");
        sb.append("<div id=\"aaa\"></div>");
        sb.append("\n");
        sb.append("</body>");
        sb.append("\n");
        sb.append("<script>");
        sb.append("\n");
        // This script comes after the div, so the element exists by the time a writes into it.
        sb.append("\tAjax.get(\"").append(url).append("\",a);");
        sb.append("\n");
        sb.append("</script>");
        sb.append("\n");
        sb.append("</html>");
        return sb.toString();
    }
    // 循环绑定给每个页面赋值
    private void fillPage(final int position, View currentPageView) {
        // Binds one question into a given page view. It is used when there is exactly one
        // question; pager pages go through fillViewPage, which repeats the same steps on views
        // taken from pageViews.
        HtmlWrapWebView tvWebview=(HtmlWrapWebView)currentPageView.findViewById(IdRes.tv_webview);
        HtmlWrapWebView tvWebview2=(HtmlWrapWebView)currentPageView.findViewById(IdRes.tv_webview2);
        final HtmlWrapWebView title = (HtmlWrapWebView) currentPageView.findViewById(IdRes.id_title_textview);
        final RecyclerView recyclerView_answer = (RecyclerView) currentPageView.findViewById(IdRes.id_answer_recycler);
        final RecyclerView recyclerView_daan = (RecyclerView) currentPageView.findViewById(IdRes.daan_recycler);
        final RecyclerView rv_upload_img = (RecyclerView) currentPageView.findViewById(IdRes.id_img_upload_recycler);
        TextView textView = (TextView) currentPageView.findViewById(IdRes.img_textview);
        View view = (View) currentPageView.findViewById(IdRes.img_view);
        View view1 = (View) currentPageView.findViewById(IdRes.img_view1);
        HtmlWrapWebView parseTwo = (HtmlWrapWebView) currentPageView.findViewById(IdRes.tvHtmlParse_two);
        // 绑定右上方表示答对、答错的控件
        TextView tv_viewpager_state = (TextView) currentPageView.findViewById(IdRes.tv_viewpager_state);
        LinearLayout rl_parse_one = (LinearLayout) currentPageView.findViewById(IdRes.ll_parse_one);
        LinearLayout rl_parse_two = (LinearLayout) currentPageView.findViewById(IdRes.ll_parse_two);
        // 批改选择回答正确/回答错误所在行
        LinearLayout linear_zipi = (LinearLayout) currentPageView.findViewById(IdRes.line_zipi);
        TextView tv_right_one = (TextView) currentPageView.findViewById(IdRes.tv_tixing);
        // 自批状态下按钮
        final TextView tv_right = (TextView) currentPageView.findViewById(IdRes.tv_right);
        final TextView tv_wrong = (TextView) currentPageView.findViewById(IdRes.tv_wrong);
        // 绑定解析内容
        IconTextView tvHtmlParseOne = (IconTextView) currentPageView.findViewById(IdRes.tvHtmlParse_one);
        // Type 2 pages show only the stem from questionList and hide both analysis blocks. The
        // other modes show the correct answer and the analysis from questionEntities.
        if (type == 2) {
            rl_parse_one.setVisibility(View.GONE);
            rl_parse_two.setVisibility(View.GONE);
            // 中间题干
            if (!TextUtils.isEmpty(questionList.get(position).getTitle_key())) {
                String parseUrl=questionList.get(position).getTitle_key();
                // A title_key ending in .json, or in anything other than the three image endings,
                // is fetched by the buildHtml script page. .jpg, .png and .jpeg keys are shown as
                // one img tag. fullUrl adds the file base URL to relative keys.
                if(parseUrl.endsWith(".json"))
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl)));
                else if(parseUrl.endsWith(".jpg")||parseUrl.endsWith(".png")||parseUrl.endsWith(".jpeg"))
                    tvWebview.loadHtml("<img src=\""+fullUrl(parseUrl)+"\">");
                else
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl)));
            }
            // Plain title text goes into the separate title web view, so a question can show both
            // a fetched stem and inline text.
            if (!TextUtils.isEmpty(questionList.get(position).getTitle()))
                showText(title, questionList.get(position).getTitle());
            // When both title and title_key are empty, a placeholder stem is shown.
            if (TextUtils.isEmpty(questionList.get(position).getTitle())&&TextUtils.isEmpty(questionList.get(position).getTitle_key()))
                showText(title, "暂无题干");
        }
        // 题目解析
        else {
            // For modes other than 2, every value on this page comes from questionEntities at this
            // position.
            int itemType = questionEntities.get(position).getType();
            if (itemType == 1 || itemType == 2) rl_parse_one.setVisibility(View.VISIBLE);
            else rl_parse_one.setVisibility(View.GONE);
            rl_parse_two.setVisibility(View.VISIBLE);
            // 正确答案
            if (!TextUtils.isEmpty(questionEntities.get(position).getRight_answer())) {
                // A right_answer of 0 or 1 is drawn as the wrong or right icon; anything else,
                // such as AC, is shown as text.
                if (questionEntities.get(position).getRight_answer().equals("0"))
                    tvHtmlParseOne.setText(StringRes.icon_wrong);
                else if (questionEntities.get(position).getRight_answer().equals("1"))
                    tvHtmlParseOne.setText(StringRes.icon_right);
                else tvHtmlParseOne.setText(TextUtils.isEmpty(questionEntities.get(position).getRight_answer()) ? "无" : questionEntities.get(position).getRight_answer());
            }
            // "tv_webview"加载key的内容，"title"直接显示文字
            if (!TextUtils.isEmpty(questionEntities.get(position).getTitle_key())){
                // Same three-way choice of script page or image tag as the type 2 stem.
                String parseUrl2=questionEntities.get(position).getTitle_key();
                if(parseUrl2.endsWith(".json"))
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl2)));
                else if(parseUrl2.endsWith(".jpg")||parseUrl2.endsWith(".png")||parseUrl2.endsWith(".jpeg"))
                    tvWebview.loadHtml("<img src=\""+fullUrl(parseUrl2)+"\">");
                else
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl2)));
            }
            if (!TextUtils.isEmpty(questionEntities.get(position).getTitle()))
                showText(title, questionEntities.get(position).getTitle());
            if (TextUtils.isEmpty(questionEntities.get(position).getTitle())&&TextUtils.isEmpty(questionEntities.get(position).getTitle_key()))
                showText(title, "暂无题干");

            // "tv_webview2"加载key的内容，"parseTwo"直接显示文字
            if (!TextUtils.isEmpty(questionEntities.get(position).getParse_key())){
                // The analysis key goes into the second web view with the same script-page or
                // image-tag rule.
                String parseUrl3=questionEntities.get(position).getParse_key();
                if(parseUrl3.endsWith(".json"))
                    tvWebview2.loadHtml(buildHtml(fullUrl(parseUrl3)));
                else if(parseUrl3.endsWith(".jpg")||parseUrl3.endsWith(".png")||parseUrl3.endsWith(".jpeg"))
                    tvWebview2.loadHtml("<img src=\""+fullUrl(parseUrl3)+"\">");
                else
                    tvWebview2.loadHtml(buildHtml(fullUrl(parseUrl3)));
            }
            // With neither parse text nor parse_key, the analysis shows a short placeholder.
            if (!TextUtils.isEmpty(questionEntities.get(position).getParse()))
                showText(parseTwo, questionEntities.get(position).getParse());
            if (TextUtils.isEmpty(questionEntities.get(position).getParse())&&TextUtils.isEmpty(questionEntities.get(position).getParse_key()))
                showText(parseTwo, "略");
        }
        // 正式导学时，主观题显示提示文字
        if (type == 2 && subjectList.get(position).getType() != 1 && subjectList.get(position).getType() != 2)
            tv_right_one.setVisibility(View.VISIBLE);
        else tv_right_one.setVisibility(View.GONE);
        // 1.批改选择回答正确/回答错误所在行
        if (type == 1 && questionEntities.get(position).getType() != 1 && questionEntities.get(position).getType() != 2)
            linear_zipi.setVisibility(View.VISIBLE);
        else linear_zipi.setVisibility(View.GONE);
        // 2.右上角状态更改
        if (type == 3 && questionEntities.get(position).getType() != 1 && questionEntities.get(position).getType() != 2) {
            // 主观题的状态标记
            if (questionEntities.get(position).getIs_right().equals("1")) {
                // In type 3 subjective questions get a corner tag from is_right: 1 shows the right
                // tag, 0 shows the wrong tag, and an empty value hides it. Any other value leaves
                // the tag as it was.
                tv_viewpager_state.setVisibility(View.VISIBLE);
                tv_viewpager_state.setText("正确");
                tv_viewpager_state.setBackgroundResource(BackgroundRes.daoxue_state_bg);
            } else if (questionEntities.get(position).getIs_right().equals("0")) {
                tv_viewpager_state.setVisibility(View.VISIBLE);
                tv_viewpager_state.setText("错误");
                tv_viewpager_state.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
            } else if (questionEntities.get(position).getIs_right().equals("")) {
                tv_viewpager_state.setVisibility(View.GONE);
            }
        } else if (type == 3 && (1 == questionEntities.get(position).getType() || 2 == questionEntities.get(position).getType())) {
            // 客观题显示作答结果
            tv_viewpager_state.setVisibility(View.GONE);
            // In type 3 objective questions list the student's answer one character per cell;
            // answer AC gives cells A and C, all colored by the question's is_right.
            LinearLayoutManager layoutManager = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView_daan.setLayoutManager(layoutManager);
            String letter = questionEntities.get(position).getAnswer();
            // weight holds single characters; an empty answer gives no cells.
            final String[] weight = new String[letter.length()];
            for (int i = 0; i < letter.length(); i++)
                weight[i] = String.valueOf(letter.charAt(i));
            answerAdapter = new BaseAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, final int position1) {
                    final NumView tvOption = (NumView) holder.getView(IdRes.tvOption);
                    final IconTextView tvIcon = (IconTextView) holder.getView(IdRes.iconOption);
                    tvOption.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvIcon.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvOption.setNeedOuter(false);
                    // is_right 1 and 0 pick the two state backgrounds for every cell; the option
                    // text view is always hidden and only the icon view is used.
                    if (questionEntities.get(position).getIs_right().equals("1")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                        } else {
                            // For type 2 the answer character 0 or 1 is shown as the wrong or
                            // right icon; every cell uses weight[0], so a one-character answer
                            // fills exactly one cell.
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("0")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                        } else {
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("")) {
                        // An empty is_right hides both views in every cell.
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                protected int getLayoutId(int position) {
                    return LayoutRes.item_write_answer_layout;
                }

                @Override
                public int getItemCount() {
                    return weight.length;
                }
            };
            recyclerView_daan.setAdapter(answerAdapter);
        } else if (type == 1 && (1 == questionEntities.get(position).getType() || 2 == questionEntities.get(position).getType())) {
            // 客观题显示作答结果
            tv_viewpager_state.setVisibility(View.GONE);
            // Type 1 repeats the type 3 objective display, so objective results are visible while
            // grading.
            LinearLayoutManager layoutManager = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView_daan.setLayoutManager(layoutManager);
            String letter = questionEntities.get(position).getAnswer();
            final String[] weight = new String[letter.length()];
            for (int i = 0; i < letter.length(); i++)
                weight[i] = String.valueOf(letter.charAt(i));
            answerAdapter = new BaseAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, final int position1) {
                    final NumView tvOption = (NumView) holder.getView(IdRes.tvOption);
                    final IconTextView tvIcon = (IconTextView) holder.getView(IdRes.iconOption);
                    tvOption.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvIcon.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvOption.setNeedOuter(false);
                    if (questionEntities.get(position).getIs_right().equals("1")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                        } else {
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("0")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                        } else {
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                protected int getLayoutId(int position) {
                    return LayoutRes.item_write_answer_layout;
                }

                @Override
                public int getItemCount() {
                    return weight.length;
                }
            };
            recyclerView_daan.setAdapter(answerAdapter);
        } else {
            tv_viewpager_state.setVisibility(View.GONE);
        }

        // The grading buttons mark the option at index 1 (right) or index 0 (wrong), set isFinish
        // and False_is_right, and restyle both buttons. Their row is visible only for subjective
        // questions in type 1.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionEntities.get(position).getOptionLists().get(1).setCheck(true);
                questionEntities.get(position).getOptionLists().get(0).setCheck(false);
                tv_right.setBackgroundResource(BackgroundRes.daoxue_right_rightbg);
                tv_right.setTextColor(getResources().getColor(ColorRes.white));
                questionEntities.get(position).setFinish(true);
                questionEntities.get(position).setFalse_is_right("1");
                tv_wrong.setBackgroundResource(BackgroundRes.daoxue_right_bg);
                tv_wrong.setTextColor(Color.parseColor("#4A4A4A"));
                // Refreshes the strip so the cell color follows the new mark through the option
                // checks.
                bottomAdapter.notifyDataSetChanged();
            }
        });
        // Mirror of the right button, with index 0 checked and False_is_right 0.
        tv_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionEntities.get(position).getOptionLists().get(0).setCheck(true);
                questionEntities.get(position).getOptionLists().get(1).setCheck(false);
                questionEntities.get(position).setFalse_is_right("0");
                tv_wrong.setBackgroundResource(BackgroundRes.daoxue_right_unbg);
                tv_wrong.setTextColor(getResources().getColor(ColorRes.white));
                questionEntities.get(position).setFinish(true);
                tv_right.setBackgroundResource(BackgroundRes.daoxue_right_bg);
                tv_right.setTextColor(Color.parseColor("#4A4A4A"));
                bottomAdapter.notifyDataSetChanged();
            }
        });
        // Only type 2 objective questions get the tappable option row.
        if (type == 2) {
            if (subjectList.get(position).getType() == 1 || subjectList.get(position).getType() == 2) {
                setupOptions(recyclerView_answer, position, subjectList.get(position).getOptionLists());
                recyclerView_answer.setVisibility(View.VISIBLE);
            } else recyclerView_answer.setVisibility(View.GONE);
        } else recyclerView_answer.setVisibility(View.GONE);
        // The upload grid and its labels are shown on the subjectiveIndex page. The next check
        // hides them again in any mode other than 2, so they only appear while answering.
        if (existSubject.equals("1")) {
            if (position == subjectiveIndex) {
                rv_upload_img.setVisibility(View.VISIBLE);
                setupImageGrid(rv_upload_img);
                textView.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
            }
            // Positions other than subjectiveIndex are left as the layout inflated them.
            if (type != 2) {
                rv_upload_img.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
        }
    }

    // 显示录音、视频
    private void playVideo(int position, int type) {
        // Here the parameter type is the media kind from the resource click, not the screen's type
        // field: 1 keeps the fullscreen button and any other value hides it.
        videoLayout.setVisibility(View.VISIBLE);
        if (type == 1) videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);
        else videoPlayer.fullscreenButton.setVisibility(View.GONE);
        // The source is file_url when present and file_key otherwise, passed through
        // Utils.getFullUrl and titled with the resource title.
        videoPlayer.setUp(Utils.getFullUrl(TextUtils.isEmpty(courseModel.getResource().get(position).getFile_url()) ? courseModel.getResource().get(position).getFile_key() : courseModel.getResource().get(position).getFile_url()), courseModel.getResource().get(position).getTitle(), 0);
        // The player's own back button hides the overlay and releases playback; the hardware back
        // key does the same in onBackPressed.
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayout.setVisibility(View.GONE);
                videoPlayer.release();
            }
        });
    }

    // 打开资源
    private void confirmOpenResource(final int index) {
        // Puts the resource title into the question text and opens the resource only when the
        // student confirms.
        ConfirmDialog.getInstance().setContent(DaoXueClassActivity.this, "", "确定打开" + courseModel.getResource().get(index).getTitle() + "?").setButtonText("确定", "取消").setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                openResource(index);
            }
        }).show();
    }

    /**
     * Hands key, title, sha1, type and size of the resource to ParentUtils.openFileViewer, with
     * the size passed as a string.
     */
    private void openResource(int index) {
        DaoXueClassModel.ResourceEntity reports = courseModel.getResource().get(index);
        ParentUtils.openFileViewer(DaoXueClassActivity.this, reports.getFile_key(), reports.getTitle(), reports.getSha1(), reports.getFile_type(), String.valueOf(reports.getFile_size()));
    }

    // 底部RecyclerView布局管理器
    private void setupBottomList() {
        // Horizontal strip with center snapping; both detail loaders call this after the adapter
        // is set.
        ScrollLinearLayoutManager layoutManager = new ScrollLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSnapType(SnapType.CENTER);
        bottomRecycler.setLayoutManager(layoutManager);
    }

    // 底部RecyclerView适配器赋值
    private void setupBottomAdapter() {
        // Built once; later calls only notify, so the strip click handler calls it to recolor
        // every cell.
        if (bottomAdapter == null) {
            bottomAdapter = new BaseSmoothAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, final int position) {
                    final NumView tvNum = (NumView) holder.getView(IdRes.tvNum);
                    tvNum.setTextColor(ContextCompat.getColor(tvNum.getContext(), ColorRes.white));
                    // Cells show 1-based numbers, so position 0 shows 1.
                    tvNum.setNumText("" + (position + 1));
                    tvNum.setNeedOuter(true);
                    tvNum.setNeedInside(true);
                    // In type 2 the cell depends on two things. Being the selected position sets
                    // the outer ring to #5AC8FA, and isFinish fills the inner part with #5AC8FA
                    // and turns the text white.
                    if (type == 2) {
                        if (selectedIndex == position) {
                            if (subjectList.get(position).isFinish()) {
                                tvNum.setOuterBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#5AC8FA"));
                                tvNum.setTextColor(getResources().getColor(ColorRes.white));
                            } else {
                                tvNum.setOuterBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                tvNum.setTextColor(getResources().getColor(ColorRes._5AC8FA));
                            }
                        } else {
                            if (subjectList.get(position).isFinish()) {
                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#5AC8FA"));
                                tvNum.setTextColor(getResources().getColor(ColorRes.white));
                            } else {
                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                tvNum.setTextColor(getResources().getColor(ColorRes._5AC8FA));
                            }
                        }
                    } else {
                        // Other modes color by the server's is_right, 1 with #4CD964 and 0 with
                        // #FF2D55, and the selected cell also gets the matching outer ring.
                        if (selectedIndex == position) {
                            if (questionEntities.get(position).getIs_right().equals("1")) {
                                tvNum.setOuterBg(Color.parseColor("#4CD964"));
                                tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                tvNum.setTextColor(getResources().getColor(ColorRes.white));
                            } else if (questionEntities.get(position).getIs_right().equals("0")) {
                                tvNum.setOuterBg(Color.parseColor("#FF2D55"));
                                tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                tvNum.setTextColor(getResources().getColor(ColorRes.white));
                            } else if (questionEntities.get(position).getIs_right().equals("")) {
                                // When is_right is empty, the local grading mark decides: index 1
                                // checked counts as right, index 0 as wrong, and no mark keeps the
                                // unanswered style.
                                if (questionEntities.get(position).getOptionLists().get(1).isCheck()) {
                                    tvNum.setOuterBg(Color.parseColor("#4CD964"));
                                    tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                    tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                    tvNum.setTextColor(getResources().getColor(ColorRes.white));
                                } else if (questionEntities.get(position).getOptionLists().get(0).isCheck()) {
                                    tvNum.setOuterBg(Color.parseColor("#FF2D55"));
                                    tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                    tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                    tvNum.setTextColor(getResources().getColor(ColorRes.white));
                                } else {
                                    tvNum.setOuterBg(Color.parseColor("#5AC8FA"));
                                    tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                    tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                    tvNum.setTextColor(Color.parseColor("#5AC8FA"));
                                }
                            }
                        } else {
                            if (questionEntities.get(position).getIs_right().equals("1")) {
                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                tvNum.setTextColor(getResources().getColor(ColorRes.white));
                            } else if (questionEntities.get(position).getIs_right().equals("0")) {
                                tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                tvNum.setTextColor(getResources().getColor(ColorRes.white));
                            } else if (questionEntities.get(position).getIs_right().equals("")) {
                                if (questionEntities.get(position).getOptionLists().get(1).isCheck()) {
                                    tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                    tvNum.setInsideBg(Color.parseColor("#4CD964"));
                                    tvNum.setInnerBg(Color.parseColor("#4CD964"));
                                    tvNum.setTextColor(getResources().getColor(ColorRes.white));
                                } else if (questionEntities.get(position).getOptionLists().get(0).isCheck()) {
                                    tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                    tvNum.setInsideBg(Color.parseColor("#FF2D55"));
                                    tvNum.setInnerBg(Color.parseColor("#FF2D55"));
                                    tvNum.setTextColor(getResources().getColor(ColorRes.white));
                                } else {
                                    tvNum.setOuterBg(Color.parseColor("#ffffff"));
                                    tvNum.setInsideBg(Color.parseColor("#5AC8FA"));
                                    tvNum.setInnerBg(Color.parseColor("#ffffff"));
                                    tvNum.setTextColor(Color.parseColor("#5AC8FA"));
                                }
                            }
                        }
                    }
                }

                @Override
                protected int getLayoutId(int position) {
                    return LayoutRes.item_bottom_title_num_layout;
                }

                @Override
                public int getItemCount() {
                    // Counts follow the same list as the pages, subjectList in type 2 and
                    // questionEntities otherwise.
                    if (type == 2) return subjectList.size();
                    else return questionEntities.size();
                }
            };
            // The click listener is registered only when the adapter is first created.
            bottomRecycler.setAdapter(bottomAdapter);
            bottomAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                    // Tapping the current cell does nothing. With a single question the only cell
                    // is 0, equal to the starting selectedIndex, so the hidden pager is never
                    // touched.
                    clickedIndex = position;
                    if (selectedIndex == position) return;
                    // Moving the pager also fires onPageSelected, which repeats the selection and
                    // scroll steps below.
                    viewPager.setCurrentItem(position);
                    selectedIndex = position;
                    setupBottomAdapter();
                    scrollToPage(position);
                }
            });
        } else {
            bottomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scrolls the strip to position and marks it selected in the adapter, using the smooth-scroll
     * helpers that belong to this strip.
     */
    private void scrollToPage(final int position) {
        bottomRecycler.smoothScrollToPosition(position);
        bottomAdapter.setSelected(position);
        SmoothScrollHelper.smoothScrollTo(bottomRecycler, position);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pager adapter over pageViews: pages are never inflated here, only attached and detached, so
     * a page's views stay in the list while they are off screen.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // pageViews needs at least this many entries, since instantiateItem indexes it by
            // position.
            if (type == 2) {
                return subjectList.size();
            } else
                return questionEntities.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the container but keeps it in pageViews for the next
            // instantiateItem.
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Each time a page is attached it is filled again, so its web views reload their
            // content.
            container.addView(pageViews.get(position));
            fillViewPage(position);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The object handed back for a page is the view itself.
            return arg0 == arg1;
        }
    }

    private void setupViewPager() {
        // Inflates one page per question into pageViews, so it must run after the question list
        // has loaded.
        if (type == 2) {
            for (int i = 0; i < subjectList.size(); i++) {
                getLayoutInflater();
                View view = LayoutInflater.from(this).inflate(LayoutRes.item_dao_xue_viewpager, null);
                pageViews.add(view);
            }
        } else
            for (int i = 0; i < questionEntities.size(); i++) {
                getLayoutInflater();
                View view = LayoutInflater.from(this).inflate(LayoutRes.item_dao_xue_viewpager, null);
                pageViews.add(view);
            }
        // A fresh adapter is set each time this method runs.
        pagerAdapter = new ViewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // ViewPager treats limits below 1 as 1, so one neighbor on each side still stays attached.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps selectedIndex in step with swipes and scrolls the strip to match.
                selectedIndex = position;
                scrollToPage(position);
                if (bottomAdapter != null) {
                    bottomAdapter.notifyDataSetChanged();
                }
                // Objective pages only rebuild the option row, so their stem web views are not
                // reloaded; other pages are filled again entirely.
                if (type == 2) {
                    if (subjectList.get(position).getType() == 1 || subjectList.get(position).getType() == 2) {
                        RecyclerView exerciseList = (RecyclerView) pageViews.get(position).findViewById(IdRes.id_answer_recycler);
                        setupOptions(exerciseList, position, subjectList.get(position).getOptionLists());
                    } else fillViewPage(position);
                } else {
                    if (questionEntities.get(position).getType() == 1 || questionEntities.get(position).getType() == 2) {
                        RecyclerView exerciseList = (RecyclerView) pageViews.get(position).findViewById(IdRes.id_answer_recycler);
                        setupOptions(exerciseList, position, questionEntities.get(position).getOptionLists());
                    } else fillViewPage(position);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // After 100 ms, jumping to page 1 and back to 0 makes onPageSelected run for page 0,
        // because selecting the page already shown does not fire it. This binds the first page's
        // options and selects strip cell 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(1);
                scrollToPage(1);
                viewPager.setCurrentItem(0);
                scrollToPage(0);
                // In type 1 the pager then moves to the first subjective question, so types 1, 2,
                // 4 open on page 2 and grading starts there.
                if (type == 1) {
                    for (int j = 0; j < questionEntities.size(); j++) {
                        if (questionEntities.get(j).getType() == 1 || questionEntities.get(j).getType() == 2) ;
                        else {
                            scrollToPage(j);
                            viewPager.setCurrentItem(j);
                            break;
                        }
                    }
                }
            }
        }, 100);
    }

    // 统一在前面补全地址
    private String fullUrl(String url)
    {
        // Keys that do not start with http get the file base URL in front, so q/1.json becomes the
        // base plus q/1.json. https addresses also start with http and are kept as given.
        if (!url.startsWith("http")) {
            return Utils.getFileBaseUrl(this) + url;
        } else {
            return url;
        }
    }
    private void fillViewPage(final int position) {
        // Same binding as fillPage, but every view is looked up in the page at this position in
        // pageViews through findPageView.
        HtmlWrapWebView tvWebview=findPageView(position, IdRes.tv_webview);
        HtmlWrapWebView tvWebview2=findPageView(position, IdRes.tv_webview2);
        final HtmlWrapWebView title = findPageView(position, IdRes.id_title_textview);
        final RecyclerView recyclerView_answer = findPageView(position, IdRes.id_answer_recycler);
        final RecyclerView recyclerView_daan = findPageView(position, IdRes.daan_recycler);
        final RecyclerView rv_upload_img = findPageView(position, IdRes.id_img_upload_recycler);
        TextView textView = findPageView(position, IdRes.img_textview);
        View view = findPageView(position, IdRes.img_view);
        View view1 = findPageView(position, IdRes.img_view1);
        HtmlWrapWebView parseTwo = findPageView(position, IdRes.tvHtmlParse_two);
        // 绑定右上方表示答对、答错的控件
        TextView tv_viewpager_state = findPageView(position, IdRes.tv_viewpager_state);
        LinearLayout rl_parse_one = findPageView(position, IdRes.ll_parse_one);
        LinearLayout rl_parse_two = findPageView(position, IdRes.ll_parse_two);
        // 批改选择回答正确/回答错误所在行
        LinearLayout linear_zipi = findPageView(position, IdRes.line_zipi);
        TextView tv_right_one = findPageView(position, IdRes.tv_tixing);
        // 自批状态下按钮
        final TextView tv_right = findPageView(position, IdRes.tv_right);
        final TextView tv_wrong = findPageView(position, IdRes.tv_wrong);
        // 绑定解析内容
        IconTextView tvHtmlParseOne = findPageView(position, IdRes.tvHtmlParse_one);
        // Type 2 reads questionList and subjectList at the same position, treating the two lists
        // as parallel.
        if (type == 2) {
            rl_parse_one.setVisibility(View.GONE);
            rl_parse_two.setVisibility(View.GONE);
            // 中间题干
            if (!TextUtils.isEmpty(questionList.get(position).getTitle_key())) {
                String parseUrl=questionList.get(position).getTitle_key();
                if(parseUrl.endsWith(".json"))
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl)));
                else if(parseUrl.endsWith(".jpg")||parseUrl.endsWith(".png")||parseUrl.endsWith(".jpeg"))
                    tvWebview.loadHtml("<img src=\""+fullUrl(parseUrl)+"\">");
                else
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl)));
            }
            if (!TextUtils.isEmpty(questionList.get(position).getTitle()))
                showText(title, questionList.get(position).getTitle());
            if (TextUtils.isEmpty(questionList.get(position).getTitle())&&TextUtils.isEmpty(questionList.get(position).getTitle_key()))
                showText(title, "暂无题干");
        }
        // 题目解析
        else {
            // Outside type 2 every value on this page comes from questionEntities at this
            // position.
            int itemType = questionEntities.get(position).getType();
            if (itemType == 1 || itemType == 2) rl_parse_one.setVisibility(View.VISIBLE);
            else rl_parse_one.setVisibility(View.GONE);
            rl_parse_two.setVisibility(View.VISIBLE);
            // 正确答案
            if (!TextUtils.isEmpty(questionEntities.get(position).getRight_answer())) {
                if (questionEntities.get(position).getRight_answer().equals("0"))
                    tvHtmlParseOne.setText(StringRes.icon_wrong);
                else if (questionEntities.get(position).getRight_answer().equals("1"))
                    tvHtmlParseOne.setText(StringRes.icon_right);
                else tvHtmlParseOne.setText(TextUtils.isEmpty(questionEntities.get(position).getRight_answer()) ? "无" : questionEntities.get(position).getRight_answer());
            }
            // "tv_webview"加载key的内容，"title"直接显示文字
            if (!TextUtils.isEmpty(questionEntities.get(position).getTitle_key())){
                String parseUrl2=questionEntities.get(position).getTitle_key();
                if(parseUrl2.endsWith(".json"))
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl2)));
                else if(parseUrl2.endsWith(".jpg")||parseUrl2.endsWith(".png")||parseUrl2.endsWith(".jpeg"))
                    tvWebview.loadHtml("<img src=\""+fullUrl(parseUrl2)+"\">");
                else
                    tvWebview.loadHtml(buildHtml(fullUrl(parseUrl2)));
            }
            if (!TextUtils.isEmpty(questionEntities.get(position).getTitle()))
                showText(title, questionEntities.get(position).getTitle());
            if (TextUtils.isEmpty(questionEntities.get(position).getTitle())&&TextUtils.isEmpty(questionEntities.get(position).getTitle_key()))
                showText(title, "暂无题干");
            // "tv_webview2"加载key的内容，"parseTwo"直接显示文字
            if (!TextUtils.isEmpty(questionEntities.get(position).getParse_key())){
                String parseUrl3=questionEntities.get(position).getParse_key();
                if(parseUrl3.endsWith(".json"))
                    tvWebview2.loadHtml(buildHtml(fullUrl(parseUrl3)));
                else if(parseUrl3.endsWith(".jpg")||parseUrl3.endsWith(".png")||parseUrl3.endsWith(".jpeg"))
                    tvWebview2.loadHtml("<img src=\""+fullUrl(parseUrl3)+"\">");
                else
                    tvWebview2.loadHtml(buildHtml(fullUrl(parseUrl3)));
            }
            if (!TextUtils.isEmpty(questionEntities.get(position).getParse()))
                showText(parseTwo, questionEntities.get(position).getParse());
            if (TextUtils.isEmpty(questionEntities.get(position).getParse())&&TextUtils.isEmpty(questionEntities.get(position).getParse_key()))
                showText(parseTwo, "略");
        }
        // 正式导学时，主观题显示提示文字
        if (type == 2 && subjectList.get(position).getType() != 1 && subjectList.get(position).getType() != 2)
            tv_right_one.setVisibility(View.VISIBLE);
        else tv_right_one.setVisibility(View.GONE);
        // 1.批改选择回答正确/回答错误所在行
        if (type == 1 && questionEntities.get(position).getType() != 1 && questionEntities.get(position).getType() != 2)
            linear_zipi.setVisibility(View.VISIBLE);
        else linear_zipi.setVisibility(View.GONE);
        // 2.右上角状态更改
        if (type == 3 && questionEntities.get(position).getType() != 1 && questionEntities.get(position).getType() != 2) {
            // 主观题的状态标记
            if (questionEntities.get(position).getIs_right().equals("1")) {
                tv_viewpager_state.setVisibility(View.VISIBLE);
                tv_viewpager_state.setText("正确");
                tv_viewpager_state.setBackgroundResource(BackgroundRes.daoxue_state_bg);
            } else if (questionEntities.get(position).getIs_right().equals("0")) {
                tv_viewpager_state.setVisibility(View.VISIBLE);
                tv_viewpager_state.setText("错误");
                tv_viewpager_state.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
            } else if (questionEntities.get(position).getIs_right().equals("")) {
                tv_viewpager_state.setVisibility(View.GONE);
            }
        } else if (type == 3 && (1 == questionEntities.get(position).getType() || 2 == questionEntities.get(position).getType())) {
            // 客观题显示作答结果
            tv_viewpager_state.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView_daan.setLayoutManager(layoutManager);
            String letter = questionEntities.get(position).getAnswer();
            // Each call creates a new answerAdapter and replaces the field, so the field refers to
            // the page bound last.
            final String[] weight = new String[letter.length()];
            for (int i = 0; i < letter.length(); i++)
                weight[i] = String.valueOf(letter.charAt(i));
            answerAdapter = new BaseAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, final int position1) {
                    final NumView tvOption = (NumView) holder.getView(IdRes.tvOption);
                    final IconTextView tvIcon = (IconTextView) holder.getView(IdRes.iconOption);
                    tvOption.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvIcon.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvOption.setNeedOuter(false);
                    if (questionEntities.get(position).getIs_right().equals("1")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                        } else {
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("0")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                        } else {
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                protected int getLayoutId(int position) {
                    return LayoutRes.item_write_answer_layout;
                }

                @Override
                public int getItemCount() {
                    return weight.length;
                }
            };
            recyclerView_daan.setAdapter(answerAdapter);
        } else if (type == 1 && (1 == questionEntities.get(position).getType() || 2 == questionEntities.get(position).getType())) {
            // 客观题显示作答结果
            tv_viewpager_state.setVisibility(View.GONE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(DaoXueClassActivity.this, LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView_daan.setLayoutManager(layoutManager);
            String letter = questionEntities.get(position).getAnswer();
            final String[] weight = new String[letter.length()];
            for (int i = 0; i < letter.length(); i++)
                weight[i] = String.valueOf(letter.charAt(i));
            answerAdapter = new BaseAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, final int position1) {
                    final NumView tvOption = (NumView) holder.getView(IdRes.tvOption);
                    final IconTextView tvIcon = (IconTextView) holder.getView(IdRes.iconOption);
                    tvOption.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvIcon.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                    tvOption.setNeedOuter(false);
                    if (questionEntities.get(position).getIs_right().equals("1")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                        } else {
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("0")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (questionEntities.get(position).getType() != 2) {
                            tvIcon.setText(weight[position1]);
                            tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                        } else {
                            if (weight[0].equals("0")) {
                                tvIcon.setText(StringRes.icon_wrong);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            } else {
                                tvIcon.setText(StringRes.icon_right);
                                tvIcon.setBackgroundResource(BackgroundRes.daoxue_state_bg_two);
                            }
                        }
                    } else if (questionEntities.get(position).getIs_right().equals("")) {
                        tvOption.setVisibility(View.GONE);
                        tvIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                protected int getLayoutId(int position) {
                    return LayoutRes.item_write_answer_layout;
                }

                @Override
                public int getItemCount() {
                    return weight.length;
                }
            };
            recyclerView_daan.setAdapter(answerAdapter);
        } else {
            tv_viewpager_state.setVisibility(View.GONE);
        }

        // The listeners capture position, so each page's buttons grade their own question even
        // after swipes.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionEntities.get(position).getOptionLists().get(1).setCheck(true);
                questionEntities.get(position).getOptionLists().get(0).setCheck(false);
                tv_right.setBackgroundResource(BackgroundRes.daoxue_right_rightbg);
                tv_right.setTextColor(getResources().getColor(ColorRes.white));
                questionEntities.get(position).setFinish(true);
                questionEntities.get(position).setFalse_is_right("1");
                tv_wrong.setBackgroundResource(BackgroundRes.daoxue_right_bg);
                tv_wrong.setTextColor(Color.parseColor("#4A4A4A"));
                bottomAdapter.notifyDataSetChanged();
            }
        });
        tv_wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                questionEntities.get(position).getOptionLists().get(0).setCheck(true);
                questionEntities.get(position).getOptionLists().get(1).setCheck(false);
                questionEntities.get(position).setFalse_is_right("0");
                tv_wrong.setBackgroundResource(BackgroundRes.daoxue_right_unbg);
                tv_wrong.setTextColor(getResources().getColor(ColorRes.white));
                questionEntities.get(position).setFinish(true);
                tv_right.setBackgroundResource(BackgroundRes.daoxue_right_bg);
                tv_right.setTextColor(Color.parseColor("#4A4A4A"));
                bottomAdapter.notifyDataSetChanged();
            }
        });
        if (type == 2) {
            if (subjectList.get(position).getType() == 1 || subjectList.get(position).getType() == 2) {
                setupOptions(recyclerView_answer, position, subjectList.get(position).getOptionLists());
                recyclerView_answer.setVisibility(View.VISIBLE);
            } else recyclerView_answer.setVisibility(View.GONE);
        } else recyclerView_answer.setVisibility(View.GONE);
        // setupImageGrid keeps a single imageAdapter, so only the first recycler passed to it
        // receives the adapter; later calls just notify.
        if (existSubject.equals("1")) {
            if (position == subjectiveIndex) {
                rv_upload_img.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view1.setVisibility(View.VISIBLE);
                setupImageGrid(rv_upload_img);
            }
            if (type != 2) {
                rv_upload_img.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                view1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unchecked cast to whatever view type the caller assigns; an id of a different view class
     * throws ClassCastException at that assignment.
     */
    private <T extends View> T findPageView(int position, int id) {
        return (T) pageViews.get(position).findViewById(id);
    }

    /**
     * Binds the option row of one question. optionEntities is the question's own list, so taps
     * change its answer state in place.
     */
    private void setupOptions(RecyclerView exerciseList, final int clickIndex, final List<TiMuDetailModel.ListEntity.OptionEntity> optionEntities) {
        final NormalAdapter optionAdapter = new NormalAdapter<TiMuDetailModel.ListEntity.OptionEntity>(optionEntities, LayoutRes.item_write_answer_layout) {
            @Override
            protected void onBind(BaseViewHolder holder, int position) {
                final NumView tvOption = (NumView) holder.getView(IdRes.tvOption);
                final IconTextView tvIcon = (IconTextView) holder.getView(IdRes.iconOption);
                final TextView tvKind = (TextView) holder.getView(IdRes.tv_xuanze_kind);
                tvOption.setTextColor(ContextCompat.getColor(tvOption.getContext(), ColorRes.white));
                tvOption.setNeedOuter(false);
                tvIcon.setVisibility(View.GONE);
                // Options 0 and 1 are drawn as the wrong and right icons and letters as text;
                // checked options get #5AC8FA and unchecked ones #CCCCCC.
                if (optionEntities.get(position).getOption().equals("0"))
                    tvOption.setText(StringRes.icon_wrong);
                else if (optionEntities.get(position).getOption().equals("1"))
                    tvOption.setText(StringRes.icon_right);
                else tvOption.setText(optionEntities.get(position).getOption());
                if (optionEntities.get(position).isCheck())
                    tvOption.setBackgroundColor(Color.parseColor("#5AC8FA"));
                else tvOption.setBackgroundColor(Color.parseColor("#CCCCCC"));
                // 多选
                if (position == optionEntities.size() - 1 && subjectList.get(clickIndex).getAnswer().replace(",", "").length() != 1)
                    tvKind.setVisibility(View.VISIBLE);
                else tvKind.setVisibility(View.GONE);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        manager.setAutoMeasureEnabled(true);
        exerciseList.setHasFixedSize(true);
        exerciseList.setLayoutManager(manager);
        exerciseList.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // Multi-select toggles the tapped option. Single-select clears all options and
                // then toggles the tapped one, so the tapped option always ends up as the only one
                // checked.
                if (subjectList.get(clickIndex).getAnswer().replace(",", "").length() != 1)
                    optionEntities.get(index).setCheck(!optionEntities.get(index).isCheck());
                else {
                    for (int i = 0; i < optionEntities.size(); i++)
                        optionEntities.get(i).setCheck(false);
                    optionEntities.get(index).setCheck(!optionEntities.get(index).isCheck());
                }
                // updateFinishState recomputes isFinish for all questions before the strip and the
                // row are redrawn.
                updateFinishState();
                bottomAdapter.notifyDataSetChanged();
                optionAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Loads the text as HTML into the web view, so markup in titles and analysis is rendered.
     */
    private void showText(HtmlWrapWebView textview, String text) {
        textview.loadHtml(text);
    }

    /**
     * True when the student has picked at least one answer image in this screen.
     */
    private boolean hasAnswerImages() {
        return answerImagePaths.size() != 0;
    }

    // 相册以recyclerView方式绑定
    private void setupImageGrid(RecyclerView iv_upload_img) {
        // Built once and attached to the first recycler passed in; later calls only notify.
        if (imageAdapter == null) {
            imageAdapter = new BaseAdapter() {
                @Override
                protected void onBind(BaseViewHolder holder, final int position) {
                    // Positions below the image count are thumbnails, and the one after them is
                    // the add cell.
                    if (position < answerImagePaths.size()) {
                        final SimpleDraweeView imgAnswer = (SimpleDraweeView) holder.getView(IdRes.imgAnswer);
                        IconTextView imgDelete = (IconTextView) holder.getView(IdRes.imgDelete);
                        // The thumbnail URL is built from the view's current width and height,
                        // which are 0 until the view has been laid out.
                        imgAnswer.setImageURI(Utils.parseUri(Utils.buildImageUrl(DaoXueClassActivity.this, answerImagePaths.get(position), imgAnswer.getWidth(), imgAnswer.getHeight(), Utils.IMGTYPE.WH)));
                        imgDelete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes by the bound position and redraws, so later images each
                                // move down one cell.
                                answerImagePaths.remove(position);
                                imageAdapter.notifyDataSetChanged();
                            }
                        });
                        imgAnswer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the photo viewer over all picked images, converted to full
                                // URLs, at the tapped index.
                                PhotoPagerActivity.launch(DaoXueClassActivity.this, ParentUtils.toFullUrls(DaoXueClassActivity.this, answerImagePaths), position);
                            }
                        });
                    } else {
                        ImageView addImage = (ImageView) holder.getView(IdRes.active_img_add);
                        addImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pickImages();
                            }
                        });
                    }
                }

                @Override
                protected int getLayoutId(int position) {
                    if (position < answerImagePaths.size())
                        return LayoutRes.active_feed_img_layout;
                    else return LayoutRes.active_feed_img_add_layout;
                }

                // Four images give 5 cells with the add cell last; nine images give 9 cells and no
                // add cell.
                @Override
                public int getItemCount() {
                    // 最多九张，满九张时不显示添加按钮
                    if (answerImagePaths.size() >= 9) return 9;
                    else
                        return answerImagePaths.size() + 1;
                }
            };
            // Three columns.
            GridLayoutManager layoutManager = new GridLayoutManager(DaoXueClassActivity.this, 3);
            layoutManager.setAutoMeasureEnabled(true);
            iv_upload_img.setLayoutManager(layoutManager);
            iv_upload_img.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
    }

    // 选取相册
    private void pickImages() {
        // Asks for at most the remaining slots, 6 when 3 are already picked; onActivityResult
        // handles requestCode 1, the same value passed here.
        ImagePicker.pick(this, 9 - answerImagePaths.size(), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode 1 with RESULT_OK is handled; the chosen paths come in
        // extra_result_selection_path.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            List<String> plist = data.getStringArrayListExtra("extra_result_selection_path");
            for (int i = 0; i < plist.size(); i++) {
                if (plist.get(i).startsWith("http")) answerImagePaths.add(plist.get(i));
                else answerImagePaths.add("file://" + plist.get(i));
            }
            // The grid may not exist yet if no upload page has been bound.
            if (imageAdapter != null) {
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    // 主观题图片地址json build
    private String buildUploadJson(SparseArray<String> stringSparseArray) {
        // Returns a JSON string array of the values in key order, so {0: x, 1: y} gives ["x","y"]
        // and an empty input gives [].
        final StringBuffer builder = new StringBuffer("[");
        SparseArray<String> sparseArray = sortByKey(stringSparseArray);
        for (int i = 0; i < stringSparseArray.size(); i++) {
            int key = sparseArray.keyAt(i);
            builder.append("\"").append(sparseArray.get(key)).append("\"").append(",");
        }
        if (sparseArray.size() != 0) builder.deleteCharAt(builder.length() - 1);
        return builder.append("]").toString();
    }

    /**
     * Copies the entries into a new SparseArray in ascending key order.
     */
    private SparseArray<String> sortByKey(SparseArray<String> stringSparseArray) {
        SparseArray<String> sparseArray = new SparseArray<>();
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < stringSparseArray.size(); i++) {
            list.add(stringSparseArray.keyAt(i));
        }
        Collections.sort(list);
        for (int i = 0; i < list.size(); i++) {
            int key = list.get(i);
            sparseArray.append(key, stringSparseArray.get(key));
        }
        return sparseArray;
    }

    // 主观题上传图片
    private void uploadImages() {

        // Runs on the thread started by submitWithUpload. Remote entries are copied straight into
        // uploadedImages, local ones are compressed and uploaded, and each success stores the
        // returned URL under the same key, so key order matches the order the images were picked.
        for (int i = 0; i < objectiveAnswers.size(); i++) {
            try {
                final int key = objectiveAnswers.keyAt(i);
                if (!objectiveAnswers.get(key).startsWith("file://")) {
                    uploadedImages.append(key, objectiveAnswers.get(key));
                } else {
                    Utils.CompressCallback callback = new Utils.CompressCallback() {
                        @Override
                        public void onCompressed(String fp) {
                            // Each compressed file is uploaded separately to the file upload URL.
                            HttpUtils2.uploadBuilder(DaoXueClassActivity.this, Utils.getFileUploadUrl(DaoXueClassActivity.this)).file(fp).upload(new ResponseCallback<BaseModel<UploadFileModel>>() {
                                @Override
                                public void onSuccess(BaseModel<UploadFileModel> data) {
                                    handleUploadResult((BaseModel<UploadFileModel>) data);
                                }
                                // On failure no URL is stored, so the count never reaches the
                                // total and nothing is submitted; the student has to submit again.
                                @Override
                                public void onFail(ws_ret error) {
                                    // 上传失败时不提交答案，提示用户重新上传
                                    hideLoadingSafely();
                                    showToastSafely("上传失败，请重新上传！");
                                }

                                private void handleUploadResult(BaseModel<UploadFileModel> data) {
                                    if (data != null) {
                                        uploadedImages.append(key, data.getData().getUrl());
                                        // Submission happens once every key has a URL. With three
                                        // images, one remote and two local, uploadedImages starts
                                        // at 1 and the second finished upload brings it to 3.
                                        if (uploadedImages.size() == objectiveAnswers.size()) {
                                            submitAnswer(uploadedImages);
                                        }
                                    }
                                }
                            });
                        }
                    };
                    Utils.compressImage(this, stripFilePrefix(objectiveAnswers.get(key).toString()), callback);
                }
            } catch (Exception e) {
                // An exception for one entry hides loading and shows the retry toast, and the loop
                // goes on with the next entry.
                e.printStackTrace();
                hideLoadingSafely();
                showToastSafely("上传失败，请重新上传！");
            }
        }
    }

    /**
     * Callable from the upload thread: it checks isDestroyed, which needs API 17, and posts
     * hideLoading to the main thread.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void hideLoadingSafely() {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                }
            });
        }
    }

    /**
     * Same pattern as hideLoadingSafely, showing the toast on the main thread anchored to the
     * content list.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void showToastSafely(final String str) {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(contentRecycler, str);
                }
            });
        }
    }

    private boolean noLocalFiles() {
        for (int i = 0; i < objectiveAnswers.size(); i++) {
            int key = objectiveAnswers.keyAt(i);
            if (objectiveAnswers.get(key).startsWith("file://"))
                return false;
        }
        return true;
    }

    private String stripFilePrefix(String path) {
        return path.replace("file://", "");
    }

    /**
     * Lets the player handle back first. If it does not, an open overlay is closed and released,
     * and only then does closeActivity decide whether to leave.
     */
    @Override
    public void onBackPressed() {
        if(K12JzvdStd.backPress())
            return;
        if (videoLayout.getVisibility() == View.VISIBLE) {
            videoPlayer.release();
            videoLayout.setVisibility(View.GONE);
        } else closeActivity();
    }

    /**
     * Leaves at once in the empty state, after a submission, or in modes other than 1 and 2.
     * Otherwise it asks before dropping unsent answers or grading.
     */
    private void closeActivity() {
        // 暂无课程状态下，返回直接关闭页面
        if (messageView.getText().toString().equals("暂无课程"))
            finish();
        // 导学状态下，未提交答案时提示
        else if (type == 2) {
            // 答案已提交则直接关闭
            if (answerSubmitted) {
                finish();
            } else {
                // Not cancelable, so the student must choose one of the two buttons.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您的答案还未提交，返回列表答案将被清空");
                builder.setCancelable(false);
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.show();
            }
        }
        // 自批状态下，未完成自批时提示
        else if (type == 1) {
            collectUnanswered(true);
            // After self-grading has been submitted, back closes directly.
            if (correctionSubmitted) {
                finish();
            } else {
                String uncheckSubNum = "";
                for (int j = 0; j < questionEntities.size(); j++) {
                    uncheckSubNum = uncheckSubNum + questionEntities.get(j).getNumber() + "、";
                }
                // The warning appears only when answer images are held in this screen; otherwise
                // back finishes without asking.
                if (answerImagePaths.size() != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("主观题还未自批，返回列表本次自批将被清空，确认返回吗？");
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                } else
                    finish();
            }
        } else finish();
    }

    /**
     * Releases every player when the screen leaves the foreground, so playback does not go on in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        K12JzvdStd.releaseAllVideos();
    }
}
