/*
 * Binds a list of Cate items to a RecyclerView of image cells. Each cell is a RecommendViewHolder
 * whose image is loaded by ImageLoader and tagged with its position. A tap reads that tag and
 * opens DetailActivity with the item's tid.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.bean.Cate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

	
	private Context context;
	private List<Cate> cates;
	
	public RecommendAdapter(Context context,List<Cate> cates) {
		this.context=context;
		this.cates=cates;
	}

	
	@Override
	public int getItemCount() {
		return cates.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The null check skips binding entirely; otherwise the holder is assumed to be a
		// RecommendViewHolder, as onCreateViewHolder always makes one.
		if(holder!=null){
			RecommendViewHolder recommendViewHolder=(RecommendViewHolder)holder;
			ImageLoader.getInstance().displayImage(cates.get(position).getImage(), recommendViewHolder.imageView);
			// Rewritten on each bind so a recycled cell reports its current position to onClick.
			recommendViewHolder.imageView.setTag(position);
			recommendViewHolder.imageView.setOnClickListener(this);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View convertView=View.inflate(context, R.layout.item_recommend, null);
		return new RecommendViewHolder(convertView);
	}


	@Override
	public void onClick(View v) {
		int index=(Integer) v.getTag();
		Intent intent =new Intent(context, DetailActivity.class);
		intent.putExtra(DetailActivity.Detail_Tid, cates.get(index).getTid());
		context.startActivity(intent);
	}

}
