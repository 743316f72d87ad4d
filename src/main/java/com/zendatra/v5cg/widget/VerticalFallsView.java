/*
 * Splits a list of Cate items into two side-by-side ScrollListViews, putting them in alternate
 * columns. setCates appends items in turn to the left and right lists that the two adapters were
 * built on, and notifyDataSetChanged redraws both. Item clicks in either column are turned back
 * into the item's overall index before reaching the listener set by setOnItemClickListener.
 * cleanImage empties both columns and makes the next item start on the left.
 */
package com.zendatra.v5cg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.StaggeredGridAdapter;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 不规则控件（主要是不同高度）
 */
public class VerticalFallsView extends LinearLayout {

	private ScrollListView leftList, rightList;
	private List<Cate> leftListDatas, rightListDatas;
	private StaggeredGridAdapter leftAdapter, rightAdapter;
	/**
	 * Total items added since the last cleanImage, returned by getCount.
	 */
	private int count;
	/**
	 * Column that receives the next item.
	 */
	private boolean isLeft = true;
	private int width;
	private int maxH;

	public VerticalFallsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalFallsView(Context context) {
		super(context);
		init();
	}

	private AdapterView.OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private void init() {
		leftListDatas = new ArrayList<Cate>();
		rightListDatas = new ArrayList<Cate>();

		// Each adapter shares its list with this view, so items added to the list show after
		// notifyDataSetChanged.
		leftAdapter = new StaggeredGridAdapter(getContext(), leftListDatas);
		rightAdapter = new StaggeredGridAdapter(getContext(), rightListDatas);

		View.inflate(getContext(), R.layout.view_vertical_falls, this);
		leftList = (ScrollListView) findViewById(R.id.view_vertical_falls_list_left);
		leftList.setAdapter(leftAdapter);

		rightList = (ScrollListView) findViewById(R.id.view_vertical_falls_list_right);
		rightList.setAdapter(rightAdapter);

		leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClickListener != null) {
					// Left row p holds overall item 2p, so row 2 gives 4; parent is passed as null
					// and id is the clicked view's id.
					onItemClickListener.onItemClick(null, view, position * 2, view.getId());
				}

			}
		});
		rightList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (onItemClickListener != null) {
					// Right row p holds overall item 2p + 1, so row 2 gives 5.
					onItemClickListener.onItemClick(null, view, position * 2 + 1, view.getId());
				}

			}
		});

		// Half the window width less the result of WindowUtils.px2dip for 90; maxH is three times
		// that.
		width = WindowUtils.getWindowWidth(getContext()) / 2 - WindowUtils.px2dip(getContext(), 90f);
		maxH = width * 3;
	}

	public int getCount() {
		return count;
	}

	public void notifyDataSetChanged() {
		leftAdapter.notifyDataSetChanged();
		rightAdapter.notifyDataSetChanged();
	}

	public void cleanImage() {
		leftListDatas.clear();
		rightListDatas.clear();
		count = 0;
		// Resetting to left keeps the 2p and 2p + 1 mapping valid for the next items. The lists
		// are not redrawn until notifyDataSetChanged.
		isLeft = true;
	}

	/**
	 * Items alternate between the columns across calls, starting left after cleanImage. The lists
	 * are appended to, not replaced, and nothing is redrawn until notifyDataSetChanged.
	 */
	public void setCates(List<Cate> cates) {
		for (int i = 0; i < cates.size(); i++) {
			if (isLeft) {
				leftListDatas.add(cates.get(i));
			} else {
				rightListDatas.add(cates.get(i));
			}
			// After 3 items the flag is false, so the next call starts on the right.
			isLeft = !isLeft;
			count++;
		}
	}
}
