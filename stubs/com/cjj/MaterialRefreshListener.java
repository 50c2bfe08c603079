// Stand-in for the MaterialRefreshLayout library (com.cjj), which no registry serves.
package com.cjj;

/**
 * Hooks of a MaterialRefreshLayout. Callers override either the named pair (onRefresh,
 * onRefreshLoadMore) or the shrunk pair (a = refresh, b = load more); the named hooks hand over
 * to the shrunk ones, so each refresh reaches the caller's override exactly once.
 */
public abstract class MaterialRefreshListener {
    public void onRefresh(MaterialRefreshLayout layout) {
        a(layout);
    }

    public void onRefreshLoadMore(MaterialRefreshLayout layout) {
        b(layout);
    }

    /** Pull-to-refresh (shrunk name). */
    public void a(MaterialRefreshLayout layout) {
    }

    /** Load more (shrunk name). */
    public void b(MaterialRefreshLayout layout) {
    }
}
