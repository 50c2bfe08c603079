// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.api;

/** The refresh layout as OnRefreshListener receives it; SmartRefreshLayout is one. */
public interface RefreshLayout {
}
