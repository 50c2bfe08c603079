package com.elretra.manager.parentmodule.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.ParentIndexActivity;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The contacts tab: the child's teachers with their duties, the saved copy first, then the server's. */
@RunWith(RobolectricTestRunner.class)
public class AddressFragmentTest {

    private static int teachers(ParentIndexActivity home) {
        ExpandableListView list = home.findViewById(R.id.address_listview);
        // Returns 0 while the list has no adapter yet, so the wait can be polled before the first
        // load.
        return list.getExpandableListAdapter() == null ? 0 : list.getExpandableListAdapter().getGroupCount();
    }

    @Test
    public void contactsShowTheSavedCopyFirstThenTheServers() {
        ParentIndexActivity home = ParentScreens.home(false);
        ParentScreens.tab(home, 3);
        Waits.until(() -> teachers(home) == 3);
        // A teacher with several duties lists them space-separated, and each list ends with a
        // space.
        ParentScreens.shows(home.findViewById(R.id.address_listview), "安老师|英语 |陈老师|数学 |王老师|班主任 语文 ");

        // the school drops 陈老师 from the class: a new home shows the saved three, then the two
        K12Server.table("im_teachers").remove(1);
        ParentIndexActivity again = Robolectric.buildActivity(ParentIndexActivity.class).setup().get();
        ParentScreens.tab(again, 3);
        // The new home shows the three teachers saved by the first home at once, before the
        // server's answer replaces them with two.
        assertEquals(3, teachers(again));
        Waits.until(() -> teachers(again) == 2);
    }
}
