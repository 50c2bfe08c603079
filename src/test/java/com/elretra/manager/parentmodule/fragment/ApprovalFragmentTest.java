/*
 * Opens the parent home's approval screen and waits for its two pending applications to be drawn
 * in order. It then approves the second one through its confirmation dialog. The result is checked
 * on both sides: the list shrinks to one row, and the special_applications row with id 1 carries
 * status "2".
 */
package com.elretra.manager.parentmodule.fragment;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.My_ApprovalActivity;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The applications waiting for the parent's approval (我的审批); an approved one leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFragmentTest {

    @Test
    public void pendingApplicationsAreApprovedAndLeaveTheList() {
        My_ApprovalActivity approvals = ParentScreens.open(ParentScreens.home(false), "我的审批");
        View page = approvals.findViewById(R.id.approval_container);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // The list is filled after a load, so the test polls instead of asserting at once, which
        // could see zero rows.
        Waits.until(() -> list.getChildCount() == 2);
        assertEquals("张爸爸 的2024-03-07补签申请|补签", ParentScreens.text(list.getChildAt(0)));
        assertEquals("王妈妈 的2024-03-06请假申请|请假", ParentScreens.text(list.getChildAt(1)));

        list.getChildAt(1).performClick();
        // getLatestDialog returns the dialog shown most recently, so it is read right after the
        // tap that opened the confirmation.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getChildCount() == 1);
        assertEquals("2", K12Server.find("special_applications", "id", 1).get("status").getAsString());
    }
}
