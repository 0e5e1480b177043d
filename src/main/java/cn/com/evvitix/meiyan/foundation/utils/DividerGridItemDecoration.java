/*
 * Gives every grid cell the same 2 dp gap on its right and bottom edges, converted to pixels once
 * in the constructor.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格列表的间隔线：每格右侧与下方留出间隔，露出列表背景
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int mDividerSize;

    public DividerGridItemDecoration(Context context) {
        mDividerSize = DisplayUtil.dp2px(context, 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Left and top stay 0, so the first column and the first row touch the list's edges.
        outRect.set(0, 0, mDividerSize, mDividerSize);
    }
}
