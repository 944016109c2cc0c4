// Stand-in for SmartRefreshLayout 1.x (not served here): decides whether the content may refresh or load more.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface ScrollBoundaryDecider {
    boolean canRefresh(View content);

    boolean canLoadMore(View content);
}
