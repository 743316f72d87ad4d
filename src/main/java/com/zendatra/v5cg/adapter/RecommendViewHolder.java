/*
 * Keeps one recommend cell's image view, found once when the holder is built.
 */
package com.zendatra.v5cg.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zendatra.v5cg.R;

class RecommendViewHolder extends RecyclerView.ViewHolder{

	public ImageView imageView;
	
	public RecommendViewHolder(View itemView) {
		super(itemView);
		imageView=(ImageView)itemView.findViewById(R.id.item_recommend_image);
	}

}
