package com.elretra.manager.parentmodule.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.elretra.manager.commonmodule.BaseFragment;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.TeacherModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.activity.P_SocketContactActirvity;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.greenDao.helper.DBHelper;
import com.elretra.manager.parentmodule.greenDao.ormModel.Message;
import com.elretra.manager.parentmodule.greenDao.ormModel.Teacher;
import com.elretra.manager.parentmodule.response.ContactModel;
import com.elretra.manager.parentmodule.utils.ParentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Parent's list of teachers to chat with. It is built from the local teacher table and fetched
 * from the server only when that table is empty. It is rebuilt on resume, on event code 10013, and
 * on "sendStatus" or "fromMsg" socket messages.
 */
public class HomeSchoolLetterFragment extends BaseFragment implements View.OnClickListener {
    MultiStateView multiStateView;
    RecyclerView recyclerView;
    MarqueeTextView topbarTitle;
    IconTextView topbarBack;

    private List<Teacher> teacherList = new ArrayList<>();
    private List<TeacherModel.ListEntity> teacherModelList = new ArrayList<>();
    private List<ContactModel> contactList = new ArrayList<>();

    private DBHelper dbHelper;
    private NormalAdapter<ContactModel> adapter;
    public static final String TAG = HomeSchoolLetterFragment.class.getSimpleName();

    public static HomeSchoolLetterFragment newInstance() {
        HomeSchoolLetterFragment fragment = new HomeSchoolLetterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int viewById() {
        return ResourceIds.LayoutRes.p_fragment_home_school_letter;
    }

    @Override
    public void afterView() {

        // EventBus throws if the same subscriber registers twice, so registration is guarded in
        // case afterView runs again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dbHelper = DBHelper.getInstance(getActivity().getApplicationContext());
        topbarTitle.setText(getResources().getString(ResourceIds.StringRes.im_index));
        topbarBack.setVisibility(View.GONE);

    }

    @Override
    public void bindView(View view) {
        multiStateView = (MultiStateView) $(getRootView(), ResourceIds.IdRes.multiStateView);
        recyclerView = (RecyclerView) $(getRootView(), ResourceIds.IdRes.rlvLetter);
        topbarTitle = (MarqueeTextView) $(getRootView(), ResourceIds.IdRes.normal_topbar_title);
        topbarBack = (IconTextView) $(getRootView(), ResourceIds.IdRes.normal_topbar_back);

    }


    @Override
    public void onClick(View v) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(EventMessage2 eventMessage) {
        if (eventMessage.getCode() == 10013) {
            reloadContacts();
        }
    }

    /***
     * 根据数据库获取的老师信息来加载数据 or 获取到网络数据之后
     */
    private void reloadContacts() {
        // Both lists are cleared in place because buildContacts only appends. Skipping this would
        // duplicate every contact on each reload.
        if (contactList != null && contactList.size() != 0) {
            contactList.clear();
        }
        if (teacherList != null && teacherList.size() != 0) {
            teacherList.clear();
        }
        // An empty table sends the request to the server. saveTeachers then writes the result into
        // the table, so later reloads take the local branch.
        if (dbHelper.getTeacherSize() != 0) {
            if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
            }
            teacherList.addAll(dbHelper.getAllTeacherInfo());
            buildContacts();
        } else {
            loadTeachersFromServer();
        }
    }

    /***
     * 根据老师的userid和状态来获取和老师的红点和最新消息内容
     */
    private void buildContacts() {
        for (Teacher teacher : teacherList
                ) {
            ContactModel contactModel = new ContactModel();
            contactModel.setName(teacher.getName());
            contactModel.setAvatar(teacher.getAvatar());
            contactModel.setSex(teacher.getSex());
            contactModel.setUserid(teacher.getUserid());
            contactModel.setIdentity(teacher.getIdentity());

            //是否保存有老师Id即是否有聊过天,如果有聊过，那么用查到最新消息来填充
            if (dbHelper.isHaveSendId(teacher.getUserid())) {
                // The preview shows the message whose id getUnreadMsgId returns for this teacher,
                // together with that teacher's unread count.
                Message message = dbHelper.getMessageById(dbHelper.getUnreadMsgId(teacher.getUserid()));
                contactModel.setUnReadCount(dbHelper.getUnreadCount(teacher.getUserid()));
                contactModel.setContent(message.getContent());
                contactModel.setDate(message.getDate());
                contactModel.setType(message.getType());
                contactModel.setSendStatus(message.getStatus());
                contactModel.setResend(message.getIsResend());
            } else {
                // Contacts never chatted with get date "0" so sortContacts can parse it and place
                // them below any positive timestamp. Their content stays unset, which
                // bindContactItem shows as "暂无消息!".
                contactModel.setDate("0");
            }
            contactList.add(contactModel);

        }
        // Contacts whose identity contains "班主任" are pulled out in their original order and put
        // ahead of the date-sorted rest. i-- makes up for remove shifting the next item into slot
        // i.
        List<ContactModel> tContactList = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            if (contactList.get(i).getIdentity().contains("班主任")) {
                tContactList.add(contactList.get(i));
                contactList.remove(i);
                i--;
            }
        }
        //排序时间戳最新的在最上面
        contactList = sortContacts(contactList);
        if (!tContactList.isEmpty()) {
            contactList.addAll(0, tContactList);
        }
        setupAdapter();
    }

    /**
     * Sorts newest first by parsing each date as a long. Dates 300, 0, 500 end up as 500, 300, 0.
     * A null or non-numeric date throws NumberFormatException and stops the rebuild.
     */
    private static List<ContactModel> sortContacts(List<ContactModel> contacts) {
        Collections.sort(contacts, new Comparator() {
            public int compare(Object obj0, Object obj1) {
                return compareByDate((ContactModel) obj0, (ContactModel) obj1);
            }

            public int compareByDate(ContactModel modelA, ContactModel modelB) {

                Long left = Long.parseLong(modelA.getDate());
                Long right = Long.parseLong(modelB.getDate());
                // Returning 1 when left is smaller puts the larger (newer) timestamp first.
                if (left < right)
                    return 1;
                if (left.equals(right))
                    return 0;
                return -1;
            }
        });
        return contacts;
    }

    /***
     * 创建老师列表的适配器
     */
    private void setupAdapter() {
        // The adapter is created once. Later rebuilds only call notifyDataSetChanged, which
        // depends on contactList staying the same list instance.
        if (adapter == null) {
            adapter = new NormalAdapter<ContactModel>(contactList, ResourceIds.LayoutRes.item_recent_letter_layout) {
                @Override
                protected void bindItem(BaseViewHolder holder, int position) {
                    bindContactItem(holder, position);
                }

            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //修改未读数
                    if (!TextUtils.isEmpty(contactList.get(position).getContent()))

                        dbHelper.updateUnreadNum(contactList.get(position).getUserid());

                    // Once no unread messages remain anywhere, 10005 is posted, the same code
                    // onResume posts in that case.
                    if (!dbHelper.isHaveUnreadNum()) {
                        EventBus.getDefault().post(new EventMessage2(10005, null));
                    }
                    Intent intent = new Intent(getActivity(), P_SocketContactActirvity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("teacher_id", contactList.get(position).getUserid());
                    intent.putExtras(bundle);
                    launchActivity(intent);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    /***
     * 绑定每个老师item的值
     */
    private void bindContactItem(BaseViewHolder holder, int position) {
        SimpleDraweeView civAvatar = (SimpleDraweeView) holder.getView(ResourceIds.IdRes.civAvatar);
        TextView tvName = (TextView) holder.getView(ResourceIds.IdRes.tvName);
        TextView tvIdentity = (TextView) holder.getView(ResourceIds.IdRes.tvIdentity);
        TextView tvDate = (TextView) holder.getView(ResourceIds.IdRes.tvDate);
        TextView tvLetter = (TextView) holder.getView(ResourceIds.IdRes.tvLetter);
        TextView unReadCountView = (TextView) holder.getView(ResourceIds.IdRes.tvTips);
        ImageView sendStatus = (ImageView) holder.getView(ResourceIds.IdRes.sendStatus);
        // Sex is passed as a string, so it is concatenated with "".
        ParentUtils.loadAvatar(civAvatar.getContext(), contactList.get(position).getName(), contactList.get(position).getSex() + "", civAvatar, contactList.get(position).getAvatar(), 20);
        tvName.setText(contactList.get(position).getName());
        tvIdentity.setText(contactList.get(position).getIdentity());
        if (TextUtils.isEmpty(contactList.get(position).getContent())) {
            tvDate.setVisibility(View.GONE);
            unReadCountView.setVisibility(View.GONE);
            tvLetter.setVisibility(View.VISIBLE);
            sendStatus.setVisibility(View.GONE);
            tvLetter.setText("暂无消息!");

        } else {
            tvDate.setVisibility(View.VISIBLE);
            tvLetter.setVisibility(View.VISIBLE);

            if (contactList.get(position).getUnReadCount() == 0) {
                unReadCountView.setVisibility(View.GONE);
            } else {
                unReadCountView.setVisibility(View.VISIBLE);
            }

            if (contactList.get(position).getSendStatus() != 0) {
                sendStatus.setVisibility(View.GONE);
            }
            unReadCountView.setText(String.valueOf(contactList.get(position).getUnReadCount()));
            tvDate.setText(ParentUtils.formatDate(contactList.get(position).getDate()));
            // A missing type counts as "1". The first switch maps "1" to "", "2" to "[图片]", "3" to
            // "[语音]" and anything else to "-1". The second switch shows the text for "", the tag
            // for images and voice, and a blank line for "-1".
            String type = "";
            if (!TextUtils.isEmpty(contactList.get(position).getType())) {
                type = contactList.get(position).getType();
            } else {
                type = "1";
            }

            switch (type) {
                case "1":
                    type = "";
                    break;
                case "2":
                    type = "[图片]";
                    break;
                case "3":
                    type = "[语音]";
                    break;
                default:
                    type = "-1";
                    break;
            }

            switch (type) {
                case "":
                    tvLetter.setText(contactList.get(position).getContent());
                    break;
                case "[图片]":
                    tvLetter.setText("[图片]");
                    break;
                case "[语音]":
                    tvLetter.setText("[语音]");
                    break;
                default:
                    tvLetter.setText("");
                    break;
            }
        }

    }

    /**
     * Fetches the teacher list when the local table is empty. Each teacher's group names are
     * joined with spaces into the identity, so groups A and B become "A B ". The trailing space
     * does not affect the contains check in buildContacts.
     */
    private void loadTeachersFromServer() {

        HttpUtils2.newRequest(getActivity(), "im/teacher_list_2c")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new ResponseCallback<BaseModel<TeacherModel>>() {
                    @Override
                    public void onSuccess(BaseModel<TeacherModel> model) {
                        if (multiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
                            multiStateView.setViewState(MultiStateView.ViewState.CONTENT);
                        }

                        for (int i = 0; i < model.getData().getList().size(); i++) {
                            StringBuffer currency = new StringBuffer();
                            for (int j = 0; j < model.getData().getList().get(i).getGroup().size(); j++) {
                                currency.append(model.getData().getList().get(i).getGroup().get(j));
                                currency.append(" ");
                            }
                            model.getData().getList().get(i).setIdentity(currency.toString());
                        }

                        teacherModelList.addAll(model.getData().getList());
                        saveTeachers();
                    }

                    @Override
                    public void onFail(ws_ret responseError) {
                        // On failure only a toast is shown and the view state is left unchanged.
                        ToastUtils.show(recyclerView, responseError.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret responseError) {
                        // No data from the server shows the empty view, and nothing is saved to
                        // the table.
                        multiStateView.setEmptyIcon(getString(ResourceIds.StringRes.icon_letter));
                        multiStateView.setEmptyMsg("暂无联系人");
                        multiStateView.setViewState(MultiStateView.ViewState.EMPTY);
                    }

                });
    }

    /***
     * 保存老师到数据库
     */
    private void saveTeachers() {
        // insertTeacher2Table and buildContacts run even when the list is empty.
        if (teacherModelList.size() != 0) {
            for (int i = 0; i < teacherModelList.size(); i++) {
                Teacher teacher = new Teacher();
                teacher.setUserid(teacherModelList.get(i).getUser_id());
                teacher.setName(teacherModelList.get(i).getName());
                teacher.setAvatar(teacherModelList.get(i).getAvatar());
                teacher.setSex(teacherModelList.get(i).getSex());
                teacher.setIdentity(teacherModelList.get(i).getIdentity());
                teacherList.add(teacher);
            }
        }
        dbHelper.insertTeacher2Table(teacherList);
        buildContacts();
    }


    /***
     * 接收到服务器消息之后处理,不涉及聊天框视图
     */
    public void handleSocketMessage(String message) {
        Log.i("test10", "msg=" + message);
        JSONObject object;
        String cmd = "";
        try {
            object = new JSONObject(message);
            cmd = object.optString("cmd");
            if (cmd.equals("login")) {
                //登录websocket消息
            } else if (cmd.equals("sendStatus")) {
                reloadContacts();
            } else if (cmd.equals("fromMsg")) {
                reloadContacts();
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens for "WEBSOCKET_ACTION" broadcasts whose "message" extra carries the JSON that
        // handleSocketMessage parses.
        IntentFilter intentFilter = new IntentFilter("WEBSOCKET_ACTION");
        getActivity().registerReceiver(messageReceiver, intentFilter);
    }

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("test10", "action=" + action);
            if ("WEBSOCKET_ACTION".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String message = bundle.getString("message");
                    // A missing or empty message is ignored before any JSON parsing.
                    if (!TextUtils.isEmpty(message))
                        handleSocketMessage(message);
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on every resume keeps unread counts and previews current after returning from
        // the chat screen. The following post sends 10005 when nothing is unread and 10004
        // otherwise.
        reloadContacts();
        if (!dbHelper.isHaveUnreadNum()) {
            EventBus.getDefault().post(new EventMessage2(10005, null));
        } else {
            EventBus.getDefault().post(new EventMessage2(10004, null));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onStart.
        getActivity().unregisterReceiver(messageReceiver);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
