/*
 * Lets a teacher review one student's exercise submission. It loads the answer or correction
 * images and the numbered error items, shows the images in a rotatable pager, and shows the errors
 * across fragments of ten each. initData reads the intent extras and fetches the data. The success
 * callback fills errors, answers and corrects, sets status and calls initPagers. Annotation goes
 * through LianxiPiZhuActivity and comes back in onActivityResult as a new postil path. The next
 * and confirm buttons both upload any local postil images first and then submit the marking.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.jiang.com.library.ws_ret;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.teachermodule.ResourceIds.IdRes;
import com.elretra.manager.teachermodule.ResourceIds.LayoutIds;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.FragmentPagerAdapterBase;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.PagerAdapterBase;
import com.elretra.manager.teachermodule.adapter.fragmentadapter.ViewPager;
import com.elretra.manager.teachermodule.fragment.LianxiCorrectFragment;
import com.elretra.manager.teachermodule.indicator.CirclePageIndicator;
import com.elretra.manager.teachermodule.response.LianxiStuAnsModel;
import com.elretra.manager.teachermodule.response.QiNiuFileModel;
import com.elretra.manager.teachermodule.utils.TeacherUtils;
import com.elretra.manager.teachermodule.widget.HackyViewPager;
import com.elretra.manager.teachermodule.widget.MessageDialog;
import com.elretra.manager.teachermodule.widget.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * status decides which list, answers or corrects, every image index in this class refers to, so
 * the pager, the edit button, rotation and submission must all read the same one.
 */
public class LianxiCorrectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The next-student fields come from the server response and are copied into studentId and
     * studentName when a submit made with the next button succeeds.
     */
    private String exerciseId, studentName, nextStudentName;
    private int studentId, nextStudentId;
    private String classId;
    /**
     * state comes only from the intent and only chooses the description text in initPagers.
     */
    private int state;
    HackyViewPager answerPager;
    ViewPager correctPager;
    TextView descriptionView, pageIndexView;
    CirclePageIndicator indicator;
    Button nextButton, confirmButton;
    IconTextView editButton, backButton;
    LinearLayout buttonLayout;
    private CorrectFragmentAdapter correctAdapter;
    private AnswerPagerAdapter answerAdapter;
    //为1时显示答卷图片，否则显示订正图片
    private int status = -1;
    /**
     * Number of error items per correction fragment; it also maps a fragment-local index back into
     * the flat errors list.
     */
    private final int pageSize = 10;
    /**
     * Flat list of error items shared with every correction fragment; the colors the fragments set
     * on these items are what submitCorrection sends.
     */
    private List<LianxiStuAnsModel.SubjectEntity.ErrorEntity> errors = new ArrayList<>();
    private List<LianxiStuAnsModel.SubjectEntity.AnswerEntity> answers = new ArrayList<>();
    private List<LianxiStuAnsModel.SubjectEntity.CorrectEntity> corrects = new ArrayList<>();
    private List<LianxiStuAnsModel.SubjectEntity.ErrorsSubmitEntity> errorsSubmit = new ArrayList<>();
    /**
     * Local annotated images collected for one submit; after upload the same entries supply
     * postil_data.
     */
    private List<QiNiuFileModel> mList = new ArrayList<>();
    /**
     * Set from the intent: 1 forces status 1, 2 forces status 2, and any other value takes status
     * from the server response.
     */
    private int lainxiType;
    /**
     * Created lazily by getResourceHash and then kept for the life of the activity.
     */
    private String resourceHash;
    private MessageDialog dialog;

    @Override
    public void onClick(final View view) {
        // The image is picked by the answer pager's current page from the list status selects. An
        // existing postil is preferred over the original, so a second annotation starts from the
        // first one. The page's current rotation is passed along, and the result for request 111
        // is handled in onActivityResult.
        if (view.getId() == IdRes.edit) {
            if (answerAdapter.getCount() > 0) {
                int p = answerPager.getCurrentPageIndex();
                String path = "";
                if (status == 1) {
                    path = TextUtils.isEmpty(answers.get(p).getPostil()) ? answers.get(p).getOriginal() : answers.get(p).getPostil();
                } else {
                    path = TextUtils.isEmpty(corrects.get(p).getPostil()) ? corrects.get(p).getOriginal() : corrects.get(p).getPostil();
                }
                Intent intent = new Intent(this, LianxiPiZhuActivity.class);
                intent.putExtra("URL", Utils.getImageUrl(this, path));
                intent.putExtra("degree", degrees.get(p));
                intent.putExtra("REQUEST_CODE", 111);
                startForResult(intent, 111);
            }
        } else if (view.getId() == IdRes.next) {
            // Once set, the back button finishes with result 2 instead of the normal back
            // handling, even if the upload or submit later fails.
            nextClicked = true;
            uploadImagesThenSubmit();
        } else if (view.getId() == IdRes.confirm) {
            confirmed = true;
            uploadImagesThenSubmit();
        } else if (view.getId() == IdRes.icon_back) {
            if (nextClicked) {
                setResult(2);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_lianxi_correct;
    }

    @Override
    public void initViews() {
        answerPager = (HackyViewPager) findView(IdRes.view_pager);
        correctPager = (ViewPager) findView(IdRes.correct_pager);
        descriptionView = (TextView) findView(IdRes.description);
        pageIndexView = (TextView) findView(IdRes.view_pager_index);
        indicator = (CirclePageIndicator) findView(IdRes.indicator);
        confirmButton = (Button) findView(IdRes.confirm);
        nextButton = (Button) findView(IdRes.next);
        editButton = (IconTextView) findView(IdRes.edit);
        buttonLayout = (LinearLayout) findView(IdRes.button_layout);
        backButton = (IconTextView) findView(IdRes.icon_back);
        editButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Extras must be read first because the request uses studentId, exerciseId and classId.
        loadIntentExtras();
        loadStudentAnswer();
    }

    private void loadIntentExtras() {
        exerciseId = getIntent().getStringExtra("exercise_id");
        studentName = getIntent().getStringExtra("student_name");
        // Bundle.getInt returns 0 when the key is absent.
        studentId = getIntent().getExtras().getInt("student_id");
        classId = getIntent().getStringExtra("class_id");
        state = getIntent().getExtras().getInt("state");
        lainxiType = getIntent().getExtras().getInt("lainxi_type");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 111 && resultCode == 2) {
            String postil = data.getStringExtra("path");
            if (status == 1) {
                answers.get(answerPager.getCurrentPageIndex()).setPostil(postil);
            } else {
                corrects.get(answerPager.getCurrentPageIndex()).setPostil(postil);
            }
            answerAdapter.notifyDataSetChanged();
        }
    }

    public void loadStudentAnswer() {
        showLoading();
        // GET request carrying the student, exercise and class ids, with the k12av header set to
        // "1.1".
        HttpUtils2.get(this, "exercise/student_answer")
                .addHeader("k12av", "1.1")
                .addParams("student_id", String.valueOf(studentId))
                .addParams("exercise_id", String.valueOf(exerciseId))
                .addParams("class_id", classId)
                .build().execute(new ResponseCallback<BaseModel<LianxiStuAnsModel>>() {
            @Override
            public void onFail(ws_ret failure) {
                // Hiding the buttons on failure leaves nothing to submit without loaded data.
                buttonLayout.setVisibility(View.GONE);
                showMessage(answerPager, failure.getMsg());
            }

            @Override
            public void onSuccess(BaseModel<LianxiStuAnsModel> response) {
                // Lists are emptied because the parse helpers append to errors; answers and
                // corrects are then replaced only when the server sends them.
                errors.clear();
                answers.clear();
                corrects.clear();
                mList.clear();
                LianxiStuAnsModel.SubjectEntity subject = response.getData().getSubject();
                if (lainxiType == 1) {
                    loadType1Data(subject);
                } else if (lainxiType == 2) {
                    loadType2Data(subject);
                } else {
                    status = response.getData().getStatus();
                    // With no details, only status is set here, the lists stay empty and the
                    // button visibility is left as it was.
                    if (subject.getDetails() != null) {
                        // Status 1 builds errors from the comma-separated details string, status 2
                        // takes the server's error list as is, and other statuses do not make the
                        // buttons visible.
                        if (response.getData().getStatus() == 1) {
                            String details = subject.getDetails();
                            parseErrorsWithEntity(details, subject);
                            buttonLayout.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.VISIBLE);
                        } else if (response.getData().getStatus() == 2) {
                            errors = errorsOf(subject);
                            buttonLayout.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.VISIBLE);
                        } else {
                            errors = errorsOf(subject);
                        }
                        nextStudentId = response.getData().getNext_student_id();
                        nextStudentName = response.getData().getNext_student_name();
                        if (subject.getAnswer() != null)
                            answers = subject.getAnswer();
                        if (subject.getCorrect() != null)
                            corrects = subject.getCorrect();
                        // The next button is shown only when the server names a following student
                        // with an id above 0.
                        if (nextStudentId > 0)
                            nextButton.setVisibility(View.VISIBLE);
                        else nextButton.setVisibility(View.GONE);
                    }
                }
                // Runs after every successful load, including reloads for the next student and
                // after the resubmission dialog.
                initPagers();
            }

            @Override
            public void onAfter() {
                super.onAfter();
                hideLoading();
            }
        });
    }

    /** The answer's error list; a missing one counts as none. */
    private static List<LianxiStuAnsModel.SubjectEntity.ErrorEntity> errorsOf(LianxiStuAnsModel.SubjectEntity subject) {
        return subject.getError() != null ? subject.getError() : new ArrayList<LianxiStuAnsModel.SubjectEntity.ErrorEntity>();
    }

    /**
     * Marking of corrections: status is forced to 2 so the pager shows corrects, and annotation is
     * not offered.
     */
    private void loadType2Data(LianxiStuAnsModel.SubjectEntity subject) {
        errors = errorsOf(subject);
        buttonLayout.setVisibility(View.VISIBLE);
        status = 2;
        editButton.setVisibility(View.GONE);
        if (subject.getAnswer() != null)
            answers = subject.getAnswer();
        if (subject.getCorrect() != null)
            corrects = subject.getCorrect();
    }

    /**
     * Error numbers come from details. Colors come from errors_submit when it is non-empty,
     * otherwise from the subject's error list. Status is forced to 1 and annotation is hidden.
     */
    private void loadType1Data(LianxiStuAnsModel.SubjectEntity subject) {
        String details = subject.getDetails();
        if (subject.getErrors_submit() != null && subject.getErrors_submit().size() > 0) {
            errorsSubmit = subject.getErrors_submit();
            parseErrorNumbers(details);
        } else {
            parseErrorsWithEntity(details, subject);
        }
        status = 1;
        buttonLayout.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.GONE);
        if (subject.getAnswer() != null)
            answers = subject.getAnswer();
        if (subject.getCorrect() != null)
            corrects = subject.getCorrect();
    }

    /**
     * Example: details "3,5,7" with errorsSubmit holding number "5" colored 2 gives (3,0), (5,2),
     * (7,0). The inner loop does not break, so for a repeated number the last match wins. Color 0
     * means unmarked. Results are appended, so errors must already be cleared.
     */
    private void parseErrorNumbers(String details) {
        if (!TextUtils.isEmpty(details)) {
            String[] errorNumbers = details.split(",");
            for (int i = 0; i < errorNumbers.length; i++) {
                int color = 0;
                for (int j = 0; j < errorsSubmit.size(); j++) {
                    if (errorsSubmit.get(j).getNumber().equals(errorNumbers[i])) {
                        color = errorsSubmit.get(j).getColor();
                    }
                }
                errors.add(new LianxiStuAnsModel.SubjectEntity.ErrorEntity(errorNumbers[i], color));
            }
        }
    }

    /**
     * Same lookup as parseErrorNumbers, but colors come from subject.getError(); the local
     * errorsSubmit hides the field of that name, and an absent list leaves every color at 0.
     */
    private void parseErrorsWithEntity(String details, LianxiStuAnsModel.SubjectEntity subject) {
        if (!TextUtils.isEmpty(details)) {
            String[] errorNumbers = details.split(",");
            List<LianxiStuAnsModel.SubjectEntity.ErrorEntity> errorsSubmit = new ArrayList<>();
            if (subject.getError() != null) {
                errorsSubmit = subject.getError();
            }
            for (int i = 0; i < errorNumbers.length; i++) {
                int color = 0;
                for (int j = 0; j < errorsSubmit.size(); j++) {
                    if (errorsSubmit.get(j).getNumber().equals(errorNumbers[i])) {
                        color = errorsSubmit.get(j).getColor();
                    }
                }
                errors.add(new LianxiStuAnsModel.SubjectEntity.ErrorEntity(errorNumbers[i], color));
            }
        }
    }

    /**
     * Together these choose what a successful submit does: confirmed finishes the screen,
     * otherwise the next student is loaded.
     */
    private boolean confirmed = false;
    private boolean nextClicked = false;
    /**
     * Rotation in degrees per image index, reset to 0 for every image on each load and sized from
     * the list status selects.
     */
    private ArrayList<Integer> degrees = new ArrayList<>();

    private void initPagers() {
        degrees.clear();
        if (status == 1) {
            for (int i = 0; i < answers.size(); i++) {
                degrees.add(0);
            }
        } else {
            for (int i = 0; i < corrects.size(); i++) {
                degrees.add(0);
            }
        }
        // state 2 titles the view as the student's correction paper, any other value as the answer
        // paper; nothing is set when the name is empty.
        if (!TextUtils.isEmpty(studentName)) {
            if (state == 2) {
                descriptionView.setText(studentName + "的订正卷");
            } else {
                descriptionView.setText(studentName + "的答卷");
            }
        }

        // The adapters are created only on the first load; later loads only call
        // notifyDataSetChanged, so the indicator binding and page listener are set up once.
        if (correctAdapter == null) {
            correctAdapter = new CorrectFragmentAdapter(getSupportFragmentManager());
            correctPager.setAdapter(correctAdapter);
            indicator.setViewPager(correctPager);
        } else {
            correctAdapter.notifyDataSetChanged();
        }

        if (answerAdapter == null) {
            answerAdapter = new AnswerPagerAdapter();
            answerPager.setAdapter(answerAdapter);
            // The offscreen limit is set to the image count of the first load.
            if (status == 1) {
                answerPager.setOffscreenPageLimit(answers.size());
            } else {
                answerPager.setOffscreenPageLimit(corrects.size());
            }
            // The "1/N" label is written only when there is at least one image.
            if (answerAdapter.getCount() > 0) {
                pageIndexView.setText("1/" + answerAdapter.getCount());
            }
            answerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // position is zero-based and the label is one-based: position 2 of 5 shows
                    // "3/5".
                    pageIndexView.setText((position + 1) + "/" + answerAdapter.getCount());
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }


                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            answerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rotates the bitmap currently on screen by offset and adds offset to the stored angle, so the
     * stored value is cumulative: two taps of +90 store 180.
     */
    private void rotateImage(PhotoView photoView, int offset, int position) {
        photoView.setImageBitmap(rotateBitmap(offset, ((BitmapDrawable) photoView.getDrawable()).getBitmap()));
        degrees.set(position, degrees.get(position) + offset);
    }

    /**
     * Returns the same bitmap when degree is 0 or bm is null. Otherwise it builds a new, filtered
     * bitmap rotated about its center; for plus or minus 90 its width and height are swapped.
     */
    public static Bitmap rotateBitmap(float degree, Bitmap bm) {
        if (degree == 0 || bm == null) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degree, bm.getWidth() / 2, bm.getHeight() / 2);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * Image pager over answers or corrects; the count is read live from the list status selects.
     */
    class AnswerPagerAdapter extends PagerAdapterBase {

        @Override
        public int getCount() {
            return status == 1 ? answers.size() : corrects.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int index) {
            // Each page inflates its own view, so each page's rotate buttons act only on that
            // page's PhotoView.
            View view = View.inflate(LianxiCorrectActivity.this, LayoutIds.teacher_layout_photopager, null);
            final PhotoView photoView = (PhotoView) view.findViewById(IdRes.photoView);
            ImageView leftView = (ImageView) view.findViewById(IdRes.rotateLeft);
            ImageView rightView = (ImageView) view.findViewById(IdRes.rotateRight);
            leftView.setClickable(true);
            rightView.setClickable(true);
            if (status == 1) {
                if (TextUtils.isEmpty(answers.get(index).getPostil())) {
                    if (TextUtils.isEmpty(answers.get(index).getOriginal())) {
                        photoView.setImageUri("http://error");
                    } else {
                        photoView.setImageUri(Utils.getImageUrl(container.getContext(), answers.get(index).getOriginal()));
                    }
                } else {
                    photoView.setImageUri(Utils.getImageUrl(container.getContext(), answers.get(index).getPostil()));
                }
            } else {
                if (TextUtils.isEmpty(corrects.get(index).getPostil())) {
                    if (TextUtils.isEmpty(corrects.get(index).getOriginal())) {
                        photoView.setImageUri("http://error");
                    } else {
                        photoView.setImageUri(Utils.getImageUrl(container.getContext(), corrects.get(index).getOriginal()));
                    }
                } else {
                    photoView.setImageUri(Utils.getImageUrl(container.getContext(), corrects.get(index).getPostil()));
                }
            }
            // After 50 ms the stored angle for this index is applied to the loaded drawable, so a
            // recreated page shows the same rotation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm = ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                    photoView.setImageBitmap(rotateBitmap(degrees.get(index), bm));
                }
            }, 50);
            // The left button adds 90 and the right button adds -90 to the angle stored for this
            // page's index.
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateImage(photoView, 90, index);
                }
            });
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateImage(photoView, -90, index);
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns -2 for every page, so no page is reported as unchanged.
            return -2;
        }

    }

    /**
     * Splits errors into pages of pageSize and passes color changes from each fragment back into
     * the flat list.
     */
    private class CorrectFragmentAdapter extends FragmentPagerAdapterBase implements LianxiCorrectFragment.OnScoreChangedListener {
        private int pageCount;

        public CorrectFragmentAdapter(FragmentManager fm) {
            super(fm);
            // Ceiling division: 23 errors give 23 / 10 + 1 = 3 pages, 20 errors give 2, and 0
            // errors give 0.
            if (errors.size() % pageSize > 0)
                pageCount = errors.size() / pageSize + 1;
            else
                pageCount = errors.size() / pageSize;
            correctPager.setOffscreenPageLimit(pageCount);
        }

        @Override
        public Fragment getItem(int i) {
            // Fragments are created without data; instantiateItem attaches the current slice.
            return LianxiCorrectFragment.newInstance();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LianxiCorrectFragment fragment = (LianxiCorrectFragment) super.instantiateItem(container, position);
            // Example: with 23 errors, position 2 gets subList(20, min(23, 30)), which is items 20
            // to 22. The position is passed so the fragment can report page-relative indexes.
            fragment.setErrors(errors.subList(pageSize * position, Math.min(errors.size(), pageSize * position + pageSize)), position);
            fragment.setOnScoreChangedListener(this);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return -2;
        }


        @Override
        public int getCount() {
            // Recomputed on each call so the page count follows errors after a reload.
            if (errors.size() % pageSize > 0)
                pageCount = errors.size() / pageSize + 1;
            else
                pageCount = errors.size() / pageSize;
            return pageCount;
        }

        @Override
        public void setErrorColor(int index, int page, int color, String number) {
            // Converts a page-local index to a flat one: index 1 on page 2 is errors[21].
            errors.get(index + page * pageSize).setColor(color);
        }

    }

    private void uploadImagesThenSubmit() {
        mList.clear();
        if (status == 1) {
            for (int i = 0; i < answers.size(); i++) {
                if (answers.get(i).getPostil() != null && answers.get(i).getPostil().startsWith("file://")) {
                    {
                        QiNiuFileModel entity = new QiNiuFileModel();
                        entity.setOriginalPath(answers.get(i).getOriginal());
                        entity.setPath(answers.get(i).getPostil().substring("file://".length()));
                        entity.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.IMG));
                        entity.setFrom(0);
                        entity.setType(TeacherUtils.TYPE.IMG);
                        entity.setFileHZ("jpg");
                        entity.setIsuploaded(false);
                        entity.setSuccessed(false);
                        mList.add(entity);
                    }
                }
            }
        } else if (status == 2) {
            for (int i = 0; i < corrects.size(); i++) {
                if (corrects.get(i).getPostil() != null && corrects.get(i).getPostil().startsWith("file://")) {
                    {
                        QiNiuFileModel entity = new QiNiuFileModel();
                        entity.setOriginalPath(corrects.get(i).getOriginal());
                        entity.setPath(corrects.get(i).getPostil().substring("file://".length()));
                        entity.setUrl(TeacherUtils.buildObjectKey(this, TeacherUtils.TYPE.IMG));
                        entity.setFrom(0);
                        entity.setType(TeacherUtils.TYPE.IMG);
                        entity.setFileHZ("jpg");
                        entity.setIsuploaded(false);
                        entity.setSuccessed(false);
                        mList.add(entity);
                    }
                }
            }
        }
        // Uploads only when there is something to upload; otherwise the submit goes out at once.
        if (!mList.isEmpty()) {
            showLoading();
            TeacherUtils.uploadFiles(mList, null, new TeacherUtils.ListCallback() {
                @Override
                public void onComplete(List<QiNiuFileModel> fileModels) {
                    boolean success = TeacherUtils.allFilesSucceeded(fileModels);
                    if (success) {
                        submitCorrection();
                    } else {
                        hideLoading();
                        showMessage(answerPager, "上传图片失败，请重试");
                    }
                }
            });
        } else {
            submitCorrection();
        }
    }

    private void submitCorrection() {
        JSONArray postil_data = new JSONArray();
        JSONArray error_data = new JSONArray();
        String errorString = "";
        try {
            // Each postil_data item pairs the original path with the object key built for its
            // upload.
            for (int i = 0; i < mList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("original", mList.get(i).getOriginalPath());
                jsonObject.put("postil", mList.get(i).getUrl());
                postil_data.put(jsonObject);
            }
            // Only errors with a nonzero color are sent.
            for (int i = 0; i < errors.size(); i++) {
                if (errors.get(i).getColor() != 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("number", errors.get(i).getNumber());
                    jsonObject.put("color", errors.get(i).getColor());
                    error_data.put(jsonObject);
                }
            }
            // With no colored errors, error_data is sent as an empty string rather than "[]".
            if (error_data.length() > 0) {
                errorString = error_data.toString();
            }
            String url;
            StringBuilder stringBuilder = new StringBuilder();
            // Status 1 posts to the answer-marking endpoint and every other status to the
            // correction-marking one. The last_answers list comes from the same list.
            if (status == 1) {
                url = "exercise/teacher_marking_new";
                for (int i = 0; i < answers.size(); i++) {
                    stringBuilder.append(answers.get(i).getOriginal());
                    stringBuilder.append(",");
                }
            } else {
                url = "exercise/teacher_markingcorrect";
                for (int i = 0; i < corrects.size(); i++) {
                    stringBuilder.append(corrects.get(i).getOriginal());
                    stringBuilder.append(",");
                }
            }
            // Removes the trailing comma: "a,b," becomes "a,b"; an empty list sends "".
            if (stringBuilder.length() > 0) {
                stringBuilder = stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            LogUtils.debug("lastAnswter = " + stringBuilder.toString());
            HttpUtils2.post(this, url)
                    .addHeader("k12av", "1.1")
                    .tag(this)
                    .addParams("exercise_id", exerciseId)
                    .addParams("student_id", String.valueOf(studentId))
                    .addParams("error_data", errorString)
                    .addParams("postil_data", postil_data.toString())
                    .addParams("resource_hash", getResourceHash())
                    .addParams("last_answers", stringBuilder.toString())
                    .build().execute(new ResponseCallback<ws_ret>() {
                @Override
                public void onFail(ws_ret failure) {
                    // A failure message containing the phrase saying the student has resubmitted
                    // opens a dialog; any other failure shows a short message.
                    if (failure.getMsg().contains("该学生已经重新提交")) {
                        showErrorDialog(failure.getMsg());
                    } else {
                        showMessage(answerPager, failure.getMsg());
                    }
                }

                @Override
                public void onSuccess(ws_ret response) {
                    showMessage(answerPager, "提交成功");
                    // After a confirm the screen finishes with result 2. Otherwise the next
                    // student is loaded if one exists, and with none only the success message is
                    // shown.
                    if (confirmed) {
                        setResult(2);
                        finish();
                    } else {
                        if (nextStudentId > 0) {
                            // Only the student id and name change; exerciseId and classId stay the
                            // same for the next request.
                            studentId = nextStudentId;
                            studentName = nextStudentName;
                            loadStudentAnswer();
                        }
                    }
                }

                @Override
                public void onAfter() {
                    super.onAfter();
                    hideLoading();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showErrorDialog(String msg) {
        // The dialog is not cancelable, so only its button closes it, and that reloads the current
        // student's data.
        dialog = MessageDialog.builder(this).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loadStudentAnswer();
            }
        }).create();
        dialog.getDialog().setCancelable(false);
        dialog.show();
    }

    /**
     * Generated on first use and reused for every submit from this activity, including submits for
     * later students.
     */
    private String getResourceHash() {
        if (TextUtils.isEmpty(resourceHash)) {
            resourceHash = TeacherUtils.generateUuid();
        }
        return resourceHash;
    }
}
