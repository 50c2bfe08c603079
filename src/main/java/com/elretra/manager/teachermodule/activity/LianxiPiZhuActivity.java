/*
 * Shows an image on a pinch-zoom canvas, lets the user mark it with pen, text and rectangle tools,
 * undo or reset the marks, and then saves the result as a JPEG whose path is returned to the
 * caller. initView binds the views and sends the clicks on tools, confirm, cancel and finish to
 * onClick. initData loads the image from the intent, rotates it and lights the starting tool.
 * currentMode and lastMode together track the lit tool: highlightTool colours the new tool, and
 * dimTool greys the previous one and records the new mode. Text entry is a round trip: the canvas
 * calls onKeyBoard, typed text streams back through CanvasTextWatcher, and confirm ends it in
 * resetInput.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.utils.FileManager;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.widget.canvasview.PinchZoomCanvasView;
import com.elretra.manager.teachermodule.widget.MessageDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LianxiPiZhuActivity extends BaseActivity implements View.OnClickListener, PinchZoomCanvasView.OnKeyBoardListener {
    PinchZoomCanvasView canvasView;
    RelativeLayout canvasLayout;

    TextView penText;
    TextView textText;
    TextView rectangleText;
    TextView moveText;
    TextView undoText;
    TextView resetText;

    IconTextView penIcon;
    IconTextView textIcon;
    IconTextView rectangleIcon;
    IconTextView moveIcon;
    IconTextView undoIcon;
    IconTextView resetIcon;
    EditText inputEdit;
    LinearLayout bottomLayout;
    TextView confirmText;
    LinearLayout editLayout;
    LinearLayout textLayout;

    /**
     * Tool codes shared by onClick, highlightTool and dimTool: 0 pen, 1 text, 2 rectangle, 3 move,
     * 4 undo, 5 reset. Both fields start at 3, so move is lit on entry and nothing is dimmed.
     */
    private int currentMode = 3;
    /**
     * Tool that is currently lit. Only dimTool updates it, so undo and reset, which change
     * currentMode without calling highlightTool, leave it on the last drawing tool.
     */
    private int lastMode = 3;

    private LinearLayout penLayout;
    private LinearLayout textLayoutAlt;
    private LinearLayout rectangleLayout;
    private LinearLayout moveLayout;
    private TextView cancelText;
    private TextView finishText;
    private CanvasTextWatcher textWatcher;
    private InputMethodManager inputMethodManager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lianxi_pizhu;
    }

    @Override
    public void initView() {
        canvasView = (PinchZoomCanvasView) findView(R.id.canvas_view);
        canvasLayout = (RelativeLayout) findView(R.id.canvas_layout);
        penText = (TextView) findView(R.id.text_pen);
        textText = (TextView) findView(R.id.text_text);
        rectangleText = (TextView) findView(R.id.text_rectangle);
        moveText = (TextView) findView(R.id.text_move);
        undoText = (TextView) findView(R.id.text_undo);
        resetText = (TextView) findView(R.id.text_reset);
        penIcon = (IconTextView) findView(R.id.icon_pen);
        textIcon = (IconTextView) findView(R.id.icon_text);
        rectangleIcon = (IconTextView) findView(R.id.icon_rectangle);
        moveIcon = (IconTextView) findView(R.id.icon_move);
        undoIcon = (IconTextView) findView(R.id.icon_undo);
        resetIcon = (IconTextView) findView(R.id.icon_reset);
        inputEdit = (EditText) findView(R.id.input);
        bottomLayout = (LinearLayout) findView(R.id.bottom_layout);
        confirmText = (TextView) findView(R.id.confirm);
        editLayout = (LinearLayout) findView(R.id.edit_layout);
        textLayout = (LinearLayout) findView(R.id.text_layout);
        penLayout = (LinearLayout) findView(R.id.pen_layout);
        // Looks up the same text_layout id as textLayout, so both fields refer to one view: clicks
        // are set through this field and initData hides the view through the other.
        textLayoutAlt = (LinearLayout) findView(R.id.text_layout);
        rectangleLayout = (LinearLayout) findView(R.id.rectangle_layout);
        moveLayout = (LinearLayout) findView(R.id.move_layout);
        cancelText = (TextView) findView(R.id.cancel);
        finishText = (TextView) findView(R.id.finish);

        // Undo and reset listen on their icons and the other tools on their whole layout; onClick
        // tells them apart by these ids.
        penLayout.setOnClickListener(this);
        textLayoutAlt.setOnClickListener(this);
        rectangleLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        undoIcon.setOnClickListener(this);
        resetIcon.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        finishText.setOnClickListener(this);
    }

    // BaseActivity calls initData itself, after init.


    @Override
    protected void initData() {
        // URL is the image to mark, degree is the rotation to apply, and REQUEST_CODE decides
        // whether the text tool is offered; missing extras give no load, no rotation and -1.
        String url = getIntent().getStringExtra("URL");
        final int degree = getIntent().getIntExtra("degree", 0);
        int requestCode = getIntent().getIntExtra("REQUEST_CODE", -1);

        if (!TextUtils.isEmpty(url)) {
            canvasView.setImageUri(url);
        }

        // The rotation runs 50 ms later so the canvas has a drawable to rotate. If the image is
        // not loaded by then, getDrawable() may be null, or it may not be a BitmapDrawable, and
        // the rotation is skipped.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object drawable = canvasView.getDrawable();
                if (!(drawable instanceof BitmapDrawable)) {
                    return;
                }
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                canvasView.setImageBitmap(rotateBitmap(degree, bitmap));
            }
        }, 50);

        // Only a caller passing REQUEST_CODE 111 gets the text tool; any other value, including
        // the -1 default, hides its layout.
        if (requestCode != 111) {
            textLayout.setVisibility(View.GONE);
        }

        highlightTool(currentMode);

        // The listener, keyboard service and watcher are all set here, before any tap can reach
        // onKeyBoard, which uses inputMethodManager and textWatcher.
        canvasView.setOnKeyBoardListener(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        textWatcher = new CanvasTextWatcher();
    }

    /**
     * Returns a new bitmap rotated by rotateDegree about its centre, or the input itself when the
     * angle is 0 or the bitmap is null. createBitmap sizes the output to the rotated bounds, so 90
     * degrees on a 400x300 bitmap gives 300x400; the final true turns on filtering.
     */
    private Bitmap rotateBitmap(float rotateDegree, Bitmap bitmap) {
        Bitmap returnBm = bitmap;
        if (rotateDegree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(rotateDegree, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        }
        return returnBm;
    }


    @Override
    public void onClick(View view) {
        // Each branch sets currentMode before acting. Drawing tools pass a mode code to the canvas
        // and relight the toolbar, while undo and reset only change currentMode and leave the lit
        // tool alone.
        int i = view.getId();
        if (i == R.id.pen_layout) {
            currentMode = 0;
            canvasView.setPenMode(4);
            highlightTool(currentMode);

        } else if (i == R.id.text_layout) {
            currentMode = 1;
            // Tapping text while it is already the lit tool returns early, so the hint toast is
            // not repeated; the other tools have no such check and simply reapply their mode.
            if (lastMode == currentMode) {
                return;
            }
            canvasView.setPenMode(6);
            Toast.makeText(getApplicationContext(), "请点击输入的位置", Toast.LENGTH_LONG).show();
            highlightTool(currentMode);

        } else if (i == R.id.rectangle_layout) {
            currentMode = 2;
            canvasView.setPenMode(5);
            highlightTool(currentMode);

        } else if (i == R.id.move_layout) {
            currentMode = 3;
            // Move changes the canvas interaction mode rather than its pen mode; finish makes the
            // same call before saving.
            canvasView.setInteractionMode(1);
            highlightTool(currentMode);

        } else if (i == R.id.icon_undo) {
            currentMode = 4;
            canvasView.undo();

        } else if (i == R.id.icon_reset) {
            currentMode = 5;
            showResetDialog();

        } else if (i == R.id.confirm) {
            resetInput();

        } else if (i == R.id.cancel) {
            // 提示是否放弃批注
            if (canvasView.isEdited()) {
                // Leaving with unsaved marks needs confirmation: the positive button goes back
                // through onBackPressed, and the negative button gets no listener here.
                MessageDialog.with(this)
                        .setMessage(R.string.piyue_back_hint)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                LianxiPiZhuActivity.this.onBackPressed();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel))
                        .create()
                        .show();
            } else {
                onBackPressed();
            }

        } else if (i == R.id.finish) {
            // The canvas is put in move mode whether or not anything is then saved.
            canvasView.setInteractionMode(1);
            // 保存图片
            if (canvasView.isEdited()) {
                showLoadingMessage("正在保存图片...", (LoadingDialog) null);
                try {
                    String newPath = saveBitmapToFile();
                    Intent data = new Intent();
                    data.putExtra("path", "file://" + newPath);
                    setResult(2, data);
                    hideLoading();
                    finish();
                } catch (IOException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    hideLoading();
                    // On a write failure the activity stays open, so the user can retry or cancel.
                    showToast("保存图片失败");
                }

            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Writes the canvas's edited bitmap as a JPEG at quality 100 into the app image directory and
     * returns its path. The name is PIZHU_ plus a yyyyMMdd_HHmmss stamp, so two saves within the
     * same second share one name and the later one overwrites the earlier.
     */
    private String saveBitmapToFile() throws IOException {
        final String FILENAME = "PIZHU_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File myDir = FileManager.getInstance().getImageDir();

        if (!myDir.exists()) {
            // mkdir creates only the last directory level, so a missing parent also ends in
            // IOException, which onClick reports as a failed save.
            if (myDir.mkdir() == false) {
                throw new IOException();
            }
        }

        File imgFile = new File(myDir, FILENAME + ".jpg");
        FileOutputStream fos = new FileOutputStream(imgFile);
        canvasView.getEditedBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        // Built from the same directory and name as imgFile, so it names the file just written.
        return myDir + "/" + FILENAME + ".jpg";
    }

    private void showResetDialog() {

        MessageDialog.with(this)
                .setTitle(R.string.piyue_reset_title)
                .setMessage(R.string.piyue_reset_hint)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        canvasView.reset();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel))
                .create()
                .show();
    }

    private void resetInput() {
        // The watcher is removed before the text is cleared, so setText("") does not push an empty
        // string to the canvas and the confirmed text stays drawn; onKeyBoard adds it again for
        // the next entry.
        inputEdit.removeTextChangedListener(textWatcher);
        inputEdit.setText("");
        bottomLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        // Sets back the flag that onKeyBoard cleared, returning the canvas to its state before
        // text entry.
        canvasView.setTextExpectTouch(true);
    }

    /**
     * Lights the given tool red, then greys the previous tool through dimTool if it differs;
     * dimTool also stores currentMode in lastMode. Codes 4, 5 and any other value light nothing.
     * The comparison uses the fields rather than code, and every caller passes currentMode.
     */
    private void highlightTool(int code) {
        switch (code) {
            case 0:
                penIcon.setBackgroundResource(R.drawable.circle_red);
                penText.setTextColor(getResources().getColor(R.color._D63E3E));
                break;
            case 1:
                textIcon.setBackgroundResource(R.drawable.circle_red);
                textText.setTextColor(getResources().getColor(R.color._D63E3E));
                break;
            case 2:
                rectangleIcon.setBackgroundResource(R.drawable.circle_red);
                rectangleText.setTextColor(getResources().getColor(R.color._D63E3E));
                break;
            case 3:
                moveIcon.setBackgroundResource(R.drawable.circle_red);
                moveText.setTextColor(getResources().getColor(R.color._D63E3E));
                break;
            default:
                break;
        }
        if (lastMode != currentMode) {
            dimTool(lastMode);
        }
    }

    /**
     * Greys the given tool and then copies currentMode into lastMode. This is the only place
     * lastMode changes, so it must run after currentMode has been set.
     */
    private void dimTool(int code) {
        switch (code) {
            case 0:
                penIcon.setBackgroundResource(R.drawable.circle_gray);
                penText.setTextColor(getResources().getColor(R.color._9b9b9b));
                break;
            case 1:
                textIcon.setBackgroundResource(R.drawable.circle_gray);
                textText.setTextColor(getResources().getColor(R.color._9b9b9b));
                break;
            case 2:
                rectangleIcon.setBackgroundResource(R.drawable.circle_gray);
                rectangleText.setTextColor(getResources().getColor(R.color._9b9b9b));
                break;
            case 3:
                moveIcon.setBackgroundResource(R.drawable.circle_gray);
                moveText.setTextColor(getResources().getColor(R.color._9b9b9b));
                break;
            default:
                break;
        }
        lastMode = currentMode;
    }

    /**
     * Only afterTextChanged acts: it sends the whole current text to the canvas after every edit,
     * so the canvas always holds the full input rather than the change.
     */
    public class CanvasTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            canvasView.setInputText(editable.toString());
        }
    }

    /**
     * Called by the canvas when text input is wanted; x and y are not used here. It shows the
     * input bar and keyboard, hides the tool bar and attaches the watcher so typing reaches the
     * canvas, and resetInput undoes each of these steps.
     */
    @Override
    public void onKeyBoard(float x, float y) {
        editLayout.setVisibility(View.VISIBLE);
        // The field is made focusable before requestFocus, because a view that cannot take focus
        // ignores the request and showSoftInput needs the focused view.
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        inputMethodManager.showSoftInput(inputEdit, 0);
        inputEdit.addTextChangedListener(textWatcher);
        bottomLayout.setVisibility(View.GONE);
        canvasView.setTextExpectTouch(false);
    }
}
