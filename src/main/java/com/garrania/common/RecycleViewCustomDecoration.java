package com.garrania.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A 1dp light divider between the rows (vertical lists) or columns (horizontal lists) of a
 * RecyclerView; none after the last one.
 */
public class RecycleViewCustomDecoration extends RecyclerView.ItemDecoration {
	private final int orientation;
	private final int size;
	private final Paint paint = new Paint();

	public RecycleViewCustomDecoration(Context context, int orientation) {
		this.orientation = orientation;
		size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
		paint.setColor(0xFFE5E5E5);
	}

	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		boolean last = parent.getChildAdapterPosition(view) == state.getItemCount() - 1;
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, last ? 0 : size);
		} else {
			outRect.set(0, 0, last ? 0 : size, 0);
		}
	}

	@Override
	public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			if (orientation == LinearLayoutManager.VERTICAL) {
				c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
			} else {
				c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
			}
		}
	}
}
