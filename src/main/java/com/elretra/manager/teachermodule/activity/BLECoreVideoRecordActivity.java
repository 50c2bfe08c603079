/*
 * Records a handwritten lesson: points from a Bluetooth pen service are drawn on a canvas and
 * logged as timed stroke commands while an MP3 recorder captures audio. On save, the strokes,
 * audio and two images go into a per-recording folder, and ReleaseWeiKeChengActivity opens with
 * their paths. Setup runs initView, then service binding with polling in retryBindService, then
 * the pen search screen (request 2001) and connectPen. Once the pen reports initialization
 * complete, onPenConnected sizes the canvas. Pen points arrive through dataListener only between
 * onResume and onPause. Recorded time is elapsedMillis plus the running segment since
 * recordStartTime, so pauses are excluded, and it is capped at ten minutes.
 */
package com.elretra.manager.teachermodule.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.alvarel.blecore.listener.PenCallbacks;
import com.alvarel.blecore.model.CanvasLayout;
import com.alvarel.blecore.model.CommandDetail;
import com.alvarel.blecore.model.CommandItem;
import com.alvarel.blecore.model.DeviceObject;
import com.alvarel.blecore.model.PenPoint;
import com.alvarel.blecore.model.PencilOrderItem;
import com.alvarel.blecore.model.RecordPosition;
import com.alvarel.blecore.model.VideoData;
import com.alvarel.blecore.services.BLECoreService;
import com.alvarel.blecore.services.PenBaseService;
import com.alvarel.blecore.symbol.BatteryState;
import com.alvarel.blecore.symbol.ConnectState;
import com.alvarel.blecore.symbol.SceneType;
import com.alvarel.blecore.utils.BitmapUtils;
import com.alvarel.blecore.views.MultipleCanvasView;
import com.alvarel.blecore.views.PainterCursorView;
import com.alvarel.blecore.views.PhotoView;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.config.AppPaths;
import com.elretra.manager.commonmodule.events.MessageEvent;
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

public class BLECoreVideoRecordActivity extends BaseActivity
        implements View.OnClickListener {

    /**
     * Static, so a bound service outlives this activity instance and a later instance can reuse it
     * without binding again; the ServiceConnection sets it and clears it.
     */
    private static PenBaseService penService;
    private BLECoreService bleService;
    private MultipleCanvasView canvasView;
    private PainterCursorView cursorView;

    private ImageView penSetButton, colorSetButton, recordSetButton, weightSetButton, saveButton;
    private Chronometer videoTimer;

    private DeviceObject device;

    // exercise params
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


    private int canvasWidth,canvasHeight;
    private FrameLayout canvasContainer;
    private String bgImageName;
    private String bgImagePath;
    private Bitmap bgBitmap;
    private PhotoView photoView;

    // params
    private int penColor = Color.BLACK;
    private int penWeight = 3;
    /**
     * isRecording is true from start until save or discard, isCapturing only while points and
     * audio are actually being taken (false when paused), and isFinished marks a saved session so
     * onDestroy keeps its files.
     */
    private boolean isRecording = false;
    private boolean isCapturing = false;
    private boolean isFinished = false;
    /**
     * Once set by the timer tick, every toolbar button except save is ignored.
     */
    private boolean timeLimitReached;

    // record time
    private long recordStartTime; // record start
    private long elapsedMillis = 0; // already recorded milliseconds.

    // mp3 recorder
    private com.czt.mp3recorder.MP3Recorder mp3Recorder;

    // the current command
    private CommandItem currentCommand;
    private CommandDetail currentDetail;
    private ArrayList<PencilOrderItem> pencilOrders;
    private VideoData videoData;

    /**
     * All four paths share the start timestamp as their base name and are set only when
     * startRecording creates the folder.
     */
    private String folderPath, mp3Path, txtPath, snapshotPath;

    private ServiceConnection serviceConnection;
    /**
     * Counts the one-second polls made while waiting for the service binding; polling stops after
     * ten.
     */
    private int bindRetryCount = 0;
    private Handler handler;
    @Override
    public int getLayoutId() {
        return R.layout.ble_core_activity_video_record;
    }
    private Intent serviceIntent;

    @Override
    public void initView() {
        // Keeps the screen on so the display does not sleep during a recording.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.ble_core_activity_video_record);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler = new Handler();
        readIntentExtras();
        bindRecorderViews();
        canvasContainer = (FrameLayout) findViewById(R.id.mFL_PainterContainer);
        canvasView = (MultipleCanvasView) findViewById(R.id.mPenCanvasView);
        canvasView.setRecordType(2);
        // The cursor view is layered over the canvas inside the same container and shows where the
        // pen tip is, even when nothing is being recorded.
        cursorView = new PainterCursorView(this);
        canvasContainer.addView(cursorView);

        // attach pen service
        // bind pen service
        bleService = (BLECoreService) BLECoreVideoRecordActivity.this.getPenService();
        // A service left in the static field by an earlier instance is reused; otherwise the
        // service is started and bound, and retryBindService polls until the connection delivers
        // it.
        if (bleService == null) {
            showLoading(getString(R.string.ble_core_service_start), (LoadingDialog) null);
            bindBleService();
            retryBindService();
        } else {
            device = bleService.getConnectedDevice();
            // With a service but no connected pen, the user is sent to the search screen; its
            // result comes back in onActivityResult under request code 2001.
            if (device == null) {
                // connect
                Intent intent = new Intent(this, BLECorePenSearchActivity.class);
                startActivityForResult(intent, 2001);
            } else {
                // already connected;
                Toast.makeText(this, R.string.ble_core_service_device_connected, Toast.LENGTH_SHORT).show();
                onPenConnected();
            }
        }

        // Registration is paired with the unregister in onDestroy; onEvent receives the colour and
        // weight changes.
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
        // Any exception here, including missing extras, is only logged, so the activity still
        // opens without a background bitmap.
        try {
            bgImageName = getIntent().getExtras().getString("bleCoreVedioRecordBg");
            bgBitmap = BitmapUtils.loadBitmap(BLECoreVideoRecordActivity.this, bgImageName,canvasWidth,canvasHeight);
            bgBitmap = BitmapUtils.scaleBitmap(bgBitmap,canvasWidth,canvasHeight);
        }catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }

    private void bindRecorderViews() {
        videoTimer = (Chronometer) findViewById(R.id.mTV_VideoTime);
        videoTimer.setText("00:00:00");
        // set tick listener
        videoTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                long now = TimeUtils.now();
                // For example, 590000 ms from earlier segments plus 10000 ms since the last resume
                // gives 600000, which reaches the ten-minute limit.
                long timeMillis = elapsedMillis + now - recordStartTime;
                // At the limit, recording is paused and the label is pinned to 00:10:00;
                // onRecordTimeout stops the chronometer, so this branch does not keep firing.
                if (timeMillis >= 10 * 60 * 1000) {
                    onRecordTimeout();
                    chronometer.setText("00:10:00");
                    timeLimitReached = true;
                } else {
                    chronometer.setText(TimeUtils.format(timeMillis, TimeUtils.DURATION_FORMAT));
                }
            }
        });
        penSetButton = (ImageView) findViewById(R.id.mIV_Pen_Set);
        penSetButton.setOnClickListener(clickListener);

        colorSetButton = (ImageView) findViewById(R.id.mIV_Color_Set);
        colorSetButton.setOnClickListener(clickListener);

        recordSetButton = (ImageView) findViewById(R.id.mIV_Rec_Set);
        recordSetButton.setOnClickListener(clickListener);

        weightSetButton = (ImageView) findViewById(R.id.mIV_Weight_Set);
        weightSetButton.setOnClickListener(clickListener);

        saveButton = (ImageView) findViewById(R.id.mIV_Record_Save);
        saveButton.setOnClickListener(clickListener);
    }

    /**
     * Delivered on the main thread, so the canvas and button icons can be updated directly. Code
     * 20002 carries a colour and 20003 carries a weight in the event's bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        Bundle bundle = messageEvent.bundle;
        switch (messageEvent.code) {
            case 20002:
                penColor = bundle.getInt("VIDEO_RECORD_COLOR_VALUE");
                applyPenColor();
                break;
            case 20003:
                penWeight = bundle.getInt("VIDEO_RECORD_WEIGHT_VALUE");
                applyPenWeight();
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After the time limit, only save stays usable, so the finished recording can still be
            // stored.
            if (v.getId() == R.id.mIV_Pen_Set) {
                if (timeLimitReached) return;
                Intent intent = new Intent(BLECoreVideoRecordActivity.this, BLECorePenSearchActivity.class);
                startActivityForResult(intent, 2001);
            } else if (v.getId() == R.id.mIV_Color_Set) {
                if (timeLimitReached) return;
                showColorPicker();
            } else if (v.getId() == R.id.mIV_Rec_Set) {
                if (timeLimitReached) return;
                toggleRecording();
            } else if (v.getId() == R.id.mIV_Weight_Set) {
                if (timeLimitReached) return;
                showWeightPicker();
            } else if (v.getId() == R.id.mIV_Record_Save) {
                // The dialog is shown before the save, so saveRecording dismisses it on every path.
                showLoading("正在保存文件，请稍后...", (LoadingDialog) null);
                saveRecording();
            }
        }
    };

    /**
     * Colour changes need a connected pen. The popup is created once and reused, unlike the weight
     * popup, which is rebuilt on each click.
     */
    private void showColorPicker() {
        // color picker
        if (device == null) {
            Toast.makeText(this, R.string.video_record_disable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (colorPopup == null) {
            colorPopup = new ColorPickerPopup(this, colorSetButton);
        }
        colorPopup.show();
    }

    private void showWeightPicker() {
        // weight picker.
        if (device == null) {
            Toast.makeText(this, R.string.video_record_disable, Toast.LENGTH_SHORT).show();
            return;
        }
        weightPopup = new WeightPickerPopup(this, weightSetButton);
        weightPopup.show();
    }

    private WeightPickerPopup weightPopup;
    private ColorPickerPopup colorPopup;

    /**
     * Only black, red and blue have icons; any other colour still reaches the canvas but leaves
     * the previous icon in place.
     */
    private void applyPenColor() {
        canvasView.setPenColor(penColor);
        // set drawable
        switch (penColor) {
            case Color.BLACK:
                colorSetButton.setImageResource(R.mipmap.rec_btn_color_black);
                break;
            case Color.RED:
                colorSetButton.setImageResource(R.mipmap.rec_btn_color_red);
                break;
            case Color.BLUE:
                colorSetButton.setImageResource(R.mipmap.rec_btn_color_blue);
                break;
        }
    }

    /**
     * Weights 3, 5 and 8 map to the small, medium and large icons; other values change the stroke
     * but not the icon.
     */
    private void applyPenWeight() {
        canvasView.setPenWeight(penWeight);
        switch (penWeight) {
            case 3:
                weightSetButton.setImageResource(R.mipmap.rec_btn_writing_s);
                break;
            case 5:
                weightSetButton.setImageResource(R.mipmap.rec_btn_writing_m);
                break;
            case 8:
                weightSetButton.setImageResource(R.mipmap.rec_btn_writing_l);
                break;
        }
    }


    /**
     * One button drives three transitions: not recording starts a session, recording while
     * capturing pauses it, and recording while paused resumes it.
     */
    private void toggleRecording() {
        // start or stop recording
        if (device == null) {
            Toast.makeText(this, R.string.video_record_disable, Toast.LENGTH_SHORT).show();
            return;
        }
        // Photo editing on the canvas is switched off so that later pen input goes to strokes.
        canvasView.setPhotoEditState(false);
        if (isRecording) {
            // stop / resume
            if (isCapturing) {
                // pause
                pauseRecording();
            } else {
                // resume
                resumeRecording();
            }
        } else {
            // start
            startRecording();
        }
    }

    /**
     * Each session gets its own folder named after its start time. With start time T, this gives
     * folder T/ holding T.mp3, T.txt, T.png and T_bg.png.
     */
    private void startRecording() {
        // start recording
        recordSetButton.setImageResource(R.mipmap.rec_btn_recording);
        isRecording = true;
        isCapturing = true;
        recordStartTime = TimeUtils.now();
        // 开始录制，先初始化录制的本地文件
        folderPath = AppPaths.VIDEO_RECORD_DIR + String.valueOf(recordStartTime) + File.separator;
        // If the folder cannot be created, the flags and icon are rolled back so the next click
        // tries a fresh start.
        if (FileUtils.createDirs(folderPath)) {
            mp3Path = folderPath + String.valueOf(recordStartTime) + ".mp3";
            txtPath = folderPath + String.valueOf(recordStartTime) + ".txt";
            snapshotPath = folderPath + String.valueOf(recordStartTime) + ".png";
            bgImagePath = folderPath + String.valueOf(recordStartTime) + "_bg.png";

        } else {
            isRecording = false;
            isCapturing = false;
            recordSetButton.setImageResource(R.mipmap.rec_btn_record);
            Toast.makeText(this, "录制文件夹创建失败", Toast.LENGTH_SHORT).show();
            return;
        }
        mp3Recorder = new com.czt.mp3recorder.MP3Recorder(new File(mp3Path));
        // A failure to start the MP3 recorder is only logged; the timer and stroke capture still
        // run.
        try {
            mp3Recorder.start();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // time counter
        videoTimer.start();

        Toast.makeText(this, R.string.video_record_start, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only recordStartTime is reset, because pauseRecording has already added the previous segment
     * to elapsedMillis.
     */
    private void resumeRecording() {
        // resume recording
        isCapturing = true;
        recordSetButton.setImageResource(R.mipmap.rec_btn_recording);
        recordStartTime = TimeUtils.now();
        videoTimer.start();
        try {
            mp3Recorder.resume();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Toast.makeText(this, R.string.video_record_start, Toast.LENGTH_SHORT).show();
    }

    private void pauseRecording() {
        // pause recording
        isCapturing = false;
        recordSetButton.setImageResource(R.mipmap.rec_btn_record);
        long now = TimeUtils.now();
        // Banks the segment just ended. For example, a start at T and a pause at T+30000 leave
        // elapsedMillis at 30000, and the next resume counts from zero again.
        elapsedMillis += now - recordStartTime;
        videoTimer.stop();
        try {
            mp3Recorder.pause();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Toast.makeText(this, R.string.video_record_pause, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike pauseRecording, this does not add to elapsedMillis; saveRecording later sets the
     * total to exactly ten minutes when timeLimitReached is set.
     */
    private void onRecordTimeout() {
        // auto pause recording
        isCapturing = false;
        recordSetButton.setImageResource(R.mipmap.rec_btn_record);
        videoTimer.stop();
        try {
            mp3Recorder.pause();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        Toast.makeText(this, R.string.video_record_over_time, Toast.LENGTH_SHORT).show();
    }

    /**
     * save the captured commands, mp3, images into local file.
     * */
    private void saveRecording() {
        // Saving with nothing recorded just closes the loading dialog that the Save click showed.
        if (!isRecording) {
            dismissLoading();
            return;
        }
        // isFinished keeps onDestroy from deleting the folder once saving has begun; on a failed
        // save, onSaveResult clears it and restores isRecording.
        isFinished = true;
        isRecording = false;
        // A paused session already had its last segment banked in pauseRecording, so time is added
        // only if capture was still running.
        if (isCapturing) {
            // stop record timer and save save time
            long now = TimeUtils.now();
            elapsedMillis += now - recordStartTime;
            videoTimer.stop();
        }
        // 10 * 60 * 1000 is 600000 ms, so a session stopped by the limit always reports exactly
        // ten minutes.
        if (timeLimitReached) elapsedMillis = 10 * 60 * 1000;
        isCapturing = false; // record finished.

        // 1. save commands into txt

        videoData = new VideoData();

        // Only the first photo view on the canvas is treated as the background image.
        photoView = canvasView.getPhotoViews().isEmpty() ? null : (PhotoView) canvasView.getPhotoViews().get(0);

        RecordPosition recordPosition = buildRecordPosition();

        // The background placement is stored only when both the photo view and the bitmap exist.
        // bgScale is displayed width over bitmap width, so a 1080-pixel bitmap shown 540 pixels
        // wide gives 0.5.
        if (photoView != null && bgBitmap != null) {
            float rate = (float) photoView.getImageWidth() / (float) bgBitmap.getWidth();
            videoData.setBgLeft(photoView.getImageLeft());
            videoData.setBgTop(photoView.getImageTop());
            videoData.setBgWidth(photoView.getImageWidth());
            videoData.setBgHeight(photoView.getImageHeight());
            videoData.setBgScale(rate);
        }
        videoData.setScreenWidth(recordPosition.getWidth());
        videoData.setScreenHeight(recordPosition.getHeight());
        videoData.setPaddingLeft(recordPosition.getLeft());
        videoData.setPaddingTop(recordPosition.getTop());


        // Only strokes closed by endCommand are in this list; a stroke still open at save time is
        // not included.
        videoData.setCommands(commands);
        videoData.setRecordTimeMillis(elapsedMillis);

        boolean saved = false;
        // The steps run in order, and the first exception skips the rest. The finally block always
        // reports the outcome, so the loading dialog is dismissed on success and on failure.
        try {
            // 1. save mp3
            mp3Recorder.stop();

            // 2. save image
            canvasView.saveImage(snapshotPath,recordPosition.getWidth(), recordPosition.getHeight(), recordPosition.getLeft(), recordPosition.getTop());
            canvasView.saveBackgroundImage(bgImagePath,recordPosition.getWidth(), recordPosition.getHeight(), recordPosition.getLeft(), recordPosition.getTop());
            // 3. save commands
            String data = new Gson().toJson(videoData);
            FileUtils.writeFile(txtPath, data);
            saved = true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            onSaveResult(saved);
        }
    }

    /**
     * The recorded area is the whole canvas at offset zero, using the size computed in
     * onPenConnected.
     */
    private RecordPosition buildRecordPosition() {
        RecordPosition position = new RecordPosition();
        position.setHeight(canvasHeight);
        position.setWidth(canvasWidth);
        position.setLeft(0);
        position.setTop(0);
        return position;
    }

    /**
     * On success, the paths, the recorded time and the exercise extras passed in through
     * readIntentExtras are forwarded. This activity then finishes, so going back does not return
     * to a recorder whose session is closed.
     */
    private void onSaveResult(boolean success) {
        if (success) {
            Intent intent = new Intent(BLECoreVideoRecordActivity.this, ReleaseWeiKeChengActivity.class);
            intent.putExtra("type", 100);
            intent.putExtra("VIDEO_RECORD_FILE_FOLDER_PATH", folderPath);
            intent.putExtra("VIDEO_RECORD_FILE_MP3_PATH", mp3Path);
            intent.putExtra("VIDEO_RECORD_FILE_TXT_PATH", txtPath);
            intent.putExtra("VIDEO_RECORD_FILE_IMAGE_PATH", snapshotPath);
            // The question-image and background-image extras both receive bgImagePath.
            intent.putExtra("VIDEO_RECORD_FILE_QUESTION_IMAGE_PATH", bgImagePath);
            intent.putExtra("VIDEO_RECORD_FILE_BGIMAGE_PATH", bgImagePath);
            intent.putExtra("VIDEO_RECORD_TIME", elapsedMillis);
            // exercise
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
            // On failure, the session is marked as recording again (still paused), so the user can
            // retry save and onDestroy will discard the folder if they leave.
            isRecording = true;
            isFinished = false;
            dismissLoading();
            Toast.makeText(this, R.string.video_record_save_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes the whole session folder; an exception from the deletion is swallowed so activity
     * teardown continues.
     */
    private void discardRecording() {
        // discard when leaving without saving
        isRecording = false;
        isCapturing = false;
        videoData = null;
        // clear out of date data
        try {
            FileUtils.deleteDir(folderPath);
        } catch (Exception e) {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 2001 from the pen search screen is handled; a
        // cancel leaves the current state unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 2001) {
            // device ready, start connect
            device = (DeviceObject) data.getSerializableExtra("CONNECTED_DEVICE");
            if (device != null) {
                connectPen();
                // start connect
            } else {
                // A missing device is reported through the loading dialog, which stays on screen.
                showLoading(getString(R.string.ble_core_service_device_unavailable), (LoadingDialog) null);
            }
        }
    }

    /**
     * Reached both when a pen was already connected at startup and when connectListener reports
     * PEN_INIT_COMPLETE. The canvas is sized only here, so canvasWidth and canvasHeight stay 0
     * until a pen is connected.
     */
    private void onPenConnected() {
        dismissLoading();
        penSetButton.setImageResource(R.mipmap.rec_btn_pen_linking);
        recordSetButton.setImageResource(R.mipmap.rec_btn_record);
        bleService.setSceneType(SceneType.A4);

        // 计算画布大小位置,设置到canvas容器中
        CanvasLayout config = new CanvasLayout();
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        config.screenWidth = screenWidth;
        config.screenHeight = screenHeight - statusBarHeight;
        config.paperWidth = bleService.getPaperWidth();
        config.paperHeight = bleService.getPaperHeight();
        config.calculate();
        canvasWidth = config.width;
        canvasHeight = config.height;
        //画布的宽度
        //画布的高度
        minX = canvasWidth;
        minY = canvasHeight;
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(canvasWidth, canvasHeight);
        // set params to container.
        containerParams.setMargins(config.marginLeft, config.marginTop, 0, 0);
        canvasContainer.setLayoutParams(containerParams);
        // set params to canvas.
        canvasView.setPenModel(MultipleCanvasView.PenModel.Pen);
        // The canvas size is applied only when both dimensions are positive.
        if (canvasWidth > 0 && canvasHeight > 0) {
            canvasView.setSize(canvasWidth, canvasHeight);
        }
        // The background is applied only when a background name was passed in; an exception from
        // the canvas is logged and the canvas stays without it.
        if (!TextUtils.isEmpty(bgImageName)) {
            try {
                canvasView.setBackgroundBitmap(bgBitmap);

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * The call only starts a connection: any state other than CONNECTING is treated as an
     * immediate failure, and the real outcome arrives later through connectListener.
     */
    private void connectPen() {
        if (this.bleService != null) {
            ConnectState state = this.bleService.connect(connectListener, device.address);
            if (state != ConnectState.CONNECTING) {
                showLoading(getString(R.string.ble_core_service_device_connect_failure), (LoadingDialog) null);
            } else {
                showLoading(getString(R.string.ble_core_service_device_connecting), (LoadingDialog) null);
            }
        }
    }

    /**
     * Handles the asynchronous outcome of connectPen. Success and both failure states dismiss the
     * connecting dialog; a disconnect only changes the pen icon and does not stop a running
     * recording.
     */
    private PenCallbacks.ConnectListener connectListener = new PenCallbacks.ConnectListener() {
        @Override
        public void onConnectStateChanged(String address, ConnectState connectResult) {
            switch (connectResult) {
                case PEN_INIT_COMPLETE:
                    // connect success.
                    Toast.makeText(BLECoreVideoRecordActivity.this, R.string.ble_core_service_device_connected, Toast.LENGTH_SHORT).show();
                    onPenConnected();
                    break;
                case SERVICES_FAIL:
                    dismissLoading();
                    Toast.makeText(BLECoreVideoRecordActivity.this, R.string.ble_core_service_device_connect_failure, Toast.LENGTH_SHORT).show();
                    break;
                case CONNECT_FAIL:
                    dismissLoading();
                    Toast.makeText(BLECoreVideoRecordActivity.this, R.string.ble_core_service_device_connect_failure, Toast.LENGTH_SHORT).show();
                    break;
                case DISCONNECTED:
                    // device disconnected.
                    penSetButton.setImageResource(R.mipmap.rec_btn_pen_dislink);
                    Toast.makeText(BLECoreVideoRecordActivity.this, R.string.ble_core_service_device_disconnected, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Finished strokes in the order they were completed; each one's mid equals its position plus
     * one.
     */
    private ArrayList<CommandItem> commands = new ArrayList<>();
    /**
     * The last point kept by recordPoint; it is not reset between strokes, so a new stroke's first
     * point is compared with the previous stroke's last kept point.
     */
    private float lastX = 0;
    private float lastY = 0;


    /**
     * Makes the "recording not started" hint appear once per activity instance rather than on
     * every pen-down point.
     */
    private boolean notStartedWarned = false;

    private PenCallbacks.DataListener dataListener = new PenCallbacks.DataListener() {
        @Override
        public void onPenPoint(PenPoint msg) {
            // The warning is shown for every point that reports low battery.
            if (msg.batteryState == BatteryState.LOW) {
                // show Low power.
                Toast.makeText(BLECoreVideoRecordActivity.this, R.string.ble_core_service_device_battery_low, Toast.LENGTH_LONG).show();
            }

            // Pen coordinates are mapped to canvas pixels and narrowed to short, the type stored
            // in each recorded point.
            short msgX = msg.toViewX(canvasView.getCanvasWidth());
            short msgY = msg.toViewY(canvasView.getCanvasHeight());

            // The cursor follows the pen whether or not capture is running.
            cursorView.x = msgX;
            cursorView.y = msgY;
            cursorView.penDown = msg.penDown;
            cursorView.invalidate();

            long now = TimeUtils.now();
            if (isCapturing) {
                // draw point
                canvasView.drawPoint(msgX, msgY, msg.penDown);
                // Pen-down opens a stroke if none is open and adds the point; the first pen-up
                // closes it. A stroke is therefore one continuous pen-down run.
                if (msg.penDown) {
                    if (currentCommand == null) {
                        // start command
                        startCommand(now);
                    }
                    recordPoint(now, msgX, msgY);
                } else {
                    if (currentCommand != null) {
                        // end command
                        endCommand(now);
                    }
                }
            } else {
                // While not capturing, any open stroke is closed, so no stroke spans a pause, and
                // points are drawn neither on the canvas nor in the log.
                if (currentCommand != null) {
                    // end command
                    endCommand(now);
                }
                if (msg.penDown) {
                    if (!notStartedWarned) {
                        Toast.makeText(BLECoreVideoRecordActivity.this, R.string.video_record_not_start, Toast.LENGTH_SHORT).show();
                        notStartedWarned = true;
                    }
                }
            }
        }
    };

    /**
     * Times are seconds of recorded time since the session began, pauses excluded. For example,
     * 5000 ms banked and 2500 ms since the last resume give 7.5.
     */
    private void startCommand(long now) {
        currentCommand = new CommandItem();
        currentDetail = new CommandDetail();
        double start = (elapsedMillis + now - recordStartTime)/1000f;

        currentCommand.setStartTime(start);

        pencilOrders = new ArrayList<>();
    }

    private int minX = 0;
    private int maxX = 0;
    private int minY = 0;
    private int maxY = 0;

    private void recordPoint(long now, int x, int y) {
        // record point

        if (x < minX) {
            minX = x;
        }
        if (x > maxX) {
            maxX = x;
        }
        if (y < minY) {
            minY = y;
        }
        if (y > maxY) {
            maxY = y;
        }

        PencilOrderItem point = new PencilOrderItem();
        double time = (elapsedMillis + now - recordStartTime)/1000f;
        int dx = 0;
        int dy = 0;
        boolean valid = false;

        // skip points that moved no more than one pixel
        if (Math.abs(lastX - x) > 1) {
            valid = true;

        } else if (Math.abs(lastY - y) > 1) {
            valid = true;

        }
        if (valid) {
            point.setTime(time);
            // dx and dy are always written as 0; only absolute x and y carry position.
            point.setDx((short) dx);
            point.setDy((short) dy);
            point.setX((short) x);
            point.setY((short) y);
            pencilOrders.add(point);
            lastX = x;
            lastY = y;
        }
    }

    /**
     * Packs the buffered points and the current pen settings into a "Pencil" command; the colour
     * is written as the decimal form of the ARGB int, so Color.BLACK becomes "-16777216".
     */
    private void endCommand(long now) {
        currentDetail.setData(pencilOrders);
        currentDetail.setThickness(penWeight);
        currentDetail.setRubber(false);
        currentDetail.setLineStyle(0);
        // Both the command and its detail get the same 1-based sequence number, so the first
        // stroke is 1.
        currentDetail.setMid(commands.size() + 1);
        currentDetail.setColor(String.valueOf(penColor));

        currentCommand.setDetail(currentDetail);
        currentCommand.setMid(commands.size() + 1);

        long endMillis = elapsedMillis + now - recordStartTime;
        double end = endMillis/1000f;
        currentCommand.setEndTime(end);

        currentCommand.setOrder("Pencil"); // Pencil

        // publish
        commands.add(currentCommand);
        // Clearing the stroke state lets the next pen-down in onPenPoint open a new command.
        currentCommand = null;
        currentDetail = null;
        pencilOrders = null;
    }

    /**
     * Polls the static service field once a second, up to ten more times after the first check,
     * before showing the bind error. On success it waits 500 ms and then opens the pen search
     * screen.
     */
    private void retryBindService() {
        bleService = (BLECoreService) BLECoreVideoRecordActivity.this.getPenService();
        if (bleService != null) {
            dismissLoading();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(BLECoreVideoRecordActivity.this, BLECorePenSearchActivity.class);
                    startActivityForResult(intent, 2001);
                }
            }, 500);
        } else if (bindRetryCount < 10) {
            bindRetryCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryBindService();
                }
            }, 1000);
        } else {
            showLoading(getString(R.string.ble_core_service_bind_error), (LoadingDialog) null);
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The data listener is attached only while this activity is in the foreground, so coming back
     * from the pen search screen attaches it again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (bleService != null) {
            bleService.setPenDataListener(dataListener);
        }
    }

    @Override
    public void onPause() {
        if (bleService != null) {
            bleService.setPenDataListener((PenCallbacks.DataListener) null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // An unsaved session, whether running or paused, has its audio stopped and its folder
        // deleted; a saved session (isFinished) is left alone.
        if (isRecording && !isFinished) {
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

    public static PenBaseService getPenService() {
        return penService;
    }

    public Intent getServiceIntent() {
        if (serviceIntent == null) {
            serviceIntent = new Intent(this, BLECoreService.class);
        }
        return serviceIntent;
    }

    public boolean isServiceBound = false;

    /**
     * Created lazily and reused. A disconnect clears both the static service and this object, so
     * the next bind builds a fresh connection.
     */
    private ServiceConnection getServiceConnection() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className,IBinder service) {
                    // Only connections whose component name contains "BLECoreService" update the
                    // static field.
                    if (className.toShortString().contains("BLECoreService")) {
                        penService = ((PenBaseService.LocalBinder) service).getService();
                    }
                }
                public void onServiceDisconnected(ComponentName className) {
                    if (className.toShortString().contains("BLECoreService")) {
                        penService = null;
                        serviceConnection = null;
                    }
                }
            };

        }
        return serviceConnection;
    }

    protected void startBleService() {
        this.startService(getServiceIntent());
    }

    /**
     * Starts the service first if it is not running, then binds with BIND_AUTO_CREATE. The static
     * field is cleared before binding so that retryBindService waits for the new connection rather
     * than a stale one.
     */
    public void bindBleService() {
        if (!isServiceRunning()) {
            this.isServiceBound = false;
            startBleService();
        }
        if (!this.isServiceBound) {
            penService = null;
            this.isServiceBound = bindService(getServiceIntent(), getServiceConnection(), Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Matches the exact fully qualified class name among the services that ActivityManager reports
     * as running.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (service.service.getClassName().compareTo("com.alvarel.blecore.services.BLECoreService") == 0)
                return true;
        }
        return false;
    }
}
