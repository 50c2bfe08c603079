/*
 * Shows one page of marking rows in a RecyclerView and turns a tap on a row's mark button into a
 * score. The host fills the page with setData, or with setErrors, which builds rows from error
 * entries, and the adapter built in afterView reads the shared items list on each bind. A tap
 * calls mark, which writes the verdict and score back into the row, tells the listener, then
 * rebinds only that row so the selected button follows is_right. afterView must have run before
 * any mark, since mark reaches the adapter through recyclerView.
 */
package com.elretra.manager.teachermodule.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.LianXiAnswerChildModel;
import com.elretra.manager.teachermodule.response.LianxiStuAnsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the marking pager: a row per question with its answers and three marks, right (3),
 * half right (2) and wrong (1). A mark is reported to the listener with the row's index on this
 * page, the page and the score it gives (the full score, half of it, or 0).
 */
public class LianxiCorrectFragment extends BaseFragment {

    /** A mark given on a page; each host implements the form it reads. */
    public interface OnScoreChangedListener {
        /**
         * Both callbacks have empty defaults, so a host overrides only the one it needs;
         * rightState is the mark's state, 1 wrong, 2 half right or 3 right.
         */
        default void onScoreChanged(int index, int currentPage, int rightState, String score) {
        }

        /**
         * Called right after onScoreChanged for the same row and page; color here is the mark's
         * state (1 to 3) and number is the row's number.
         */
        default void setErrorColor(int index, int page, int color, String number) {
        }
    }

    /**
     * Rows of the current page; setData replaces the contents rather than the list, so the adapter
     * keeps reading this same instance.
     */
    private final List<LianXiAnswerChildModel> items = new ArrayList<>();
    private int page;
    private OnScoreChangedListener listener;
    private RecyclerView recyclerView;

    public static Fragment newInstance() {
        return new LianxiCorrectFragment();
    }

    /**
     * Copies data in and refreshes the whole list; before the view exists only the list and page
     * change, and the adapter set in afterView shows them later.
     */
    public void setData(List<LianXiAnswerChildModel> data, int page) {
        items.clear();
        items.addAll(data);
        this.page = page;
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** The correcting pager's page: a row per error number, its colour the verdict (1 wrong, 2 half right, 3 right, 0 none). */
    public void setErrors(List<LianxiStuAnsModel.SubjectEntity.ErrorEntity> errors, int page) {
        // Each error becomes a row holding only its number and its colour as is_right, so a colour
        // of 2 selects the half-right button when the row is bound.
        List<LianXiAnswerChildModel> rows = new ArrayList<>();
        for (LianxiStuAnsModel.SubjectEntity.ErrorEntity error : errors) {
            LianXiAnswerChildModel row = new LianXiAnswerChildModel();
            row.setNumber(error.getNumber());
            row.setIs_right(String.valueOf(error.getColor()));
            rows.add(row);
        }
        setData(rows, page);
    }

    public void setOnScoreChangedListener(OnScoreChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int viewById() {
        return R.layout.fragment_lianxi_correct;
    }

    @Override
    public void bindView(View view) {
        recyclerView = $(view, R.id.lianxi_correct_rv);
    }

    @Override
    public void afterView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new BaseAdapter() {
            @Override
            protected int getLayoutId(int position) {
                return R.layout.item_lianxi_correct;
            }

            @Override
            protected void bindItem(BaseViewHolder holder, final int position) {
                final LianXiAnswerChildModel item = items.get(position);
                // The number, then ". " and the type name only when one exists, so a row numbered
                // 3 with no type shows just "3".
                holder.setText(R.id.item_correct_number, item.getNumber() + (item.getType_name() == null ? "" : ". " + item.getType_name()));
                // With no model answer the line stays empty even if the student answered;
                // otherwise the student's answer follows the label, or nothing after it.
                holder.setText(R.id.item_correct_answer, item.getAnswer() == null ? "" : item.getAnswer() + "  学生: " + (item.getMy_answer() == null ? "" : item.getMy_answer()));
                // Order matters: index plus one is the state, so wrong is 1, half right is 2 and
                // right is 3.
                int[] buttons = {R.id.item_correct_wrong, R.id.item_correct_half, R.id.item_correct_right};
                for (int i = 0; i < buttons.length; i++) {
                    final int state = i + 1;
                    TextView button = holder.getView(buttons[i]);
                    // Every bind resets the selection from is_right, so a recycled holder never
                    // keeps another row's choice.
                    button.setSelected(String.valueOf(state).equals(item.getIs_right()));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mark(position, state);
                        }
                    });
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    /**
     * Takes the full score from the row's score text (empty counts as 0), gives all of it for 3,
     * half for 2 and 0 for 1; text that isn't a number makes parseDouble throw.
     */
    private void mark(int position, int state) {
        LianXiAnswerChildModel item = items.get(position);
        double full = TextUtils.isEmpty(item.getScore()) ? 0 : Double.parseDouble(item.getScore());
        double score = state == 3 ? full : state == 2 ? full / 2 : 0;
        // Whole values lose the decimal: a score of "5" marked right gives "5" rather than "5.0",
        // and marked half gives 2.5, kept as "2.5".
        String text = score == Math.floor(score) ? String.valueOf((long) score) : String.valueOf(score);
        // The row is updated before the listener runs, so a listener reading the item already sees
        // the new verdict and score.
        item.setIs_right(String.valueOf(state));
        item.setMy_score(text);
        if (listener != null) {
            listener.onScoreChanged(position, page, state, text);
            listener.setErrorColor(position, page, state, item.getNumber());
        }
        // Rebinds only this row to move the selection; it relies on the adapter set in afterView.
        recyclerView.getAdapter().notifyItemChanged(position);
    }
}
