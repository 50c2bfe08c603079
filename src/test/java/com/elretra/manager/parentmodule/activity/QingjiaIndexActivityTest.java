/*
 * Opens 请假 from the parent home and checks a seeded leave's dates and reason. It then files a new
 * leave through QingjiaShenqinActivity and withdraws it. The same list is read before and after
 * the form, so it must refresh when the form submits. Withdrawing asks for confirmation in an
 * AlertDialog, and after that the leave's row must be gone from student_leaves.
 */
package com.elretra.manager.parentmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.elretra.manager.Waits;
import com.elretra.manager.parentmodule.ParentScreens;
import com.elretra.manager.parentmodule.R;

import k12server.K12Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The child's leaves from the home's 请假: period and reason; a new pending leave can be withdrawn. */
@RunWith(RobolectricTestRunner.class)
public class QingjiaIndexActivityTest {

    @Test
    public void leavesShowPeriodReasonAndStatusAndAPendingOneIsWithdrawn() {
        QingjiaIndexActivity leaves = ParentScreens.open(ParentScreens.home(false), "请假");
        RecyclerView list = leaves.findViewById(R.id.mRecycleQingjia);
        // Row 2 is read next, so three children must be laid out, not just three items counted.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 2);
        assertEquals("开始时间：|2024年03月04日 08:00|结束时间：|2024年03月05日 17:00|请假事由：家中有事",
                ParentScreens.text(list.getChildAt(2)));

        leaves.findViewById(R.id.woyaoqingjia).performClick();
        QingjiaShenqinActivity form = (QingjiaShenqinActivity) ParentScreens.started();
        ((EditText) form.findViewById(R.id.et_begin)).setText("2030-06-03 08:00");
        ((EditText) form.findViewById(R.id.et_end)).setText("2030-06-03 17:00");
        ((EditText) form.findViewById(R.id.et_reason)).setText("参加婚礼");
        // The dates are typed as yyyy-MM-dd HH:mm text straight into the fields.
        form.findViewById(R.id.tv_submit).performClick();
        // The new leave is listed first with status 待确认, and its text ends with the 撤销 and 编辑
        // actions.
        Waits.until(() -> list.getAdapter().getItemCount() == 4 && ParentScreens.text(list.getChildAt(0)).contains("待确认"));
        assertTrue(ParentScreens.text(list.getChildAt(0)).endsWith("请假事由：参加婚礼|撤销|编辑"));

        list.getChildAt(0).findViewById(R.id.tlChexiao).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms. The list back at three items and no row with remark 参加婚礼
        // show the leave is gone from both the view and the table.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Waits.until(() -> list.getAdapter().getItemCount() == 3);
        assertNull(K12Server.find("student_leaves", "remark", "参加婚礼"));
    }
}
