/*
 * Shows one exercise: its content, time range, course, teacher, type label and answer-show hint,
 * its picture and document attachments, and one action button whose text and target screen depend
 * on the exercise's type and status and on the student's answer status. The from_type extra picks
 * the mode. Mode 2 renders at once from models passed in the intent. Any other value loads the
 * details and then the student's answers from the server, and redraws through updateUi once the
 * second reply arrives. For the voice type, a recording is made through RecordPopup, held in
 * recordPath until submitted, then uploaded, posted as the answer and followed by a reload.
 * detailModel, myAnswerModel, recordPath and recordSeconds are shared by the loaders, updateUi,
 * onClick and exitPage.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.GsonBuilder;
import com.elretra.manager.commonmodule.BaseActivity;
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
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.adapter.ImageAdapter;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.response.LianXiDetaileModel;
import com.elretra.manager.parentmodule.response.LianxiMyAnswerModel;
import com.elretra.manager.parentmodule.response.LianxiPutModel;
import com.elretra.manager.commonmodule.response.UploadFileModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.AudioPlayPopup;
import com.elretra.manager.parentmodule.widget.CommonDialog;
import com.elretra.manager.parentmodule.widget.RecordPopup;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with ARouter under this path. Callers pass exercise_id and from_type, and for
 * from_type 2 also the serialised model and modelAnswer extras.
 */
@Route(path = "/parent/LianxiNewDetailActivity")
public class LianxiNewDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The student's own answer record. Its status picks the action for types 1 and 2, and its
     * first question's first detail supplies the voice key, voice size, item id and number for
     * type 3. It comes from the my_answers reply, or from the modelAnswer extra in mode 2.
     */
    private LianxiMyAnswerModel myAnswerModel;
    private TextView videoText;
    private TextView actionButton;
    private TextView titleText;
    private TextView typeText;
    private TextView courseText;
    private TextView questionNumText;
    private TextView teacherText;
    private TextView timeText;
    private TextView answerShowText;
    private RecyclerView imageList;
    private RecyclerView docList;
    private RelativeLayout videoReplayLayout;
    private ImageView videoCoverView;
    /**
     * Filled by updateUi: entries whose file_type is picture go here and feed the image grid, and
     * every other entry goes to docResources. The document adapter is built over docResources
     * itself, so its positions index that list directly.
     */
    private List<LianXiDetaileModel.ResourceBean> pictureResources = new ArrayList<>();
    private List<LianXiDetaileModel.ResourceBean> docResources = new ArrayList<>();
    private NormalAdapter answerImageAdapter;
    private NormalAdapter docAdapter;
    /**
     * Absolute path of a recording made here and not yet submitted; empty means there is none. It
     * decides between recording and uploading on the action button, between local replay and
     * server playback, and whether leaving the page asks first.
     */
    private String recordPath = "";
    private RecordPopup recordPopup;
    private AudioPlayPopup audioPopup;
    private LinearLayout bottomLayout;
    private RelativeLayout videoLayout;
    private K12JzvdStd videoPlayer;
    private ImageView imageStatusView;
    private View docView;
    /**
     * URL returned by the upload step, which submitRecordAnswer reads as the answer's voice value.
     */
    private String uploadedUrl;
    /**
     * Length of the pending recording in seconds, one less than the count RecordPopup reports. It
     * is sent as size and shown in videoText.
     */
    private int recordSeconds;
    /**
     * JSON of the one-item answer list built by the last submit.
     */
    private String answerJson;
    private MarqueeTextView titleBar;
    private IconTextView backIcon;
    private IconTextView rightIcon;
    private View dashedLineView;
    private RelativeLayout detailLayout;
    /**
     * Taken from the exercise_id extra and sent with every request and with each answer screen
     * launch.
     */
    private String exerciseId;
    /**
     * Exercise details from exercise_new/info or from the model extra. updateUi, most onClick
     * branches and exitPage read it, so the action button relies on it being loaded.
     */
    private LianXiDetaileModel detailModel;
    /**
     * Value of the from_type extra, -1 when absent. 2 selects the attachments-only mode and any
     * other value the full detail mode.
     */
    private int fromType;

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutRes.activity_lianxi_detail;
    }

    /**
     * Binds every view by id. Only the back icon gets its click listener here; the action button
     * and the three playback views are wired in initData.
     */
    @Override
    public void initViews() {
        bottomLayout = findView(ResourceIds.IdRes.lx_detail_bottom);
        videoText =  findView(ResourceIds.IdRes.lx_detail_video);
        actionButton =  findView(ResourceIds.IdRes.lx_detail_button);
        titleText =  findView(ResourceIds.IdRes.lx_detail_title);
        typeText =  findView(ResourceIds.IdRes.lx_detail_type);
        courseText =  findView(ResourceIds.IdRes.lx_detail_course);
        questionNumText =  findView(ResourceIds.IdRes.lx_detail_num);
        teacherText =  findView(ResourceIds.IdRes.lx_detail_name);
        timeText =  findView(ResourceIds.IdRes.lx_detail_time);
        answerShowText =  findView(ResourceIds.IdRes.lx_detail_answer);
        dashedLineView =  findView(ResourceIds.IdRes.lx_detail_xuxian);
        docView = findView(ResourceIds.IdRes.lx_detail_docview);
        imageList =  findView(ResourceIds.IdRes.lx_detail_img);
        docList =  findView(ResourceIds.IdRes.lx_detail_doc);
        videoReplayLayout =  findView(ResourceIds.IdRes.lx_detail_video_replay);
        imageStatusView = findView(ResourceIds.IdRes.lx_detail_imgview);
        videoCoverView =  findView(ResourceIds.IdRes.lx_video_img);
        videoPlayer = findView(ResourceIds.IdRes.videoView_one);
        videoLayout =  findView(ResourceIds.IdRes.videoLayout);
        detailLayout = findView(ResourceIds.IdRes.lx_detail_layout);
        titleBar = findView(ResourceIds.IdRes.normal_topbar_title);
        backIcon = findView(ResourceIds.IdRes.normal_topbar_back);
        rightIcon = findView(ResourceIds.IdRes.normal_topbar_right2);
        backIcon.setOnClickListener(this);
    }

    /**
     * Registers for EventBus events, matched by the unregister in onDestroy, then picks the mode.
     * Mode 2 hides the bottom bar, detail block and status image and renders straight from the
     * intent. Every other mode shows them and fetches both models, and the screen is drawn when
     * the second reply comes in.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        exerciseId = getIntent().getStringExtra("exercise_id");
        fromType = getIntent().getIntExtra("from_type",-1);
        if(fromType==2){
            bottomLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            imageStatusView.setVisibility(View.GONE);
            titleBar.setText("附件");
            // In this mode both models must be present as extras. updateUi reads detailModel in
            // every case, and reads myAnswerModel for started exercises of type 1 and for the
            // voice cases.
            detailModel = (LianXiDetaileModel) getIntent().getSerializableExtra("model");
            myAnswerModel = (LianxiMyAnswerModel) getIntent().getSerializableExtra("modelAnswer");
            updateUi(detailModel);
        }else{
            bottomLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);
            imageStatusView.setVisibility(View.VISIBLE);
            titleBar.setText("练习详情");
            loadData();
        }
        actionButton.setOnClickListener(this);
        videoText.setOnClickListener(this);
        videoCoverView.setOnClickListener(this);
        videoReplayLayout.setOnClickListener(this);
    }
    /**
     * First of two chained requests. It fetches the exercise details and, on success, starts
     * loadData2 and stores the details. Only loadData2's reply calls updateUi, so the page is
     * redrawn with both models. It is also the reload path after a submit and after event 100888.
     * No data or a failure shows a toast with the server message.
     */
    private void loadData() {
        showLoading();
        HttpUtils2.get(this, "exercise_new/info").
                addHeader("k12av", "1.1").addParams("exercise_id", String.valueOf(exerciseId)).addParams("group_id", "102").with(this).build().execute(new
                ResponseCallback<BaseModel<LianXiDetaileModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LianXiDetaileModel> data) {
                        BaseModel<LianXiDetaileModel> modelBaseModel = (BaseModel<LianXiDetaileModel>) data;
                        loadData2();
                        // A null data field keeps the previous detailModel, so a reload that
                        // returns no details still redraws with the old ones once my_answers
                        // replies.
                        if (modelBaseModel.getData() != null) {
                            detailModel = modelBaseModel.getData();
                        }
                    }

                    @Override
                    public void onNoData(ws_ret msg) {
                        hideLoading();
                        ToastUtils.showToast(titleText, msg.getMsg());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        hideLoading();
                        ToastUtils.showToast(titleText, ret.getMsg());
                    }
                });
       hideLoading();
    }
    /**
     * Fetches the logged-in student's answers for this exercise, using the student id from
     * UserManager's user details and is_student 1. onAfter hides the spinner. No data or a failure
     * shows a toast and leaves the page as it was.
     */
    private void loadData2() {
        HttpUtils2.get(this, "exercise_new/my_answers").
                addHeader("k12av", "1.1").addParams("student_id", String.valueOf(UserManager.getInstance().getUserInfo(this).getDetails().getStudent_id()))
                .addParams("exercise_id", String.valueOf(exerciseId)).addParams("is_student", "1").with(this).build().execute(new
                ResponseCallback<BaseModel<LianxiMyAnswerModel>>() {
                    @Override
                    public void onSuccess(BaseModel<LianxiMyAnswerModel> data) {
                        BaseModel<LianxiMyAnswerModel> modelBaseModel = (BaseModel<LianxiMyAnswerModel>) data;
                        // A null data field stores nothing and skips the redraw, so the page keeps
                        // its previous state.
                        if (modelBaseModel.getData() != null) {
                            myAnswerModel = modelBaseModel.getData();
                            updateUi(detailModel);
                        }
                    }

                    @Override
                    public void onAfter() {
                        hideLoading();
                    }

                    @Override
                    public void onNoData(ws_ret msg) {
                        ToastUtils.showToast(titleText, msg.getMsg());
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        ToastUtils.showToast(titleText, ret.getMsg());
                    }
                });
    }
    /**
     * Redraws the page from the given details plus myAnswerModel. It splits the attachments,
     * formats the time range, and sets the type label and answer-show hint. It then chooses the
     * status image, the visibility of the lists and the action button's text and background. It
     * runs again on every reload over the same views.
     */
    private void updateUi(LianXiDetaileModel returnInfo) {
        // The lists are emptied first because updateUi runs after each reload; without this,
        // attachments would be appended again on every refresh.
        if (docResources != null && docResources.size() != 0) {
            docResources.clear();
        }
        if (pictureResources != null && pictureResources.size() != 0) {
            pictureResources.clear();
        }
        // Every resource whose file_type is not exactly picture counts as a document, video and
        // audio included. Example: resources of type picture, pdf and video give one picture and
        // two documents.
        if (returnInfo.getResource() != null && returnInfo.getResource().size() != 0) {
            for (LianXiDetaileModel.ResourceBean resourceBean : returnInfo.getResource()) {
                if (resourceBean.getFile_type().equals("picture")) {
                    pictureResources.add(resourceBean);
                } else {
                    docResources.add(resourceBean);
                }
            }
        }
        titleText.setText(returnInfo.getContent());
        // a, b and c are the start time, the end time and now, as epoch-second strings for
        // formatTime. Now is milliseconds divided by 1000 to match the server fields.
        String a = String.valueOf(returnInfo.getStart_time());
        String b = String.valueOf(returnInfo.getEnd_time());
        String c = String.valueOf(System.currentTimeMillis() / 1000);
        // Before the start (status 1), both ends use format 11 when start and end give the same
        // format-12 text, and format 6 otherwise. After the start, the end time is compared with
        // now under format 12 instead, and the short form is used when they match.
        if(returnInfo.getStatus()==1) {
            if (Utils.formatTime(a, 12).equals(Utils.formatTime(b, 12))) {
                timeText.setText(Utils.formatTime(String.valueOf(returnInfo.getStart_time()), 11) + "-" + Utils.formatTime(String.valueOf(returnInfo.getEnd_time()), 11));
            } else {
                timeText.setText(Utils.formatTime(String.valueOf(returnInfo.getStart_time()), 6) + "-" + Utils.formatTime(String.valueOf(returnInfo.getEnd_time()), 6));
            }
        }else{
            if (Utils.formatTime(b, 12).equals(Utils.formatTime(c, 12))) {
                timeText.setText(Utils.formatTime(String.valueOf(returnInfo.getStart_time()), 11) + "-" + Utils.formatTime(String.valueOf(returnInfo.getEnd_time()), 11));
            } else {
                timeText.setText(Utils.formatTime(String.valueOf(returnInfo.getStart_time()), 6) + "-" + Utils.formatTime(String.valueOf(returnInfo.getEnd_time()), 6));
            }
        }
        courseText.setText(returnInfo.getCourse_name());
        teacherText.setText(returnInfo.getTeacher_name());
        // Types 1 and 2 also show the question count with a 题 suffix, so 5 becomes 5题. Type 3
        // hides the count. Any other type leaves the label and count as they were.
        switch (returnInfo.getType()) {
            case 1:
                typeText.setText("日常");
                typeText.setTextColor(getResources().getColor(ResourceIds.ColorRes._81c77e));
                typeText.setBackground(getResources().getDrawable(ResourceIds.BackgroundRes.lx_type1_bg));
                questionNumText.setText(returnInfo.getQuestion_num()+"题");
                questionNumText.setVisibility(View.VISIBLE);
                break;
            case 2:
                typeText.setText("限时");
                typeText.setTextColor(getResources().getColor(ResourceIds.ColorRes._fe8380));
                typeText.setBackground(getResources().getDrawable(ResourceIds.BackgroundRes.lx_type2_bg));
                questionNumText.setText(returnInfo.getQuestion_num()+"题");
                questionNumText.setVisibility(View.VISIBLE);
                break;
            case 3:
                typeText.setText("语音");
                typeText.setTextColor(getResources().getColor(ResourceIds.ColorRes._ff9500));
                typeText.setBackground(getResources().getDrawable(ResourceIds.BackgroundRes.lx_type3_bg));
                questionNumText.setVisibility(View.GONE);
                break;
        }
        // The answer-show hint exists only for type 1. answer_show 1 and 0 each get a sentence,
        // and any other value hides the hint.
        if(returnInfo.getType()==1){
            answerShowText.setVisibility(View.VISIBLE);
            if(returnInfo.getAnswer_show() ==1){
                answerShowText.setText("答案在学生做完后立即出现");
            }else if(returnInfo.getAnswer_show() ==0){
                answerShowText.setText("答案在练习结束后出现");
            }else{
                answerShowText.setVisibility(View.GONE);
            }
        }else answerShowText.setVisibility(View.GONE);
        //        详情的状态处理
        if (returnInfo.getStatus() == 1) {//是否没开始
            dashedLineView.setVisibility(View.VISIBLE);
            dashedLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            imageList.setVisibility(View.GONE);
            docList.setVisibility(View.GONE);
            docView.setVisibility(View.GONE);
            imageStatusView.setVisibility(View.GONE);
            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_buttonhui_bg));
            actionButton.setClickable(false);
            if (returnInfo.getType() == 3) {
                actionButton.setText(Utils.formatTime(String.valueOf(returnInfo.getStart_time()), 11) + " " + "可开始录音");
            } else
            {
                actionButton.setText(Utils.formatTime(String.valueOf(returnInfo.getStart_time()), 11) + " " + "可开始答题");
            }
            imageStatusView.setVisibility(View.VISIBLE);
            imageStatusView.setImageResource(ResourceIds.DrawableRes.meikaishi);
        } else {
            // Any status other than 1 is treated as started. The button gets the normal background
            // and is made clickable, and then the type cases below adjust its text.
            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
            actionButton.setClickable(true);
            // docView shows only when both lists are non-empty. For example, 2 pictures and 0
            // documents hide it.
            if(pictureResources==null || pictureResources.size()==0 || docResources==null || docResources.size()==0){
                docView.setVisibility(View.GONE);
            }else docView.setVisibility(View.VISIBLE);
            // With no attachments at all, the dashed line and the status image are shown in place
            // of the lists.
            if (returnInfo.getResource() == null || returnInfo.getResource().size() == 0) {
                dashedLineView.setVisibility(View.VISIBLE);
                dashedLineView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);//xml中所包括的虚线环节
                imageStatusView.setVisibility(View.VISIBLE);
                imageStatusView.setImageResource(ResourceIds.DrawableRes.wufujian);
            } else {
                imageStatusView.setVisibility(View.GONE);
                dashedLineView.setVisibility(View.GONE);
            }
            if(pictureResources==null || pictureResources.size()==0){
                imageList.setVisibility(View.GONE);
            }else{
                imageList.setVisibility(View.VISIBLE);
                // The adapters are rebuilt on each redraw, replacing any earlier ones.
                setupImageList(imageList);
            }
            if(docResources==null || docResources.size()==0){
                docList.setVisibility(View.GONE);
            }else{
                docList.setVisibility(View.VISIBLE);
                setupDocList(docList);
            }
            // Button choice for started exercises. Type 1 goes by answer_show and then
            // myAnswerModel's status. Type 2 goes by exist_subject and detailModel's student
            // status. Type 3 goes by the student status in returnInfo.
            switch (returnInfo.getType()) {
                case 1:
                    switch (returnInfo.getAnswer_show()){
                        case 0://不立即显示
                            // With answer_show 0, statuses 8 and 4 depend on the end time. Before
                            // it, the text shows the end time with a prompt; from it on, the plain
                            // action text. Example: now 1000 and end_time 1200 give the timed
                            // text, while now 1200 gives 开始自批. Status 3 offers answering, and
                            // every other status offers the answer sheet.
                            switch (myAnswerModel.getStatus()){
                                case 8://自批
                                    actionButton.setVisibility(View.VISIBLE);
                                    if (System.currentTimeMillis() / 1000 < returnInfo.getEnd_time()) {
                                        actionButton.setText(Utils.formatTime(String.valueOf(returnInfo.getEnd_time()), 11) + " 可开始自批");
                                    } else {
                                        actionButton.setText("开始自批");
                                        actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    }
                                    break;
                                case 3:
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText("开始作答");
                                    actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    break;
                                case 4:
                                    actionButton.setVisibility(View.VISIBLE);
                                    if (System.currentTimeMillis() / 1000 < returnInfo.getEnd_time()) {
                                        actionButton.setText(Utils.formatTime(String.valueOf(returnInfo.getEnd_time()), 11) + " 可开始订正");
                                    } else{
                                        actionButton.setText("立即订正");
                                        actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    }
                                    break;
                                default:
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText("查看我的作答卷");
                                    actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    break;
                            }
                            break;
                        case 1://立即显示
                            switch (myAnswerModel.getStatus()){
                                case 1:
                                    // 按钮保持不变
                                    break;
                                case 8://自批
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText("开始自批");
                                    actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    break;
                                case 3:
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText("开始作答");
                                    actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    break;
                                case 4:
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText("立即订正");
                                    actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    break;
                                default:
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText("查看我的作答卷");
                                    actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                    break;
                            }
                            break;
                    }
                    break;
                case 2:
                    // videoText is hidden because only the voice type uses it.
                    videoText.setVisibility(View.GONE);
                    if (detailModel.getExist_subject() == 1)//是否有答题
                    {
                        // With exist_subject 1, student statuses 3, 4, 5 and 1 each get their own
                        // text. Any other status leaves the button as set above.
                        switch (detailModel.getStatus_student()) {
                            case 3:
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText("开始作答");
                                actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                break;
                            case 4:
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText("立即订正");
                                actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                break;
                            case 5:
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText("查看我的作答卷");
                                actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                break;
                            case 1:
                                actionButton.setVisibility(View.VISIBLE);
                                actionButton.setText("待教师批阅");
                                actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Without exist_subject 1, status 4 shows the correction text only once
                        // now is past end_time. Before it, and at exactly end_time, the
                        // answer-sheet text appears, as it does for every other status apart from
                        // 3.
                        if (detailModel.getStatus_student() == 3) {
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("开始作答");
                            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                        } else if (detailModel.getStatus_student() == 4 && System.currentTimeMillis() / 1000 > returnInfo.getEnd_time()) {
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("立即订正");
                            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                        } else if (detailModel.getStatus_student() == 4 && System.currentTimeMillis() / 1000 < returnInfo.getEnd_time()) {
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("查看我的作答卷");
                            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                        } else {
                            actionButton.setVisibility(View.VISIBLE);
                            actionButton.setText("查看我的作答卷");
                            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                        }
                    }
                    break;
                case 3:
                    // Type 3 shows videoText, which holds the recording length.
                    videoText.setVisibility(View.VISIBLE);
                    // Status 3 offers recording, or submitting when a recording is pending. Status
                    // 1 shows the submitted length with a grey waiting text. Status 5 shows the
                    // voice length and the evaluation. Other statuses leave the button as set
                    // above.
                    switch (returnInfo.getStatus_student()) {
                        case 3:
                            videoReplayLayout.setVisibility(View.GONE);
                            if (recordPath.isEmpty()) {
                                actionButton.setText("开始录音");
                            }else{
                                actionButton.setText("提交录音");
                            }
                            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                            break;
                        case 1:
                            videoReplayLayout.setVisibility(View.VISIBLE);
                            // voice_size holds whole seconds as text, for example 65 becomes
                            // formatSeconds(65). When non-empty it must be numeric, because
                            // parseInt throws otherwise. Both the question list and its first
                            // detail list must be non-empty here.
                            if(!myAnswerModel.getQuestion().get(0).getDetails().get(0).getVoice_size().isEmpty()){
                                int recodetime = Integer.parseInt(myAnswerModel.getQuestion().get(0).getDetails().get(0).getVoice_size());
                                videoText.setText(Utils.formatSeconds(recodetime));
                            }
                            actionButton.setText("待教师评价");
                            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_buttonhui_bg));
                            break;
                        case 5:
                            videoReplayLayout.setVisibility(View.VISIBLE);
                            String filePath = myAnswerModel.getQuestion().get(0).getDetails().get(0).getVoice_key();
                            // An empty voice key returns from updateUi at once, so the evaluation
                            // text and background below are not set.
                            if(filePath.isEmpty()) return;
                            // The duration is found by preparing a MediaPlayer against the
                            // full URL in the background. The text first shows zero seconds and
                            // is updated once the player is prepared. The result is in
                            // milliseconds, so for example 65000 becomes 65 seconds. The player
                            // is released once the duration is read or preparing fails.
                            final MediaPlayer mp = new MediaPlayer();
                            try {
                                mp.setDataSource(Utils.getFullPathUrl(this, filePath));
                                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    @Override
                                    public void onPrepared(MediaPlayer player) {
                                        videoText.setText(Utils.formatSeconds(player.getDuration() / 1000));
                                        player.release();
                                    }
                                });
                                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                    @Override
                                    public boolean onError(MediaPlayer player, int what, int extra) {
                                        player.release();
                                        return true;
                                    }
                                });
                                mp.prepareAsync();
                            } catch (IOException e) {
                                mp.release();
                                ThrowableExtension.printStackTrace(e);
                            }
                            videoText.setText(Utils.formatSeconds(0));
                            // The evaluation value is appended to the label exactly as returned.
                            actionButton.setText("评价等级" + myAnswerModel.getQuestion().get(0).getDetails().get(0).getIf_evaluate());
                            actionButton.setBackground(this.getResources().getDrawable(ResourceIds.BackgroundRes.lx_detail_button_bg));
                            break;
                    }
                    break;
            }
        }
    }
    /**
     * Builds a vertical list whose rows show an icon chosen by file type, the title, and the size
     * as readable text through Formatter.formatFileSize. A tap routes by type: word, pdf and ppt
     * ask before opening, video and audio play in the embedded player, and excel shows a
     * no-preview tip. Any other type does nothing.
     */
    private void setupDocList(RecyclerView docList) {
        docAdapter = new NormalAdapter<LianXiDetaileModel.ResourceBean>(docResources, ResourceIds.LayoutRes.item_lianxi_doc) {
            @Override
            protected void convert(BaseViewHolder holder, int position) {
                ImageView img = holder.getView(ResourceIds.IdRes.lx_detail_doc_img);
                TextView name = holder.getView(ResourceIds.IdRes.lx_detail_doc_title);
                TextView size = holder.getView(ResourceIds.IdRes.lx_detail_doc_size);
                img.setImageResource(ParentUtils.getFileListIconRes(docResources.get(position).getFile_type()));
                name.setText(docResources.get(position).getTitle());
                size.setText(Formatter.formatFileSize(LianxiNewDetailActivity.this, Long.valueOf(docResources.get(position).getFile_size())));

            }
        };
        docList.setHasFixedSize(true);
        docList.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        docList.setAdapter(docAdapter);
        docAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String fileType = docResources.get(position).getFile_type();
                if (fileType.equals("word") || fileType.equals("pdf") || fileType.equals("ppt")
                        ) {
                    confirmOpenDoc(position);
                }
                else if(fileType.equals("video")){
                    // The second argument 1 keeps the player's full-screen button for video; audio
                    // passes 2, which hides it.
                    playMediaAt(position,1);
                }
                else if(fileType.equals("audio")) playMediaAt(position,2);
                else if( fileType.equals("excel")) showNoPreviewTip();
            }
        });
    }
    /**
     * Asks for confirmation with the document title in the message. Only the positive button goes
     * on to openDocFile.
     */
    private void confirmOpenDoc(final int position) {
        CommonDialog
                .create(this)
                .setMessage("确定打开" + docResources.get(position).getTitle() + "?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDocFile(position);
                    }
                })
                .setCancelButton("取消")
                .build()
                .show();
    }
    /**
     * Hands the file key, title, sha1, type and size as text to ParentUtils.openFileViewer, which
     * does the opening.
     */
    private void openDocFile(int position) {
        LianXiDetaileModel.ResourceBean docFile = docResources.get(position);
        ParentUtils.openFileViewer(this, docFile.getFile_key(), docFile.getTitle(), docFile.getSha1(), docFile.getFile_type(), String.valueOf(docFile.getFile_size()));
    }
    /**
     * Single-button notice that phones cannot preview this file type. The second button label is
     * empty and onConfirm does nothing further.
     */
    private void showNoPreviewTip() {
        ConfirmDialog.getInstance().setContent(this, "", "手机无法预览该类型文件，请到电脑端查看。")
                .setButtons("确定", "").setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
            }
        }).show();
    }
    /**
     * Shows the embedded player over the page and loads the document's full URL and title into it.
     * s 1 shows the full-screen button and any other value hides it. The player's back button
     * hides the overlay and releases the player, so the next tap sets it up again.
     */
    private void playMediaAt(final int position,int s) {
        videoLayout.setVisibility(View.VISIBLE);
        if(s==1)
        videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);
        else videoPlayer.fullscreenButton.setVisibility(View.GONE);
        videoPlayer.setUp(Utils.getFullUrl(docResources.get(position).getFile_key()), docResources.get(position).getTitle(), 0);
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoLayout.setVisibility(View.GONE);
                videoPlayer.release();
            }
        });
    }
    /**
     * Turns each picture's file key into an image URL in list order and shows them through
     * ImageAdapter. The same urls list goes to PhotoPagerActivity on a tap, opened at the tapped
     * position.
     */
    private void setupImageList(RecyclerView imageList) {
        final List<String> urls=new ArrayList<>();
        for (LianXiDetaileModel.ResourceBean str:pictureResources) {
            urls.add(Utils.getImageUrl(this , str.getFile_key()));
        }
        answerImageAdapter = new ImageAdapter(this, urls, imageList,2);
        imageList.setAdapter(answerImageAdapter);
        answerImageAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PhotoPagerActivity.launch(LianxiNewDetailActivity.this, urls, position);
            }
        });

    }

    /**
     * Handles three kinds of taps. The back icon leaves through exitPage. The action button opens
     * the screen that matches its current state. The three playback views play the submitted or
     * pending voice. Every answer screen is started with request code 111, which onActivityResult
     * checks.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.IdRes.normal_topbar_back) {
            exitPage();
        } else if (id == ResourceIds.IdRes.lx_detail_button) {
            // detailModel must be loaded before this runs. For type 2 the branches read
            // myAnswerModel's status, while updateUi chose the text from detailModel's student
            // status.
            switch (detailModel.getType()) {
                case 1:
                    switch (detailModel.getAnswer_show()){
                        case 0:
                            switch (myAnswerModel.getStatus()) {
                                // Status 3 opens LianxiNewAnswerActivity with both models
                                // serialised in the intent. The answer sheet and self-answer
                                // screens get only the question type and the exercise id.
                                case 3: {
                                    Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerActivity.class);
                                    intent.putExtra("modeldetail", detailModel);
                                    intent.putExtra("model", myAnswerModel);
                                    intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                    intent.putExtra("exercise_id", String.valueOf(exerciseId));
                                    startForResult(intent, 111);
                                    break;
                                }
                                case 8:
                                    actionButton.setVisibility(View.VISIBLE);
                                    // Status 8 before end_time opens LianxiNewAnswerSheetActivity;
                                    // from end_time on, it opens LianxiNewSelfAnswerActivity.
                                    if (System.currentTimeMillis() / 1000 < detailModel.getEnd_time()) {
                                        Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                        intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                        intent.putExtra("exercise_id", exerciseId);
                                        startForResult(intent, 111);
                                    } else{
                                        Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewSelfAnswerActivity.class);
                                        intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                        intent.putExtra("exercise_id", exerciseId);
                                        startForResult(intent, 111);
                                    }
                                    break;
                                case 4:
                                    actionButton.setVisibility(View.VISIBLE);
                                    if (System.currentTimeMillis() / 1000 < detailModel.getEnd_time()) {
                                        Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                        intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                        intent.putExtra("exercise_id", exerciseId);
                                        startForResult(intent, 111);
                                    } else{
                                        Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                        intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                        intent.putExtra("exercise_id", exerciseId);
                                        startForResult(intent, 111);
                                    }
                                    break;
                                default: {//点查看我的作答卷
                                    Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                    intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                    intent.putExtra("exercise_id", exerciseId);
                                    startForResult(intent, 111);
                                    break;
                                }
                            }
                            break;
                        // With answer_show 1 there is no time check. Status 8 opens
                        // LianxiNewSelfAnswerActivity at once, 3 opens LianxiNewAnswerActivity,
                        // and every other status opens the answer sheet.
                        case 1:
                            switch (myAnswerModel.getStatus()) {
                                case 8: {//自批
                                    Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewSelfAnswerActivity.class);
                                    intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                    intent.putExtra("exercise_id", exerciseId);
                                    startForResult(intent, 111);
                                    break;
                                }
                                case 3:
                                    Intent intent2 = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerActivity.class);
                                    intent2.putExtra("modeldetail", detailModel);
                                    intent2.putExtra("model", myAnswerModel);
                                    intent2.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                    intent2.putExtra("exercise_id", String.valueOf(exerciseId));
                                    startForResult(intent2, 111);
                                    break;
                                case 4: {
                                    Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                    intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                    intent.putExtra("exercise_id", exerciseId);
                                    startForResult(intent, 111);
                                    break;
                                }
                                default: {
                                    Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                    intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                    intent.putExtra("exercise_id", exerciseId);
                                    startForResult(intent, 111);
                                    break;
                                }
                            }
                            break;
                    }
                    break;
                case 2:
                    videoText.setVisibility(View.GONE);
                    // With exist_subject 1, statuses 1, 4 and 5 open the answer sheet and 3 the
                    // answering screen, and any other status does nothing. In the other branch,
                    // unlisted statuses also go to the answer sheet.
                    if (detailModel.getExist_subject() == 1) {
                        switch (myAnswerModel.getStatus()) {
                            case 1: {
                                Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent.putExtra("exercise_id", exerciseId);
                                startForResult(intent, 111);
                                break;
                            }
                            case 3: {
                                Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerActivity.class);
                                intent.putExtra("modeldetail", detailModel);
                                intent.putExtra("model", myAnswerModel);
                                intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent.putExtra("exercise_id", String.valueOf(exerciseId));
                                startForResult(intent, 111);
                                break;
                            }
                            case 4: {
                                Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent.putExtra("exercise_id", exerciseId);
                                startForResult(intent, 111);
                                break;
                            }
                            case 5: {
                                Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent.putExtra("exercise_id", exerciseId);
                                startForResult(intent, 111);
                                break;
                            }
                        }
                    } else
                    {
                        switch (myAnswerModel.getStatus()) {
                            case 1: {
                                Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent.putExtra("exercise_id", exerciseId);
                                startForResult(intent, 111);
                                break;
                            }
                            case 3:
                                Intent intent3 = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerActivity.class);
                                intent3.putExtra("modeldetail", detailModel);
                                intent3.putExtra("model", myAnswerModel);
                                intent3.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent3.putExtra("exercise_id", String.valueOf(exerciseId));
                                startForResult(intent3, 111);
                                break;
                            case 4: {
                                Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent.putExtra("exercise_id", exerciseId);
                                startForResult(intent, 111);
                                break;
                            }
                            default: {
                                Intent intent = new Intent(LianxiNewDetailActivity.this, LianxiNewAnswerSheetActivity.class);
                                intent.putExtra("question_type", String.valueOf(detailModel.getQuestion_type()));
                                intent.putExtra("exercise_id", exerciseId);
                                startForResult(intent, 111);
                                break;
                            }
                        }
                        break;
                    }
                        break;
                case 3:
                    // Only status 3 reacts for type 3. With no pending recording it opens
                    // RecordPopup in mode 1 to record; with one, it uploads and submits it.
                    switch (myAnswerModel.getStatus()) {
                        case 3:
                            if (recordPath.isEmpty()) {
                                recordPopup = new RecordPopup(LianxiNewDetailActivity.this, "", "", 1, "", new RecordPopup.OnRecordFinishedListener() {
                                    @Override
                                    public void onRecordFinished(File file, int i) {
                                        // The popup reports a count i, and the stored length is i
                                        // - 1. A result of 0 drops the path with a too-short
                                        // toast. Example: i of 1 gives 0 and is discarded, while i
                                        // of 6 gives 5 seconds, shows the replay row and switches
                                        // the button to submit.
                                        recordPath = file.getAbsolutePath();
                                        if (recordPath != null) {
                                            recordSeconds = i - 1;
                                            if (recordSeconds == 0) {
                                                ToastUtils.showToast(courseText, "录音时间过短，已放弃保存");
                                                recordPath = "";
                                            } else {
                                                videoText.setText(Utils.formatSeconds(recordSeconds));
                                                videoReplayLayout.setVisibility(View.VISIBLE);
                                                actionButton.setText("提交录音");
                                            }
                                        }
                                    }
                                });
                                // The popup is anchored below the top bar's right icon.
                                recordPopup.showAsDropDown(rightIcon);
                            } else{
                                uploadRecording();
                            }
                            break;
                    }
                    break;
            }
        } else if (id == ResourceIds.IdRes.lx_detail_video_replay
                || id == ResourceIds.IdRes.lx_video_img
                || id == ResourceIds.IdRes.lx_detail_video) {
            // With no pending recording, the submitted voice from the first question's first
            // detail plays in AudioPlayPopup. With one, RecordPopup opens in mode 9 on the local
            // file and its length, and a new result there replaces the pending recording under the
            // same i - 1 rule. The spinner is shown and hidden only around building the popup.
            showLoading();
            if (recordPath.isEmpty()) {
                audioPopup = new AudioPlayPopup(this,myAnswerModel.getQuestion().get(0).getDetails().get(0).getVoice_key());
                audioPopup.showAsDropDown(rightIcon);
            } else {
                recordPopup = new RecordPopup(LianxiNewDetailActivity.this, "", Utils.formatDuration(recordSeconds), 9, recordPath, new RecordPopup.OnRecordFinishedListener() {
                    @Override
                    public void onRecordFinished(File file, int i) {
                        // Here a null file is ignored, leaving the pending recording as it was.
                        if (file != null) {
                            recordPath = file.getAbsolutePath();
                            if (recordPath != null) {
                                recordSeconds = i - 1;
                                if (recordSeconds == 0) {
                                    ToastUtils.showToast(courseText, "录音时间过短，已放弃保存");
                                    recordPath = "";
                                } else {
                                    videoText.setText(Utils.formatSeconds(recordSeconds));
                                    videoReplayLayout.setVisibility(View.VISIBLE);
                                    actionButton.setText("提交录音");
                                }
                            }
                        }
                    }
                });
                recordPopup.showAsDropDown(rightIcon);
            }
            hideLoading();
        }
    }
    /**
     * Uploads the pending file and then submits its URL as the answer. The spinner is closed by
     * the submit request's onBefore. An upload failure shows a toast and closes the spinner.
     */
    private void uploadRecording() {
        showLoading();
        HttpUtils2.upload(this, ParentUtils.getFileUploadUrl(this)).file(recordPath).upload(new ResponseCallback<BaseModel<UploadFileModel>>() {
            @Override
            public void onSuccess(BaseModel<UploadFileModel> data) {
                BaseModel<UploadFileModel> model = (BaseModel<UploadFileModel>) data;
                // Only a non-null reply continues. Its url is stored in uploadedUrl before the
                // submit, since submitRecordAnswer reads that field rather than a parameter.
                if (model != null) {
                    uploadedUrl = model.getData().getUrl();
                    submitRecordAnswer();
                }
            }

            @Override
            public void onFail(ws_ret ret) {
                hideLoading();
                ToastUtils.showToast(docList, ret.getMsg());
            }
        });
    }
    /**
     * Builds a one-item answer list carrying uploadedUrl and recordSeconds, turns it into JSON and
     * posts it with the exercise id, the length as size and an empty answer_pic. On success it
     * broadcasts 100888, shows the waiting text, clears recordPath so the recording no longer
     * counts as pending, and reloads.
     */
    private void submitRecordAnswer() {
        List<LianxiPutModel> lianxiPutModels = new ArrayList<>();
        // When the first question exists, its first detail supplies the item id and number;
        // otherwise item id 0 and an empty number are sent. Example: item 42, number 1 and 30
        // seconds give one entry holding 42, 1, the URL and 30.
        if(myAnswerModel.getQuestion().size() != 0 && myAnswerModel.getQuestion().get(0) != null) {
            lianxiPutModels.add(new LianxiPutModel(
                    myAnswerModel.getQuestion().get(0).getDetails().get(0).getQuestion_item_id(),
                    String.valueOf(myAnswerModel.getQuestion().get(0).getDetails().get(0).getNumber()), "",
                    uploadedUrl, recordSeconds));
        }else  lianxiPutModels.add(new LianxiPutModel(
                0,
                "", "",
                uploadedUrl, recordSeconds));
        // excludeFieldsWithModifiers with no arguments replaces Gson's default exclusion of static
        // and transient fields, so fields with those modifiers are written out as well.
        answerJson = new GsonBuilder().excludeFieldsWithModifiers().create().toJson(lianxiPutModels);
        HttpUtils2.post(this,"exercise_new/set_answer").with(this).addHeader("k12av", "1.1")
                .addParams("exercise_id",String.valueOf(exerciseId))
                .addParams("answer_data",answerJson)
                .addParams("size",String.valueOf(recordSeconds))
                .addParams("answer_pic","")
                .build()
                .execute(new ResponseCallback<ws_ret>() {
                    @Override
                    public void onSuccess(ws_ret data) {
                        ws_ret model= (ws_ret) data;
                        // This activity is itself subscribed to this event, so receiverEventBus
                        // also calls loadData, in addition to the direct call below.
                        EventBus.getDefault().post(new EventMessage2(100888));
                        actionButton.setText("待教师评价");
                        recordPath = "";
                        loadData();
                    }

                    @Override
                    public void onNoData(ws_ret msg) {
                        ToastUtils.showToast(docList, msg.getMsg());
                    }

                    @Override
                    public void onBefore() {
                        hideLoading();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        ToastUtils.showToast(docList, ret.getMsg());
                    }
                });
    }
    /**
     * When an answer screen started with code 111 returns RESULT_OK with extra type 888, this page
     * also reports RESULT_OK and closes, passing the result up. Any other result leaves the page
     * open. A RESULT_OK return for code 111 must carry an intent, because its extra is read
     * directly.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 111) {
            int type = data.getIntExtra("type", -1);
            if (type == 888) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
    /**
     * The back key is consumed and sent through exitPage, so a pending recording can trigger the
     * prompt. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Stops exit prompts from stacking on repeated back presses. It is cleared when a prompt is
     * shown and set again only by that prompt's cancel button.
     */
    boolean canShowExitTip = true;
    private void exitPage(){
        // The prompt appears only in the full mode, for type 3, with a recording not yet
        // submitted. While detailModel is not loaded, the page closes without a prompt.
        if (fromType != 2 && detailModel != null && detailModel.getType() == 3 && !recordPath.isEmpty()) {
            // A false flag means a prompt is already showing, so this press is ignored.
            if (canShowExitTip) {
                CommonDialog
                        .create(LianxiNewDetailActivity.this)
                        .setMessage("确定退出此练习吗？退出后当前录音将被清除。")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                canShowExitTip = true;
                            }
                        })
                        .build()
                        .show();
                canShowExitTip = false;
            }
        } else {
            finish();
        }
    }
    /**
     * Runs on the main thread. -999 closes this page after a 300 ms delay, and 100888 reloads both
     * models. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(final EventMessage2 message) {
        int type = message.getType();
        switch (type) {
            case -999:
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 300);
                break;
            case 100888:
                loadData();
                break;
        }

    }
    /**
     * Clears the pending path and unregisters from EventBus, balancing the register in initData so
     * no events reach a destroyed page.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recordPath != null) {
            recordPath = "";
        }
        EventBus.getDefault().unregister(this);
    }
}
