package com.elretra.manager.commonmodule.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Shows one page (a fragment) at a time in a container view, as the tabs of a home screen do.
 * Each page is added the first time it is shown and afterwards only hidden and shown again, so it
 * keeps its state. The pages come from an {@link Adapter}; the current index is kept across a
 * re-creation of the activity with saveState / restoreState, and pages the FragmentManager has
 * brought back are reused rather than added twice.
 */
public class PageSwitcher {
    private static final String KEY_INDEX = "page_switcher_index";
    /**
     * Tags are tied to the page index so that fragments the FragmentManager restores are found
     * again by index.
     */
    private static final String TAG_PREFIX = "page_switcher_";

    /** The pages of a PageSwitcher. */
    public interface Adapter {
        int getCount();

        Fragment getItem(int position);
    }

    private final FragmentManager fragmentManager;
    private final Adapter adapter;
    private final int containerId;
    /**
     * -1 means no switch yet; getCurrentIndex then falls back to defaultIndex.
     */
    private int currentIndex = -1;
    private int defaultIndex;

    public PageSwitcher(FragmentManager fragmentManager, Adapter adapter, int containerId) {
        this.fragmentManager = fragmentManager;
        this.adapter = adapter;
        this.containerId = containerId;
    }

    /** The page to show while none has been switched to yet. */
    public void setDefaultIndex(int index) {
        defaultIndex = index;
    }

    /** The page shown, or the default page before the first switch. */
    public int getCurrentIndex() {
        return currentIndex >= 0 ? currentIndex : defaultIndex;
    }

    /**
     * A null bundle is ignored.
     */
    public void saveState(Bundle outState) {
        if (outState != null) {
            outState.putInt(KEY_INDEX, getCurrentIndex());
        }
    }

    /** Takes back the page index saved by saveState; nothing happens without a saved state. */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_INDEX)) {
            defaultIndex = savedInstanceState.getInt(KEY_INDEX);
            // The saved index is only a default: getCurrentIndex reports it until the first
            // switchTo.
            currentIndex = -1;
        }
    }

    /** Shows the page at index and hides the others. */
    public void switchTo(int index) {
        // An out-of-range index or missing adapter changes nothing, including currentIndex.
        if (adapter == null || index < 0 || index >= adapter.getCount()) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Every other page found by tag is hidden, restored ones included.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i == index) {
                continue;
            }
            Fragment other = fragmentManager.findFragmentByTag(TAG_PREFIX + i);
            if (other != null && !other.isHidden()) {
                transaction.hide(other);
            }
        }
        Fragment page = fragmentManager.findFragmentByTag(TAG_PREFIX + index);
        if (page == null) {
            // getItem is asked only when no fragment carries the tag. A fragment it returns that
            // is already added is shown, not added a second time.
            page = adapter.getItem(index);
            if (page.isAdded()) {
                transaction.show(page);
            } else {
                transaction.add(containerId, page, TAG_PREFIX + index);
            }
        } else {
            transaction.show(page);
        }
        // The commit does not throw after the activity has saved its state, but the change can
        // then be lost. The commit runs later, while currentIndex is set at once.
        transaction.commitAllowingStateLoss();
        currentIndex = index;
    }
}
