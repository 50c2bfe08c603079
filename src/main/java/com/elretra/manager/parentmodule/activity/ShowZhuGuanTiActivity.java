/*
 * Shows the picture paths passed in the "files" extra as a three-column grid, each cell loaded
 * from the full url that Utils.getImageUrl builds from the stored path. Tapping a cell opens
 * PhotoPagerActivity on all the pictures, starting at the tapped position, with the urls made full
 * by ParentUtils.toFullUrls. A missing extra gives an empty grid.
 */
package com.elretra.manager.parentmodule.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.alvarel.k12photopicker.ui.PhotoPagerActivity;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/** The pictures of the subjective answers a student handed in (extra "files"); a tap shows them large. */
public class ShowZhuGuanTiActivity extends BaseActivity {
    /**
     * Holds stored paths, not full urls; both the grid cells and the pager turn them into full
     * urls before loading.
     */
    private ArrayList<String> files;

    @Override
    public int getLayoutId() {
        return R.layout.activity_show_zhuguanti;
    }

    @Override
    public void initData() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("主观题作答");
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        files = getIntent().getStringArrayListExtra("files");
        // The empty-list fallback keeps both the adapter and toFullUrls from receiving null.
        if (files == null) {
            files = new ArrayList<>();
        }
        RecyclerView pictures = findView(R.id.recycler_view);
        ParentUtils.setupGridList(this, pictures, 3);
        NormalAdapter<String> adapter = new NormalAdapter<String>(files, R.layout.p_item_answer_picture) {
            @Override
            protected void convert(BaseViewHolder holder, int position) {
                SimpleDraweeView picture = (SimpleDraweeView) holder.getView(R.id.imgAnswer);
                // Each path becomes a full url, then a Uri, for the Fresco view.
                picture.setImageURI(Utils.parseUri(Utils.getImageUrl(ShowZhuGuanTiActivity.this, files.get(position))));
            }
        };
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position is passed so the pager opens on that picture among all of
                // them.
                PhotoPagerActivity.launch(ShowZhuGuanTiActivity.this, ParentUtils.toFullUrls(ShowZhuGuanTiActivity.this, files), position);
            }
        });
        pictures.setAdapter(adapter);
    }
}
