/*
 * Custom wheel picker that draws the adapter's items stacked vertically around the current item
 * and lets the user drag or fling between them. Drag and fling both move a pixel offset through
 * scrollBy, which changes the current item once the offset passes half an item and notifies every
 * changing listener. A Scroller drives flings and the final snap animation through computeScroll,
 * and every motion ends with the offset settled at 0 on a whole item.
 */
package com.zendatra.v5cg.region;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：竖直排列adapter的条目，居中的为当前条目，拖动或快速滑动后停在某一条目上
 */
public class WheelView extends View {
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	/**
	 * Five rows are visible; the height the view asks for is five item heights.
	 */
	private final int visibleItems = 5;
	private final int itemHeight;
	/** 拖动中当前条目偏离中心的像素 */
	private float offset;
	private float lastY;
	/**
	 * Last Scroller y already applied, so computeScroll passes only the difference to scrollBy;
	 * reset to 0 because each fling and snap start from y 0.
	 */
	private int lastScrollerY;
	private final Scroller scroller;
	private VelocityTracker tracker;
	/**
	 * Item views cached by drawing slot, not by adapter index, and handed back to the adapter as
	 * convertView for reuse.
	 */
	private final List<View> itemViews = new ArrayList<View>();
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint linePaint = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 40 density-independent pixels, e.g. 120px on a density 3 screen.
		itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
		scroller = new Scroller(context);
		linePaint.setColor(0xffdddddd);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Clearing the cache makes the new adapter build fresh views; currentItem is kept, so
		// callers reset it after switching adapters.
		itemViews.clear();
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		offset = 0;
		// Stops any running fling or snap so it cannot move the wheel away from the item just set.
		scroller.forceFinished(true);
		changeItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int count() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeItem(int index) {
		// Out-of-range or unchanged indices are ignored and no listener is called, so setting the
		// current item again fires nothing.
		if (index < 0 || index >= count() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec; height asks for five items unless the parent's spec
		// limits it.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int top = (getHeight() - itemHeight) / 2;
		// half is 3, so slots 0 to 6 draw items current-3 to current+3: one more on each side than
		// the five visible rows, so rows half scrolled in are also drawn.
		int half = visibleItems / 2 + 1;
		for (int k = 0; k <= 2 * half; k++) {
			int index = currentItem - half + k;
			if (index < 0 || index >= count()) {
				continue;
			}
			// Pads the cache with nulls so slot k exists before it is read and set.
			while (itemViews.size() <= k) {
				itemViews.add(null);
			}
			View view = viewAdapter.getItem(index, itemViews.get(k), null);
			itemViews.set(k, view);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), itemHeight);
			canvas.save();
			// Example: height 600 and item height 120 give top 240; item current+1 is drawn at 360
			// plus the drag offset.
			canvas.translate(0, top + (index - currentItem) * itemHeight + offset);
			view.draw(canvas);
			canvas.restore();
		}
		// The two lines frame the centre row, which holds the current item.
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no items touches are not consumed, so the parent handles them.
		if (count() == 0) {
			return false;
		}
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				lastY = event.getY();
				// Stops the parent from taking the gesture while the wheel is being dragged.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				scrollBy(event.getY() - lastY);
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Velocity in pixels per second.
				tracker.computeCurrentVelocity(1000);
				int velocity = (int) tracker.getYVelocity();
				tracker.recycle();
				tracker = null;
				lastScrollerY = 0;
				if (Math.abs(velocity) > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity()) {
					// The fling range is bounded to the height of all items either way; scrollBy
					// also stops at the first and last items.
					scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * count(), itemHeight * count());
				} else {
					// A slow release skips the fling and just animates back to the nearest item
					// centre.
					snap();
				}
				invalidate();
				break;
		}
		return true;
	}

	/** 移动dy像素，越过半个条目就换到相邻条目，到两端为止 */
	private void scrollBy(float dy) {
		offset += dy;
		// Example: item height 120, current item 3, offset 0, drag down 70: offset 70 rounds to
		// shift 1, target 2, offset becomes -50, so item 2 is now current and drawn 50px above
		// centre.
		int shift = Math.round(offset / itemHeight);
		int target = Math.max(0, Math.min(count() - 1, currentItem - shift));
		offset -= (currentItem - target) * itemHeight;
		changeItem(target);
		// At the first item the wheel cannot move further down, and at the last item not further
		// up, so the offset is dropped there.
		if ((currentItem == 0 && offset > 0) || (currentItem == count() - 1 && offset < 0)) {
			offset = 0;
		}
		invalidate();
	}

	/** 回到最近条目的中心 */
	private void snap() {
		// Rounding keeps the animated distance in whole pixels so the snap ends exactly at offset
		// 0.
		offset = Math.round(offset);
		if (offset != 0) {
			lastScrollerY = 0;
			// Animates by the negative of the offset over 200 ms; computeScroll feeds each step to
			// scrollBy.
			scroller.startScroll(0, 0, 0, (int) -offset, 200);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollerY);
			lastScrollerY = y;
			if (scroller.isFinished()) {
				// When a fling stops between items, a snap animation starts to centre the nearest
				// one.
				snap();
			}
			// Invalidating keeps the view drawing, which calls computeScroll again until the
			// scroller finishes.
			invalidate();
		}
	}
}
