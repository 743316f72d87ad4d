package com.zendatra.v5cg.adapter;

import android.content.Context;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.Type;

import java.util.List;

/**
 * Skill rows: the name with a mark showing whether it is selected.
 */
public class GoodAtAdapter extends TypeAdapter {

	public GoodAtAdapter(Context context, List<Type> datas) {
		super(context, datas, R.layout.item_good_at, R.id.item_good_at_text, R.id.item_good_at_image);
	}
}
