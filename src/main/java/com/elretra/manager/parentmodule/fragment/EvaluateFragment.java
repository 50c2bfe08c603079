/*
 * Loads one kind of evaluation of a task and shows it as text. newInstance stores task_id and type
 * as arguments. afterView sends them to evaluate/task_evaluate, and the callback switches the
 * MultiStateView to content, empty or error to match the outcome.
 */
package com.elretra.manager.parentmodule.fragment;

import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.EvaluateModel;

/**
 * One tab of an evaluation: the evaluations of a task by one kind of evaluator (type "0" parent,
 * "1" self, "2" peer, "3" teacher).
 */
public class EvaluateFragment extends BaseFragment {
    private MultiStateView stateView;
    private TextView textView;

    /**
     * Both values go into the fragment's arguments and are read back when the request is built, so
     * a fragment the system recreates still carries them.
     */
    public static Fragment newInstance(String taskId, String type) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle args = new Bundle();
        args.putString("task_id", taskId);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int viewById() {
        return R.layout.p_fragment_evaluate;
    }

    @Override
    public void bindView(View view) {
        stateView = $(view, R.id.multiStateView);
        textView = $(view, R.id.evaluate_text);
    }

    @Override
    public void afterView() {
        HttpUtils2.request(getActivity(), "evaluate/task_evaluate")
                .with(this)
                .addParams("task_id", getArguments().getString("task_id"))
                .addParams("type", getArguments().getString("type"))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<EvaluateModel>>() {
                    @Override
                    public void onSuccess(BaseModel<EvaluateModel> model) {
                        // Each evaluation becomes one line: the name, a full-width colon, then the
                        // content. Entries A with good and B with fine give A：good, a newline,
                        // B：fine, a newline, and trim then drops the last newline. An empty list
                        // yields an empty text that is still shown as content.
                        StringBuilder text = new StringBuilder();
                        for (EvaluateModel.ListBean item : model.getData().getList()) {
                            text.append(item.getName()).append("：").append(item.getContent()).append("\n");
                        }
                        textView.setText(text.toString().trim());
                        stateView.setViewState(MultiStateView.ViewState.CONTENT);
                    }

                    @Override
                    public void onNoData(ws_ret ret) {
                        // Used when the server reports no data; the empty state shows the message
                        // set here.
                        stateView.setEmptyMsg("暂无评价");
                        stateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // Any failure shows the error state, and this fragment makes no retry.
                        stateView.setViewState(MultiStateView.ViewState.ERROR);
                    }
                });
    }
}
