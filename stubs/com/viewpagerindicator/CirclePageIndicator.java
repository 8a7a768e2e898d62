/*
 * Stand-in for the page indicator library, which can't be had here: one dot per page of the bound
 * ViewPager, the current one filled.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CirclePageIndicator extends View {

	ViewPager viewPager;
	ViewPager.OnPageChangeListener listener;
	int currentItem;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(2);
	}

	/**
	 * Unlike the library, which registers itself as the pager's page listener to follow swipes and
	 * forward them, this stub only copies the current page once.
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		currentItem = pager.getCurrentItem();
		invalidate();
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void notifyDataSetChanged() {
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public int getPageCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		float radius = getHeight() / 3f;
		float start = getWidth() / 2f - (count - 1) * radius * 1.5f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == currentItem ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
		}
	}
}
