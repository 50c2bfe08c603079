/*
 * A Robolectric test of how ClassTextView sizes itself from the screen width. For each of 1 to 4
 * text numbers it measures the view with no size limits. The width is the screen width divided by
 * the number, but by no more than 3, and the height is a sixth of the screen width.
 */
package com.elretra.manager.teachermodule.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import com.elretra.manager.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassTextViewTest {

    @Test
    public void takesItsShareOfTheScreenWidth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClassTextView view = (ClassTextView) LayoutInflater.from(activity).inflate(R.layout.item_class_text, null);
        int screen = activity.getResources().getDisplayMetrics().widthPixels;
        // UNSPECIFIED puts no limit on either side, so the measured size comes from the view
        // alone.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int n = 1; n <= 4; n++) {
            view.setTextNumber(n);
            view.measure(spec, spec);
            // For example, n = 2 gives half the screen width, and both n = 3 and n = 4 give a
            // third.
            assertEquals(screen / Math.min(n, 3), view.getMeasuredWidth());
            // The height does not change with n.
            assertEquals(screen / 6, view.getMeasuredHeight());
        }
    }
}
