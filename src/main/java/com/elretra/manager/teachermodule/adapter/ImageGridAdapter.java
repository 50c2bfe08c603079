/*
 * Supplies the NineGridView with one Fresco SimpleDraweeView per address in urls, reusing a
 * recycled view when it is already a drawee view.
 */
package com.elretra.manager.teachermodule.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/** The pictures of a nine-picture grid, one SimpleDraweeView per address. */
public class ImageGridAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Must not be null, because getCount reads its size directly.
     */
    private final List<String> urls;

    public ImageGridAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is ignored and a new drawee view is created instead.
        SimpleDraweeView image = convertView instanceof SimpleDraweeView
                ? (SimpleDraweeView) convertView : new SimpleDraweeView(context);
        image.setImageURI(urls.get(position));
        return image;
    }
}
