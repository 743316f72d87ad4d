/*
 * Shows a list of strings as a horizontal row of single-line TextViews and reuses them across
 * setData calls. notifyDataChange keeps textViews the same length as datas: it changes the text of
 * existing views, adds new ones at the end when the list grows and removes those past the end when
 * it shrinks.
 */
package com.zendatra.v5cg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 选身份提交的擅长标签
 */
public class GoodAtView extends LinearLayout {

	private List<String> datas;

	public GoodAtView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public GoodAtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GoodAtView(Context context) {
		super(context);
		init();
	}

	private void init() {
		datas = new ArrayList<String>();
		textViews = new ArrayList<TextView>();
	}

	/**
	 * The list is copied, so later changes to the caller's list have no effect. A value of -1 for
	 * background or textColor keeps the default, and both are used only for new views; reused
	 * views keep the style they were created with.
	 */
	public void setData(List<String> datas, int background, int textColor) {
		this.datas.clear();
		this.datas.addAll(datas);
		notifyDataChange(background, textColor);
	}

	private List<TextView> textViews;

	@SuppressWarnings("deprecation")
	private void notifyDataChange(int background, int textColor) {

		// Equal sizes also take this branch and only update text.
		if (textViews.size() <= datas.size()) {
			for (int i = 0; i < datas.size(); i++) {
				if (i < textViews.size()) {
					textViews.get(i).setText(datas.get(i));
				} else {
					TextView textView = new TextView(getContext());
					if (background != -1) {
						textView.setBackgroundResource(background);
					}

					textView.setGravity(Gravity.CENTER_VERTICAL);
					textView.setText(datas.get(i));
					textView.setSingleLine();
					if (textColor != -1) {
						// textColor is a color resource id, resolved here through the resources.
						textView.setTextColor(getResources().getColor(textColor));
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// Padding and margin are in pixels, not dp.
					textView.setPadding(10, 2, 10, 2);
					lp.setMargins(0, 0, 10, 0);
					addView(textView, lp);
					textViews.add(textView);
				}
			}
		} else {
			for (int i = 0; i < textViews.size(); i++) {
				if (i < datas.size()) {
					textViews.get(i).setText(datas.get(i));
				} else {
					// More views than strings: the extra views leave the layout here and the list
					// below.
					removeView(textViews.get(i));
				}
			}
			// With 5 views and 3 strings, indices 3 and 4 were removed above and subList(3,
			// 5).clear() leaves 3 entries.
			textViews.subList(datas.size(), textViews.size()).clear();
		}
	}
}
