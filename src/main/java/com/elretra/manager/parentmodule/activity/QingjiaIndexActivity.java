/*
 * Shows a student's leave requests in a pull-to-refresh list and lets the user file a new request,
 * edit or withdraw a pending one, report a return, or dial a contact number from a popup. initData
 * registers with EventBus, wires the clicks, then starts an automatic refresh and a separate
 * one-time fetch of contact numbers. Refresh and load-more both go through loadLeaveList, which
 * fills leaveList and advances the lastId cursor; the adapter built once in refreshAdapter reads
 * that same list. Withdrawing a request, or an EventBus event with code 10013, calls initRefresh
 * again to reload from the first page.
 */
package com.elretra.manager.parentmodule.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.elretra.manager.commonmodule.BaseActivity;
import com.elretra.manager.commonmodule.adapter.BaseViewHolder;
import com.elretra.manager.commonmodule.adapter.NormalAdapter;
import com.elretra.manager.commonmodule.adapter.OnItemClickListener;
import com.elretra.manager.commonmodule.callback.ResponseCallback;
import com.elretra.manager.commonmodule.events.EventMessage2;
import com.elretra.manager.commonmodule.response.BaseModel;
import com.elretra.manager.commonmodule.utils.HttpUtils2;
import com.elretra.manager.commonmodule.utils.ToastUtils;
import com.elretra.manager.commonmodule.utils.Utils;
import com.elretra.manager.commonmodule.widget.IconTextView;
import com.elretra.manager.commonmodule.widget.MarqueeTextView;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.parentmodule.R;
import com.elretra.manager.parentmodule.response.QingjiaListModel;
import com.elretra.manager.parentmodule.response.QingjiaPhone;
import com.elretra.manager.parentmodule.utils.ParentUtils;
import com.elretra.manager.teachermodule.widget.ConfirmDialog;
import com.elretra.manager.parentmodule.widget.PhoneListPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener so the apply button and the top-bar contact icon share one
 * onClick, dispatched by view id.
 */
public class QingjiaIndexActivity extends BaseActivity implements View.OnClickListener {

	MultiStateView stateView;
	MaterialRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	TextView applyButton;
	private NormalAdapter adapter;
	/**
	 * Sent as the "page" parameter with every list request; this class never changes it from 1.
	 */
	private int page = 1;
	/**
	 * Cursor sent as last_id: reset to 0 on pull-to-refresh, replaced by the pagination last_id of
	 * each successful response, and the value -1 turns load-more off in onAfter.
	 */
	private int lastId = 0;
	/**
	 * The adapter is given this same instance, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	private List<QingjiaListModel.ListEntity> leaveList = new ArrayList<>();
	private List<QingjiaPhone.ListEntity> phoneList = new ArrayList<>();
	private PhoneListPopup phonePopup;
	private ConfirmDialog confirmDialog;
	/**
	 * Picks the dialog shown when phoneList is empty; the initial 0 also covers a tap made before
	 * the phone request has answered.
	 */
	private int phoneState = 0; // 0 -- fail 1 -- success but phone is empty

	private IconTextView backIcon;
	private MarqueeTextView titleView;
	private IconTextView topRightIcon1;
	private IconTextView contactIcon;

	@Override
	public int getLayoutId() {
		return R.layout.activity_qingjia_index;
	}

	@Override
	public void initViews() {
		stateView = (MultiStateView) findView(R.id.mStateViewQingjia);
		refreshLayout = (MaterialRefreshLayout) findView(R.id.mRefreshQingjia);
		recyclerView = (RecyclerView) findView(R.id.mRecycleQingjia);
		applyButton = (TextView) findView(R.id.woyaoqingjia);
		backIcon = (IconTextView) findView(R.id.normal_topbar_back);
		titleView = (MarqueeTextView) findView(R.id.normal_topbar_title);
		topRightIcon1 = (IconTextView) findView(R.id.normal_topbar_right1);
		contactIcon = (IconTextView) findView(R.id.normal_topbar_right2);
		backIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void initData() {
		// Needed for receiverEventBus to receive events; balanced by the unregister in onDestroy.
		EventBus.getDefault().register(this);
		titleView.setText("请假");
		contactIcon.setText("联系班主任");
		contactIcon.setTextSize(16);
		contactIcon.setVisibility(View.VISIBLE);
		contactIcon.setOnClickListener(this);
		applyButton.setOnClickListener(this);
		initRefreshLayout(refreshLayout, stateView);
		initStateView(refreshLayout, stateView);
		// Starts in CONTENT so the refresh layout is visible for the automatic refresh; the list
		// callbacks switch to EMPTY or ERROR as the response requires.
		stateView.setViewState(MultiStateView.ViewState.CONTENT);
		initRefresh();
		loadPhoneList();
	}

	/**
	 * Fetches contact numbers once during initData: data is appended to phoneList, while null data
	 * or onNoData sets phoneState to 1 and a failure sets it to 0, so onClick can tell the user
	 * why no list appears.
	 */
	public void loadPhoneList() {
		HttpUtils2.get(this, "student_leave/telephone")
				.addHeader("k12av", "1.1")
				.with(this)
				.build()
				.execute(new ResponseCallback<BaseModel<QingjiaPhone>>() {
					@Override
					public void onSuccess(BaseModel<QingjiaPhone> result) {
						handleSuccess(result);
					}

					@Override
					public void onFail(ws_ret errmsg) {
						phoneState = 0;
						phoneList.clear();
					}

					public void handleSuccess(BaseModel<QingjiaPhone> list) {
						if (list.getData() != null)
							phoneList.addAll(list.getData().getList());
						else
							phoneState = 1;
					}

					@Override
					public void onNoData(ws_ret emptyMsg) {
						phoneState = 1;
						phoneList.clear();
					}
				});
	}


	/**
	 * Schedules autoRefresh half a second later, which fires onRefresh and so a first-page load;
	 * it is also the reload path after a withdrawal and after a 10013 event, and it reinstalls the
	 * listener each time.
	 */
	private void initRefresh() {
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 500);
		refreshLayout.setLoadMore(true);
		refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
			@Override
			public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
				// Resetting the cursor makes the request start over, while load-more keeps the
				// cursor from the previous response.
				lastId = 0;
				loadLeaveList(1);
			}

			@Override
			public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
				loadLeaveList(2);
			}
		});
	}

	/**
	 * type 1 means refresh (replace the list) and type 2 means load-more (append); onAfter uses
	 * the same value to stop the right indicator.
	 */
	private void loadLeaveList(final int type) {
		HttpUtils2.get(this, "student_leave/student_list")
				.addHeader("k12av", "1.1")
				.addParams("paging_type", "2")
				.addParams("page", String.valueOf(page))
				.addParams("per_page", "")
				.addParams("last_id", String.valueOf(lastId))
				.with(this)
				.build()
				.execute(new ResponseCallback<BaseModel<QingjiaListModel>>() {
					@Override
					public void onSuccess(BaseModel<QingjiaListModel> result) {
						handleSuccess(result);
					}

					@Override
					public void onAfter() {
						if (type == 2) {
							refreshLayout.finishRefreshLoadMore();
						} else {
							refreshLayout.finishRefresh();
							refreshLayout.setLoadMore(true);
						}
						// Runs after the type branch, so the cursor decides the final load-more
						// state: a response with last_id 57 leaves load-more on and the next page
						// sends last_id=57, while -1 turns it off.
						if (lastId == -1) {
							refreshLayout.setLoadMore(false);
						} else {
							refreshLayout.setLoadMore(true);
						}
					}

					@Override
					public void onFail(ws_ret errmsg) {
						// A failure shows the ERROR state for both refresh and load-more,
						// replacing the visible list.
						stateView.setEmptyMsg("请求错误，请重试");
						stateView.setViewState(MultiStateView.ViewState.ERROR);
					}

					public void handleSuccess(BaseModel<QingjiaListModel> list) {
						// Only a refresh empties the list and returns the view to CONTENT, for
						// example after an earlier EMPTY or ERROR state.
						if (type == 1) {
							if (!leaveList.isEmpty()) {
								leaveList.clear();
							}
							if (stateView.getViewState() != MultiStateView.ViewState.CONTENT) {
								stateView.setViewState(MultiStateView.ViewState.CONTENT);
							}
						}
						if (list != null)
							leaveList.addAll(list.getData().getList());
						// Storing the cursor after appending lets the next load-more continue from
						// where this page ended.
						lastId = list.getData().getPagenation().getLast_id();
						// The first success builds the adapter; later ones only notify it.
						refreshAdapter();
					}

					@Override
					public void onNoData(ws_ret emptyMsg) {
						// Shows EMPTY whether the request was a refresh or a load-more.
						stateView.setEmptyMsg("暂无请假信息");
						stateView.setViewState(MultiStateView.ViewState.EMPTY);
					}
				});
	}

	/**
	 * 刷新adapter
	 */
	private void refreshAdapter() {
		// The adapter already holds leaveList, so a change notification is enough once it exists.
		if (adapter != null){
			adapter.notifyDataSetChanged();
			return;
		}
		adapter = new NormalAdapter<QingjiaListModel.ListEntity>(leaveList, R.layout.item_qingjia) {

			@Override
			protected void bindData(BaseViewHolder holder, final int position) {
				TextView startView = (TextView) holder.getView(R.id.tvKaishi);
				TextView endView = (TextView) holder.getView(R.id.tvJieshu);
				TextView cancelView = (TextView) holder.getView(R.id.tvXiaojia);
				TextView statusView = (TextView) holder.getView(R.id.tvQingjiaStatus);
				TextView reasonView = (TextView) holder.getView(R.id.tvQingjiaShiyou);
				RelativeLayout cancelLayout = (RelativeLayout) holder.getView(R.id.rlXiaojia);
				RelativeLayout cancelButtonLayout = (RelativeLayout) holder.getView(R.id.tlChexiao);
				RelativeLayout editLayout = (RelativeLayout) holder.getView(R.id.rlBianji);
				LinearLayout cancelEditLayout = (LinearLayout) holder.getView(R.id.chexiao_bianji);
				LinearLayout withdrawLayout = (LinearLayout) holder.getView(R.id.llXiaojia);

				startView.setText(Utils.formatDate(String.valueOf(leaveList.get(position).getBegin_time()), 6));
				endView.setText(Utils.formatDate(String.valueOf(leaveList.get(position).getEnd_time()), 6));
				long cancel_time = leaveList.get(position).getCancel_time();
				// A cancel_time of 0 hides the return-time row; any other value is formatted and
				// shown.
				if (cancel_time == 0){
					cancelLayout.setVisibility(View.GONE);
				}else {
					cancelLayout.setVisibility(View.VISIBLE);
					cancelView.setText(Utils.formatDate(String.valueOf(cancel_time), 6));
				}
				int time_status = leaveList.get(position).getTime_status();
				int status = leaveList.get(position).getStatus();
				// time_status selects the controls: 3 hides the status tag and both action groups,
				// 2 shows the status and the report-return group, 1 shows the status with withdraw
				// and edit; any other value leaves visibility as the recycled row had it.
				if (time_status == 3){
					statusView.setVisibility(View.GONE);
					cancelEditLayout.setVisibility(View.GONE);
					withdrawLayout.setVisibility(View.GONE);
				}else if (time_status == 2){
					statusView.setVisibility(View.VISIBLE);
					cancelEditLayout.setVisibility(View.GONE);
					withdrawLayout.setVisibility(View.VISIBLE);
					updateStatusView(statusView, status);
				}else if (time_status == 1){
					statusView.setVisibility(View.VISIBLE);
					cancelEditLayout.setVisibility(View.VISIBLE);
					withdrawLayout.setVisibility(View.GONE);
					updateStatusView(statusView, status);
				}
				reasonView.setText("请假事由：" + leaveList.get(position).getRemark());
				// Listeners are set again on every bind so a recycled row acts on the position it
				// currently shows.
				cancelButtonLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog = ConfirmDialog.create(QingjiaIndexActivity.this)
								.setMessage("确定撤销本次请假？")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Withdraws the entry at the position captured when this
										// row was bound.
										cancelLeave(position); // 撤销
									}
								}).setNegativeButton("取消").build();
						confirmDialog.show();
					}
				});
				editLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = createIntent(QingjiaShenqinActivity.class);
						intent.putExtra("model", (Serializable) leaveList.get(position));
						// Edit sends the entry with isModel true; the apply button in onClick
						// sends isModel false and no model.
						intent.putExtra("isModel", true);
						openActivity(intent);
					}
				});
				withdrawLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = createIntent(QingjiaXiaojiaActivity.class);
						intent.putExtra("model", (Serializable) leaveList.get(position));
						openActivity(intent);
					}
				});
			}
		};
		ParentUtils.setupRecyclerView(QingjiaIndexActivity.this, recyclerView);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * update the status text view
	 * @param view
	 * @param status
	 */
	private void updateStatusView(TextView view, int status) {
		// Status 0 is shown as awaiting confirmation and 1 as confirmed, each with its own colour
		// and background; other values leave the view as it was.
		if (status == 0){
			view.setVisibility(View.VISIBLE);
			view.setText("待确认");
			view.setTextColor(ContextCompat.getColor(this, R.color._47A8E1));
			view.setBackgroundResource(R.drawable.qingjia_daiqueren);
		}else if (status == 1){
			view.setText("已确认");
			view.setVisibility(View.VISIBLE);
			view.setTextColor(ContextCompat.getColor(this, R.color.white));
			view.setBackgroundResource(R.drawable.qingjia_yiqueren);
		}
	}

	/**
	 * 撤销请假
	 * @param position
	 */
	private void cancelLeave(int position) {
		// Shows a loading indicator before the request; the entry's student_leave_id is sent with
		// type "0".
		showLoading();
		HttpUtils2.post(this, "student_leave/del")
				.addHeader("k12av", "1.1")
				.addParams("student_leave_id", String.valueOf(leaveList.get(position).getStudent_leave_id()))
				.addParams("type", "0")
				.with(this)
				.build()
				.execute(new ResponseCallback<BaseModel>() {
					@Override
					public void onSuccess(BaseModel result) {
						handleSuccess(result);
					}

					@Override
					public void onFail(ws_ret errmsg) {
						ToastUtils.show(recyclerView, errmsg.getMsg());
					}

					public void handleSuccess(BaseModel success) {
						// Reloads the whole list so the withdrawn entry is reflected.
						initRefresh();
						ToastUtils.show(recyclerView, "成功撤销本次请假");
					}

					@Override
					public void onNoData(ws_ret emptyMsg) {
						ToastUtils.show(recyclerView, emptyMsg.getMsg());
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiverEventBus(EventMessage2 event) {
		// Only code 10013 is handled: the Bundle keys "xiaojia" and "shenqing" choose the toast,
		// and every such event reloads the list.
		if (event.getCode() == 10013) {
			if ("xiaojia".equals(event.getData().getString("xiaojia"))) {
				ToastUtils.show(recyclerView, "销假成功");
			}
			if ("shenqing".equals(event.getData().getString("shenqing"))) {
				ToastUtils.show(recyclerView, "提交成功");
			}
			initRefresh();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops events from reaching this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.woyaoqingjia) {
			Intent intent = createIntent(QingjiaShenqinActivity.class);
			intent.putExtra("isModel", false);
			openActivity(intent);
		}else if (id == R.id.normal_topbar_right2){
			// With no numbers, phoneState chooses the message: 0 reports a failed fetch, 1 reports
			// that no contact exists.
			if (phoneList == null || phoneList.isEmpty()){
				if (phoneState == 0)
					new android.support.v7.app.AlertDialog.Builder(this).setMessage("获取联系方式失败，请返回重试").create().show();
				else if (phoneState == 1)
					new android.support.v7.app.AlertDialog.Builder(this).setMessage("暂无联系方式").create().show();
			}else {
				// The popup lists phoneList; choosing an entry closes it and dials that entry's
				// mobile number.
				phonePopup = new PhoneListPopup(this, phoneList, new OnItemClickListener() {
					@Override
					public void onItemClick(int position) {
						phonePopup.dismiss();
						// ACTION_DIAL only opens the dialer with the number filled in and places
						// no call itself.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneList.get(position).getMobile()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					}
				});
				phonePopup.showAsDropDown(contactIcon);
			}
		}
	}
}
