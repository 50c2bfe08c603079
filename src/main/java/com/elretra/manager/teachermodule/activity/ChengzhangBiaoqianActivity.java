/*
 * Flattens the labels passed in mList into one row per sub-label and returns the tapped sub-label.
 * groups and children are parallel lists filled in the same loop, so position i gives both the
 * parent label's name and the sub-label. The adapter marks with ✓ the row whose id equals the
 * sub_label_id extra.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseAdapter;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.CzjlBiaoQianModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择标签 of a growth record: every sub-label of the labels given in mList, the chosen one
 * (sub_label_id) marked; a tap returns sub_label_id, sub_label_title and its row (sub_label_poss).
 */
public class ChengzhangBiaoqianActivity extends BaseActivity {
    private final List<String> groups = new ArrayList<>();
    private final List<CzjlBiaoQianModel.ListEntity.ChildEntity> children = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_czjl_stu_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initViews() {
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText("选择标签");
        findView(R.id.normal_topbar_back).setOnClickListener(v -> onBackPressed());
        // Labels A with sub-labels [x, y] and B with [z] give the rows (A,x), (A,y) and (B,z). A
        // label with an empty child list adds no row.
        for (CzjlBiaoQianModel.ListEntity label : (List<CzjlBiaoQianModel.ListEntity>) getIntent().getSerializableExtra("mList")) {
            for (CzjlBiaoQianModel.ListEntity.ChildEntity child : label.getChild()) {
                groups.add(label.getName());
                children.add(child);
            }
        }
        // Without the extra, -1 is used, which marks no row unless some sub-label's id is -1.
        final int chosen = getIntent().getIntExtra("sub_label_id", -1);
        RecyclerView recyclerView = findView(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            protected void bindView(BaseViewHolder holder, int position) {
                ((TextView) holder.getView(R.id.tv_class)).setText(groups.get(position));
                ((TextView) holder.getView(R.id.tv_num)).setText(children.get(position).getName()
                        + (children.get(position).getId() == chosen ? " ✓" : ""));
            }

            @Override
            protected int getItemLayoutId(int position) {
                return R.layout.item_czjl_stu_list;
            }

            @Override
            public int getItemCount() {
                return children.size();
            }
        };
        adapter.setOnItemClickListener(position -> {
            // sub_label_poss is the flattened row index, not the index within the parent label, so
            // tapping z in the example above returns 2.
            setResult(RESULT_OK, new Intent().putExtra("sub_label_id", children.get(position).getId())
                    .putExtra("sub_label_title", children.get(position).getName())
                    .putExtra("sub_label_poss", position));
            finish();
        });
        recyclerView.setAdapter(adapter);
    }
}
