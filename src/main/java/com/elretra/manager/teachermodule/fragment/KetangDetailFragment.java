/*
 * Shows one classroom lesson: a header with its title, question count and date, a collapsible file
 * list, an S-P statistics list, and an inline video player. afterView reads the lesson from the
 * arguments and issues the detail, question-analysis and student-analysis requests. The detail
 * response then chooses the next request: teacher files when the lesson has a uuid, otherwise
 * course resources. Both fill the same file RecyclerView. Question and student rows share one
 * adapter, whose rows follow analysisMode. Tapping a file asks for confirmation, then opens an
 * image pager, a web page, a file viewer, or the embedded player, which takes the header's place
 * until its back button is pressed.
 */
package com.elretra.manager.teachermodule.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.RequestCallback;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.utils.HttpUtils;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.teachermodule.activity.DaoxueDetailActivity;
import com.elretra.manager.teachermodule.activity.KeTangDetActivity;
import com.elretra.manager.teachermodule.activity.KeTangTypeDetActivity;
import com.elretra.manager.teachermodule.activity.KetangDetailActivity;
import com.elretra.manager.teachermodule.activity.WebViewActivity;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.KeTangListModel;
import com.elretra.manager.teachermodule.response.KeTangZiYuanModel;
import com.elretra.manager.teachermodule.response.KetangDetailModel;
import com.elretra.manager.teachermodule.response.KetangStuModel;
import com.elretra.manager.teachermodule.response.KetangStuModel2;
import com.elretra.manager.teachermodule.response.KetangXiyouDetModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.ConfirmDialog;
import com.whj.k12ijkplayer.K12JzvdStd;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 课堂详情
 */
public class KetangDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Latest summary from the detail or basic response; each of those responses also pushes it to
     * the host activity.
     */
    private String summary;
    private String lessonId;
    /**
     * Lesson handed in through newInstance under the "model" key; its id and uuid drive every
     * request below.
     */
    private KeTangListModel.ListEntity lessonEntity;
    private String titleName;
    /**
     * When non-empty, the detail response loads teacher files through loadLessonBasic instead of
     * the resource list.
     */
    private String uuid;
    private LinearLayout topLayout;
    private K12JzvdStd videoPlayer;
    private RecyclerView statisticsRecyclerView;
    private MultiStateView multiStateView;
    private TextView lessonNameTv;
    private TextView questionCountTv;
    private TextView weekdayTv;
    private TextView dayTv;
    private RecyclerView fileRecyclerView;
    private RelativeLayout stateRootLayout;
    private TextView stateTv;
    private IconTextView stateIcon;
    private View dividerView;
    /**
     * Both flags are set to true by the response callbacks and reset to false by the empty and
     * error retry handlers before the requests run again.
     */
    private boolean detailLoaded = false;
    private boolean analysisLoaded = false;
    /**
     * Comma-separated keys copied from the detail response; each key becomes one screen-recording
     * row appended to resourceList.
     */
    private String recordKey;
    /**
     * Backing lists for the statistics adapter, which reads them directly on every bind and count.
     */
    private List<KetangStuModel.QuestionsEntity> questionList = new ArrayList<>();
    private List<KetangStuModel2.ListEntity> studentList = new ArrayList<>();
    /**
     * 0 shows question rows from questionList, any other value shows student rows from
     * studentList; tapping the header row's right cell flips it between 0 and 1.
     */
    private int analysisMode = 0;
    /**
     * True hides the file RecyclerView; tapping the state row toggles it.
     */
    private boolean fileListCollapsed = false;
    /**
     * %1$s takes the question count, so 12 is shown as 12个题目.
     */
    private String questionCountFormat = "%1$s个题目";
    /**
     * Pattern # prints no decimal places, so a rate of 66.67 is shown as 67.
     */
    DecimalFormat percentFormat = new DecimalFormat("#");

    BaseAdapter resourceAdapter;
    private BaseAdapter statisticsAdapter;
    /**
     * Scratch list filled on each image tap, handed to the photo pager, then cleared.
     */
    List<String> imageUrls = new ArrayList<>();
    /**
     * Path of the tapped image and its position among the image entries; the tap loops set the
     * index when a path matches.
     */
    private String currentImagePath = "";
    private int currentImageIndex = -1;

    private List<KeTangZiYuanModel.ListEntity> resourceList = new ArrayList<>();
    /**
     * Teacher files from the basic response with screencast entries appended after them; null when
     * the response has no teacher files.
     */
    private List<KetangXiyouDetModel.FilesTeacherEntity> teacherFiles;

    /**
     * Title and url handed to the player when a playback dialog is confirmed.
     */
    private String videoUrl, videoTitle;
    /**
     * RECYCLERVIEW shows the header layout; VIDEO hides it and shows the player instead.
     */
    private DaoxueDetailActivity.STATE state = DaoxueDetailActivity.STATE.RECYCLERVIEW;

    /**
     * Set when playback starts, so onPause releases players only after a video has run.
     */
    private boolean videoStarted = false;
    /**
     * Recording rows rebuilt from recordKey by buildRecordList.
     */
    private List<KeTangZiYuanModel.ListEntity> recordList = new ArrayList<>();

    /**
     * Packs the lesson and page title into the arguments that afterView reads back under the same
     * keys; the entity goes in as a Serializable.
     */
    public static KetangDetailFragment newInstance(KeTangListModel.ListEntity entity, String titleName) {
        KetangDetailFragment fragment = new KetangDetailFragment();
        Bundle args = new Bundle();
        args.putString("titleName", titleName);
        args.putSerializable("model", entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_ketang_detail;
    }

    /**
     * afterView and every request callback write to these views, so they must be bound before
     * either runs. Taps on the state row go to this fragment's onClick.
     */
    @Override
    public void bindView(View view) {
        topLayout = $(view, R.id.top_layout);
        videoPlayer = $(view, R.id.jc_daoxue_timu_video);
        statisticsRecyclerView = $(view, R.id.ketang_detail_recyclerview);
        multiStateView = $(view, R.id.ketang_detail_mv);
        lessonNameTv = $(view, R.id.item_lesson_name_tv);
        questionCountTv = $(view, R.id.item_question_count_tv);
        weekdayTv = $(view, R.id.item_lesson_weekday_tv);
        dayTv = $(view, R.id.item_lession_day_tv);
        fileRecyclerView = $(view, R.id.ketang_file_rv);
        stateRootLayout = $(view, R.id.state_root);
        stateTv = $(view, R.id.state_tv);
        stateIcon = $(view, R.id.state_icon);
        dividerView = $(view, R.id.view_one);
        stateRootLayout.setOnClickListener(this);
    }

    @Override
    public void afterView() {
        // Reads back what newInstance stored. If the fragment is created some other way,
        // getArguments() is null and this line throws.
        lessonEntity = (KeTangListModel.ListEntity) getArguments().getSerializable("model");
        titleName = getArguments().getString("titleName");
        if (lessonEntity != null) {
            // Appending "" turns the numeric id into the string sent as lesson_id.
            lessonId = lessonEntity.getLesson_id() + "";
            uuid = lessonEntity.getUuid();
            lessonNameTv.setText(lessonEntity.getTitle());
            questionCountTv.setText(String.format(questionCountFormat, String.valueOf(lessonEntity.getQuestion_count())));
            // With this pattern the text starts like 2019年03月05日 and ends with the day-of-week
            // text produced by E.
            String day = TeacherUtils.formatTimestampWithPattern(lessonEntity.getCreate_time(), "yyyy年MM月dd日 HH时mm分ss秒 E");
            // Takes the last three characters. With an English locale they are an abbreviation
            // such as Mon, which the chain maps to a Chinese day name. Any other ending is shown
            // unchanged.
            String s1 = day.substring(day.length() - 3, day.length());
            if (s1.equals("Mon")) {
                s1 = "星期一";
            } else if (s1.equals("Tue")) {
                s1 = "星期二";
            } else if (s1.equals("Wed")) {
                s1 = "星期三";
            } else if (s1.equals("Thu")) {
                s1 = "星期四";
            } else if (s1.equals("Fri")) {
                s1 = "星期五";
            } else if (s1.equals("Sat")) {
                s1 = "星期六";
            } else if (s1.equals("Wee")) {
                s1 = "星期七";
            }
            weekdayTv.setText(s1);
            // Characters 5 to 10 hold the month and day: 2019年03月05日 gives 03月05日. The check below
            // then strips the month's leading zero, giving 3月05日; the day keeps its zero.
            String substring = day.substring(5, 11);
            if (substring.substring(0, 1).equals("0")) {
                substring = substring.substring(1, substring.length());
            }
            dayTv.setText(substring);
        }

        // Starting label. setupResourceList replaces it with the collapse label once a non-empty
        // resource list arrives.
        stateTv.setText("展开详情");
        stateIcon.setText(getString(R.string.icon_indicator_down));
        // The three requests are issued back to back; each callback writes its own list or the
        // shared view state.
        loadLessonDetail();
        loadQuestionAnalysis();
        // The empty and error retry handlers re-run only the detail and question requests. They do
        // not re-run this student request. handleQuestions clears questionList, so a retry after a
        // question success replaces the earlier questions.
        loadStudentAnalysis();
        // The state row and divider are shown up front. setupResourceList hides the row again when
        // the resource list is empty.
        stateRootLayout.setVisibility(View.VISIBLE);
        dividerView.setVisibility(View.VISIBLE);
    }


    /**
     * 更新资源列表的显示状态
     */
    private void updateFileListVisibility() {
        // Only the file list follows the flag; the state row's own visibility is set by the
        // callbacks.
        if (fileListCollapsed) {
            fileRecyclerView.setVisibility(View.GONE);
        } else {
            fileRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 课堂详情
     */
    public void loadLessonDetail() {
        // Requests the lesson details by lesson_id. Like every request in this class, it sends
        // header k12av 1.1. Success stores the summary and picks the file request; failure shows
        // the error view and no data shows the empty view.
        HttpUtils.request(getActivity(), "lesson_new/details").addHeader("k12av", "1.1")
                .addParams("lesson_id", lessonId)
                .build().execute(new RequestCallback<BaseModel<KetangDetailModel>>() {
            @Override
            public void onSuccess(BaseModel<KetangDetailModel> response) {
                handleDetail((BaseModel<KetangDetailModel>) response);
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                showErrorState();
            }

            public void handleDetail(BaseModel<KetangDetailModel> response) {
                detailLoaded = true;
                // The summary is passed to the host activity on the next line. The host must be a
                // KetangDetailActivity, or the cast throws ClassCastException.
                summary = response.getData().getSummary();
                ((KetangDetailActivity) getActivity()).setSummary(summary);
                stateRootLayout.setVisibility(View.VISIBLE);
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                // A non-empty uuid selects the teacher-file list from loadLessonBasic; otherwise
                // the course resources for the returned standard ids are loaded.
                if (!TextUtils.isEmpty(uuid)) {
                    loadLessonBasic();
                } else {
                    // Stored before the resource request is sent, because that request's callbacks
                    // read recordKey through buildRecordList.
                    recordKey = response.getData().getRecord_key();
                    loadResources(response.getData().getCourse_standard_ids());
                }
            }

            @Override
            public void onNoData(ws_ret ws_ret) {
                showEmptyState();
            }
        });
    }

    /**
     * 题目分析
     */
    public void loadQuestionAnalysis() {
        // Loads per-question S-P analysis. Success replaces questionList and refreshes the shared
        // statistics list; failure shows the error view.
        HttpUtils.request(getActivity(), "lesson_new/sp_question_analysis").addHeader("k12av", "1.1")
                .addParams("lesson_id", lessonId).build().execute(new RequestCallback<BaseModel<KetangStuModel>>() {
            @Override
            public void onSuccess(BaseModel<KetangStuModel> response) {
                handleQuestions((BaseModel<KetangStuModel>) response);
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                showErrorState();
            }

            public void handleQuestions(BaseModel<KetangStuModel> response) {
                analysisLoaded = true;
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                // Results replace the earlier rows, so a repeated response does not add its rows
                // to the list again.
                questionList.clear();
                questionList.addAll(response.getData().getQuestions());
                refreshStatisticsList();
            }

            // No data leaves questionList and the view state as they were.
            @Override
            public void onNoData(ws_ret ws_ret) {

            }
        });
    }

    /**
     * 学生分析
     */
    public void loadStudentAnalysis() {
        // Loads per-student S-P analysis into studentList, which is shown while analysisMode is
        // not 0. Failure shows the same error view as the other requests.
        HttpUtils.request(getActivity(), "lesson_new/sp_student_analysis_app").addHeader("k12av", "1.1")
                .addParams("lesson_id", lessonId).build().execute(new RequestCallback<BaseModel<KetangStuModel2>>() {
            @Override
            public void onSuccess(BaseModel<KetangStuModel2> response) {
                handleStudents((BaseModel<KetangStuModel2>) response);
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                showErrorState();
            }

            public void handleStudents(BaseModel<KetangStuModel2> response) {
                analysisLoaded = true;
                // Rows are appended without clearing first; within this class, only afterView
                // issues this request.
                studentList.addAll(response.getData().getList());
                refreshStatisticsList();
            }

            // No data leaves studentList as it was, so when it is still empty, student mode shows
            // only the two header rows.
            @Override
            public void onNoData(ws_ret ws_ret) {

            }
        });
    }

    /**
     * 课程详情及文件
     */
    public void loadLessonBasic() {
        // Fetches the lesson's teacher files and screencasts by uuid; only the detail response
        // calls this, and only when uuid is non-empty.
        HttpUtils.request(getActivity(), "teaching/lesson_details_uuke_basic")
                .addHeader("k12av", "1.1")
                .addParams("uuid", uuid)
                .build().execute(new RequestCallback<BaseModel<KetangXiyouDetModel>>() {
            @Override
            public void onSuccess(BaseModel<KetangXiyouDetModel> response) {
                handleBasic((BaseModel<KetangXiyouDetModel>) response);
            }

            // A failure here leaves the view state as the detail response set it.
            @Override
            public void onFail(ws_ret ws_ret) {
            }

            public void handleBasic(BaseModel<KetangXiyouDetModel> response) {
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                summary = response.getData().getSummary();
                ((KetangDetailActivity) getActivity()).setSummary(summary);
                // The returned list is kept as is and screencasts are appended to it, so teacher
                // files come first. When getFiles_teacher() is null, screencasts are not added
                // either.
                teacherFiles = response.getData().getFiles_teacher();
                if (teacherFiles != null) {
                    if (response.getData().getScreencast() == null) {

                    } else {
                        teacherFiles.addAll(response.getData().getScreencast());
                    }
                }
                // Each call builds a new adapter and puts it on fileRecyclerView in place of any
                // earlier one.
                setupFileList(fileRecyclerView);
            }

            @Override
            public void onNoData(ws_ret ws_ret) {
                showEmptyState();
            }
        });
    }


    /**
     * 展示空数据状态
     */
    private void showEmptyState() {
        // Switches to the empty layout and makes its root tappable. Each call sets a new listener
        // on the same view, replacing the earlier one.
        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
        // The views are looked up after the state switch, inside multiStateView's empty layout.
        LinearLayout mEmptyRootLayout = (LinearLayout) multiStateView.findViewById(R.id.empty_root_layout);
        ((TextView) multiStateView.findViewById(R.id.empty_text)).setText("暂无数据,点击重新加载");
        mEmptyRootLayout.setClickable(true);
        mEmptyRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows loading and clears both flags before the requests go out again, so the
                // loading view appears until a callback replaces it.
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                detailLoaded = false;
                analysisLoaded = false;
                loadLessonDetail();
                loadQuestionAnalysis();
            }
        });
    }

    /**
     * 展示error状态
     */
    private void showErrorState() {
        // Same retry wiring as showEmptyState, but on the error layout and with the failure text.
        multiStateView.setViewState(MultiStateView.ViewState.ERROR);
        LinearLayout mErrorRootLayout = (LinearLayout) multiStateView.findViewById(R.id.error_root_layout);
        ((TextView) multiStateView.findViewById(R.id.error_text)).setText("请求失败,点击重新加载");
        mErrorRootLayout.setClickable(true);
        mErrorRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                multiStateView.setViewState(MultiStateView.ViewState.LOADING);
                detailLoaded = false;
                analysisLoaded = false;
                loadLessonDetail();
                loadQuestionAnalysis();
            }
        });
    }


    /**
     * 更新列表
     */
    @UiThread
    void refreshStatisticsList() {
        // Called by both analysis callbacks, and it reapplies the file list's collapse state
        // first. The first call builds the adapter and attaches it with a vertical layout manager.
        // Later calls only notify it, because the adapter reads questionList, studentList and
        // analysisMode directly.
        updateFileListVisibility();
        if (statisticsAdapter == null) {
            statisticsAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, final int position) {
                    // Row 0 is the mode switch, and row 1 is a column header with no bound data.
                    // Each row from 2 on shows one entry at index position - 2.
                    switch (position) {
                        case 0:
                            TextView left_pj = (TextView) holder.getView(R.id.left_statistics_tv);
                            RelativeLayout right_pj_lt = (RelativeLayout) holder.getView(R.id.right_statistics_lt);
                            TextView right_pj = (TextView) holder.getView(R.id.right_statistics_tv);
                            // The tap flips analysisMode and redraws every row, which changes the
                            // item count and the layouts used for row 1 and the rows after it.
                            right_pj_lt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (analysisMode == 0) {
                                        analysisMode = 1;
                                    } else {
                                        analysisMode = 0;
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                            // The left cell names the analysis on show, and the right cell names
                            // the one a tap switches to.
                            if (analysisMode == 0) {
                                left_pj.setText("S-P问题分析");
                                right_pj.setText("S-P学生分析");
                            } else {
                                left_pj.setText("S-P学生分析");
                                right_pj.setText("S-P问题分析");
                            }
                            break;
                        case 1:
                            break;
                        default:
                            // Example: row 4 maps to entry 2, which is shown with the number 3.
                            int p = position - 2;
                            if (analysisMode == 0) {
                                TextView item_question_number = (TextView) holder.getView(R.id.item_question_number);
                                TextView item_right_count = (TextView) holder.getView(R.id.right_pecent_tv);
                                TextView item_right_count_i = (TextView) holder.getView(R.id.item_right_count_tv);
                                //cuowushu
                                TextView item_wrong_count = (TextView) holder.getView(R.id.item_wrong_count_tv);
                                //weiwangcheng
                                TextView item_unfinish_count = (TextView) holder.getView(R.id.item_unfinish_count_tv);
                                //title
                                TextView question_type_tv = (TextView) holder.getView(R.id.question_type_tv);
                                question_type_tv.setText(questionList.get(p).getCpj_area_name());
                                item_question_number.setText(p + 1 + "");
                                int right_count = questionList.get(p).getRight_count();
                                int error_count = questionList.get(p).getError_count();
                                int waiver_count = questionList.get(p).getWaiver_count();
                                // Correct rate over answered attempts only, with waivers left out:
                                // 3 right and 1 wrong gives 3 / 4 * 100 = 75, shown as 75%.
                                item_right_count.setText(percentFormat.format(right_count * 1.0 / ((right_count + error_count) * 1.0) * 100) + "%");
                                item_right_count_i.setText(right_count + "");
                                item_wrong_count.setText(error_count + "");
                                item_unfinish_count.setText(waiver_count + "");
                            } else {
                                //title
                                TextView question_type_tv = (TextView) holder.getView(R.id.item_title_name_tv);
                                // Student rows show only the group's area name; tapping a row
                                // opens the students in that group.
                                question_type_tv.setText(studentList.get(p).getCsi_area_name());
                            }
                            break;
                    }
                }

                @Override
                protected int getItemLayout(int position) {
                    // Uses the same row scheme as bindItem: row 0 is fixed, and rows 1 and after
                    // switch layout with analysisMode.
                    switch (position) {
                        case 0:
                            return R.layout.item_ketang_statistics;

                        case 1:
                            if (analysisMode == 0) {
                                return R.layout.item_ketang_question_type;
                            } else {
                                return R.layout.item_ketang_stu_type;
                            }

                        default:
                            if (analysisMode == 0) {
                                return R.layout.item_ketang_question_item;
                            } else {
                                return R.layout.item_ketang_stu_item;
                            }
                    }
                }

                @Override
                public int getItemCount() {
                    // Two fixed rows plus one per entry: 5 questions give 7 rows.
                    if (analysisMode == 0) {
                        return questionList.size() + 2;
                    } else {
                        return studentList.size() + 2;
                    }
                }
            };
            statisticsAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Rows 0 and 1 are headers, so taps on them do nothing.
                    if (position > 1) {
                        if (analysisMode == 0) {
                            // Opens the question detail with the lesson id, the tapped question's
                            // uuid and the page title.
                            Intent intent = new Intent(getActivity(), KeTangDetActivity.class);
                            intent.putExtra("lesson_id", lessonEntity.getLesson_id() + "");
                            intent.putExtra("uuid", questionList.get(position - 2).getUuid());
                            intent.putExtra("title", titleName);
                            openActivity(intent);
                        } else {
                            int p = position - 2;
                            KetangStuModel2.ListEntity entity = studentList.get(p);
                            // A null entry still opens the group page, with an empty tip and an
                            // empty list.
                            if (entity == null) {
                                Intent intent = new Intent(getActivity(), KeTangTypeDetActivity.class);
                                intent.putExtra("tips", "");
                                intent.putExtra("title", titleName);
                                intent.putExtra("entity", new ArrayList<>());
                                openActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(), KeTangTypeDetActivity.class);
                                intent.putExtra("tips", entity.getCsi_area_name());
                                intent.putExtra("title", titleName);
                                // The cast throws ClassCastException unless the list's runtime
                                // type implements Serializable.
                                intent.putExtra("entity", (Serializable) studentList.get(p).getStudent());
                                openActivity(intent);
                            }
                        }
                    }
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            // Auto-measure lets the list size itself to its content inside the surrounding layout.
            linearLayoutManager.setAutoMeasureEnabled(true);
            statisticsRecyclerView.setLayoutManager(linearLayoutManager);
            statisticsRecyclerView.setAdapter(statisticsAdapter);
        } else {
            statisticsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The label names the action a tap will take: while the list is shown it reads 收起详情 with an up
     * arrow, while hidden 展开详情 with a down arrow.
     */
    private void updateExpandLabel(TextView tv, IconTextView iconTextView) {
        if (!fileListCollapsed) {
            tv.setText("收起详情");
            iconTextView.setText(getString(R.string.icon_indicator_up));
        } else {
            tv.setText("展开详情");
            iconTextView.setText(getString(R.string.icon_indicator_down));
        }
    }


    /**
     * 文件展示列表
     *
     * @param recyclerView
     */
    private void setupFileList(RecyclerView recyclerView) {
        // Binds teacherFiles as rows with an icon, name and size; taps are dispatched on
        // file_type.
        BaseAdapter baseAdapter = new BaseAdapter() {
            @Override
            protected void bindItem(BaseViewHolder holder, int position) {
                ImageView iv = (ImageView) holder.getView(R.id.item_daoxue_detail_icon);
                TextView tv = (TextView) holder.getView(R.id.item_daoxue_detail_tv);
                TextView size = (TextView) holder.getView(R.id.tv_size);
                // Divides the size by 1000; for an integer size, 1500 shows as 1kb.
                size.setText(teacherFiles.get(position).getSize() / 1000 + "kb");
                iv.setVisibility(View.VISIBLE);
                String file_type = teacherFiles.get(position).getFile_type();
                // Only document, audio, screencast and image set an icon; any other type keeps
                // whatever this view already shows. Audio sets the background instead of the
                // image.
                switch (file_type) {
                    case "document":
                        iv.setImageResource(R.mipmap.word);
                        break;

                    case "audio":
                        iv.setBackgroundResource(R.mipmap.music);
                        break;

                    case "screencast":
                        iv.setImageResource(R.mipmap.video);
                        break;

                    case "image":
                        iv.setImageResource(R.mipmap.pic);
                        break;
                }
                tv.setText(teacherFiles.get(position).getFile_name());
                tv.setTextSize(14);
                tv.setTextColor(getResources().getColor(R.color._5285A0));


            }

            @Override
            protected int getItemLayout(int position) {
                return R.layout.item_daoxue_top;
            }

            @Override
            public int getItemCount() {
                // teacherFiles is null when the lesson has no teacher files
                return teacherFiles == null ? 0 : teacherFiles.size();
            }
        };
        baseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // An image tap opens the pager over every image file, starting at the tapped one.
                if ("image".equals(teacherFiles.get(position).getFile_type())) {
                    int imageIndex = -1;
                    currentImagePath = teacherFiles.get(position).getFile_path();
                    // Counts image entries in order to find the tapped path's position. With doc,
                    // imageA, audio, imageB, tapping imageB collects both urls and sets index 1.
                    // If two images share a path, the last match wins.
                    for (int i = 0; i < teacherFiles.size(); i++) {
                        if ("image".equals(teacherFiles.get(i).getFile_type())) {
                            imageUrls.add(teacherFiles.get(i).getFile_path());
                            imageIndex++;
                            if (currentImagePath.equals(teacherFiles.get(i).getFile_path())) {
                                currentImageIndex = imageIndex;
                            }
                        }
                    }
                    // Urls pass through TeacherUtils.resolveUrls before launch. The scratch list
                    // is cleared afterwards so the next tap starts empty.
                    PhotoPagerActivity.launch(getActivity(), TeacherUtils.resolveUrls(getActivity(), (ArrayList<String>) imageUrls), currentImageIndex);
                    imageUrls.clear();
                } else if ("audio".equals(teacherFiles.get(position).getFile_type())) {
                    // Audio files play in the same embedded player used for video.
                    confirmPlayVideo(teacherFiles.get(position).getFile_name(), teacherFiles.get(position).getFile_path());
                } else if ("screencast".equals(teacherFiles.get(position).getFile_type())) {
                    // Screencast paths open in WebViewActivity after confirmation.
                    confirmOpenUrl(teacherFiles.get(position).getFile_name(), teacherFiles.get(position).getFile_path());
                } else {
                    // Every other type, document included, goes to confirmOpenFile with the file's
                    // uuid and path.
                    confirmOpenFile(teacherFiles.get(position).getFile_name(), teacherFiles.get(position).getUuid(),
                            teacherFiles.get(position).getFile_path(), teacherFiles.get(position).getFile_type(),
                            teacherFiles.get(position).getFile_name());
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(baseAdapter);

    }


    /**
     * 加载课堂资源及录屏
     */
    public void loadResources(String courseStandardIds) {
        // Fetches course resources for the standard ids from the detail response. Success and no
        // data both rebuild resourceList, append the recording rows and show the list, so
        // recordings appear even when there are no resources.
        HttpUtils.request(getActivity(), "lesson_new/resource_list").addHeader("k12av", "1.1")
                .addParams("course_standard_ids", courseStandardIds)
                .build().execute(new RequestCallback<BaseModel<KeTangZiYuanModel>>() {
            @Override
            public void onSuccess(BaseModel<KeTangZiYuanModel> response) {
                handleResources((BaseModel<KeTangZiYuanModel>) response);
            }

            @Override
            public void onFail(ws_ret ws_ret) {
                showErrorState();
            }

            public void handleResources(BaseModel<KeTangZiYuanModel> response) {
                analysisLoaded = true;
                // Clearing first stops a repeated response from doubling the rows; the recording
                // rows are then appended after the resources.
                resourceList.clear();
                resourceList.addAll(response.getData().getList());
                buildRecordList();
                setupResourceList(fileRecyclerView);
            }

            @Override
            public void onNoData(ws_ret ws_ret) {
                analysisLoaded = true;
                resourceList.clear();
                buildRecordList();
                setupResourceList(fileRecyclerView);
            }
        });

    }

    /**
     * 课堂录屏
     */
    private void buildRecordList() {
        // A null or empty recordKey adds nothing. Example: k1,k2 yields rows titled 课堂录屏1 and
        // 课堂录屏2 with keys k1 and k2. String.split drops trailing empty parts, so k1, yields a
        // single row.
        if (!TextUtils.isEmpty(recordKey)) {
            String[] split = recordKey.split(",");
            recordList.clear();
            for (int i = 0; i < split.length; i++) {
                KeTangZiYuanModel.ListEntity listEntity = new KeTangZiYuanModel.ListEntity();
                listEntity.setKey(split[i]);
                // The mp4 type sends taps on these rows to the embedded player and picks the short
                // title format when the row is bound.
                listEntity.setFile_type("mp4");
                listEntity.setTitle("课堂录屏" + (i + 1));
                recordList.add(listEntity);
            }
            // recordList is cleared on each call, so another call does not add its earlier
            // entries to resourceList again.
            resourceList.addAll(recordList);
        }
    }


    /**
     * 课堂资源文件
     *
     * @param recyclerView
     */
    private void setupResourceList(RecyclerView recyclerView) {
        // A non-empty list shows the state row and applies the current collapse state and label;
        // an empty list hides the row.
        if (resourceList != null && resourceList.size() != 0) {
            stateRootLayout.setVisibility(View.VISIBLE);
            updateFileListVisibility();
            updateExpandLabel(stateTv, stateIcon);
        } else {
            stateRootLayout.setVisibility(View.GONE);
        }
        // The adapter is built once and reads resourceList directly, so later calls only notify
        // it.
        if (resourceAdapter == null) {
            resourceAdapter = new BaseAdapter() {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    ImageView iv = (ImageView) holder.getView(R.id.item_daoxue_detail_icon);
                    TextView tv = (TextView) holder.getView(R.id.item_daoxue_detail_tv);
                    TextView size = (TextView) holder.getView(R.id.tv_size);
                    iv.setVisibility(View.VISIBLE);
                    size.setText(resourceList.get(position).getSize() / 1000 + "kb");
                    //课堂资源
                    String file_type = resourceList.get(position).getFile_type();
                    // Unlisted types, including the mp4 recording rows, get the video icon.
                    if (file_type.equals("video")) {
                        iv.setImageResource(R.mipmap.video);
                    } else if (file_type.equals("pdf")) {
                        //设置pdf图片icon
                        iv.setImageResource(R.mipmap.pdf);
                    } else if (file_type.equals("word")) {
                        iv.setImageResource(R.mipmap.word);
                    } else if (file_type.equals("excel")) {
                        iv.setImageResource(R.mipmap.excel);
                    } else if (file_type.equals("ppt")) {
                        iv.setImageResource(R.mipmap.ppt);
                    } else if (file_type.equals("audio")) {
                        iv.setImageResource(R.mipmap.music);
                    } else if (file_type.equals("picture")) {
                        iv.setImageResource(R.mipmap.pic);
                    } else if (file_type.equals("swf")) {
                        iv.setImageResource(R.mipmap.swf);
                    } else {
                        iv.setImageResource(R.mipmap.video);
                    }
                    // Recording rows show the title and type only, for example 课堂录屏1.mp4; other
                    // rows are prefixed with their date and two spaces.
                    if (file_type.equals("mp4")) {
                        tv.setText(resourceList.get(position).getTitle() + "." + resourceList.get(position).getFile_type());
                    } else {
                        tv.setText(resourceList.get(position).getDate() + "  " + resourceList.get(position).getTitle() + "." + resourceList.get(position).getFile_type());
                    }
                    tv.setTextSize(14);
                    tv.setTextColor(getResources().getColor(R.color._5285A0));


                }

                @Override
                protected int getItemLayout(int position) {
                    return R.layout.item_daoxue_top;
                }

                @Override
                public int getItemCount() {
                    return resourceList.size();
                }
            };
            resourceAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    String file_type = resourceList.get(position).getFile_type();
                    if (file_type.equals("video")) {
                        // Video and audio keys are joined to the file base url with a slash, then
                        // played after confirmation.
                        String fileBaseUrl = Utils.getFileBaseUrl(getActivity()) + "/" + resourceList.get(position).getKey();
                        confirmPlayVideo(resourceList.get(position).getTitle(), fileBaseUrl);
                    } else if (file_type.equals("audio")) {
                        String fileBaseUrl = Utils.getFileBaseUrl(getActivity()) + "/" + resourceList.get(position).getKey();
                        confirmPlayVideo(resourceList.get(position).getTitle(), fileBaseUrl);
                    } else if (file_type.equals("picture")) {
                        // Same index search as the teacher image list, but it runs over picture
                        // entries and matches on getKey.
                        currentImagePath = resourceList.get(position).getKey();
                        int imageIndex = -1;
                        for (int i = 0; i < resourceList.size(); i++) {
                            if ("picture".equals(resourceList.get(i).getFile_type())) {
                                imageUrls.add(resourceList.get(i).getKey());
                                imageIndex++;
                                if (currentImagePath.equals(resourceList.get(i).getKey())) {
                                    currentImageIndex = imageIndex;
                                }
                            }
                        }
                        PhotoPagerActivity.launch(getActivity(), TeacherUtils.resolveUrls(getActivity(), (ArrayList<String>) imageUrls), currentImageIndex);
                        imageUrls.clear();
                    } else if (file_type.equals("mp4")) {
                        // Recording keys are appended to the base url with no separator, and the
                        // url is logged before the dialog opens.
                        String fileBaseUrl = Utils.getFileBaseUrl(getActivity()) + resourceList.get(position).getKey();
                        LogUtils.log("课堂视频Url = " + fileBaseUrl);
                        confirmPlayVideo(resourceList.get(position).getTitle(), fileBaseUrl);
                    } else {
                        // Other types go to the file viewer, with the uuid, the key, the type and
                        // the size as text.
                        confirmOpenFile(resourceList.get(position).getTitle(), resourceList.get(position).getUuid(),
                                resourceList.get(position).getKey(), resourceList.get(position).getFile_type(), resourceList.get(position).getSize() + "");
                    }
                }
            });

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            linearLayoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(resourceAdapter);
        } else {
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After confirmation, opens the path in WebViewActivity under the url extra.
     */
    private void confirmOpenUrl(String fileName, final String filePath) {
        LogUtils.log("video url = " + filePath);
        final ConfirmDialog normalDialog = new ConfirmDialog(getActivity());
        normalDialog.setMessage("确定打开: " + fileName + "?")
                .setNegativeText("取消")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", filePath);
                        openActivity(intent);
                    }
                })
                .build();
        normalDialog.show();
    }

    /**
     * Confirming stores the title and url, switches state to VIDEO and calls refreshPlayer, which
     * hides the header and starts playback. The fields are written only on confirm, so a cancelled
     * dialog leaves them as they were.
     */
    private void confirmPlayVideo(String fileName, final String filePath) {
        LogUtils.log("video url = " + filePath);
        final ConfirmDialog normalDialog = new ConfirmDialog(getActivity());
        normalDialog.setMessage("确定打开: " + fileName + "?")
                .setNegativeText("取消")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        videoTitle = fileName;
                        videoUrl = filePath;
                        state = DaoxueDetailActivity.STATE.VIDEO;
                        refreshPlayer();

                    }
                })
                .build();
        normalDialog.show();
    }

    /**
     * On confirm, forwards its arguments to TeacherUtils.openFileViewer in the order key,
     * fileName, fileUrl, file_type, size. Callers pass the uuid as fileUrl and the path or key as
     * key.
     */
    private void confirmOpenFile(String fileName, final String fileUrl, final String key, final String file_type, final String size) {
        LogUtils.log("pdf url = " + fileUrl);
        final ConfirmDialog normalDialog = new ConfirmDialog(getActivity());
        normalDialog.setMessage("确定打开" + fileName + "?")
                .setNegativeText("取消")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        TeacherUtils.openFileViewer(getActivity(), key, fileName, fileUrl, file_type, size);
                    }
                })
                .build();
        normalDialog.show();
    }

    /**
     * Applies the visibility for the current state, and starts playback for any state other than
     * RECYCLERVIEW.
     */
    private void refreshPlayer() {
        updatePlayerVisibility();
        if (state != DaoxueDetailActivity.STATE.RECYCLERVIEW) {
            startVideoPlayback();
        }
    }

    private void startVideoPlayback() {
        // Loads the stored url and title, then clicks the start button in code so playback begins
        // without a user tap.
        videoPlayer.setUp(videoUrl, videoTitle, 0);
        videoPlayer.startButton.performClick();

        // Back releases the player and calls refreshPlayer in RECYCLERVIEW state, which shows the
        // header again and starts nothing.
        videoPlayer.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.release();
                state = DaoxueDetailActivity.STATE.RECYCLERVIEW;
                refreshPlayer();
            }
        });
        videoStarted = true;
    }

    private void updatePlayerVisibility() {
        // Header and player are never visible together: one is shown and the other is gone.
        if (state == DaoxueDetailActivity.STATE.RECYCLERVIEW) {
            topLayout.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);

        } else {
            topLayout.setVisibility(View.GONE);
            videoPlayer.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onPause() {
        // Releases every player when the fragment pauses, but only once a video has started here.
        // Any exception from the release is printed, not thrown.
        super.onPause();
        try {
            if (videoStarted)
                K12JzvdStd.releaseAllVideos();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the state row is registered here. Each tap flips the collapse flag, then refreshes
        // the list's visibility and the label.
        if (view.getId() == R.id.state_root) {
            if (fileListCollapsed) {
                fileListCollapsed = false;
            } else {
                fileListCollapsed = true;
            }
            updateFileListVisibility();
            updateExpandLabel(stateTv, stateIcon);
        }
    }

}
