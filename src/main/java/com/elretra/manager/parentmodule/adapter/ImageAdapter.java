/*
 * Binds a list of image urls to p_item_image cells, loading each with Glide, and gives the passed
 * RecyclerView a grid layout manager of spanCount columns when built.
 */
package com.elretra.manager.parentmodule.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.parentmodule.R;

import java.util.List;

/** A grid of pictures, spanCount to a row; it lays out the list it is given. */
public class ImageAdapter extends NormalAdapter<String> {
    private final Activity activity;

    public ImageAdapter(Activity activity, List<String> urls, RecyclerView recyclerView, int spanCount) {
        super(urls, R.layout.p_item_image);
        this.activity = activity;
        // The layout manager is set here, but attaching this adapter to the RecyclerView is still
        // left to the caller.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
    }

    @Override
    protected void convert(BaseViewHolder holder, int position) {
        ImageView image = (ImageView) holder.getView(R.id.p_item_image);
        // Loading through the activity ties each Glide request to that activity's lifecycle.
        Glide.with(activity).load(data.get(position)).into(image);
    }
}
