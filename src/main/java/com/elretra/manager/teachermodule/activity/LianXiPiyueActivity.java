/*
 * Lets a teacher mark one student's exercise submission, then either move on to the next student
 * or close. initData reads the intent extras and calls loadAnswers. The response is flattened into
 * allAnswers, one entry per question detail followed by its child entries. Three filters then
 * narrow it in order: to types 3 to 5, then to entries without children, then to entries not yet
 * marked. refreshHeader and setupPager then bind two pagers: a photo pager of answer images that
 * can be rotated and annotated, and a scoring pager of fragments that show ten entries each.
 * Submitting uploads local annotation files first, then posts the marks, and then reloads for the
 * next student or finishes after a delay.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.teachermodule.ResourceIds;
import com.elretra.manager.teachermodule.ResourceIds.IdRes;
import com.elretra.manager.teachermodule.ResourceIds.LayoutIds;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.FragmentPagerAdapterBase;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.PagerAdapterBase;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.ViewPager;
import com.elretra.manager.teachermodule.fragment.LianxiCorrectFragment;
import com.elretra.manager.teachermodule.indicator.CirclePageIndicator;
import com.elretra.manager.teachermodule.response.LianXiAnswerChildModel;
import com.elretra.manager.teachermodule.response.LianxiStudentAnswerResultModel;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.utils.PreferenceHelper;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.HackyViewPager;
import com.elretra.manager.teachermodule.widget.MessageDialog;
import com.elretra.manager.teachermodule.widget.PhotoView;
import com.elretra.manager.teachermodule.widget.TipDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer lists are plain fields shared by the load callback, both pager adapters and the click
 * handlers. A reload replaces them and then refreshes the adapters, which read them by index.
 */
public class LianXiPiyueActivity extends BaseActivity implements View.OnClickListener {
    HackyViewPager pager;
    ViewPager correctPager;
    TextView descriptionView;
    TextView pageIndexView;
    CirclePageIndicator pageIndicator;
    TextView confirmButton;
    TextView nextButton;
    IconTextView editButton;
    IconTextView backButton;
    LinearLayout buttonLayout;

    private PhotoPagerAdapter photoAdapter;
    private CorrectPagerAdapter correctAdapter;

    private String exerciseId;
    private String studentName;
    private String classId;
    private String classGroupId;
    private int studentId;
    private int nextStudentId;
    private String nextStudentName;
    private LianxiStudentAnswerResultModel resultModel;
    /**
     * Read from the "state" intent extra.
     */
    private int state = -1;
    /**
     * Read from the "status" extra. The value 2 switches the heading to the corrected-paper text,
     * and 3 stops score changes from being reported back.
     */
    private int status = 0;
    private int exerciseType;
    private String submitState;
    /**
     * True only when the response's is_score equals 1.
     */
    private boolean isScored;
    /**
     * Holds every question detail in response order, each followed directly by its child entries.
     */
    private List<LianXiAnswerChildModel> allAnswers;
    /**
     * The subset of allAnswers whose type id is 3, 4 or 5.
     */
    private List<LianXiAnswerChildModel> scoredAnswers;
    /**
     * The subset of scoredAnswers whose is_ziti flag is false. That is child entries plus
     * top-level entries that have no children, so a parent that has children is left out.
     */
    private List<LianXiAnswerChildModel> nonChildAnswers;
    /**
     * The subset of nonChildAnswers whose is_right is "0" or empty. It is non-empty exactly when
     * submitting must be refused.
     */
    private List<LianXiAnswerChildModel> unmarkedAnswers;
    /**
     * The number of scoring entries per page of the correct pager. getCount, the constructor and
     * onScoreChanged use a literal 10 for the same thing, so all of them must change together.
     */
    private final int pageSize = 10;
    /**
     * uploadPostils fills this with one entry per locally annotated image. submitMarking reads it
     * to build postil_data.
     */
    private List<QiNiuFileModel> uploadModels = new ArrayList<>();
    private boolean hasLoaded = false;
    /**
     * Set when the next button is pressed. It makes the back icon delay, post the event and
     * finish, instead of going straight back.
     */
    private boolean submitted = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private MessageDialog tipDialog;
    private String tipState;
    /**
     * One entry per photo page. Each holds the original image path and, once annotated, a postil
     * path.
     */
    private List<LianxiStudentAnswerResultModel.SubjectEntity.AnswerEntity> answerList = new ArrayList<>();
    /**
     * The accumulated rotation in degrees per photo page, kept at the same index as answerList.
     */
    private ArrayList<Integer> rotationDegrees = new ArrayList<>();

    /**
     * Dispatches on the id of the clicked view. The edit, next, confirm and back views all route
     * here through initViews.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.edit)
        {
            if (photoAdapter.getCount() > 0) {
                // The current photo page picks the answer entry whose image is sent for
                // annotation.
                int currentIndex = pager.getCurrentPageIndex();
                // An existing annotation is preferred over the original, so annotating again
                // starts from the previously annotated image.
                String original = TextUtils.isEmpty(answerList.get(currentIndex).getPostil())
                        ? answerList.get(currentIndex).getOriginal() : answerList.get(currentIndex).getPostil();
                Intent intent = new Intent(this, LianxiPiZhuActivity.class);
                intent.putExtra("URL", Utils.getImageUrl(this, original));
                // The stored rotation goes along with the image, so the annotation screen receives
                // the page's current angle.
                intent.putExtra("degree", rotationDegrees.get(currentIndex));

                intent.putExtra("REQUEST_CODE", 111);
                // onActivityResult handles the result by matching request code 111.
                launchActivityForResult(intent, 111);
            }
        }
        else if (v.getId() == IdRes.next)
        {
            // This is set before the unmarked check, so even a refused submit makes the back icon
            // take the delayed-finish path.
            submitted = true;
            // updateButtons sets submitState to "0" only when nothing is left unmarked. Otherwise
            // the toast lists the numbers of the unmarked questions.
            if (submitState.equals("0"))
            {
                uploadPostils();
            }
            else
            {
                if (unmarkedAnswers != null)
                {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < unmarkedAnswers.size(); i++)
                    {
                        buffer.append(unmarkedAnswers.get(i).getNumber());
                        buffer.append(",");
                    }
                    // For example, numbers 3 and 5 build "3,5," and dropping the last character
                    // gives "3,5". The guard skips deleteCharAt on an empty buffer, where the
                    // index would be -1.
                    if (buffer.length() > 0)
                    {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    Toast.makeText(this, "还有" + buffer + "题没有批阅", Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (v.getId() == IdRes.confirm)
        {
            // The confirm button applies the same unmarked check as the next button but does not
            // set submitted.
            if (submitState.equals("0"))
            {
                uploadPostils();
            }
            else
            {
                if (unmarkedAnswers != null)
                {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < unmarkedAnswers.size(); i++)
                    {
                        buffer.append(unmarkedAnswers.get(i).getNumber());
                        buffer.append(",");
                    }
                    if (buffer.length() > 0)
                    {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    Toast.makeText(this, "还有" + buffer + "题没有批阅", Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (v.getId() == IdRes.icon_back)
        {
            // After a submit attempt, going back waits 1.5 seconds, posts EventMessage 220 and
            // finishes, the same as the last-student path in handleSuccess.
            if (submitted) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new EventMessage(220, null));
                        finish();
                    }
                }, 1500);

            }
            else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_lianxi_piyue;
    }

    @Override
    public void initViews() {
        pager = (HackyViewPager) findView(IdRes.view_pager);
        correctPager = (ViewPager) findView(IdRes.correct_pager);
        descriptionView = (TextView) findView(IdRes.description);
        pageIndexView = (TextView) findView(IdRes.view_pager_index);
        pageIndicator = (CirclePageIndicator) findView(IdRes.indicator);
        confirmButton = (TextView) findView(IdRes.confirm);
        nextButton = (TextView) findView(IdRes.next);
        editButton = (IconTextView) findView(IdRes.edit);
        backButton = (IconTextView) findView(IdRes.icon_back);
        buttonLayout = (LinearLayout) findView(IdRes.button_layout);
        editButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        tipState = PreferenceHelper.getInstance().getTipState();
        if (tipState.equals("0")){
            showTipDialog();
        }

        readIntentExtras();
        loadAnswers();
    }

    private void readIntentExtras() {
        exerciseId = getIntent().getStringExtra("exercise_id");
        studentName = getIntent().getStringExtra("student_name");
        classId = getIntent().getStringExtra("class_id");
        classGroupId = getIntent().getStringExtra("class_group_id");
        // The integer values come from the extras Bundle, where getInt gives 0 for a missing key.
        // The key "lainxi_type" is spelled exactly as the sender must use it.
        studentId = getIntent().getExtras().getInt("student_id");
        status = getIntent().getExtras().getInt("status");
        state = getIntent().getExtras().getInt("state");
        exerciseType = getIntent().getExtras().getInt("lainxi_type");
    }

    /**
     * Fetches the current studentId's answers. Both a first load and the step to the next student
     * after a successful submit go through here.
     */
    public void loadAnswers() {
        showLoading();
        OkHttpRequest.Builder builder = HttpUtils2.newBuilder(this, "exercise_new/my_answers");
        // A non-empty class_group_id wins over class_id. When both are empty, neither parameter is
        // sent.
        if (TextUtils.isEmpty(classGroupId)) {
            if (!TextUtils.isEmpty(classId))
                builder.addParams("class_id", classId);
        } else {
            builder.addParams("class_group_id", classGroupId);
        }
        builder.addHeader("k12av", "1.1")
                .addParams("student_id", String.valueOf(studentId))
                .addParams("exercise_id", String.valueOf(exerciseId))
                .build().execute(new ResponseCallback<BaseModel<LianxiStudentAnswerResultModel>>() {
            @Override
            public void onSuccess(BaseModel<LianxiStudentAnswerResultModel> response) {
                handleResponse((BaseModel<LianxiStudentAnswerResultModel>) response);
            }

            @Override
            public void onAfter() {
                // onAfter hides the loading indicator on both success and failure.
                super.onAfter();
                hideLoading();
            }

            @Override
            public void onFail(ws_ret error) {
                // On failure the submit buttons are hidden, so nothing can be submitted without
                // data.
                buttonLayout.setVisibility(View.GONE);
                showMessage(pager, error.getMsg());
            }

            // Treats a response with no question list as no data. Otherwise it rebuilds every
            // derived list and refreshes both pagers.
            public void handleResponse(BaseModel<LianxiStudentAnswerResultModel> obj) {
                resultModel = obj.getData();
                if (obj == null || obj.getData() == null || resultModel.getQuestion() == null || resultModel.getQuestion().size() <= 0) {
                    onNoData(new ws_ret(0, "暂无数据"));
                }
                else {
                    if (resultModel.getIs_score() == 1) {
                        isScored = true;
                    }
                    else {
                        isScored = false;
                    }
                    // filterUnmarkedAnswers returns early when there are no scored answers.
                    // Clearing first stops a previous student's unmarked list from surviving into
                    // this load.
                    if (unmarkedAnswers != null) {
                        unmarkedAnswers.clear();
                    }

                    // A value of 0 or below means there is no next student. refreshHeader then
                    // shows the confirm button, and handleSuccess finishes instead of reloading.
                    nextStudentId = resultModel.getNext_student_id();
                    nextStudentName = resultModel.getNext_student_name();

                    if (resultModel.getSubject().getAnswer() != null && resultModel.getSubject().getAnswer().size() > 0) {
                        // The new response's answer images replace the old ones, and entries from
                        // earlier upload attempts are dropped. A response without images leaves
                        // the list empty.
                        answerList = resultModel.getSubject().getAnswer();
                        uploadModels.clear();
                    } else {
                        answerList = new ArrayList<>();
                        uploadModels.clear();
                    }

                    LianXiAnswerChildModel answerModel;
                    // For example, detail 1 with children 1.1 and 1.2 adds three entries: 1 with
                    // is_ziti true, then 1.1 and 1.2 with is_ziti false.
                    allAnswers = new ArrayList<>();
                    for (LianxiStudentAnswerResultModel.QuestionEntity question : resultModel.getQuestion()) {
                        for (LianxiStudentAnswerResultModel.QuestionEntity.DetailsEntity detail : question.getDetails()) {
                            answerModel = new LianXiAnswerChildModel();
                            answerModel.setType_id(question.getType_id());
                            answerModel.setType_name(question.getType_name());
                            answerModel.setNumber(detail.getNumber());
                            answerModel.setScore(detail.getScore());
                            answerModel.setMy_score(detail.getMy_score());

                            if (detail.getChild() != null && detail.getChild().size() != 0) {
                                answerModel.setIs_ziti(true);
                            } else {
                                answerModel.setIs_ziti(false);
                            }

                            // Types above 2 get a fixed placeholder answer text and an empty
                            // student answer on the parent entry. Types 1 and 2 show the answer
                            // key prefixed with a label and the student's own answer.
                            if (question.getType_id() > 2) {
                                answerModel.setAnswer("答案见图片或纸质");
                                answerModel.setMy_answer("");
                            } else {
                                answerModel.setAnswer("答案" + detail.getAnswer());
                                answerModel.setMy_answer(detail.getMy_answer());
                            }
                            answerModel.setIs_right(detail.getIs_right());
                            allAnswers.add(answerModel);

                            //子题
                            if (detail.getChild() != null && detail.getChild().size() > 0) {
                                for (LianxiStudentAnswerResultModel.QuestionEntity.DetailsEntity.ChildEntity child : detail.getChild()) {
                                    LianXiAnswerChildModel childModel = new LianXiAnswerChildModel();
                                    childModel.setType_id(question.getType_id());
                                    childModel.setType_name(question.getType_name());
                                    childModel.setNumber(child.getNumber());
                                    childModel.setScore(child.getScore());
                                    childModel.setMy_score(child.getMy_score());
                                    childModel.setIs_ziti(false);
                                    // Child entries keep their own my_answer whatever the type;
                                    // only the answer text depends on the type.
                                    if (question.getType_id() > 2) {
                                        childModel.setAnswer("答案见图片或纸质");
                                    } else {
                                        childModel.setAnswer("答案" + child.getAnswer());
                                    }
                                    childModel.setMy_answer(child.getMy_answer());
                                    childModel.setIs_right(child.getIs_right());
                                    allAnswers.add(childModel);
                                }
                            }

                        }
                    }
                    // The order is required because each filter reads the list built by the one
                    // before it.
                    filterScoredAnswers();
                    filterNonChildAnswers();
                    filterUnmarkedAnswers();

                    // refreshHeader builds or refreshes the correct pager, which reads
                    // nonChildAnswers, and it sets submitState before any click can need it.
                    refreshHeader();
                    setupPager();
                }
            }
        });
    }

    /**
     * The first call creates the photo adapter and the page-index listener. Later calls only
     * notify, and getItemPosition then forces every page to be rebuilt.
     */
    private void setupPager() {
        if (photoAdapter == null) {
            photoAdapter = new PhotoPagerAdapter();
            pager.setAdapter(photoAdapter);
            if (photoAdapter.getCount() > 0) {
                // The index text starts at "1/N" only when there is at least one page. For
                // example, 3 images give "1/3".
                pageIndexView.setText(1 + "/" + photoAdapter.getCount());
            }
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions are zero-based, so position 2 of 3 shows "3/3".
                    pageIndexView.setText((position + 1) + "/" + photoAdapter.getCount());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        else {
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps type ids 3, 4 and 5. If allAnswers is null or empty, scoredAnswers is left as it was.
     */
    public void filterScoredAnswers() {
        if (allAnswers == null || allAnswers.isEmpty()) {
            return;
        }
        final List<Integer> types = new ArrayList<>();
        types.add(3);
        types.add(4);
        types.add(5);
        scoredAnswers = ListFilter.filter(allAnswers, new Predicate<LianXiAnswerChildModel>() {
            @Override
            public boolean test(LianXiAnswerChildModel model) {
                return types.contains(model.getType_id());
            }
        });
    }

    public void filterNonChildAnswers() {
        // Falling back to an empty list lets the correct adapter and updateButtons call size()
        // without a null check.
        if (scoredAnswers == null || scoredAnswers.isEmpty()) {
            nonChildAnswers = new ArrayList<>();
            return;
        }
        final List<Boolean> flags = new ArrayList<>();
        flags.add(false);
        nonChildAnswers = ListFilter.filter(scoredAnswers, new Predicate<LianXiAnswerChildModel>() {
            @Override
            public boolean test(LianXiAnswerChildModel model) {
                // Keeps entries whose is_ziti is false, which are leaf entries only.
                return flags.contains(model.isIs_ziti());
            }
        });
    }

    public void filterUnmarkedAnswers() {
        if (scoredAnswers == null || scoredAnswers.isEmpty()) {
            return;
        }
        // An is_right of "0" or an empty string counts as unmarked. A null is_right matches
        // neither value, so it is not counted.
        final List<String> rightValues = new ArrayList<>();
        rightValues.add("0");
        rightValues.add("");
        unmarkedAnswers =ListFilter.filter(nonChildAnswers, new Predicate<LianXiAnswerChildModel>() {
            @Override
            public boolean test(LianXiAnswerChildModel model) {
                return rightValues.contains(model.getIs_right());
            }
        });
    }

    /**
     * Runs after every load and after every score change. Each time it re-sets the heading,
     * refreshes the correct pager, chooses the visible submit button and recolours it.
     */
    public void refreshHeader() {
        if (!TextUtils.isEmpty(studentName)) {
            if (status == 2) {
                descriptionView.setText(studentName + "的订正卷");
            }
            else {
                descriptionView.setText(studentName + "的答卷");
            }
        }
        // Only the first call constructs the adapter. Its constructor sizes the pages from
        // nonChildAnswers, so that list must already be built.
        if (correctAdapter == null) {
            correctAdapter = new CorrectPagerAdapter(getSupportFragmentManager());
            correctPager.setAdapter(correctAdapter);
        }
        else {
            correctAdapter.notifyDataSetChanged();
        }
        //判断显示哪个提交按钮
        if (nextStudentId < 0 || nextStudentId == 0) {
            nextButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        else {
            nextButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
        }
        updateButtons();
    }
    //根据正改结果显示提交按钮
    public void updateButtons() {
        if (unmarkedAnswers == null || unmarkedAnswers.size() == 0) {
            submitState = "0";
            nextButton.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes._D63E3E));
            confirmButton.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes._D63E3E));
        }
        else {
            if (unmarkedAnswers.size() == nonChildAnswers.size()) {
                submitState = "1";
                nextButton.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes._e5e5e5));
                confirmButton.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes._e5e5e5));
            }
            else {
                submitState = "1";
                nextButton.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes._e5e5e5));
                confirmButton.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes._e5e5e5));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 2) {
            // Every stored rotation is zeroed, not only the annotated page's. Since the adapter
            // rebuilds all pages, every image is then redrawn without rotation.
            for (int i = 0; i < rotationDegrees.size(); i++) {
                rotationDegrees.set(i, 0);
            }
            String path = data.getStringExtra("path");
            answerList.get(pager.getCurrentPageIndex()).setPostil(path);
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rotates the bitmap currently shown, so repeated taps compound. The running total is stored
     * so a rebuilt page reapplies it; for example, two left taps give 180.
     */
    private void rotatePhoto(PhotoView photoView, int degree, int position) {
        Bitmap bitmap = rotateBitmap(degree, ((BitmapDrawable) photoView.getDrawable()).getBitmap());
        photoView.setImageBitmap(bitmap);
        rotationDegrees.set(position, rotationDegrees.get(position) + degree);
    }

    /**
     * Returns the input unchanged for 0 degrees or a null bitmap. Otherwise it rotates about the
     * centre; createBitmap fits the rotated bounds, so a 400x300 bitmap turned 90 degrees comes
     * back 300x400.
     */
    public static Bitmap rotateBitmap(float degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    //上传批注
    private void uploadPostils() {
        uploadModels.clear();
        for (int i = 0; i < answerList.size(); i++) {
            if (answerList.get(i).getPostil() != null && answerList.get(i).getPostil().startsWith("file://")) {
                QiNiuFileModel model = new QiNiuFileModel();
                model.setOriginalPath(answerList.get(i).getOriginal());
                model.setPath(answerList.get(i).getPostil().substring("file://".length()));
                model.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.IMG));
                model.setFrom(0);
                model.setType(TeacherUtils.TYPE.IMG);
                model.setFileHZ("jpg");
                model.setIsuploaded(false);
                model.setSuccessed(false);
                uploadModels.add(model);
            }
        }
        if (!uploadModels.isEmpty() && uploadModels.size() > 0) {
            showLoading();
            TeacherUtils.uploadFiles(uploadModels, null, new TeacherUtils.ListCallback() {
                @Override
                public void onComplete(List<QiNiuFileModel> files) {
                    // Marking is submitted only if every file uploaded. Any failure hides the
                    // loading indicator and asks for a retry, with nothing sent.
                    if (TeacherUtils.allFilesSucceeded(files)) {// 全部上传成功
                        submitMarking();
                    } else {// 上传失败
                        hideLoading();
                        showMessage(pager, "上传图片失败，请重试");
                    }
                }
            });
        }
        else {
            submitMarking();
        }
    }

    /**
     * Builds three form fields and posts them. postil_data pairs each original image with its
     * uploaded key, error_data holds the per-question marks, and last_answers is the comma-joined
     * original paths.
     */
    private void submitMarking()
    {
        String error_data = "";
        JSONArray postilArray = new JSONArray();
        JSONArray errorArray = new JSONArray();
        JSONObject postilData;
        JSONObject errorData;

        try
        {
            //批注数据
            for (int i = 0; i < uploadModels.size(); i++)
            {
                postilData = new JSONObject();
                postilData.put("original", uploadModels.get(i).getOriginalPath());
                postilData.put("postil", uploadModels.get(i).getUrl());
                postilArray.put(postilData);
            }

            for (int i = 0; i < nonChildAnswers.size(); i++)
            {
                // Entries with is_right "0" or "3" are left out of error_data. Every other entry
                // is sent with is_right parsed as an integer colour and its my_score.
                if (nonChildAnswers.get(i).getIs_right().equals("0") || nonChildAnswers.get(i).getIs_right().equals("3"))
                {
                    continue;
                }
                else
                {
                    errorData = new JSONObject();
                    errorData.put("number", nonChildAnswers.get(i).getNumber());
                    errorData.put("color", Integer.valueOf(nonChildAnswers.get(i).getIs_right()));
                    errorData.put("score", nonChildAnswers.get(i).getMy_score());
                    errorArray.put(errorData);
                }
            }

            // error_data stays an empty string when no entry qualifies, rather than "[]".
            if (errorArray.length() > 0)
            {
                error_data = errorArray.toString();
            }

            StringBuilder lastAnswer = new StringBuilder();
            for (int i = 0; i < answerList.size(); i++)
            {
                // For example, originals a.jpg and b.jpg give "a.jpg,b.jpg" once the trailing
                // comma is removed.
                lastAnswer.append(answerList.get(i).getOriginal());
                lastAnswer.append(",");
            }
            if (lastAnswer.length() > 0)
            {
                lastAnswer.deleteCharAt(lastAnswer.length() - 1);
            }

            Log.i("test5", "postil_data=" + postilArray.toString());

            LogUtils.log("lastAnswter = " + lastAnswer.toString());
            HttpUtils2.createRequest(this, "exercise_new/teacher_marking")
                    .addHeader("k12av", "1.1")
                    .tag(this)
                    .addParams("exercise_id", exerciseId)
                    .addParams("student_id", String.valueOf(studentId))
                    .addParams("error_data", error_data)
                    .addParams("postil_data", uploadModels == null ? "" : postilArray.toString())
                    .addParams("last_answers", lastAnswer.toString())
                    .build()
                    .execute(new ResponseCallback<ws_ret>() {
                        @Override
                        public void onSuccess(ws_ret response) {
                            handleSuccess((ws_ret) response);
                        }

                        @Override
                        public void onAfter() {
                            super.onAfter();
                            hideLoading();
                        }

                        @Override
                        public void onFail(ws_ret error) {
                            // A message containing the resubmitted-answer text opens a dialog that
                            // reloads the answers. Any other error only shows a message.
                            if (error.getMsg().contains("该学生已经重新提交")) {
                                showErrorDialog(error.getMsg());
                            }
                            else {
                                showMessage(pager, error.getMsg());
                            }
                        }

                        public void handleSuccess(ws_ret result) {
                            showMessage(pager, "批阅成功");
                            // Moving to the next student reuses this activity: the id and name are
                            // swapped in and loadAnswers rebuilds every list and both pagers.
                            if (nextStudentId > 0) {
                                studentId = nextStudentId;
                                studentName = nextStudentName;
                                loadAnswers();
                            }
                            else {
                                // With no next student, it waits 1.5 seconds so the success
                                // message can be seen, then posts EventMessage 220 and finishes.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventBus.getDefault().post(new EventMessage(220, null));
                                        finish();
                                    }
                                }, 1500);
                            }
                        }
                    });
        }catch (JSONException exception){
            // A JSONException stops before the request is built, so nothing is posted.
            ThrowableExtension.printStackTrace(exception);
        }
    }

    /**
     * The dialog cannot be cancelled. Its only button reloads the same student's answers,
     * replacing the marks entered so far.
     */
    private void showErrorDialog(String msg) {
        tipDialog = MessageDialog.create(this)
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadAnswers();
                    }
                }).build();
        tipDialog.getDialog().setCancelable(false);
        tipDialog.show();
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    /**
     * Returns a new list holding, in their original order, the items the predicate accepts. The
     * items themselves are shared, so a change made through nonChildAnswers is also seen through
     * scoredAnswers and allAnswers.
     */
    public static class ListFilter {
        public static <T> List<T> filter(List<T> items, Predicate<T> predicate) {
            ArrayList<T> result = new ArrayList<T>();
            for (T item : items) {
                if (predicate.test(item)) {
                    result.add(item);
                }
            }
            result.trimToSize();
            return result;
        }
    }

    /**
     * Splits nonChildAnswers into pages of ten. The page count is the ceiling: 23 entries give 3
     * pages, 20 give 2, and 0 give none.
     */
    private class CorrectPagerAdapter extends FragmentPagerAdapterBase
            implements LianxiCorrectFragment.OnScoreChangedListener {
        private int pageCount;
        public CorrectPagerAdapter(FragmentManager fm) {
            super(fm);
            if (nonChildAnswers.size() % pageSize > 0) {
                pageCount = nonChildAnswers.size()/10 + 1;
            }
            else {
                pageCount = nonChildAnswers.size()/10;
            }
            // An offscreen limit equal to the page count keeps every page's fragment alive while
            // swiping.
            correctPager.setOffscreenPageLimit(pageCount);//缓存所有页面
        }

        @Override
        public Fragment getItem(int position) {
            return LianxiCorrectFragment.newInstance();
        }

        /**
         * The fragment from super may be one that already exists, so the data is set again on
         * every instantiation. The last page takes from its start to the end of the list; for
         * example, page 2 of 23 entries gets indexes 20 to 22.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LianxiCorrectFragment fragment = (LianxiCorrectFragment) super.instantiateItem(container, position);

            if ((pageCount - 1) == position) {
                fragment.setData(nonChildAnswers.subList(pageSize * position, nonChildAnswers.size()), position);
            }
            else {
                fragment.setData(nonChildAnswers.subList(pageSize * position, pageSize * position + pageSize), position);

            }
            //status == 3 时不设置评分监听
            if (status != 3) {
                fragment.setOnScoreChangedListener(this);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            if (nonChildAnswers.size() % pageSize > 0) {
                pageCount = nonChildAnswers.size()/10 + 1;
            }
            else {
                pageCount = nonChildAnswers.size()/10;
            }
            return pageCount;
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void onScoreChanged(int index, int currentPage, int rightState, String score) {
            nonChildAnswers.get(index + currentPage * 10).setIs_right(rightState + "");
            nonChildAnswers.get(index + currentPage * 10).setMy_score(score);
            nonChildAnswers.get(index + currentPage * 10).setChecked(true);
            filterUnmarkedAnswers();
            refreshHeader();
        }
    }

    class PhotoPagerAdapter extends PagerAdapterBase {
        @Override
        public int getCount() {
            // If the sizes differ, this resets the list to one zero per answer. rotationDegrees
            // then has exactly one entry per page before onClick or rotatePhoto reads it by index.
            if (rotationDegrees.size() != answerList.size()) {
                rotationDegrees.clear();
                for (int i = 0; i < answerList.size(); i++) {
                    rotationDegrees.add(0);
                }
            }
            return answerList.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = View.inflate(LianXiPiyueActivity.this, LayoutIds.teacher_layout_photopager, null);
            final PhotoView photoView = (PhotoView) view.findViewById(IdRes.photoView);
            ImageView rotateLeft = (ImageView) view.findViewById(IdRes.rotateLeft);
            ImageView rotateRight = (ImageView) view.findViewById(IdRes.rotateRight);
            rotateLeft.setClickable(true);
            rotateRight.setClickable(true);

            // With no scheduler given, the emitter runs on the calling thread. The image URI is
            // therefore set before onNext applies the stored rotation to the drawable.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    if (TextUtils.isEmpty(answerList.get(position).getPostil())) {
                        if (TextUtils.isEmpty(answerList.get(position).getOriginal())) {
                            photoView.setImageUri("http://error");
                        }
                        else {
                            photoView.setImageUri(Utils.getImageUrl(container.getContext(), answerList.get(position).getOriginal()));
                        }
                    } else {
                        photoView.setImageUri(Utils.getImageUrl(container.getContext(), answerList.get(position).getPostil()));
                    }
                    e.onNext("success");
                    e.onComplete();
                }
            }).subscribe(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {}

                @Override
                public void onNext(String value) {
                    rotateImage(value);
                }

                @Override
                public void onError(Throwable e) {}

                @Override
                public void onComplete() {}

                // Reapplies this page's accumulated rotation, so a rebuilt page shows the angle
                // that rotatePhoto recorded.
                public void rotateImage(String value) {
                    Bitmap bitmap = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    bitmap = rotateBitmap(rotationDegrees.get(position), bitmap);
                    photoView.setImageBitmap(bitmap);
                }
            });


            // The left control adds 90 degrees and the right control adds -90 to this page's image
            // and its stored total.
            rotateLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotatePhoto(photoView, 90, position);
                }
            });
            rotateRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotatePhoto(photoView, -90, position);
                }
            });

            // The page view is both added to the container and returned as the page key, which
            // isViewFromObject compares by identity.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup view, int position, Object arg2) {
            view.removeView((View) arg2);
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
    /**
     * Shows a non-cancellable tip dialog. Its button stores tip state "1", so initData does not
     * show the tip again. FLAG_ALT_FOCUSABLE_IM is also cleared on this activity's window.
     */
    public void showTipDialog()
    {
        TipDialog tipDialog = new TipDialog(this);
        View addToolDialog = View.inflate(this, LayoutIds.tool_dialog_layout, null);
        tipDialog.setContentView(addToolDialog);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        tipDialog.setCancelable(false);
        tipDialog.setButton("知道了，下次不再提示", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PreferenceHelper.getInstance().setTipState("1");
                dialog.dismiss();
            }
        }, 6);
        tipDialog.show();
        tipDialog.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, 6, false);
    }
}
