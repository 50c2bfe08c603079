// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

/** Refresh and load-more listener (shrunk name): b refreshes (from d), a loads the next page. */
public interface e extends d {
    void a(j refreshLayout);
}
