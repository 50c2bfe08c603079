/*
 * Shows the image paths passed in the "lists" extra as square thumbnails in a two-column grid and
 * lets the user crop them one at a time. Tapping a thumbnail remembers its position and opens
 * ScanActivity with that path; a RESULT_OK reply replaces the path at the remembered position and
 * redraws the grid. The done button returns the whole list, edited or not, with result code 101,
 * while back finishes without setting a result, so the caller gets Android's default
 * RESULT_CANCELED.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.ResourceIds;

import java.util.ArrayList;

/**
 * 图片批量裁剪
 */

public class LianXiCaiJianActivity extends BaseActivity implements View.OnClickListener {

    private ArrayList<String> imagePaths = new ArrayList<>();

    IconTextView backButton;
    MarqueeTextView titleView;
    IconTextView doneButton;
    RecyclerView recycler;
    private BaseAdapter adapter;
    /**
     * Thumbnail edge in pixels; for a 1080-pixel-wide display, (1080 - 100) / 2 = 490.
     */
    private int itemSize = 0;
    /**
     * Holds the last tapped position across the ScanActivity round trip, so a returned crop always
     * lands on the most recently tapped image.
     */
    private int clickedPosition = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.IdRes.normal_topbar_back) {
            finish();
        } else if (v.getId() == ResourceIds.IdRes.normal_topbar_right2) {
            Intent intent = new Intent();
            intent.putExtra("lists",imagePaths);
            // The caller must check for 101 rather than RESULT_OK to read the "lists" extra.
            setResult(101,intent);
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return ResourceIds.LayoutIds.activity_lianxi_caijian;
    }

    @Override
    public void initViews() {
        backButton = findView(ResourceIds.IdRes.normal_topbar_back);
        titleView = findView(ResourceIds.IdRes.normal_topbar_title);
        doneButton = findView(ResourceIds.IdRes.normal_topbar_right2);
        recycler = findView(ResourceIds.IdRes.recycler);

        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The caller must supply "lists"; ArrayList.addAll throws a NullPointerException when the
        // extra is missing.
        imagePaths.addAll(this.getIntent().getStringArrayListExtra("lists"));
        itemSize = (getWindowManager().getDefaultDisplay().getWidth() - 100) / 2;
        doneButton.setText("完成");
        GridLayoutManager manager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        recycler.setLayoutManager(manager);
        adapter = new BaseAdapter() {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                SimpleDraweeView draweeView = holder.getView(ResourceIds.IdRes.img);
                // The MATCH_PARENT values are replaced right away by the square size and a
                // 10-pixel bottom gap.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                params.width = itemSize;
                params.height = itemSize;
                params.bottomMargin = 10;
                draweeView.setLayoutParams(params);
                Uri uri = Uri.parse("file://" + imagePaths.get(position));
                ImageDecodeOptions options = ImageDecodeOptions.newBuilder().build();
                // Decoding at the cell size keeps memory bounded for large photos, and auto-rotate
                // applies the file's EXIF orientation so photos appear upright.
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setImageDecodeOptions(options)
                        .setAutoRotateEnabled(true)
                        .setResizeOptions(new ResizeOptions(draweeView.getLayoutParams().width, draweeView.getLayoutParams().height)).build();
                // Passing the recycled view's old controller lets Fresco reuse it instead of
                // building a new one on every bind.
                draweeView.setController(Fresco.newDraweeControllerBuilder()
                        .setOldController(draweeView.getController())
                        .setImageRequest(request)
                        .build());
            }

            @Override
            protected int getItemLayoutId(int viewType) {
                return ResourceIds.LayoutIds.item_lianxi_caijian;
            }

            @Override
            public int getItemCount() {
                // Counts straight from imagePaths, so the grid always reflects in-place
                // replacements after a refresh.
                return imagePaths.size();
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                clickedPosition = i;
                Intent intent2 = new Intent(LianXiCaiJianActivity.this, ScanActivity.class);
                intent2.putExtra("imagePath", imagePaths.get(i));
                // Uses LianXiPublishDailyActivity's request code constant, the same value
                // onActivityResult checks.
                startActivityForResult(intent2, LianXiPublishDailyActivity.CROP_REQUEST_CODE);
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled crop or any other request code leaves the path unchanged.
        if (requestCode == LianXiPublishDailyActivity.CROP_REQUEST_CODE && resultCode == RESULT_OK) {
            imagePaths.set(clickedPosition,data.getStringExtra("cropedImagePath"));
            adapter.notifyDataSetChanged();
        }
    }


}
