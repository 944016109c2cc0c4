// Shim for recycler-view-divider 3.3.0 (served): StaggeredDividerDecoration.builder(ctx), which Kotlin cannot see there.
// The library's class is a @file:JvmName facade, and its build() gives a BaseDividerItemDecoration that one caller keeps
// as a StaggeredDividerDecoration; so this class is that decoration, laying out and drawing through the library's own.
package com.fondesa.recyclerviewdivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public final class StaggeredDividerDecoration extends BaseDividerItemDecoration {
    private final BaseDividerItemDecoration inner;

    private StaggeredDividerDecoration(BaseDividerItemDecoration inner) { super(false); this.inner = inner; }

    public static Builder builder(Context context) { return new Builder(context); }

    @Override
    protected void getItemOffsets(RecyclerView.LayoutManager layoutManager, Rect outRect, View itemView, int itemCount, int itemIndex) {
        inner.getItemOffsets(layoutManager, outRect, itemView, itemCount, itemIndex);
    }

    @Override
    protected void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.LayoutManager layoutManager, int itemCount) {
        inner.onDraw(canvas, recyclerView, layoutManager, itemCount);
    }

    public static final class Builder {
        private final StaggeredDividerBuilder builder;

        private Builder(Context context) { builder = new StaggeredDividerBuilder(context); }

        public Builder color(int color) { builder.color(color); return this; }

        public Builder size(int size, int sizeUnit) { builder.size(size, sizeUnit); return this; }

        public StaggeredDividerDecoration build() { return new StaggeredDividerDecoration(builder.build()); }
    }
}
