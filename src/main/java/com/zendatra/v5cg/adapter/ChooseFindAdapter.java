/*
 * List adapter for a fixed array of names. It highlights the single row whose index equals
 * positionItem, using the theme colour and a visible icon.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendatra.v5cg.R;

/**
 * Rows of the section chooser; the row at positionItem (the current section) carries the mark.
 */
public class ChooseFindAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Index of the marked row; a value outside 0 to length-1 marks no row.
	 */
	private int positionItem;
	private String[] datas;

	public ChooseFindAdapter(Context context, int positionItem, String[] datas) {
		this.context = context;
		this.positionItem = positionItem;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_choosefind_item, null);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_name_choosefind_item);
		nameView.setText(datas[position]);
		// Both the colour and the icon are set on every bind, because recycled rows may still
		// carry the previous row's mark.
		nameView.setTextColor(context.getResources().getColor(position == positionItem ? R.color.theme : R.color.black));
		// INVISIBLE rather than GONE keeps the icon's space, so the names stay aligned.
		convertView.findViewById(R.id.iv_icon_choosefind_item).setVisibility(position == positionItem ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
