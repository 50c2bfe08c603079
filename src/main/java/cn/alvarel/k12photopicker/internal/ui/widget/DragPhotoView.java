/*
 * An image view for one photo page that adds only the two constructors, one for code and one for
 * layout inflation.
 */
package cn.alvarel.k12photopicker.internal.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/** One photo of the pager. */
public class DragPhotoView extends AppCompatImageView {
    public DragPhotoView(Context context) {
        super(context);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
