// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.b;

import com.scwang.smartrefresh.layout.a.j;

/** Refresh listener (shrunk name): b is called when a refresh starts. */
public interface d {
    void b(j refreshLayout);
}
