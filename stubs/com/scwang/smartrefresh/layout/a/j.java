// Stand-in for the SmartRefreshLayout library (com.scwang.smartrefresh), which no registry serves.
package com.scwang.smartrefresh.layout.a;

/** The refresh layout as the shrunk listeners (b.d, b.e) receive it; SmartRefreshLayout is one. */
public interface j {
}
