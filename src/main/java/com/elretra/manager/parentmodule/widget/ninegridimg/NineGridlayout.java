/*
 * Sets three columns at construction. setAdapter then replaces all children with up to nine views
 * from the adapter, each sized as an 80 dp square with a right and bottom margin. A tap goes
 * through the listener field as it is at that moment, so the listener may be set before or after
 * the adapter.
 */
package com.elretra.manager.parentmodule.widget.ninegridimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

/** Up to nine pictures in rows of three; a tap reports the picture's index. */
public class NineGridlayout extends GridLayout {
    private NineGridAdapter adapter;
    private OnItemClickListener onItemClickListerner;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public NineGridlayout(Context context) {
        this(context, null);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
    }

    public void setOnItemClickListerner(OnItemClickListener listener) {
        this.onItemClickListerner = listener;
    }

    public void setAdapter(NineGridAdapter adapter) {
        this.adapter = adapter;
        // 80 dp in pixels: at density 2 this is 160 px, which makes the margins below 160 / 16 =
        // 10 px.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        removeAllViews();
        // Entries past the ninth are never shown, even when the adapter's count is larger.
        for (int i = 0; i < Math.min(9, adapter.getCount()); i++) {
            final int index = i;
            // convertView is always null, so each setAdapter call builds fresh views.
            View view = adapter.getView(i, null);
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(0, 0, size / 16, size / 16);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListerner != null) {
                        // index is the view's position in the adapter, captured separately for
                        // each view.
                        onItemClickListerner.onItemClick(v, index);
                    }
                }
            });
            addView(view, params);
        }
    }
}
