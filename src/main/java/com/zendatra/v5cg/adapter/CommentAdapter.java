/*
 * Binds Comment objects to rows showing avatar, nickname, formatted time and text. The views of
 * each inflated row are cached in a holder stored as the row's tag, so recycled rows skip
 * findViewById. The adapter itself listens for clicks on the avatar and nickname. Each bind stores
 * the row position in their tags, and onClick passes it to the AdapterClickListener given at
 * construction, which can fetch the comment with getItem.
 */
package com.zendatra.v5cg.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.Comment;
import com.zendatra.v5cg.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Comment rows. Tapping a row's avatar or nickname hands its position to the AdapterClickListener.
 */
public class CommentAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;
	private List<Comment> datas;
	private AdapterClickListener listener;

	public CommentAdapter(Context context, List<Comment> datas, AdapterClickListener listener) {
		this.context = context;
		this.datas = datas;
		this.listener = listener;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_comment, null);
			viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.iv_item_commetn_head);
			viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.tv_comment_nickname);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_date);
			viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment_comment);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Comment comment = datas.get(position);
		viewHolder.nicknameView.setText(comment.getNickname());
		// dateline is in seconds, as for a work.
		viewHolder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(comment.getDateline()) * 1000)));
		viewHolder.commentView.setText(comment.getContent());
		ImageLoader.getInstance().displayImage(comment.getAvatar(), viewHolder.circleImageView);
		// The position tag is rewritten on every bind, so a recycled row reports its current
		// position and not its old one.
		viewHolder.circleImageView.setTag(position);
		viewHolder.circleImageView.setOnClickListener(this);
		viewHolder.nicknameView.setTag(position);
		viewHolder.nicknameView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The Integer tag is unboxed to int here.
		listener.onClickCallback((Integer) v.getTag());
	}

	public interface AdapterClickListener {
		void onClickCallback(int position);
	}
}
