/*
 * Supplies one SimpleDraweeView per url for an adapter-driven grid such as NineGridView, each
 * center-cropped and loaded from its parsed url string.
 */
package com.elretra.manager.parentmodule.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** The pictures of a class-circle post, one cell each, for the nine-picture grid. */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept as passed, not copied, so changes the caller makes to the list show on the next layout;
     * null is allowed.
     */
    private final List<String> urls;

    public ImageGridAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public String getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view when it is a SimpleDraweeView and otherwise makes a new one;
        // the scale type is set again either way.
        SimpleDraweeView image = convertView instanceof SimpleDraweeView
                ? (SimpleDraweeView) convertView : new SimpleDraweeView(context);
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        image.setImageURI(Uri.parse(urls.get(position)));
        return image;
    }
}
