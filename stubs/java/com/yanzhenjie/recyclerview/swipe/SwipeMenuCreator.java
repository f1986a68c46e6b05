// Stand-in for yanzhenjie SwipeRecyclerView SwipeMenuCreator: fills the menus of a new item.
package com.yanzhenjie.recyclerview.swipe;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
