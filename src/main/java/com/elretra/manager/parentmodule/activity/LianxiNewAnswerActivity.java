/*
 * Builds one text field for each answer item of the sheet passed in, then sends all the answers in
 * one post to exercise_new/set_answer. The fields and the sheet's items are kept in two lists
 * filled side by side, and submit pairs them by index. On success the screen posts event 100888 on
 * EventBus and closes. On failure it stays open with the typed answers and shows the server's
 * message.
 */
package com.elretra.manager.parentmodule.activity;

import android.jiang.com.library.ws_ret;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.LianXiDetaileModel;
import com.elretra.manager.parentmodule.response.LianxiMyAnswerModel;
import com.elretra.manager.parentmodule.response.LianxiPutModel;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Answering an exercise: one answer field per answer item of the child's sheet (extra "model"),
 * submitted to exercise_new/set_answer; the detail page is told to reload (event 100888).
 * Extras: modeldetail, model, question_type, exercise_id.
 */
public class LianxiNewAnswerActivity extends BaseActivity {
    /**
     * answerViews and items are parallel: the field at index i holds the answer for the item at
     * index i.
     */
    private final List<EditText> answerViews = new ArrayList<>();
    private final List<LianxiMyAnswerModel.DetailsBean> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.p_activity_lianxi_answer;
    }

    @Override
    public void initView() {
        LianXiDetaileModel detail = (LianXiDetaileModel) getIntent().getSerializableExtra("modeldetail");
        // The sheet arrives as a serialized extra; its questions and their answer items decide how
        // many fields are built.
        LianxiMyAnswerModel sheet = (LianxiMyAnswerModel) getIntent().getSerializableExtra("model");
        ((MarqueeTextView) findView(R.id.normal_topbar_title)).setText(detail.getContent());
        findView(R.id.normal_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout answers = findView(R.id.lx_answer_list);
        for (LianxiMyAnswerModel.QuestionBean question : sheet.getQuestion()) {
            for (LianxiMyAnswerModel.DetailsBean item : question.getDetails()) {
                EditText edit = new EditText(this);
                // The hint shows the item's number, for example 第3题 for item 3, and the fields
                // follow the sheet's order, question by question.
                edit.setHint("第" + item.getNumber() + "题");
                answers.addView(edit);
                // Both lists grow in the same step, which keeps their indexes in line.
                answerViews.add(edit);
                items.add(item);
            }
        }
        findView(R.id.lx_answer_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        List<LianxiPutModel> answers = new ArrayList<>();
        // For a sheet with one question holding items 1 and 2 and another holding item 3, this
        // makes three entries. Each entry has the item id, its number as text and the trimmed
        // answer; a blank field is sent as an empty answer.
        for (int i = 0; i < items.size(); i++) {
            answers.add(new LianxiPutModel(items.get(i).getQuestion_item_id(), String.valueOf(items.get(i).getNumber()),
                    answerViews.get(i).getText().toString().trim(), "", 0));
        }
        HttpUtils2.post(this, "exercise_new/set_answer").with(this).addHeader("k12av", "1.1")
                .addParams("exercise_id", getIntent().getStringExtra("exercise_id"))
                .addParams("answer_data", new Gson().toJson(answers))
                .addParams("size", "0")
                .addParams("answer_pic", "")
                .build()
                .execute(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String body) {
                        // Event 100888 carries no bundle and is posted before the screen closes.
                        EventBus.getDefault().post(new EventMessage2(100888));
                        finish();
                    }

                    @Override
                    public void onFail(ws_ret ret) {
                        // The toast is anchored to the first answer field, or to null when the
                        // sheet had no items.
                        ToastUtils.showToast(answerViews.isEmpty() ? null : answerViews.get(0), ret.getMsg());
                    }
                });
    }
}
