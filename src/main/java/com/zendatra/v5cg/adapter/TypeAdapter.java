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

	public TypeAdapter(Context context, List<Type> datas) {
		this.context = context;
		this.datas = datas;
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
			convertView = View.inflate(context, R.layout.item_type, null);
		}
		((TextView) convertView.findViewById(R.id.item_type_text)).setText(datas.get(position).getName());
		((ImageView) convertView.findViewById(R.id.item_type_image)).setImageResource(
				datas.get(position).isSelect() ? R.drawable.green_circle_select : R.drawable.green_circle_unselect);
		return convertView;
	}
}
