/*
 * Shows the image at the path passed as "scannedResult" and, when it is confirmed, returns that
 * same path to the caller as "cropedImagePath" with RESULT_OK.
 */
package com.elretra.manager.teachermodule.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.teachermodule.R;

/** The cropped photo (extra scannedResult, its path): done gives the path back as cropedImagePath. */
public class ResultActivity extends BaseActivity implements View.OnClickListener {
    private String path;

    @Override
    protected int getLayoutId() {
        return R.layout.t_activity_scan_result;
    }

    @Override
    protected void initViews() {
        path = getIntent().getStringExtra("scannedResult");
        ((TextView) findView(R.id.normal_topbar_title)).setText("裁剪结果");
        findView(R.id.normal_topbar_back).setOnClickListener(this);
        findView(R.id.result_confirm).setOnClickListener(this);
        // With no path the image stays empty, and confirming returns nothing.
        if (path != null) {
            ((ImageView) findView(R.id.result_image)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public void onClick(View v) {
        // Back, or confirm with no path, finishes without calling setResult, so the caller
        // receives the default RESULT_CANCELED and no path.
        if (v.getId() == R.id.result_confirm && path != null) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("cropedImagePath", path));
        }
        finish();
    }
}
