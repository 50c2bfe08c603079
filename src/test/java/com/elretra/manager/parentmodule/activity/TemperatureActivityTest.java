/*
 * Opens 温度检测 from the parent home and checks the order of the readings. It then empties the
 * readings to reach the empty view. The second test changes the temperatures table after the home
 * is built but before the screen opens, so only the screen's own request sees the change.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.elretra.manager.Waits;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The child's temperature readings from the home, newest first; none shows the empty view. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureActivityTest {

    @Test
    public void readingsOfTheChildNewestFirst() {
        TemperatureActivity readings = ParentScreens.open(ParentScreens.home(false), "温度检测");
        RecyclerView list = readings.findViewById(R.id.recycler_view);
        // Four rows: the first is the 2024-03-09 reading and the last is the 2024-03-08 one, so
        // the newest comes first.
        Waits.until(() -> list.getChildCount() == 4);
        assertEquals("2024-03-09 13:35|37.1°", ParentScreens.text(list.getChildAt(0)));
        assertEquals("2024-03-08 07:52|36.5°", ParentScreens.text(list.getChildAt(3)));
    }

    @Test
    public void noReadingShowsTheEmptyView() {
        ParentIndexActivity home = ParentScreens.home(false);
        // The table is walked from the end, so remove(i) never shifts rows that are still to be
        // checked. Only rows with user_id 3001 are removed.
        for (int i = K12Server.table("temperatures").size() - 1; i >= 0; i--) {
            if (K12Server.table("temperatures").get(i).getAsJsonObject().get("user_id").getAsInt() == 3001) {
                K12Server.table("temperatures").remove(i);
            }
        }
        TemperatureActivity readings = ParentScreens.open(home, "温度检测");
        MultiStateView state = readings.findViewById(R.id.multiStateView);
        // With no matching rows left, the MultiStateView turns EMPTY and shows 暂无数据.
        Waits.until(() -> state.getViewState() == MultiStateView.ViewState.EMPTY);
        ParentScreens.shows(state, "暂无数据");
    }
}
