// Stand-in for yanzhenjie SwipeRecyclerView OnItemStateChangedListener: drag/swipe state of an item (ItemTouchHelper ACTION_STATE_*).
package com.yanzhenjie.recyclerview.swipe.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemStateChangedListener {
    void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);
}
