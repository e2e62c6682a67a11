package com.quavorix.mxplayer.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given number of pixels around every row, and above the first one.
 */
public class VP_SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VP_SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Only the first row gets top space, and later rows get it from the row above's bottom, so
        // the gaps between rows stay one space wide.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? space : 0;
    }
}
