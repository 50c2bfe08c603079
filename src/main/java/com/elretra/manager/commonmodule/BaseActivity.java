package com.elretra.manager.commonmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;

/**
 * Base of the app's screens. onCreate calls the hooks in this order: initWindow, the layout
 * (getLayoutId, getLayoutResId or viewById), the view hooks (findViews, initView, initViews,
 * bindView, bindViews), afterExtras (which may use the views found) and the data hooks (init,
 * initData, initData(Bundle), afterView). Subclasses override the ones they use.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context context;
    /** The same as {@link #context} (the Kotlin screens' name). */
    protected Context mContext;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so window features are set before any content exists.
        initWindow();
        super.onCreate(savedInstanceState);
        context = this;
        mContext = this;
        // Registered here and removed in onDestroy, so AppManager holds every live screen.
        AppManager.getInstance().addActivity(this);
        // The first non-zero layout hook wins. If all three return zero, no content view is set.
        int layout = getLayoutId();
        if (layout == 0) {
            layout = getLayoutResId();
        }
        if (layout == 0) {
            layout = viewById();
        }
        if (layout != 0) {
            setContentView(layout);
        }
        // Every hook runs, so a subclass that overrides two similar ones gets both called, in this
        // order.
        findViews();
        initView();
        initViews();
        bindView();
        bindViews();
        afterExtras();
        init();
        initData();
        // savedInstanceState is null on a first start and holds state when recreated.
        initData(savedInstanceState);
        afterView();
    }

    @Override
    protected void onDestroy() {
        // Dismissed first, so no dialog stays attached to a destroyed window.
        hideLoading();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void initWindow() {
    }

    protected int getLayoutId() {
        return 0;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected int viewById() {
        return 0;
    }

    protected void afterExtras() {
    }

    protected void findViews() {
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void bindView() {
    }

    protected void bindViews() {
    }

    protected void init() {
    }

    protected void initData() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void afterView() {
    }

    /**
     * Unchecked cast: a wrong T fails with a ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    public <T extends View> T getViewById(int id) {
        return findView(id);
    }

    public void showLoading() {
        showLoading("加载中...", (LoadingDialog) null);
    }

    public void showLoading(String message, LoadingDialog dialog) {
        // Defaults: back cancels the dialog, a tap outside does not.
        showLoading(message, dialog, true, false);
    }

    public void showLoading(String message, Object dialog, boolean cancelable, boolean cancelOnTouchOutside) {
        // No dialog is shown while the screen is finishing.
        if (isFinishing()) {
            return;
        }
        // Any dialog already held is closed first, so only one is ever kept.
        hideLoading();
        // Anything that is not a LoadingDialog, null included, is replaced by a new one.
        loadingDialog = dialog instanceof LoadingDialog ? (LoadingDialog) dialog : new LoadingDialog(this);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        loadingDialog.show();
    }

    public void showLoadingDialog(String message, LoadingDialog dialog) {
        showLoading(message, dialog);
    }

    public void showLoadingMessage(String message, LoadingDialog dialog) {
        showLoading(message, dialog);
    }

    public void showProgressDialog() {
        showLoading();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was not showing.
        loadingDialog = null;
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgressDialog() {
        hideLoading();
    }

    public void showToast(Object message) {
        // String.valueOf shows null as "null" instead of failing.
        Toast.makeText(this, String.valueOf(message), Toast.LENGTH_SHORT).show();
    }

    public void showMessage(String message) {
        showToast(message);
    }

    /** A short message at the bottom of the screen that holds the view. */
    public void showSnackbar(View view, Object message) {
        // With no view to anchor to, it falls back to a toast.
        if (view == null) {
            showToast(message);
            return;
        }
        Snackbar.make(view, String.valueOf(message), Snackbar.LENGTH_SHORT).show();
    }

    public void showMessage(View view, Object message) {
        showSnackbar(view, message);
    }

    public void showTip(View view, Object message) {
        showSnackbar(view, message);
    }

    public Intent createIntent(Class<?> target) {
        return new Intent(this, target);
    }

    public Intent newIntent(Class<?> target) {
        return createIntent(target);
    }

    /** Starts an activity given by its class or by an intent. */
    public void openActivity(Object target) {
        // Anything that is not an Intent must be a Class, or the cast throws.
        startActivity(target instanceof Intent ? (Intent) target : createIntent((Class<?>) target));
    }

    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    public void launchActivity(Class<?> target) {
        openActivity(target);
    }

    public void startActivityByClass(Class<?> target) {
        openActivity(target);
    }

    public void startActivityWithIntent(Intent intent) {
        startActivity(intent);
    }

    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void launchForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void launchActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    // The list screens: a MaterialRefreshLayout around a MultiStateView. A tap on the error or
    // empty view shows the content again and starts a refresh, as in BaseFragment.

    /** The state view last given to the methods below; setEmptyText writes into it. */
    private com.elretra.manager.commonmodule.widget.MultiStateView refreshStateView;

    /** A tap on the error view of stateView restarts the refresh of refreshLayout. */
    public void initRefreshLayout(com.cjj.MaterialRefreshLayout refreshLayout,
                                  com.elretra.manager.commonmodule.widget.MultiStateView stateView) {
        refreshStateView = stateView;
        BaseFragment.retryOnTap(stateView,
                com.elretra.manager.commonmodule.widget.MultiStateView.ViewState.ERROR, refreshLayout);
    }

    /** A tap on the empty view of stateView restarts the refresh of refreshLayout. */
    public void initMultiStateView(com.cjj.MaterialRefreshLayout refreshLayout,
                                   com.elretra.manager.commonmodule.widget.MultiStateView stateView) {
        refreshStateView = stateView;
        BaseFragment.retryOnTap(stateView,
                com.elretra.manager.commonmodule.widget.MultiStateView.ViewState.EMPTY, refreshLayout);
    }

    /** Same as initMultiStateView. */
    public void initStateView(com.cjj.MaterialRefreshLayout refreshLayout,
                              com.elretra.manager.commonmodule.widget.MultiStateView stateView) {
        initMultiStateView(refreshLayout, stateView);
    }

    /** A tap on the error or the empty view of stateView restarts the refresh of refreshLayout. */
    public void bindRefreshStateViews(com.cjj.MaterialRefreshLayout refreshLayout,
                                      com.elretra.manager.commonmodule.widget.MultiStateView stateView) {
        initRefreshLayout(refreshLayout, stateView);
        // Binds both taps. refreshStateView ends up the same stateView either way.
        initMultiStateView(refreshLayout, stateView);
    }

    /**
     * The icon text and the message of the empty view of the state view bound above (an empty
     * icon text hides the icon).
     */
    public void setEmptyText(String icon, String message) {
        // Nothing bound yet: returns without effect.
        if (refreshStateView == null) {
            return;
        }
        android.view.View emptyView = refreshStateView.getView(
                com.elretra.manager.commonmodule.widget.MultiStateView.ViewState.EMPTY);
        // The state view has no empty view, so there is nothing to write.
        if (emptyView == null) {
            return;
        }
        android.widget.TextView iconView =
                (android.widget.TextView) emptyView.findViewById(com.elretra.manager.R.id.empty_icon_text);
        // Each text is set only when the empty view's layout has that id.
        if (iconView != null) {
            iconView.setText(icon);
            iconView.setVisibility(android.text.TextUtils.isEmpty(icon) ? View.GONE : View.VISIBLE);
        }
        android.widget.TextView textView =
                (android.widget.TextView) emptyView.findViewById(com.elretra.manager.R.id.empty_text);
        if (textView != null) {
            textView.setText(message);
        }
    }

    /** Shows the screen's label in the top bar (normal_topbar_title), when the screen has one. */
    public void setTopTitle() {
        android.widget.TextView title = (android.widget.TextView) findViewById(com.elretra.manager.R.id.normal_topbar_title);
        if (title != null) {
            // getTitle is the activity's label unless setTitle changed it.
            title.setText(getTitle());
        }
    }

    /** Ends the loading state once a screen's data has arrived. */
    public void setUi() {
        // Only hides the loading dialog. The screen's views are left as they are.
        hideLoading();
    }
}
