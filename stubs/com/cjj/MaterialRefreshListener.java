// Stand-in for the MaterialRefreshLayout library (com.cjj), which no registry serves.
package com.cjj;

/** Hooks of a MaterialRefreshLayout: onRefresh for pull-to-refresh, onRefreshLoadMore for load more. */
public abstract class MaterialRefreshListener {
    public abstract void onRefresh(MaterialRefreshLayout layout);

    public void onRefreshLoadMore(MaterialRefreshLayout layout) {
    }
}
