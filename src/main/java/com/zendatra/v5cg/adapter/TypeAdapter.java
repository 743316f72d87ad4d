/*
 * Adapter for Type items that shows each name with a selected or unselected circle taken from
 * isSelect. The public constructor uses the category layout. The protected one accepts any layout
 * together with its text and image ids, so subclasses can reuse the binding with their own row.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.Type;

import java.util.List;

/**
 * Category cells: the name with a mark showing whether it is selected.
 */
public class TypeAdapter extends BaseAdapter {

	private Context context;
	private List<Type> datas;
	/**
	 * The ids are looked up inside whichever layout is inflated, so they must belong to that
	 * layout.
	 */
	private int layout, textId, imageId;

	public TypeAdapter(Context context, List<Type> datas) {
		this(context, datas, R.layout.item_type, R.id.item_type_text, R.id.item_type_image);
	}

	protected TypeAdapter(Context context, List<Type> datas, int layout, int textId, int imageId) {
		this.context = context;
		this.datas = datas;
		this.layout = layout;
		this.textId = textId;
		this.imageId = imageId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layout, null);
		}
		((TextView) convertView.findViewById(textId)).setText(datas.get(position).getName());
		((ImageView) convertView.findViewById(imageId)).setImageResource(
				datas.get(position).isSelect() ? R.drawable.green_circle_select : R.drawable.green_circle_unselect);
		return convertView;
	}
}
