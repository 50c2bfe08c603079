package com.elretra.manager.commonmodule;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * A fragment that loads when the user first sees it, for the pages of a ViewPager whose
 * neighbours are created before they are shown.
 * <p>
 * Visibility comes from setUserVisibleHint (the pager marks its current page), from
 * onHiddenChanged (show/hide transactions) and, for a fragment that is simply added, from its view
 * being ready while the hint is still true. Hook order: the BaseFragment hooks (viewById,
 * bindView, afterView) first; then, once the view exists (onActivityCreated) and the fragment is
 * visible, {@link #onFirstUserVisible()} followed by {@link #loadOnVisible()}; each later time it
 * becomes visible {@link #onUserVisible()}, and each time it is hidden {@link #onUserInvisible()}.
 * When the view is destroyed and made again (a pager page that went far off screen), the
 * first-visible hooks run again for the new view.
 */
public class BaseLazyFragment extends BaseFragment {
    /**
     * True from onActivityCreated until onDestroyView. Until then the visibility calls only record
     * the hint.
     */
    private boolean viewPrepared;
    /**
     * Stays true until the first dispatch for the current view.
     */
    private boolean firstVisible = true;
    /**
     * Guards against repeats: a second visible call, or an invisible call with nothing shown,
     * fires no hook.
     */
    private boolean shownToUser;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewPrepared = true;
        // A pager sets the hint before the view exists. This dispatches that pending visibility,
        // and also covers a plainly added fragment, whose hint is true by default.
        if (getUserVisibleHint() && !isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewPrepared) {
            return;
        }
        if (isVisibleToUser) {
            dispatchVisible();
        } else {
            dispatchInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!viewPrepared) {
            return;
        }
        if (hidden) {
            dispatchInvisible();
        } else if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    @Override
    public void onDestroyView() {
        // Reset so that a new view gets onFirstUserVisible and loadOnVisible again. No
        // onUserInvisible is fired on destroy.
        viewPrepared = false;
        firstVisible = true;
        shownToUser = false;
        super.onDestroyView();
    }

    private void dispatchVisible() {
        if (shownToUser) {
            return;
        }
        shownToUser = true;
        if (firstVisible) {
            firstVisible = false;
            onFirstUserVisible();
            loadOnVisible();
        } else {
            onUserVisible();
        }
    }

    private void dispatchInvisible() {
        if (!shownToUser) {
            return;
        }
        shownToUser = false;
        onUserInvisible();
    }

    /** The first time the user sees this fragment's view: the place for its first load. */
    public void onFirstUserVisible() {
    }

    /** Right after onFirstUserVisible: loads what the page shows. */
    public void loadOnVisible() {
    }

    /** Each later time the fragment becomes visible. */
    public void onUserVisible() {
    }

    /** Each time the fragment is hidden after being shown. */
    public void onUserInvisible() {
    }
}
