/*
 * Shows a list of Designer2 people as grid cells, each with an avatar, a name, a follower count
 * and a follow button, and handles taps on them. getView reuses inflated rows through a ViewHolder
 * kept as the row's tag. It also stores the row position as the tag of the name, avatar and
 * button, so the one shared onClick can find the row. A button tap by a logged-in user calls
 * DC.toggleFollow; on success it flips that row's flags in the shared list and calls
 * notifyDataSetChanged to redraw. An avatar or name tap opens PersionPageActivity for that row's
 * uid.
 */
package com.zendatra.v5cg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.PersionPageActivity;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Designer2;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersionGridAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The same list object the caller passed in, not a copy; the follow callback writes flag
	 * changes straight into these items.
	 */
	private List<Designer2> datas;
	private Context context;
	public PersionGridAdapter(Context context,List<Designer2> datas) {
		this.context=context;
		this.datas=datas;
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
		ViewHolder viewHolder;
		// Only a fresh inflate looks up the child views; a recycled row takes its holder back from
		// the tag set here.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.item_persion, null);
			viewHolder.fansView=(TextView) convertView.findViewById(R.id.item_persion_text_fans);
			viewHolder.imageView=(ImageView) convertView.findViewById(R.id.item_persion_image_head);
			viewHolder.attentBut=(ImageButton) convertView.findViewById(R.id.item_persion_but_attent);
			viewHolder.nameView=(TextView) convertView.findViewById(R.id.item_persion_text_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		// Falls back to follower_num when follower is null or the literal text "null". For
		// example, follower "null" and follower_num "12" gives "粉丝 12" with a space; follower "30"
		// gives "粉丝30" with no space.
		if((datas.get(position).getFollower()==null||"null".equals(datas.get(position).getFollower()))){
			viewHolder.fansView.setText("粉丝 "+datas.get(position).getFollower_num());
		}else{
			viewHolder.fansView.setText("粉丝"+datas.get(position).getFollower());
		}
		// Set on every bind because a recycled button still carries the position of the row it
		// showed before.
		viewHolder.attentBut.setTag(position);	
		// Either follow flag equal to "1" picks ic_attention6; otherwise ic_attention5.
		if("1".equals(datas.get(position).getIs_followed())||"1".equals(datas.get(position).getFollowed())){
			viewHolder.attentBut.setImageResource(R.drawable.ic_attention6);
		}else{
			viewHolder.attentBut.setImageResource(R.drawable.ic_attention5);
		}
		// Runs after the follow check, so a mutual follow always ends on ic_attention7 whatever
		// the other flags say.
		if("1".equals(datas.get(position).getIs_mutual())){
			viewHolder.attentBut.setImageResource(R.drawable.ic_attention7);
		}
		
		viewHolder.nameView.setOnClickListener(this);
		viewHolder.nameView.setTag(position);
		viewHolder.imageView.setOnClickListener(this);
		viewHolder.imageView.setTag(position);
		viewHolder.attentBut.setOnClickListener(this);
		viewHolder.nameView.setText(datas.get(position).getUsername());
		ImageLoader.getInstance().displayImage(datas.get(position).getAvatar(), viewHolder.imageView);
		return convertView;
	}
	
	static class ViewHolder{
		ImageView imageView;
		TextView nameView,fansView;
		ImageButton attentBut;
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.item_persion_but_attent){
			if(!AppConfig.isLogin){
				ToastUtil.showToast(context, "请先登录");
				return;
			}
			// This is the position stored in getView. The callback rebinds the rows, as the button
			// may show another row by then.
			final int i=(Integer) v.getTag();
			DC.getInstance().toggleFollow(AppConfig.userInfo.getUid(),datas.get(i).getUid(), new Callback<BaseBean<String>>() {

				@Override
				public void onFailure(Call<BaseBean<String>> call, Throwable t) {
					// On a network failure only a log line and a toast result; the row's flags
					// stay as they were.
					Log.e("getDesgnerList", t.toString());
					ToastUtil.showToast(context, "获取数据失败");
				}

				@Override
				public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
					Log.e("getDesgnerList", response.toString());
					if(response.isSuccessful()){
						// Status 1 means success. Any other status shows the server's info text.
						// The toggle direction comes from the row as getView shows it before the
						// request; an unfollow clears is_followed and is_mutual as well.
						if(1==response.body().getStatus()){		
							if("1".equals(datas.get(i).getFollowed())||"1".equals(datas.get(i).getIs_followed())||"1".equals(datas.get(i).getIs_mutual())){
								ToastUtil.showToast(context, "取消关注成功");
								datas.get(i).setFollowed("0");
								datas.get(i).setIs_followed("0");
								datas.get(i).setIs_mutual("0");
								notifyDataSetChanged();
							}else{
								ToastUtil.showToast(context, "关注成功");
								datas.get(i).setFollowed("1");
								notifyDataSetChanged();
							}
							
						}else{
							ToastUtil.showToast(context, response.body().getInfo());
						}
					}else{
						// Reached for a non-2xx HTTP reply, where the body is not read.
						ToastUtil.showToast(context, "失败");
					}
				}
			});
			
		}else if(v.getId()==R.id.item_persion_image_head||v.getId()==R.id.item_persion_text_name){
			int i=(Integer) v.getTag();
			// The cast throws ClassCastException unless the adapter was built with an Activity
			// context.
			Activity activity=(Activity) context;
			Intent intent=new Intent(activity, PersionPageActivity.class);
			intent.putExtra(PersionPageActivity.Persion_Page_Uid, datas.get(i).getUid());
			activity.startActivity(intent);
		}
		
	}

}
