/*
 * Shows the history strings of the caller's list, each with a delete button. Delete removes that
 * entry directly from the shared list and refreshes, so the caller's list changes without any
 * callback.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import com.zendatra.v5cg.R;

/**
 * Search history rows. The delete button removes its entry from the caller's list.
 */
public class SearchListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<String> datas;

	public SearchListAdapter(Context context, List<String> datas) {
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
			convertView = View.inflate(context, R.layout.adapter_searchlist_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name_searchlist_item)).setText(datas.get(position));
		View delView = convertView.findViewById(R.id.tv_del_searchList_item);
		// The position is re-tagged on each bind, so a recycled row deletes its current entry.
		delView.setTag(position);
		delView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The cast to int selects List.remove(int index); passing the Integer would call
		// remove(Object) and search for an equal element instead.
		datas.remove((int) (Integer) v.getTag());
		notifyDataSetChanged();
	}
}
