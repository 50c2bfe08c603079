/*
 * Builds the home tab's menu when the view is bound. The fixed entries come first, in the order of
 * the addEntry calls, and then one entry for each exercise once the exercise list arrives. Each
 * entry is a TextView that runs a Runnable when tapped. open wraps a ready Intent for launch,
 * byName builds that Intent from a class name, and the other entries navigate through ARouter
 * routes.
 */
package com.elretra.manager.parentmodule.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.activity.JiaoXiaoSearchActivity;
import com.elretra.manager.parentmodule.activity.TemperatureActivity;
import com.elretra.manager.parentmodule.activity.WebViewAiCuotiActivity;
import com.elretra.manager.teachermodule.response.LianxiStateModel;

/**
 * The home tab of the parent home: the school's name and a menu of the child's school life. Each
 * entry opens its screen by the class or route the screen has; screens of the parent module that
 * other parts of the app build are named by their class. The child's exercises (exercise_new/list,
 * the child's group 102) follow, each opening its detail.
 */
public class ParentHomePageFragment extends BaseFragment {

    /** The tab as the parent home makes it. */
    public static Fragment newInstance() {
        return new ParentHomePageFragment();
    }

    @Override
    public int viewById() {
        return R.layout.p_fragment_home_page;
    }

    @Override
    public void bindView(View view) {
        // The tab shows no back button; its title is the school name of the cached user.
        view.findViewById(R.id.normal_topbar_back).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.normal_topbar_title)).setText(
                UserManager.getInstance().getUser(getActivity()).getSchool_name());
        // Declared final so the exercise callback can append to this same menu after the fixed
        // entries.
        final ViewGroup menu = (ViewGroup) view.findViewById(R.id.home_menu);
        addEntry(menu, "班级圈", new Runnable() {
            @Override
            public void run() {
                ARouter.getInstance().build("/parent/FriendsCircleActivity").navigation(getActivity());
            }
        });
        addEntry(menu, "公告搜索", open(new Intent(getActivity(), JiaoXiaoSearchActivity.class)));
        addEntry(menu, "温度检测", open(new Intent(getActivity(), TemperatureActivity.class)));
        addEntry(menu, "AI错题本", open(new Intent(getActivity(), WebViewAiCuotiActivity.class)
                .putExtra("url", Utils.getHostUrl() + "app/ai_cuoti/index")));
        addEntry(menu, "导学", open(byName("DaoXueActivity").putExtra("function_name", "导学")));
        addEntry(menu, "错题本", open(byName("WrongQuestionActivity").putExtra("course_id", "0")
                .putExtra("course_name", "全科").putExtra("function_name", "错题本")));
        addEntry(menu, "请假", open(byName("QingjiaIndexActivity")));
        addEntry(menu, "我的审批", open(byName("My_ApprovalActivity")));
        addEntry(menu, "课堂", open(byName("KeTangActivity")));
        addEntry(menu, "成长记录", open(byName("GrowthProfileActivity")));
        addEntry(menu, "素质报告单", open(byName("SuZhiBaoGaoActivity")));
        addEntry(menu, "综合发展", open(byName("ComperDevelopActivity")));
        // The request is sent only after every fixed entry has been added, so the exercises land
        // below them, in the order the list returns them.
        HttpUtils2.request(getActivity(), "exercise_new/list").with(this).addHeader("k12av", "1.1")
                .addParams("group_id", "102").build().execute(new ResponseCallback<BaseModel<LianxiStateModel>>() {
            @Override
            public void onSuccess(BaseModel<LianxiStateModel> model) {
                // Only onSuccess is overridden here, so no other outcome adds entries. exercise is
                // final because the click Runnable captures it, and its exercise_id goes into the
                // route as a string through String.valueOf.
                for (final LianxiStateModel.ListBean exercise : model.getData().getList()) {
                    addEntry(menu, exercise.getCourse_name() + "练习：" + exercise.getContent(), new Runnable() {
                        @Override
                        public void run() {
                            ARouter.getInstance().build("/parent/LianxiNewDetailActivity")
                                    .withString("exercise_id", String.valueOf(exercise.getExercise_id())).navigation(getActivity());
                        }
                    });
                }
            }
        });
    }

    /** A screen of the parent module that another part of the app builds, named by its class. */
    private Intent byName(String activity) {
        // setClassName takes the activity's name as a string, so no compile-time reference to the
        // class is needed. If no activity matches the name, that shows only when the entry is
        // tapped and the intent is launched.
        return new Intent().setClassName(getActivity(), "com.elretra.manager.parentmodule.activity." + activity);
    }

    /**
     * The Intent is built once, when the menu is bound, and the same object is launched on every
     * tap.
     */
    private Runnable open(final Intent intent) {
        return new Runnable() {
            @Override
            public void run() {
                launch(intent);
            }
        };
    }

    private void addEntry(ViewGroup menu, String title, final Runnable action) {
        // attachToRoot false gives the row the menu's layout params without adding it. addView
        // below then appends the row, so entries appear in the order of the calls.
        TextView entry = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.p_item_home_menu, menu, false);
        entry.setText(title);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's action runs on the main thread, where click callbacks are delivered.
                action.run();
            }
        });
        menu.addView(entry);
    }
}
