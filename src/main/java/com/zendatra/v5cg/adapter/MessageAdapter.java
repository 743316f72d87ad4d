/*
 * List adapter that binds each Message's title, text and time, given in seconds, to a row. It
 * inflates a row only when no recycled view is passed in.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.Message;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * System message rows: title, time and text.
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<Message> datas;

	public MessageAdapter(Context context, List<Message> datas) {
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
		// No holder is cached, so the three views are looked up again on every bind.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_message, null);
		}
		// The dateline must be numeric seconds: Long.parseLong throws NumberFormatException
		// otherwise, and the value is multiplied by 1000 to get milliseconds.
		Message message = datas.get(position);
		((TextView) convertView.findViewById(R.id.item_message_text_title)).setText(message.getTitle());
		((TextView) convertView.findViewById(R.id.item_message_text_message)).setText(message.getMessage());
		// dateline is in seconds, as for a work.
		((TextView) convertView.findViewById(R.id.item_message_text_time)).setText(
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(message.getDateline()) * 1000)));
		return convertView;
	}
}
