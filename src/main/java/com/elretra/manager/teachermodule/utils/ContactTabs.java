package com.elretra.manager.teachermodule.utils;

import android.view.View;

import com.elretra.manager.teachermodule.R;

/**
 * The teacher and parent tabs of the contact screens (layout_im_tabs over
 * layout_im_contact_lists): a tap on a tab shows its list and hides the other.
 */
public final class ContactTabs {
    private ContactTabs() {
    }

    public static void bind(View root, boolean parentsFirst) {
        final View teachers = root.findViewById(R.id.teacher_list);
        final View parents = root.findViewById(R.id.parent_list);
        View.OnClickListener show = new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                // Any view other than tab_teacher counts as the parent tab.
                boolean teacherTab = tab.getId() == R.id.tab_teacher;
                teachers.setVisibility(teacherTab ? View.VISIBLE : View.GONE);
                parents.setVisibility(teacherTab ? View.GONE : View.VISIBLE);
            }
        };
        root.findViewById(R.id.tab_teacher).setOnClickListener(show);
        root.findViewById(R.id.tab_parent).setOnClickListener(show);
        // Calling the listener directly sets the first state. parentsFirst opens on the parent
        // list.
        show.onClick(root.findViewById(parentsFirst ? R.id.tab_parent : R.id.tab_teacher));
    }
}
