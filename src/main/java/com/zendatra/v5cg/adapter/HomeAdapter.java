/*
 * Binds each Cate in the list to a row inflated from item_home, showing its subject, its dateline
 * as a yyyy-MM-dd day and its image. Recycled rows are reused, with their child views looked up
 * once and kept in the row's tag. Images load through the shared ImageLoader.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.Cate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * List rows of the home feed: image, title and date of each work.
 */
public class HomeAdapter extends BaseAdapter {

	private Context context;
	private List<Cate> datas;

	public HomeAdapter(Context context, List<Cate> datas) {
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
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a row with no recycled view is inflated and searched; later calls read the holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_home, null);
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_home_image);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.item_home_text);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.item_home_text_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each call, since a recycled row still shows its previous
		// item; a dateline that is not a number makes Long.parseLong throw.
		Cate cate = datas.get(position);
		viewHolder.titleView.setText(cate.getSubject());
		// dateline is in seconds, as in DetailActivity.
		viewHolder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(cate.getDateline()) * 1000)));
		ImageLoader.getInstance().displayImage(cate.getImage(), viewHolder.imageView);
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder {
		ImageView imageView;
		TextView titleView, timeView;
	}
}
