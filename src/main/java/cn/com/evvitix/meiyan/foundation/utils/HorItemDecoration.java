/*
 * Adds a fixed gap after every RecyclerView item except the last, on the right for horizontal
 * lists and below for vertical ones.
 */
package cn.com.evvitix.meiyan.foundation.utils;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorItemDecoration extends RecyclerView.ItemDecoration {

    private int mRightOffset;
    private int mOrientation;

    public HorItemDecoration(int rightOffset,int orientation) {
        this.mRightOffset = rightOffset;
        this.mOrientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 没有 ViewHolder 时位置为 -1
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // An item not bound to the adapter has position -1 (NO_POSITION); it still gets the gap
        // unless the adapter is empty, where -1 equals allCount - 1.
        int itemPosition = holder != null ? holder.getAdapterPosition() : RecyclerView.NO_POSITION;
        int allCount = parent.getAdapter().getItemCount();
        // With 5 items, position 4 gets zero offsets and positions 0 to 3 get mRightOffset.
        if (itemPosition == (allCount - 1)) {
            outRect.set(0, 0, 0, 0);
            return;
        } else {
            Log.d("",itemPosition+","+(allCount-1));
            // Any orientation value other than HORIZONTAL is treated as vertical.
            if(mOrientation == RecyclerView.HORIZONTAL){
                outRect.set(0, 0, mRightOffset, 0);
            }else {
                outRect.set(0, 0, 0, mRightOffset);
            }
        }

    }
}
