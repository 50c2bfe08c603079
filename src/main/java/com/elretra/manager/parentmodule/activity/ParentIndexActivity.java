/*
 * Main screen after login: five tab fragments sit behind a bottom navigator, the student, school
 * and course data are fetched into UserManager, and the user is signed in to the IM SDK. initData
 * drives startup. It reads the role, builds the fragments and the PageSwitcher, starts the fetches
 * and the IM login or registration, then calls refreshViews, which selects a tab and opens the
 * per-user database. Opening the database starts the teacher fetch, and when IM config is present
 * that starts WebSocketService and the offline-message load. The badge on tab 2 is recomputed from
 * the DB and the IM unread count whenever messages arrive, offline loading ends, or letter events
 * are posted.
 */
package com.elretra.manager.parentmodule.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.chatuidemo.R;
import com.hyphenate.chatuidemo.ui.LoginActivity;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.EMLog;
import com.elretra.manager.commonmodule.AppManager;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.BaseApplication;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.response.CourseModel;
import com.elretra.manager.commonmodule.response.PersonalModel;
import com.elretra.manager.commonmodule.response.SchoolInfoModel;
import com.elretra.manager.commonmodule.response.StudentModel;
import com.elretra.manager.commonmodule.response.TeacherModel;
import com.elretra.manager.commonmodule.utils.CacheUtils;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.LogUtils;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.UserManager;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.PageSwitcher;
import com.elretra.manager.loginmodule.LoginOutActivity;
import com.elretra.manager.parentmodule.ResourceIds;
import com.elretra.manager.parentmodule.adapter.ParentFragmentAdapter;
import com.elretra.manager.parentmodule.fragment.AddressFragment;
import com.elretra.manager.parentmodule.fragment.HomeSchoolLetterFragment;
import com.elretra.manager.parentmodule.fragment.KeChengBiaoFragment;
import com.elretra.manager.parentmodule.fragment.MineFragment;
import com.elretra.manager.parentmodule.fragment.ParentHomePageFragment;
import com.elretra.manager.parentmodule.greenDao.DaoMaster;
import com.elretra.manager.parentmodule.greenDao.helper.DBHelper;
import com.elretra.manager.parentmodule.greenDao.ormModel.Message;
import com.elretra.manager.parentmodule.greenDao.ormModel.Teacher;
import com.elretra.manager.parentmodule.greenDao.update.SQLiteUpdateHelper;
import com.elretra.manager.parentmodule.response.OfflineModel;
import com.elretra.manager.parentmodule.service.WebSocketService;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.parentmodule.widget.BottomNavigatorView;
import com.elretra.manager.parentmodule.widget.TextDrawableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ARouter path that other modules use to open this screen.
 */
@Route(path = "/parent/ParentIndexActivity")
public class ParentIndexActivity extends BaseActivity implements BottomNavigatorView.OnItemClickListener {

	/**
	 * Re-read from UserManager in initData before login, and loginIm reads it too, so it must be
	 * set before any IM login runs.
	 */
	PersonalModel personalModel;
	private FragmentManager fragmentManager;
	private BottomNavigatorView bottomNavigator;

	private PageSwitcher pageSwitcher;
	private List<Fragment> fragments = new ArrayList<>();

	/**
	 * Teachers from the latest successful teacher_list response; cleared and refilled on each
	 * success.
	 */
	private List<TeacherModel.ListEntity> teacherList = new ArrayList<>();
	private DaoMaster daoMaster;
	private DBHelper dbHelper;
	/**
	 * Entities built from teacherList and written to the teacher table in one insert; cleared
	 * together with teacherList.
	 */
	private List<Teacher> teacherEntities = new ArrayList<>();
	/**
	 * Gathers offline messages before they are sorted and stored; the msgid check in
	 * saveOfflineMessages keeps rows that are already in the DB from being inserted twice.
	 */
	private ArrayList<Message> messageList = new ArrayList<>();
	/**
	 * Static so handleBackPress and onDestroy can stop the service, and it is also handed to
	 * AppManager; stays null until the teacher list loads with IM config present.
	 */
	public static Intent serviceIntent;
	/**
	 * Package user value: "1" opens tab 0 by default, and any other value opens tab 1; it is also
	 * passed to the navigator.
	 */
	private String userRole;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Keeps conflict, removal and forbidden intents from stacking a second logout dialog; reset
	 * when OK is pressed or in onDestroy.
	 */
	private boolean isExceptionShowing = false;

	//监听消息以刷新未读状态
	private EMMessageListener messageListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			for (EMMessage message : messages) {
				// Each received message gets the notifier's sound and vibration before the single
				// badge recompute below.
				DemoHelper.getInstance().getNotifier().vibrateAndPlayTone(message);
			}
			// refreshUnreadStatus hops to the UI thread through View.post, so it can be called
			// from the SDK's callback thread.
			refreshUnreadStatus();
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> message) {
			refreshUnreadStatus();
		}

		@Override
		public void onMessageRead(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDelivered(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}

		@Override
		public void onMessageRecalled(List<EMMessage> messages) {
			// A recalled message may have been an unread one, so the badge is recomputed.
			refreshUnreadStatus();
		}
	};

	@Override
	public int getLayoutId() {
		return ResourceIds.LayoutRes.parent_activity_app_index_layout;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Needs a PersonalModel already saved in UserManager by the login flow.
		userRole = UserManager.getInstance().getPersonalModel(this).getPackage_user();
		DemoHelper.getInstance().init(getApplicationContext());
		// Registered before any request so that posted Integer and EventMessage2 events reach the
		// subscribers below; unregistered in onDestroy.
		EventBus.getDefault().register(this);
		ParentUtils.init((Context) this);
		initFragments();
		// Must follow initFragments, which sets fragmentManager and fills the list the adapter
		// wraps.
		pageSwitcher = new PageSwitcher(fragmentManager, new ParentFragmentAdapter(fragments), ResourceIds.IdRes.container);
		if (userRole.equals("1")) {
			pageSwitcher.setDefaultIndex(0);
		} else {
			pageSwitcher.setDefaultIndex(1);
		}
		// Runs after the role default is set, using the bundle written by onSaveInstanceState,
		// which is null on first launch.
		pageSwitcher.restoreState(savedInstanceState);

		// A launch intent that already carries a conflict or kick flag is handled before any
		// loading starts.
		handleIntent(getIntent());
		// These three requests are independent and async; each stores its result (or a default) in
		// UserManager.
		loadStudentInfo();
		loadSchoolInfo();
		loadClassCourse();
		personalModel = UserManager.getInstance().getPersonalModel(this);
		loginEasemob(personalModel);
		setupImUserInfo(personalModel);
		// Selects the tab and opens the database; opening it starts the teacher fetch, then the
		// WebSocket service and offline messages.
		refreshViews();
	}

	/**
	 * Each call re-opens the database and fetches the teacher list again, because initDatabase
	 * ends with loadTeacherList.
	 */
	public void refreshViews() {
		if (bottomNavigator != null) {
			bottomNavigator.setUserType(userRole);
			bottomNavigator.setImConfigMissing(isImConfigMissing());
			bottomNavigator.setOnBottomNavigatorViewItemClickListener(this);
		}
		selectTab(pageSwitcher.getCurrentIndex());
		initDatabase();
	}

	@Override
	public void findViews() {
		bottomNavigator = (BottomNavigatorView) findView(ResourceIds.IdRes.bottomNavigatorView);
		// refreshViews sets the same listener again, together with the role and IM-config flags.
		bottomNavigator.setOnBottomNavigatorViewItemClickListener(this);
	}

	/**
	 * The order of the list sets the tab index. Tab 2 (letters) carries the offline-message badge
	 * and the IM unread badge, so reordering moves those badges.
	 */
	private void initFragments() {
		fragmentManager = getSupportFragmentManager();
		fragments.add(ParentHomePageFragment.newInstance());
		fragments.add(KeChengBiaoFragment.newInstance());
		fragments.add(HomeSchoolLetterFragment.newInstance());
		fragments.add(AddressFragment.newInstance());
		fragments.add(new MineFragment());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current tab so restoreState in initData can reopen it after recreation.
		pageSwitcher.saveState(outState);
	}

	@Override
	public void onItemClick(int position, View itemView) {
		selectTab(position);
	}

	/**
	 * The index is the same one used by the fragments list, so content and highlighted item stay
	 * in step.
	 */
	private void selectTab(int i) {
		pageSwitcher.switchTo(i);
		bottomNavigator.setSelectedItem(i);
	}

	/**
	 * Replaces the local teacher table with the server list, then starts the WebSocket chain if IM
	 * config is present.
	 */
	private void loadTeacherList() {
		HttpUtils2
				.newRequest(this, "im/teacher_list_2c")
				.with(this)
				.addHeader("k12av", "1.1")
				.build()
				.execute(new ResponseCallback<BaseModel<TeacherModel>>() {
					@Override
					public void onSuccess(BaseModel<TeacherModel> response) {
						saveTeacherList(response);
					}

					private void saveTeacherList(BaseModel<TeacherModel> response) {
						// The table is wiped before the lists are rebuilt, so afterwards the DB
						// holds only this response's teachers.
						dbHelper.deleteAllTeacher();
						if (!teacherList.isEmpty()) {
							teacherList.clear();
						}
						if (!teacherEntities.isEmpty()) {
							teacherEntities.clear();
						}
						// Joins each teacher's group entries into one identity string, each
						// followed by a space: groups ["A", "B"] give "A B ".
						for (int i = 0; i < response.getData().getList().size(); i++) {
							StringBuffer buffer = new StringBuffer();
							for (int j = 0; j < response.getData().getList().get(i).getGroup().size(); j++) {
								buffer.append(response.getData().getList().get(i).getGroup().get(j));
								buffer.append(" ");
							}
							response.getData().getList().get(i).setIdentity(buffer.toString());
						}
						teacherList.addAll(response.getData().getList());
						saveTeachersToDb();
						// Without both IM url and IM server, neither the service nor the
						// offline-message load starts.
						if (!isImConfigMissing()) {
							startWebSocketService();
						}
					}

					// On failure the previous teacher table is left as it was, and the WebSocket
					// service is not started.
					@Override
					public void onFail(ws_ret status) {
					}

					@Override
					public void onNoData(ws_ret statu) {
					}
				});
	}

	/**
	 * True when either value is null or empty; TextUtils.isEmpty treats null as empty.
	 */
	private boolean isImConfigMissing() {
		return TextUtils.isEmpty(UserManager.getInstance().getPersonalModel(this).getIm_url()) ||
				TextUtils.isEmpty(UserManager.getInstance().getPersonalModel(this).getIm_server());
	}

	private void startWebSocketService() {
		// Kept statically and in AppManager so code outside this activity can stop the service.
		serviceIntent = new Intent(ParentIndexActivity.this, WebSocketService.class);
		AppManager.setServiceIntent(serviceIntent);
		startService(serviceIntent);
		// Offline messages are requested only after the service has been started.
		loadOfflineMessages();
	}

	private void saveTeachersToDb() {
		if (teacherList.size() != 0) {
			for (int i = 0; i < teacherList.size(); i++) {
				Teacher teacher = new Teacher();
				teacher.setUserid(teacherList.get(i).getUser_id());
				teacher.setName(teacherList.get(i).getName());
				teacher.setAvatar(teacherList.get(i).getAvatar());
				teacher.setSex(teacherList.get(i).getSex());
				teacher.setIdentity(teacherList.get(i).getIdentity());
				teacherEntities.add(teacher);
			}
		}
		// Runs even when the list is empty, so an empty response leaves the teacher table empty.
		dbHelper.insertTeacher2Table(teacherEntities);
	}

	private void loadStudentInfo() {
		HttpUtils2.newRequest(this, "school/setting/student_info")
				.with(this)
				.addParams("student_id", String.valueOf(ParentUtils.getUserInfo(this).getDetails().getStudent_id()))
				.addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<StudentModel>>() {
			@Override
			public void onSuccess(BaseModel<StudentModel> response) {
				handleStudent(response);
			}

			private void handleStudent(BaseModel<StudentModel> response) {
				// A success with null data keeps whatever StudentModel was saved before.
				if (response.getData() == null) {
					return;
				}
				saveStudent(response.getData());
			}

			@Override
			public void onFail(ws_ret status) {
			}
		});
	}

	private void loadSchoolInfo() {
		HttpUtils2.newRequest(this, "school_public/school_info")
				.with(this)
				.addHeader("k12av", "1.1").build().execute(new ResponseCallback<BaseModel<SchoolInfoModel>>() {
			@Override
			public void onSuccess(BaseModel<SchoolInfoModel> response) {
				handleSchoolInfo(response);
			}

			@Override
			public void onFail(ws_ret status) {
				useDefaultSchoolInfo();
			}

			private void handleSchoolInfo(BaseModel<SchoolInfoModel> response) {
				LogUtils.debug(response.toString());
				// Puts an all-categories entry with id 0 at the front of the list;
				// useDefaultSchoolInfo builds the same entry, so either path leaves it first.
				response.getData().getActivity_category().add(0, new SchoolInfoModel.ActivityCategoryEntity(0, 1, "全部", true));
				saveSchoolInfo(response.getData());
			}

			@Override
			public void onNoData(ws_ret statu) {
				useDefaultSchoolInfo();
			}
		});
	}

	private void loadClassCourse() {
		HttpUtils2.newRequest(this, "school_public/class_course")
				.with(this)
				.addParams("class_id", String.valueOf(ParentUtils.getUserInfo(this).getDetails().getClass_id()))
				.addHeader("k12av", "1.1")
				.build()
				.execute(new ResponseCallback<BaseModel<CourseModel>>() {
					@Override
					public void onSuccess(BaseModel<CourseModel> response) {
						handleClassCourse(response);
					}

					@Override
					public void onFail(ws_ret status) {
						useDefaultCourse();
					}

					private void handleClassCourse(BaseModel<CourseModel> response) {
						LogUtils.debug(response.toString());
						// Puts an all-subjects entry with id 0 at index 0, the same entry
						// useDefaultCourse builds on failure or no data.
						response.getData().getList().add(0, new CourseModel.ListEntity(0, "全科", true));
						saveCourse(response.getData());
					}

					@Override
					public void onNoData(ws_ret statu) {
						useDefaultCourse();
					}
				});
	}

	/**
	 * Fallback for failure or no data: a course model whose only entry is the all-subjects one, so
	 * readers still find a first entry.
	 */
	private void useDefaultCourse() {
		List<CourseModel.ListEntity> temp = new ArrayList<>();
		temp.add(0, new CourseModel.ListEntity(0, "全科", true));
		CourseModel courseModel = new CourseModel();
		courseModel.setList(temp);
		saveCourse(courseModel);
	}

	/**
	 * Fallback for failure or no data: only the all-categories entry.
	 */
	private void useDefaultSchoolInfo() {
		List<SchoolInfoModel.ActivityCategoryEntity> temp = new ArrayList<>();
		temp.add(0, new SchoolInfoModel.ActivityCategoryEntity(0, 1, "全部", true));
		SchoolInfoModel schoolInfoModel = new SchoolInfoModel();
		schoolInfoModel.setActivity_category(temp);
		saveSchoolInfo(schoolInfoModel);
	}

	private void saveCourse(CourseModel data) {
		UserManager.getInstance().saveCourseModel(this, data);
	}

	private void saveSchoolInfo(SchoolInfoModel data) {
		UserManager.getInstance().saveSchoolInfoModel(this, data);
	}

	private void saveStudent(StudentModel model) {
		UserManager.getInstance().saveStudentModel(this, model);
	}

	/**
	 * Draws the first character of the name in white at 20dp, e.g. "妈妈" with the women colour
	 * shows "妈"; substring(0, 1) throws on an empty name, so callers must pass one with text.
	 */
	private TextDrawableBuilder createAvatarDrawable(String nicke, int color) {
		return TextDrawableBuilder.builder()
				.beginConfig()
				.textColor(Color.WHITE)
				.fontSize(Utils.dp2px(this, 20.0F))
				.endConfig()
				.build(nicke.substring(0, 1), color);
	}

	/**
	 * With no IM account nothing happens. register_classcard 1 takes the register, bind, then
	 * login path; any other value logs in directly.
	 */
	private void loginEasemob(PersonalModel personalModel) {
		if (TextUtils.isEmpty(personalModel.getDetails().getEasemob_account())) {
			return;
		}

		if (personalModel.getDetails().getRegister_classcard() == 1) {
			registerIm(personalModel.getDetails().getEasemob_account(), "EASEMOB_PASSWORD");
		} else {
			loginIm(personalModel.getDetails().getEasemob_account(), "EASEMOB_PASSWORD");
		}
	}

	private void loginIm(String username, final String pwd) {
		if (TextUtils.isEmpty(personalModel.getDetails().getEasemob_account())) {
			return;
		}

		LogUtils.info("ParentIndexActivityusername=" + username);
		// Login is async, and both results are only logged; nothing else waits on them.
		EMClient.getInstance().login(username, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				LogUtils.info("ParentIndexActivity=聊天服务器登录成功");
			}

			@Override
			public void onError(int i, String s) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						LogUtils.info("ParentIndexActivity=聊天服务器登录失败");
					}
				});
			}

			@Override
			public void onProgress(int i, String s) {
			}
		});
	}

	/**
	 * createAccount blocks, so it runs on a new thread; every UI effect goes through
	 * runOnUiThread.
	 */
	private void registerIm(final String username, final String pwd) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EMClient.getInstance().createAccount(username, pwd);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							DemoHelper.getInstance().setCurrentUserName(username);
							bindEasemobAccount(username, pwd);
						}
					});
				} catch (final HyphenateException e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							int errorCode = e.getErrorCode();
							// Each known error code maps to its own toast string. Code 203, whose
							// toast is the already-exists message, still binds because the account
							// exists; every other code stops after the toast.
							if (errorCode == 2) {
								ToastUtils.show(bottomNavigator, getResources().getString(R.string.network_anomalies));
							} else if (errorCode == 203) {
								ToastUtils.show(bottomNavigator, getResources().getString(R.string.User_already_exists));
								bindEasemobAccount(username, pwd);
								return;
							} else if (errorCode == 202) {
								ToastUtils.show(bottomNavigator, getResources().getString(R.string.registration_failed_without_permission));
							} else if (errorCode == 205) {
								ToastUtils.show(bottomNavigator, getResources().getString(R.string.illegal_user_name));
							} else if (errorCode == 4) {
								ToastUtils.show(bottomNavigator, getResources().getString(R.string.register_exceed_service_limit));
							} else {
								ToastUtils.show(bottomNavigator, getResources().getString(R.string.Registration_failed));
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * POSTs the IM username to the school account; only after the bind succeeds does login run, so
	 * a freshly registered account is never logged in unbound.
	 */
	private void bindEasemobAccount(final String username, final String pwd) {
		HttpUtils2
				.newPostRequest(this, "school_public/easemob_bind")
				.addHeader("k12av", "1.1")
				.with(this)
				.addParams("username", username)
				.build()
				.execute(new ResponseCallback<BaseModel>() {
					@Override
					public void onSuccess(BaseModel response) {
						handleBind(response);
					}

					@Override
					public void onFail(ws_ret status) {
						hideLoading();
						ToastUtils.show(bottomNavigator, status.getMsg());
					}

					private void handleBind(BaseModel response) {
						ToastUtils.show(bottomNavigator, getResources().getString(R.string.Registered_successfully));
						loginIm(username, pwd);
					}
				});
	}

	/***
	 * 保存登录之后的一些环信信息
	 */
	private void setupImUserInfo(PersonalModel personalModel) {
		// The child's details come from UserManager, while the parameter is only read for the
		// identity switch below.
		PersonalModel.DetailsEntity details = UserManager.getInstance().getPersonalModel(this).getDetails();
		String nicke = null;
		int color;
		// Sex 0 picks the women colour and any other value the man colour, for the child's
		// placeholder avatar.
		if (details.getSex() == 0) {
			color = getResources().getColor(ResourceIds.ColorRes.no_avatar_women);
		} else {
			color = getResources().getColor(ResourceIds.ColorRes.no_avatar_man);
		}

		// Child profile: the student's IM account, the name, the avatar URL built as the server
		// file base plus the relative avatar path, and a letter drawable.
		DemoHelper.getInstance().setChildUserInfo(ParentUtils.getUserInfo(this).getDetails().getStudent_easemob_account(), details.getName(), UserManager.getInstance().getServerConfig(this).getFile() + details.getAvatar(), createAvatarDrawable(details.getName(), color));
		// Sets the parent's nickname and avatar colour by identity: 1, 2 and 3. Any other value
		// leaves nicke null, and no avatar drawable is set then.
		switch (personalModel.getDetails().getIdentity()) {
			case 1:
				nicke = "爸爸";
				color = getResources().getColor(ResourceIds.ColorRes.no_avatar_man);
				break;
			case 2:
				nicke = "妈妈";
				color = getResources().getColor(ResourceIds.ColorRes.no_avatar_women);
				break;
			case 3:
				nicke = "亲属";
				color = getResources().getColor(ResourceIds.ColorRes.no_avatar_man);
				break;
			default:
				break;
		}

		EaseUser currentUserInfo = DemoHelper.getInstance().getUserProfileManager().getCurrentUserInfo();
		// The nickname is set even when it is null, which replaces any earlier one.
		currentUserInfo.setNickname(nicke);
		if (nicke != null) {
			currentUserInfo.setDrawable(createAvatarDrawable(nicke, color));
		}
	}

	/**
	 * Asks the IM server for group messages addressed to the student uid, scoped by school code,
	 * token and user id; is_group "1" matches setIsGroup(1) on stored rows.
	 */
	private void loadOfflineMessages() {
		HttpUtils2
				.newImRequest(this, "message/getofflineinfo.json")
				.with(this)
				.addParams("is_group", "1")
				.addParams("recid", String.valueOf(UserManager
						.getInstance()
						.getPersonalModel(this).getDetails().getStudent_uid()))
				.addParams("school_code", UserManager.getInstance().getLoginModel(this).getSchool_code())
				.addParams("token", UserManager.getInstance().getLoginModel(this).getSchool_token())
				.addParams("uid", String.valueOf(UserManager.getInstance().getLoginModel(this).getUser_id()))
				.addHeader("k12av", "1.1")
				.build()
				.execute(new ResponseCallback<BaseModel<OfflineModel>>() {
					@Override
					public void onSuccess(BaseModel<OfflineModel> response) {
						handleOffline(response);
					}

					@Override
					public void onFail(ws_ret status) {
					}

					@Override
					public void onNoData(ws_ret statu) {
					}

					@Override
					public void onAfter() {
						super.onAfter();
						// This runs after success, failure or no data alike, so the letters tab's (2)
						// badge always reflects the local DB and the IM messages.
						refreshUnreadStatus();
					}

					private void handleOffline(final BaseModel<OfflineModel> response) {
						// A null response stores nothing, but onAfter still refreshes the badge.
						if (response != null) {
							saveOfflineMessages(response);
						}
					}
				});
	}

	/**
	 * Turns each conversation's records into Message rows that carry the conversation's send type,
	 * ids and ptype.
	 */
	private void saveOfflineMessages(final BaseModel<OfflineModel> response) {
		for (int i = 0; i < response.getData().getList().size(); i++) {
			String sendId = String.valueOf(response.getData().getList().get(i).getSendid());
			int sendType = response.getData().getList().get(i).getSendtype();
			String sId = String.valueOf(response.getData().getList().get(i).getSid());
			String tId = String.valueOf(response.getData().getList().get(i).getTid());
			String type, msgId;

			for (int j = 0; j < response.getData().getList().get(i).getRecord().size(); j++) {
				type = String.valueOf(response.getData().getList().get(i).getRecord().get(j).getType());
				msgId = response.getData().getList().get(i).getRecord().get(j).getMsgid();
				Message message = new Message();
				message.setMsgid(msgId);
				message.setContent(response.getData().getList().get(i).getRecord().get(j).getData());
				message.setDate(response.getData().getList().get(i).getRecord().get(j).getCreated());
				message.setIsPlay(false);
				message.setProgress(100);
				message.setIsResend(false);
				message.setIsGroup(1);
				message.setSendType(sendType);
				message.setStatus(1);
				message.setType(type);
				message.setPType(response.getData().getList().get(i).getPtype());
				message.setVoice_length(response.getData().getList().get(i).getRecord().get(j).getVoice_length());
				// Send type 2 marks a message sent from this side: sender is sid and receiver tid.
				// Otherwise the sender is sendid and the receiver is sid, or the student uid when
				// sid is 0, e.g. sendtype 1 with sid 0 stores recid as the student uid.
				if (sendType == 2) {
					message.setFromMe(true);
					message.setSendid(sId);
					message.setRecid(tId);
				} else {
					message.setFromMe(false);
					message.setSendid(sendId);
					if (response.getData().getList().get(i).getSid() == 0) {
						message.setRecid(String.valueOf
								(UserManager.getInstance().getPersonalModel(this).getDetails().getStudent_uid()));
					} else {
						message.setRecid(sId);
					}
				}

				// Only type "3" records can start unread; if the msgid is already stored its read
				// flag is kept, so fetching again does not mark read letters unread.
				if ("3".equals(type)) {
					Message messageById = DBHelper.getInstance(this).getMessageById(msgId);
					if (messageById != null) {
						message.setIsRead(messageById.getIsRead());
					} else {
						message.setIsRead(0); // 默认未读
					}
				} else {
					message.setIsRead(1); // 默认已读
				}

				messageList.add(message);
			}
		}
		// Sorted oldest first so rows go into the DB in time order, and rows whose msgid already
		// exists are skipped.
		if (messageList.size() > 0) {
			List<Message> sortMessages = sortMessagesByDate(messageList);
			for (int i = 0; i < sortMessages.size(); i++) {
				if (!dbHelper.isHaveMsgId(sortMessages.get(i).getMsgid())) {
					dbHelper.insertMessage2Table(sortMessages.get(i));
				}
			}
			// The letter list reloads from the DB, so it is told once the new messages are in.
			EventBus.getDefault().post(new EventMessage2(10013));
		}
	}

	/**
	 * 按时间排序消息
	 */
	private List<Message> sortMessagesByDate(ArrayList<Message> messageList) {
		// Sorts the given list in place and returns the same list; dates are parsed as longs, and
		// a non-numeric date makes parseLong throw.
		Collections.sort(messageList, new Comparator<Message>() {
			@Override
			public int compare(Message lhs, Message rhs) {
				return compareMessages(lhs, rhs);
			}

			public int compareMessages(Message lhs, Message rhs) {
				Long lhsDate = Long.parseLong(lhs.getDate());
				Long rhsDate = Long.parseLong(rhs.getDate());

				// Ascending: "1700" against "1699" returns 1, so the later message goes after.
				if (lhsDate > rhsDate) {
					return 1;
				} else if (lhsDate.equals(rhsDate)) {
					return 0;
				} else {
					return -1;
				}
			}
		});

		return messageList;
	}

	/**
	 * 创建DaoMaster对象
	 */
	private void initDatabase() {
		// One database file per school, user and student, e.g. school "S1", user 7, student 9 give
		// "k12platform_2cS1_7_9".
		SQLiteUpdateHelper helper = new SQLiteUpdateHelper(this,
				"k12platform_2c" + UserManager.getInstance().getPersonalModel(this).getSchool_code() + "_" + UserManager.getInstance().getPersonalModel(this).getUser_id() + "_" + UserManager.getInstance().getPersonalModel(this).getDetails().getStudent_uid(), null);
		daoMaster = new DaoMaster((helper.getWritableDatabase()));
		dbHelper = DBHelper.getInstance(getApplicationContext());
		// Runs after dbHelper is set, because saveTeacherList writes through it.
		loadTeacherList();
	}

	public void refreshUnreadStatus() {
		// Shows the dot on tab 2 when the DB reports unread letters or the student's IM account
		// has unread messages, and hides it otherwise.
		bottomNavigator.post(new Runnable() {
			@Override
			public void run() {
				if (dbHelper.isHaveUnreadNum() || DemoHelper.getUnreadMsgCountTotal(ParentUtils.getUserInfo(ParentIndexActivity.this).getDetails().getStudent_easemob_account()) > 0) {
					bottomNavigator.showBadge(2, true);
				} else {
					bottomNavigator.showBadge(2, false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is active only while resumed; messages that arrived while paused are caught
		// by the refresh on the next line.
		EMClient.getInstance().chatManager().addMessageListener(messageListener);
		refreshUnreadStatus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMClient.getInstance().chatManager().removeMessageListener(messageListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		EMLog.e("ParentIndexActivity", "showExceptionDialogFromIntent");
		// If several flags are set, the first match wins. The three dialog cases are skipped while
		// a dialog is up, while the kick flags are checked regardless and go straight back to
		// LoginActivity.
		if (!isExceptionShowing && intent.getBooleanExtra("conflict", false)) {
			showLogoutDialog("conflict");
		} else if (!isExceptionShowing && intent.getBooleanExtra("account_removed", false)) {
			showLogoutDialog("account_removed");
		} else if (!isExceptionShowing && intent.getBooleanExtra("user_forbidden", false)) {
			showLogoutDialog("user_forbidden");
		} else if (intent.getBooleanExtra("kicked_by_change_password", false) ||
				intent.getBooleanExtra("kicked_by_another_device", false)) {
			finish();
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 账号异常时的退出登录 dialog
	 */
	private void showLogoutDialog(String reason) {
		// Set before logout and the dialog so that intents arriving meanwhile do not open a second
		// one.
		isExceptionShowing = true;
		DemoHelper.getInstance().logout(false, null);
		String st = getResources().getString(R.string.Logoff_notification);
		if (!isFinishing()) {
			try {
				if (dialogBuilder == null) {
					dialogBuilder = new AlertDialog.Builder(this);
				}
				dialogBuilder.setTitle(st);
				dialogBuilder.setMessage(getConflictMessageRes(reason));
				dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// OK clears the dialog state, finishes, and wipes user data. When login is
						// required it also closes every activity, clears the cache and opens
						// LoginActivity in a fresh task; otherwise it only clears the cache.
						dialogBuilder = null;
						isExceptionShowing = false;
						finish();
						ParentUtils.clearUserData(ParentIndexActivity.this);
						if (ParentUtils.isLoginRequired()) {
							if (BaseApplication.getInstance().getApplicationContext() != null) {
								AppManager.getInstance().finishAllActivities(BaseApplication.getInstance());
								CacheUtils.clear(BaseApplication.getInstance().getApplicationContext());
								Intent intent = createIntent(LoginActivity.class);
								// NEW_TASK with CLEAR_TASK leaves LoginActivity as the only
								// screen, so back cannot return to cleared screens.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								openActivity(intent);
							}
						} else {
							CacheUtils.clear(BaseApplication.getInstance());
						}
					}
				});
				dialogBuilder.setCancelable(false);
				dialogBuilder.create().show();
			} catch (Exception exception) {
				EMLog.e("ParentIndexActivity", "---------color conflictBuilder error" + exception.getMessage());
			}
		}
	}

	/**
	 * Any reason other than the three known ones gets the network-error text.
	 */
	private int getConflictMessageRes(String reason) {
		if (reason.equals("conflict")) {
			return R.string.connect_conflict;
		} else if (reason.equals("account_removed")) {
			return R.string.em_user_remove;
		} else if (reason.equals("user_forbidden")) {
			return R.string.user_forbidden;
		}
		return R.string.Network_error;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void exitLoginCode(Integer eventMessage) {
		// Only the integer event 403 opens LoginOutActivity; other integers are ignored.
		if (eventMessage.intValue() == 403) {
			launchActivity(LoginOutActivity.class);
		}
	}

	/** The letters tab's dot, shared with the IM messages: 10004 while letters are unread, 10005 when all are read (HomeSchoolLetterFragment). */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void letterUnreadCode(EventMessage2 eventMessage) {
		// Both codes mean only "recompute", because the dot also depends on IM unread messages
		// that the letters fragment does not see.
		if (eventMessage.getCode() == 10004 || eventMessage.getCode() == 10005) {
			refreshUnreadStatus();
		}
	}

	/**
	 * Starts at 0, so the first back press always shows the hint.
	 */
	private long lastBackPressTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBackPress();
		}
		return false;
	}

	/**
	 * 处理按下后退按钮的逻辑
	 */
	private void handleBackPress() {
		// Two presses within 2000 ms exit: presses at t=0 and t=1500 close the app, while a second
		// press at t=2500 only shows the hint again and restarts the window.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			showToast(getResources().getString(ResourceIds.StringRes.index_exit_app));
			lastBackPressTime = System.currentTimeMillis();
		} else {
			try {
				// Any exception here, such as having no service intent, is caught; the finally
				// block still closes all activities.
				stopService(serviceIntent);
				WebSocketService.setStopped(true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				AppManager.getInstance().finishAllActivities((Context) this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The service is stopped with the activity, matching the start in startWebSocketService.
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
		// Pairs with the register call in initData.
		EventBus.getDefault().unregister(this);

		if (dialogBuilder != null) {
			(dialogBuilder.create()).dismiss();
			dialogBuilder = null;
			// The flag is cleared together with the builder, as the OK handler does.
			isExceptionShowing = false;
		}
		super.onDestroy();
	}
}
