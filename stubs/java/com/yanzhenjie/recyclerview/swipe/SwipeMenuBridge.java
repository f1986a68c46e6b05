// Stand-in for yanzhenjie SwipeRecyclerView SwipeMenuBridge: the tapped menu button's row.
package com.yanzhenjie.recyclerview.swipe;

import androidx.recyclerview.widget.RecyclerView;

import com.swipereveallayout.SwipeRevealLayout;

public class SwipeMenuBridge {
    private final SwipeRevealLayout layout;
    private final RecyclerView.ViewHolder holder;
    private final int headerCount;

    SwipeMenuBridge(SwipeRevealLayout layout, RecyclerView.ViewHolder holder, int headerCount) {
        this.layout = layout;
        this.holder = holder;
        this.headerCount = headerCount;
    }

    public void closeMenu() {
        layout.close(true);
    }

    public int getAdapterPosition() {
        return holder.getAdapterPosition() - headerCount;
    }
}
