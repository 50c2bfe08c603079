/*
 * Shows the classes a home-school notice can go to as a multiple-choice list and returns the
 * ticked ones to the caller. The list comes from noticep/object. Once it arrives, entries whose id
 * matches a checked entry of the "entity" extra are pre-ticked. On 确定 each loaded target gets its
 * checked flag from the list's checked positions. The whole list goes back under "entity" as the
 * activity result, together with "visible_type".
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.teachermodule.R;
import com.elretra.manager.teachermodule.response.JiaXiaoPublishModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The classes a home-school notice goes to (noticep/object), ticked as in the "entity" extra;
 * 确定 returns them under "entity" with their checked flags, and "visible_type" as given in "type".
 */
public class JiaXiaoChooseTargetActivity extends BaseActivity {
    /**
     * Starts empty and is replaced by the server list on load. If 确定 is pressed before the load
     * finishes, an empty list is returned.
     */
    private List<JiaXiaoPublishModel.PublishTargetModel> targets = new ArrayList<>();
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_list;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        ((TextView) findView(R.id.normal_topbar_title)).setText("选择发布对象");
        listView = findView(R.id.list_view);
        // The caller's previous selection, which may be absent (null). It is only read to pre-tick
        // rows and is never returned.
        final List<JiaXiaoPublishModel.PublishTargetModel> given =
                (List<JiaXiaoPublishModel.PublishTargetModel>) getIntent().getSerializableExtra("entity");
        TextView ok = findView(R.id.normal_topbar_right2);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions follow the targets list one to one, because the adapter is built from
                // the names of targets in the same order.
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < targets.size(); i++) {
                    // get(i) on the SparseBooleanArray gives false for positions never touched, so
                    // unticked rows clear the flag.
                    targets.get(i).setChecked(checked.get(i));
                }
                // "visible_type" echoes the "type" extra this screen was opened with, or 2 when it
                // had none.
                setResult(RESULT_OK, new Intent().putExtra("entity", (Serializable) targets)
                        .putExtra("visible_type", getIntent().getIntExtra("type", 2)));
                finish();
            }
        });
        HttpUtils2.request(this, "noticep/object").addHeader("k12av", "1.1")
                .execute(new ResponseCallback<BaseModel<List<JiaXiaoPublishModel.PublishTargetModel>>>() {
                    @Override
                    public void onSuccess(BaseModel<List<JiaXiaoPublishModel.PublishTargetModel>> model) {
                        // The reference is swapped here, so the 确定 handler reads the freshly
                        // loaded list.
                        targets = model.getData();
                        List<String> names = new ArrayList<>();
                        for (JiaXiaoPublishModel.PublishTargetModel target : targets) {
                            names.add(target.getName());
                        }
                        listView.setAdapter(new ArrayAdapter<>(JiaXiaoChooseTargetActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, names));
                        // Each server target is compared with every given entry. A row is ticked
                        // when a checked given entry has the same id, so an entry that was given
                        // but not checked ticks nothing.
                        for (int i = 0; i < targets.size(); i++) {
                            // The null test sits in the loop condition, so with no "entity" extra
                            // the inner loop never runs.
                            for (int j = 0; given != null && j < given.size(); j++) {
                                if (given.get(j).isChecked() && given.get(j).getId() == targets.get(i).getId()) {
                                    listView.setItemChecked(i, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        showToast(ret.getMsg());
                    }
                });
    }
}
