package com.garrania.PageIndicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of short centred lines under a ViewPager, one per page, the current page's line
 * highlighted. It follows the pager's page changes.
 */
public class LinePageIndicator extends View {
	private ViewPager pager;
	private int current;
	private final Paint normal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float lineWidth, gap;

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		lineWidth = 12 * density;
		gap = 4 * density;
		normal.setStrokeWidth(2 * density);
		normal.setColor(0xFFBBBBBB);
		selected.setStrokeWidth(2 * density);
		selected.setColor(0xFF33B5E5);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				invalidate();
			}
		});
		current = pager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		if (pager != null) {
			pager.setCurrentItem(item);
		}
		current = item;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (normal.getStrokeWidth() + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		if (count == 0) {
			return;
		}
		float total = count * lineWidth + (count - 1) * gap;
		float x = (getWidth() - total) / 2;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			canvas.drawLine(x, y, x + lineWidth, y, i == current ? selected : normal);
			x += lineWidth + gap;
		}
	}
}
