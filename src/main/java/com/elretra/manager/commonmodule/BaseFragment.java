package com.elretra.manager.commonmodule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.elretra.manager.commonmodule.widget.MultiStateView;
import com.elretra.manager.commonmodule.widget.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the app's fragments. An RxFragment, so subclasses can tie requests to its life with
 * bindUntilEvent(FragmentEvent).
 * <p>
 * Hook order: onAttach keeps the {@link #context}; onCreateView inflates {@link #viewById()} (the
 * inflated root is {@link #rootView}, also given by {@link #getRootView()}); onViewCreated then
 * calls {@link #bindView(View)} with that root and after it {@link #afterView()}. All hooks are
 * empty here; subclasses override the ones they use.
 */
public class BaseFragment extends RxFragment {
    /**
     * Kept from onAttach and not cleared on detach, so toast can still use it once getActivity is
     * null.
     */
    protected Context context;
    /** The root of the fragment's layout, set as soon as it is inflated. */
    protected View rootView;
    /**
     * At most one dialog at a time: showWaitingProgress dismisses the earlier one before making a
     * new one.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = viewById();
        // With layout 0 this gives Fragment's default view, which is null unless a subclass
        // overrides it; with no view, onViewCreated does not run, so bindView and afterView are
        // skipped. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        rootView = layout != 0 ? inflater.inflate(layout, container, false)
                : super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses the view the framework passes in, so rootView matches it even when a subclass
        // overrides onCreateView.
        rootView = view;
        bindView(view);
        afterView();
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes, so the dialog does not stay on the activity's window
        // after the fragment's screen is gone.
        dismissProgress();
        super.onDestroyView();
    }

    /** The layout of the fragment; 0 for none. */
    public int viewById() {
        return 0;
    }

    /** Finds the views of the freshly inflated layout. */
    public void bindView(View rootView) {
    }

    /** Runs after bindView: fills the views and starts the first load. */
    public void afterView() {
    }

    public View getRootView() {
        return rootView;
    }

    /** The view with the given id under parent, cast to what the caller assigns it to. */
    @SuppressWarnings("unchecked")
    public <T extends View> T $(View parent, int id) {
        // A null parent gives null. The cast is unchecked, so a wrong target type fails with
        // ClassCastException where the caller assigns the result.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    /**
     * A tap on the empty view of stateView shows the content again and starts a refresh, which
     * reloads the first page.
     */
    public void EmptyViewClicked(final MaterialRefreshLayout refreshLayout, final MultiStateView stateView) {
        retryOnTap(stateView, MultiStateView.ViewState.EMPTY, refreshLayout);
    }

    /**
     * A tap on the error view of stateView shows the content again and starts a refresh, which
     * reloads the first page.
     */
    public void initErrorViewClickEvent(final MaterialRefreshLayout refreshLayout, final MultiStateView stateView) {
        retryOnTap(stateView, MultiStateView.ViewState.ERROR, refreshLayout);
    }

    /**
     * Shared by the empty and error handlers; each call replaces the view's earlier click
     * listener, so calling it again adds no second listener.
     */
    static void retryOnTap(final MultiStateView stateView, MultiStateView.ViewState state,
                           final MaterialRefreshLayout refreshLayout) {
        // No state view, or no view for that state: nothing is wired.
        if (stateView == null) {
            return;
        }
        View view = stateView.getView(state);
        if (view == null) {
            return;
        }
        // Made clickable so the taps reach this listener.
        view.setClickable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateView.setViewState(MultiStateView.ViewState.CONTENT);
                if (refreshLayout != null) {
                    refreshLayout.autoRefresh();
                }
            }
        });
    }

    public void toast(Object message) {
        // Prefers the current activity and falls back to the last attached context. A null message
        // shows nothing.
        Context ctx = getActivity() != null ? getActivity() : context;
        if (ctx != null && message != null) {
            Toast.makeText(ctx, String.valueOf(message), Toast.LENGTH_SHORT).show();
        }
    }

    /** A short message at the bottom of the screen that holds the view (a toast without one). */
    public void showSnackBar(View view, Object message) {
        // A null message goes on to toast, which drops it, so nothing is shown.
        if (view == null || message == null) {
            toast(message);
            return;
        }
        Snackbar.make(view, String.valueOf(message), Snackbar.LENGTH_SHORT).show();
    }

    /** A modal "please wait" dialog, until dismissProgress. */
    public void showWaitingProgress() {
        // No dialog for a missing or finishing activity, whose window can no longer take one.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        dismissProgress();
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("加载中...");
        // Back cancels the dialog, but a touch outside does not. A cancelled dialog stays
        // referenced until dismissProgress clears it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void dismissProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog is no longer showing, for example after Back cancelled it.
        loadingDialog = null;
    }

    /** An intent to open the given activity from this fragment's activity. */
    public Intent buildIntent(Class<?> target) {
        // Needs the fragment attached, since the intent takes getActivity as its context.
        return new Intent(getActivity(), target);
    }

    /** Starts an activity given by its class or by an intent. */
    public void launchActivity(Object target) {
        // Any target that is not an Intent must be a Class, or the cast throws ClassCastException.
        startActivity(target instanceof Intent ? (Intent) target : buildIntent((Class<?>) target));
    }

    /**
     * Same as launchActivity.
     */
    public void openActivity(Object target) {
        launchActivity(target);
    }

    /**
     * Same as launchActivity, for a class.
     */
    public void openClass(Class<?> target) {
        launchActivity(target);
    }

    /**
     * launch, launchIntent and openIntent all just start the given intent.
     */
    public void launch(Intent intent) {
        startActivity(intent);
    }

    public void launchIntent(Intent intent) {
        startActivity(intent);
    }

    public void openIntent(Intent intent) {
        startActivity(intent);
    }

    /** Starts the activity for a result that comes back to this fragment's onActivityResult. */
    public void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    /**
     * Same as startForResult.
     */
    public void openActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }
}
