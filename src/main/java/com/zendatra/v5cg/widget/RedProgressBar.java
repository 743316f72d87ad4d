/*
 * Draws a bar as a gray rounded rectangle filling the view, with a red rounded rectangle over it
 * whose width is progress / max of the view width. Neither setter calls invalidate, so a new value
 * shows at the next draw.
 */
package com.zendatra.v5cg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RedProgressBar extends View {

	private Paint grayPaint, redPaint;
	private int max, progress;

	public RedProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RedProgressBar(Context context) {
		super(context);
		init();
	}

	private void init() {
		grayPaint = new Paint();
		grayPaint.setARGB(0xff, 0xb0, 0xb0, 0xb0);
		redPaint = new Paint();
		redPaint.setARGB(0xff, 0xf5, 0x43, 0x37);
		max = 100;
		progress = 0;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		canvas.drawRoundRect(rect, 6, 6, grayPaint);
		// With max 0 only the gray track is drawn.
		if (max != 0) {
			// Double arithmetic keeps small ratios from becoming 0: progress 30, max 100, width
			// 200 gives 60.
			rect.right = (float) (progress * 1.0 / max * getWidth());
			canvas.drawRoundRect(rect, 6, 6, redPaint);
		}
	}
}
