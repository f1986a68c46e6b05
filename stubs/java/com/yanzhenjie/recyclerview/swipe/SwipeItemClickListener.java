// Stand-in for yanzhenjie SwipeRecyclerView SwipeItemClickListener: a tap on an item (position without headers).
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
