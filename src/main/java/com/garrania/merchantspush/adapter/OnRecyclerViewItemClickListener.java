/*
 * Callback for a clicked row, receiving the row view and its item; BusinessGoodsListAdapter passes
 * the view's tag as the item.
 */
package com.garrania.merchantspush.adapter;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
     void onItemClick(View view, Object entity);
}
