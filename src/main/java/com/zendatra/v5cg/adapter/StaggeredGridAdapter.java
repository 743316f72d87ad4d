/*
 * Shows a list of Cate posts as cells with an image, view count, recommend count, subject and
 * author. getView fills each cell straight from the list item at that position and loads the image
 * through ImageLoader. setDatas swaps in a new list and redraws at once, so getCount, getItem and
 * getView then read the new list.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.Cate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StaggeredGridAdapter extends BaseAdapter implements View.OnClickListener {

	private List<Cate> datas;
	private Context context;
	String TAG=StaggeredGridAdapter.class.getSimpleName();
	
	public StaggeredGridAdapter(Context context,List<Cate> datas) {
		this.context=context;
		this.datas=datas;
	}
	/**
	 * Keeps the passed list itself rather than a copy, then notifies so the view refreshes to the
	 * new size and contents.
	 */
	public void setDatas(List<Cate> datas){
		this.datas=datas;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and a new holder and replaces any convertView passed in.
		// The holder stored as the tag is never read back here.
		ViewHolder viewHolder=new ViewHolder();
		convertView=View.inflate(context, R.layout.item_find_stagger, null);
		viewHolder.ll_imageContent=(LinearLayout) convertView.findViewById(R.id.ll_imageContent_stagger_item);
		viewHolder.imageView=(ImageView) convertView.findViewById(R.id.item_find_stagger_image);
		viewHolder.seeView=(TextView) convertView.findViewById(R.id.item_find_stagger_eye);
		viewHolder.goodView=(TextView) convertView.findViewById(R.id.item_find_stagger_good);
		viewHolder.titleView=(TextView) convertView.findViewById(R.id.item_find_stagger_title);
		viewHolder.nameView=(TextView) convertView.findViewById(R.id.item_find_stagger_name);
		convertView.setTag(viewHolder);
		viewHolder.seeView.setText(datas.get(position).getViews());
		viewHolder.goodView.setText(datas.get(position).getRecommend_add());
		// The position tag plus this listener route recommend-count taps to onClick.
		viewHolder.goodView.setTag(position);
		viewHolder.goodView.setOnClickListener(this);
		viewHolder.titleView.setText(datas.get(position).getSubject());
		viewHolder.nameView.setText(datas.get(position).getAuthor());
		ImageLoader.getInstance().displayImage(datas.get(position).getImage(), viewHolder.imageView);
		return convertView;
	}
	
	static class ViewHolder{
		ImageView imageView;
		TextView seeView,goodView,titleView,nameView;
		LinearLayout ll_imageContent;
	}

	@Override
	public void onClick(View v) {
		
	}

}
