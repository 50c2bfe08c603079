/*
 * Records an on-screen handwritten lesson without a pen device. Finger strokes on
 * MultipleCanvasView become timed "Pencil" commands while an MP3 recorder captures audio. The
 * record button cycles through start, pause and resume. A chronometer adds up the segment
 * durations and stops at a ten-minute cap. Saving writes the audio, a canvas image, a background
 * image and a JSON dump of VideoData into a folder named by timestamp, then opens
 * ReleaseWeiKeChengActivity with those paths. elapsedMillis plus the time since segmentStart is
 * the shared recording clock, used both for the on-screen timer and for every stroke timestamp.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.alvarel.blecore.utils.BitmapUtils;
import com.alvarel.blecore.model.CommandDetail;
import com.alvarel.blecore.model.CommandItem;
import com.alvarel.blecore.model.PencilOrderItem;
import com.alvarel.blecore.model.RecordPosition;
import com.alvarel.blecore.model.VideoData;
import com.alvarel.blecore.views.MultipleCanvasView;
import com.alvarel.blecore.views.PainterCursorView;
import com.alvarel.blecore.views.PhotoView;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.config.AppPaths;
import com.elretra.manager.commonmodule.events.MessageEvent;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.popup.ColorPickerPopup;
import com.elretra.manager.teachermodule.popup.WeightPickerPopup;
import com.elretra.manager.teachermodule.utils.FileUtils;
import com.elretra.manager.teachermodule.utils.ScreenUtils;
import com.elretra.manager.teachermodule.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 无笔录制
 */
public class BLERecordWithoutPenActivity extends BaseActivity implements View.OnClickListener, MultipleCanvasView.OnTouchPointChangeListener {

    /**
     * Course parameters copied from the launching Intent in readIntentExtras and forwarded
     * unchanged to the publish screen in onSaveResult; any missing extra stays null and is
     * forwarded as null.
     */
    private String exerciseId;
    private String number;
    private String classId;
    private String gradeId;

    private String title;
    private String courseId;
    private String knowledge;
    private String knowledgePoint;
    private String grade;
    private String subject;
    private String uuid;
    private int penColor = Color.BLACK;
    /**
     * Written into each stroke's thickness in endCommand; applyPenWeight has icons only for 3, 5
     * and 8.
     */
    private int penWeight = 3;

    private Chronometer timer;
    private ImageView colorButton;
    private ImageView recordButton;
    private ImageView weightButton;
    private ImageView saveButton;
    private ImageView downButton;
    private ImageView upButton;
    private LinearLayout timeContainer;
    private ColorPickerPopup colorPicker;
    private WeightPickerPopup weightPicker;
    private boolean recordStarted = false;//已经开始录制
    private boolean recording = false;    //正在录制中
    private boolean saved = false;        //已保存
    private boolean timeLimitReached;     //到达了时间上限
    /**
     * The recording clock is elapsedMillis + (now - segmentStart) while recording. For example, a
     * first segment of 4000 ms is paused and the next one resumes at segmentStart = T; at T + 2000
     * the clock reads 6000.
     */
    private long elapsedMillis = 0;       //每结束一段录制，累加总耗时
    private long segmentStart;            //记录单段开始时间，单位毫秒

    //绘图层
    private MultipleCanvasView canvasView;
    private PainterCursorView cursorView;
    private FrameLayout container;
    private String bgImageName;
    private String bgImagePath;
    private Bitmap background;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Finished strokes in the order they ended; each one's mid is its 1-based position in this
     * list.
     */
    private ArrayList<CommandItem> commands = new ArrayList<>();
    private VideoData videoData;
    /**
     * currentCommand, currentDetail and pencilOrders are non-null only between a touch starting a
     * stroke and the next non-touch event ending it.
     */
    private CommandItem currentCommand;        //命令项
    private CommandDetail currentDetail;       //命令详情
    private ArrayList<PencilOrderItem> pencilOrders; //一个命令中的数据点
    /**
     * Last kept point; it starts at (0,0) and is not reset between strokes, so it also filters the
     * first point of a new stroke.
     */
    private float lastX = 0, lastY = 0;        //记录上一个点
    private PhotoView photoView;

    //声音采集层
    private com.czt.mp3recorder.MP3Recorder mp3Recorder;
    /*录音文件夹路径，以时间戳组成 */
    private String folderPath;
    private String audioPath;
    private String textPath;    /*.txt*/
    private String imagePath;   /*.png*/
    /**
     * initCanvas seeds minX/minY with the canvas size and the maxima stay 0, so the first recorded
     * point updates all four bounds.
     */
    private int minX = 0, maxX = 0, minY = 0, maxY = 0;
    /**
     * Scroll step for the up/down buttons, set to 100 dp in pixels in initView.
     */
    private int pixelMargin = 0;


    @Override
    public int getLayoutId() {
        return R.layout.ble_core_activity_video__without_pen_record;
    }

    @Override
    public void initView() {
        // Keeps the display awake so a recording is not interrupted by the screen turning off.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Order matters: initCanvas sets the icon on recordButton, which bindRecorderViews looks
        // up, and it applies bgImageName/background, which readIntentExtras reads.
        readIntentExtras();
        bindRecorderViews();
        pixelMargin = Utils.dp2px(this, 100.0F);
        container = (FrameLayout) findViewById(R.id.mFL_PainterContainer);
        canvasView = (MultipleCanvasView) findViewById(R.id.mPenCanvasView);
        canvasView.setRecordType(1);
        timeContainer = (LinearLayout) findViewById(R.id.mLL_TimeContainer);
        // Cursor overlay stacked on top of the canvas in the same container; onTouchPointChange
        // moves it to each reported point.
        cursorView = new PainterCursorView(this);
        container.addView(cursorView);

        initCanvas();
        // Registered so onEvent receives the picker choices; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void readIntentExtras() {
        exerciseId = getIntent().getStringExtra("exercise_id");
        number = getIntent().getStringExtra("number");
        classId = getIntent().getStringExtra("class_id");
        gradeId = getIntent().getStringExtra("grade_id");
        title = getIntent().getStringExtra("title");
        courseId = getIntent().getStringExtra("course_id");
        knowledge = getIntent().getStringExtra("knowledge");
        knowledgePoint = getIntent().getStringExtra("knowledge_point");
        grade = getIntent().getStringExtra("grade");
        subject = getIntent().getStringExtra("subject");
        uuid = getIntent().getStringExtra("uuid");

        // If the extras bundle is missing or the bitmap fails to load, the exception is only
        // logged and background stays null; initCanvas then applies whatever is there.
        try {
            bgImageName = getIntent().getExtras().getString("bleCoreVedioRecordBg");
            background = BitmapUtils.loadBitmap(this, bgImageName, canvasWidth, canvasHeight);
            background = BitmapUtils.scaleBitmap(background, canvasWidth, canvasHeight);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }


    private void bindRecorderViews() {
        timer = (Chronometer) findViewById(R.id.mTV_VideoTime);
        timer.setText("00:00:00");
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            public void onChronometerTick(Chronometer arg0) {
                // Uses the same clock as the strokes. For example, with elapsedMillis = 590000 and
                // a segment started 12000 ms ago, elapsed is 602000, which hits the cap.
                long elapsed = TimeUtils.now() + elapsedMillis - segmentStart;
                // 录制上限 10 分钟
                if (elapsed >= 600000L) {
                    // After this tick the timer is stopped and timeLimitReached makes the click
                    // listener ignore every button except save.
                    stopOnTimeout();
                    arg0.setText("00:10:00");
                    timeLimitReached = true;
                } else {
                    arg0.setText(TimeUtils.format(elapsed, TimeUtils.TIME_FORMAT));
                }
            }
        });

        downButton = (ImageView) findViewById(R.id.mIV_down_Set);
        downButton.setOnClickListener(clickListener);
        upButton = (ImageView) findViewById(R.id.mIV_up_Set);
        upButton.setOnClickListener(clickListener);
        colorButton = (ImageView) findViewById(R.id.mIV_Color_Set);
        colorButton.setOnClickListener(clickListener);
        recordButton = (ImageView) findViewById(R.id.mIV_Rec_Set);
        recordButton.setOnClickListener(clickListener);
        weightButton = (ImageView) findViewById(R.id.mIV_Weight_Set);
        weightButton.setOnClickListener(clickListener);
        saveButton = (ImageView) findViewById(R.id.mIV_Record_Save);
        saveButton.setOnClickListener(clickListener);
    }

    /**
     * Routes all toolbar buttons. Once the time limit is reached, only the save button still does
     * anything.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.mIV_Color_Set) {
                if (timeLimitReached) {
                    return;
                }
                showColorPicker();
            } else if (v.getId() == R.id.mIV_Rec_Set) {
                if (timeLimitReached) {
                    return;
                }
                toggleRecording();
            } else if (v.getId() == R.id.mIV_Weight_Set) {
                if (timeLimitReached) {
                    return;
                }
                showWeightPicker();
            } else if (v.getId() == R.id.mIV_Record_Save) {
                // Loading appears before saveRecording runs; saveRecording dismisses it itself
                // when nothing was recorded.
                showLoading("正在保存文件，请稍后...", (LoadingDialog) null);
                saveRecording();
            } else if (v.getId() == R.id.mIV_down_Set) {
                if (timeLimitReached) {
                    return;
                }
                onDownClick();
            } else if (v.getId() == R.id.mIV_up_Set) {
                if (timeLimitReached) {
                    return;
                }
                onUpClick();
            }

        }
    };

    /**
     * Only allowed while actively recording, since bgImagePath is set by startRecording. After
     * scrolling, it rewrites the background snapshot at bgImagePath.
     */
    private void onDownClick() {
        if (!recordStarted || !recording) {
            Toast.makeText(this, "未开始录制", Toast.LENGTH_SHORT).show();
            return;
        }
        canvasView.scrollDown(pixelMargin);
        saveBackgroundImage();
    }

    /**
     * Same precondition as scrolling down, but no background snapshot is rewritten.
     */
    private void onUpClick() {
        if (!recordStarted || !recording) {
            Toast.makeText(this, "未开始录制", Toast.LENGTH_SHORT).show();
            return;
        }
        canvasView.scrollUp(pixelMargin);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * EventBus事件接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Runs on the main thread. Codes other than 20002 and 20003 are ignored. Bundle.getInt
        // returns 0 when its key is absent.
        Bundle bundle = event.bundle;
        switch (event.code) {
            case 20002: // 画笔颜色
                penColor = bundle.getInt("VIDEO_RECORD_COLOR_VALUE");
                applyPenColor();
                break;
            case 20003: // 画笔粗细
                penWeight = bundle.getInt("VIDEO_RECORD_WEIGHT_VALUE");
                applyPenWeight();
                break;
        }
    }

    private void showColorPicker() {
        // The color popup is built once and reused, while the weight popup below is rebuilt on
        // every tap.
        if (colorPicker == null) {
            colorPicker = new ColorPickerPopup(this, colorButton);
        }
        colorPicker.show();
    }

    private void showWeightPicker() {
        weightPicker = new WeightPickerPopup(this, weightButton);
        weightPicker.show();
    }

    /**
     * Only black, blue and red have icons; any other color still reaches the canvas but leaves the
     * previous icon showing.
     */
    private void applyPenColor() {
        canvasView.setPenColor(penColor);
        switch (penColor) {
            case Color.BLACK:
                colorButton.setImageResource(R.mipmap.rec_btn_color_black);
                break;
            case Color.BLUE:
                colorButton.setImageResource(R.mipmap.rec_btn_color_blue);
                break;
            case Color.RED:
                colorButton.setImageResource(R.mipmap.rec_btn_color_red);
                break;
        }
    }

    private void applyPenWeight() {
        canvasView.setPenWeight(penWeight);
        switch (penWeight) {
            case 3:
                weightButton.setImageResource(R.mipmap.rec_btn_writing_s);
                break;
            case 5:
                weightButton.setImageResource(R.mipmap.rec_btn_writing_m);
                break;
            case 8:
                weightButton.setImageResource(R.mipmap.rec_btn_writing_l);
                break;
        }
    }

    /**
     * 将背景存储到背景图片区
     */
    private void saveBackgroundImage() {
        // Snapshot covers the whole canvas from (0,0), because buildRecordPosition always yields
        // zero offsets.
        RecordPosition rp = buildRecordPosition();
        canvasView.saveBackgroundImage(bgImagePath, rp.getWidth(), rp.getHeight(), rp.getLeft(), rp.getTop());
    }

    /**
     * Three-way state machine: never started leads to start, recording leads to pause, paused
     * leads to resume. Touch listeners are detached on pause, so no points arrive while the clock
     * is stopped.
     */
    private void toggleRecording() {
        canvasView.setPhotoEditState(false);
        if (recordStarted) {
            if (recording) {
                canvasView.setOnTouchPiontChangeListener(null);
                canvasView.removePenDrawViewOnTouchListener();
                pauseRecording();
            } else {
                canvasView.setOnTouchPiontChangeListener(this);
                canvasView.setPenDrawViewOnTouchListener();
                resumeRecording();
            }
        } else {
            // If startRecording fails to create its folder, this listener stays attached, but
            // recording is false, so onTouchPointChange ignores the points.
            canvasView.setOnTouchPiontChangeListener(this);
            startRecording();
            canvasView.setPenDrawViewOnTouchListener();
        }
    }

    private void startRecording() {
        recordButton.setImageResource(R.mipmap.rec_btn_recording);
        recordStarted = true;
        recording = true;
        segmentStart = TimeUtils.now();
        /* 每次录制时，以时间戳创建文件夹 */
        folderPath = AppPaths.VIDEO_RECORD_DIR + String.valueOf(segmentStart) + File.separator;
        if (FileUtils.createDirectory(folderPath)) {
            audioPath = folderPath + String.valueOf(segmentStart) + ".mp3";
            textPath = folderPath + String.valueOf(segmentStart) + ".txt";
            imagePath = folderPath + String.valueOf(segmentStart) + ".png";
            bgImagePath = folderPath + String.valueOf(segmentStart) + "_bg.png";
        } else {
            // Resets the flags so the next tap on record attempts a fresh start.
            recordStarted = false;
            recording = false;
            recordButton.setImageResource(R.mipmap.rec_btn_record);
            Toast.makeText(this, "录制文件夹创建失败", Toast.LENGTH_SHORT).show();
            return;
        }
        /*保存音频*/
        mp3Recorder = new com.czt.mp3recorder.MP3Recorder(new File(audioPath));
        // A failed audio start is only logged; the timer and stroke capture still run.
        try {
            mp3Recorder.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        timer.start();
        // Takes an initial background snapshot so bgImagePath exists even if the user never
        // scrolls.
        saveBackgroundImage();
        Toast.makeText(this, R.string.video_record_start, Toast.LENGTH_SHORT).show();
    }

    /**
     * A fresh segmentStart excludes the paused interval from the clock; elapsedMillis already
     * holds the earlier segments.
     */
    private void resumeRecording() {
        recording = true;
        recordButton.setImageResource(R.mipmap.rec_btn_recording);
        segmentStart = TimeUtils.now();
        timer.start();
        try {
            mp3Recorder.resume();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        Toast.makeText(this, R.string.video_record_start, Toast.LENGTH_SHORT).show();
    }

    private void pauseRecording() {
        recording = false;
        recordButton.setImageResource(R.mipmap.rec_btn_record);
        long segmentEnd = TimeUtils.now();
        // Folds the finished segment into the total, e.g. segmentStart 1000 and segmentEnd 5000
        // add 4000.
        elapsedMillis = elapsedMillis + segmentEnd - segmentStart;
        timer.stop();
        // 结束录制-暂停
        try {
            mp3Recorder.pause();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        Toast.makeText(this, R.string.video_record_pause, Toast.LENGTH_SHORT).show();
    }

    /**
     * Does not add the last segment to elapsedMillis; saveRecording instead forces the total to
     * the 600000 cap because timeLimitReached is set. Audio is paused rather than stopped, so the
     * save can still stop it.
     */
    private void stopOnTimeout() {
        recording = false;
        recordButton.setImageResource(R.mipmap.rec_btn_record);
        timer.stop();
        // 结束录制
        try {
            mp3Recorder.pause();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }


        Toast.makeText(this, R.string.video_record_over_time, Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存录制文件：音频文件和指令数据
     */
    private void saveRecording() {
        if (!recordStarted) {
            dismissLoading();
            return;
        }

        // recordStarted is cleared before the files are written and set again if the save fails,
        // so only a second tap after a successful save returns early at the check above.
        saved = true;
        recordStarted = false;
        // Saving mid-segment closes the open segment the same way pauseRecording does.
        if (recording) {
            // 从录制状态直接转为保存状态
            long segmentEnd = TimeUtils.now();
            elapsedMillis = elapsedMillis + segmentEnd - segmentStart;
            timer.stop();
        }

        if (timeLimitReached) {
            elapsedMillis = 600000L;
        }
        recording = false;
        showLoading(getString(R.string.video_record_save_waiting), (LoadingDialog) null);
        videoData = new VideoData();

        // Only the first photo view is used; background offsets and scale are written only when
        // both it and the loaded background exist.
        photoView = canvasView.getPhotoViews().isEmpty() ? null : (PhotoView) canvasView.getPhotoViews().get(0);
        RecordPosition rp = buildRecordPosition();

        /*背景缩放比*/
        if (photoView != null && background != null) {
            // Ratio of the displayed bitmap width to the source width, e.g. 540 / 1080 gives 0.5.
            float bgScale = photoView.getBitmapWidth() / (float) background.getWidth();
            videoData.setBgLeft(photoView.getOffsetX());
            videoData.setBgTop(photoView.getOffsetY());
            videoData.setBgWidth(photoView.getBitmapWidth());
            videoData.setBgHeight(photoView.getBitmapHeight());
            videoData.setBgScale(bgScale);
        }
        // Screen size comes from the canvas view's laid-out size, and the padding is always 0 from
        // buildRecordPosition.
        videoData.setScreenWidth(canvasView.getWidth());
        videoData.setScreenHeight(canvasView.getHeight());
        videoData.setPaddingLeft(rp.getLeft());
        videoData.setPaddingTop(rp.getTop());

        videoData.setCommands(commands);
        videoData.setRecordTimeMillis(elapsedMillis);

        boolean save_result = false;
        // Any exception stops the remaining writes, leaves save_result false, and onSaveResult
        // still runs from the finally block.
        try {
            mp3Recorder.stop();
            canvasView.saveCanvasImage(imagePath, rp.getWidth(), rp.getHeight(), rp.getLeft(), rp.getTop());
            canvasView.saveBackgroundImage(bgImagePath, rp.getWidth(), rp.getHeight(), rp.getLeft(), rp.getTop());
            // Gson serializes the whole VideoData, including the commands list built by
            // endCommand.
            String s = new com.google.gson.Gson().toJson(videoData);
            FileUtils.writeFile(textPath, s);
            save_result = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            onSaveResult(save_result);

        }
    }

    /**
     * Describes the full canvas placed at the origin; every snapshot and the saved padding use it.
     */
    private RecordPosition buildRecordPosition() {
        RecordPosition rp = new RecordPosition();
        rp.setHeight(canvasHeight);
        rp.setWidth(canvasWidth);
        rp.setLeft(0);
        rp.setTop(0);
        return rp;
    }

    /**
     * 保存成功则带上录制文件和课程参数跳转发布页面，失败则提示
     */
    private void onSaveResult(boolean result) {
        // On success it opens the publish screen and finishes. The background path is sent under
        // both the question-image and background-image keys.
        if (result) {
            Intent intent = new Intent(this, ReleaseWeiKeChengActivity.class);
            intent.putExtra("type", 100);
            intent.putExtra("VIDEO_RECORD_FILE_FOLDER_PATH", folderPath);
            intent.putExtra("VIDEO_RECORD_FILE_MP3_PATH", audioPath);
            intent.putExtra("VIDEO_RECORD_FILE_TXT_PATH", textPath);
            intent.putExtra("VIDEO_RECORD_FILE_IMAGE_PATH", imagePath);
            intent.putExtra("VIDEO_RECORD_FILE_QUESTION_IMAGE_PATH", bgImagePath);
            intent.putExtra("VIDEO_RECORD_FILE_BGIMAGE_PATH", bgImagePath);
            intent.putExtra("VIDEO_RECORD_TIME", elapsedMillis);
            intent.putExtra("exercise_id", exerciseId);
            intent.putExtra("number", number);
            intent.putExtra("class_id", classId);
            intent.putExtra("grade_id", gradeId);
            intent.putExtra("title", title);
            intent.putExtra("course_id", courseId);
            intent.putExtra("knowledge", knowledge);
            intent.putExtra("knowledge_point", knowledgePoint);
            intent.putExtra("grade", grade);
            intent.putExtra("subject", subject);
            intent.putExtra("uuid", uuid);
            startActivity(intent);
            dismissLoading();
            finish();
        } else {
            // Restores the flags so another save tap can retry and onDestroy still discards the
            // folder if the user leaves.
            recordStarted = true;
            saved = false;
            dismissLoading();
            Toast.makeText(this, R.string.video_record_save_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called only from onDestroy for a started, unsaved recording; deletion errors are swallowed.
     */
    private void discardRecording() {
        recordStarted = false;
        recording = false;
        videoData = null;
        try {
            FileUtils.deleteDirectory(folderPath);
        } catch (Exception ignored) {
        }

    }

    /*根据layout调整xy坐标及画布
    * */
    private void initCanvas() {
        dismissLoading();
        recordButton.setImageResource(R.mipmap.rec_btn_record);

        // CanvasParameter derives the canvas size and margins from the screen area below the
        // status bar, and the container fills that whole area.
        com.alvarel.blecore.model.CanvasParameter parameter = new com.alvarel.blecore.model.CanvasParameter();
        int width = ScreenUtils.getScreenWidth(this);
        int height = ScreenUtils.getScreenHeight(this);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        parameter.screenWidth = width;
        parameter.screenHeight = height - statusBarHeight;
        parameter.containerWidth = parameter.screenWidth;
        parameter.containerHeight = parameter.screenHeight;
        parameter.calculate();

        canvasWidth = parameter.canvasWidth;
        canvasHeight = parameter.canvasHeight;

        minX = canvasWidth;
        minY = canvasHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                canvasWidth,
                canvasHeight);
        params.setMargins(parameter.marginLeft, parameter.marginTop, 0, 0);
        container.setLayoutParams(params);

        canvasView.setPenModel(MultipleCanvasView.PenModel.Pen);
        // setSize is skipped when calculate yields a non-positive size, leaving the view at its
        // default size.
        if (canvasWidth > 0 && canvasHeight > 0) {
            canvasView.setSize(canvasWidth, canvasHeight);
        }

        // Applied only when a background name was passed; background may still be null if loading
        // failed earlier.
        if (!TextUtils.isEmpty(bgImageName)) {
            try {
                canvasView.setBackgroundBitmap(background);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Starts a stroke. Its start time is in seconds on the recording clock, e.g. elapsedMillis
     * 4000 plus 1500 ms into the segment gives 5.5.
     */
    private void beginCommand(long eventTime) {
        currentCommand = new CommandItem();
        currentDetail = new CommandDetail();
        double startTime = (elapsedMillis + eventTime - segmentStart) / 1000.0f;
        currentCommand.setStartTime(startTime);
        pencilOrders = new ArrayList<>();
    }

    /**
     * Keeps a point only if it moves more than 1 px on some axis from the last kept point. From
     * (100,100), a point at (101,101) is dropped and (102,100) is kept. Coordinates are narrowed
     * to short and dx/dy are always 0.
     */
    private void addPenPoint(long eventTime, int x, int y) {

        if (x < minX) minX = x;
        if (x > maxX) maxX = x;
        if (y < minY) minY = y;
        if (y > maxY) maxY = y;

        PencilOrderItem item = new PencilOrderItem();
        double time = (elapsedMillis + eventTime - segmentStart) / 1000.0f;
        boolean added = false;
        if (Math.abs(lastX - x) > 1 || Math.abs(lastY - y) > 1) {
            added = true;
        }
        if (added) {
            item.setTime(time);
            item.setDx((short) 0);
            item.setDy((short) 0);
            item.setX((short) x);
            item.setY((short) y);
            pencilOrders.add(item);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Closes the stroke. mid is commands.size() + 1 on both command and detail, so the first
     * stroke gets 1. Color is stored as the decimal int, e.g. Color.BLACK gives "-16777216".
     * Clearing the fields lets the next touch begin a new command.
     */
    private void endCommand(long eventTime) {
        currentDetail.setData(pencilOrders);
        currentDetail.setThickness(penWeight);
        currentDetail.setRubber(false);
        currentDetail.setLineStyle(0);
        currentDetail.setMid(commands.size() + 1);
        currentDetail.setColor(String.valueOf(penColor));
        currentCommand.setDetail(currentDetail);
        currentCommand.setMid(commands.size() + 1);
        long commandEnd = elapsedMillis + eventTime - segmentStart;
        currentCommand.setEndTime(commandEnd / 1000.0f);
        currentCommand.setOrder("Pencil");

        commands.add(currentCommand);
        currentCommand = null;
        currentDetail = null;
        pencilOrders = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A started recording that was never saved has its audio stopped and its folder deleted.
        if (recordStarted && !saved) {
            try {
                mp3Recorder.stop();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            discardRecording();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onTouchPointChange(int x, int y, boolean isTouch) {
        LogUtils.log("point---" + x + "  " + y + "   " + isTouch);
        cursorView.cursorX = x;
        cursorView.cursorY = y;
        long now = TimeUtils.now();
        if (recording) {
            if (isTouch) {
                if (currentCommand == null) {
                    beginCommand(now);
                }
                addPenPoint(now, x, y);
            } else {
                if (currentCommand != null) {
                    endCommand(now);
                }
            }
        }
    }
}
