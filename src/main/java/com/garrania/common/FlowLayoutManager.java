package com.garrania.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out left to right, starting a new line when the next one does not fit (tag
 * clouds). All items are laid out; the list scrolls vertically when they are taller than it.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
	private int scrollY;
	private int contentHeight;

	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public boolean isAutoMeasureEnabled() {
		return true;
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		detachAndScrapAttachedViews(recycler);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getItemCount(); i++) {
			View child = recycler.getViewForPosition(i);
			addView(child);
			measureChildWithMargins(child, 0, 0);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
			int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
			if (x > 0 && x + w > width) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			int left = getPaddingLeft() + x + lp.leftMargin;
			int top = getPaddingTop() + y + lp.topMargin - scrollY;
			layoutDecorated(child, left, top, left + getDecoratedMeasuredWidth(child), top + getDecoratedMeasuredHeight(child));
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
		contentHeight = y + lineHeight;
		int laidOutScrollY = scrollY;
		scrollY = Math.max(0, Math.min(scrollY, contentHeight - visibleHeight()));
		offsetChildrenVertical(laidOutScrollY - scrollY);
	}

	private int visibleHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	public boolean canScrollVertically() {
		return true;
	}

	@Override
	public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
		int max = Math.max(0, contentHeight - visibleHeight());
		int consumed = Math.max(-scrollY, Math.min(dy, max - scrollY));
		scrollY += consumed;
		offsetChildrenVertical(-consumed);
		return consumed;
	}
}
