/*
 * Shows the signed-in user's profile header (avatar, nickname, follower and following counts)
 * above a pull-to-refresh staggered grid that lists either the user's threads or their collected
 * items. onCreateView reuses the cached root and header views, builds a fresh list and adapter,
 * then calls initData, which loads page 1 of the current tab and the profile at the same time. The
 * type field picks the tab and pageNo the page; both list loaders append to the shared datas list,
 * so each caller that restarts from page 1 clears it first. Pull-down reloads from page 1, pull-up
 * asks for the next page, and failed loads step pageNo back.
 */
package com.zendatra.v5cg.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.FansActivity;
import com.zendatra.v5cg.activity.SettingActivity;
import com.zendatra.v5cg.activity.UserInfoActivity;
import com.zendatra.v5cg.adapter.StaggeredGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.Designer;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshStaggeredGridView;
import com.zendatra.v5cg.widget.StaggeredGridView;
import com.zendatra.v5cg.widget.WaitDialog;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own listener for grid item clicks, header clicks and pull-to-refresh events,
 * so the grid, the header buttons and the refresh view all call back into this one object.
 */
public class MineFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener

		, PullToRefreshBase.OnRefreshListener<StaggeredGridView>
{
	String TAG=MineFragment.class.getSimpleName();
	
	private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;
	private StaggeredGridView staggeredGridView;
	private StaggeredGridAdapter adapter;
	private View view;
	private List<Cate> datas = new ArrayList<Cate>();
	private TextView nickNameText;
	/**
	 * Assigned on every onCreateView, so it points at the last instance whose view was built.
	 */
	public static MineFragment instance;
	private WaitDialog waitDialog;
	private TextView fansText;
	private ImageView headView;
	/**
	 * Header inflated once from fragment_mine and added to the grid as its only header, which is
	 * why grid positions are shifted by one.
	 */
	private View v;
	private Button collectBut;
	private Button projectBut;
	private View v_project;
	private View v_collection;
	
	/**
	 * Any value other than 0 selects the collections tab; only the two tab buttons change it.
	 */
	private int type=0;//0项目
	/**
	 * One-based page of the latest list request; pull-up raises it before sending and failure
	 * paths lower it again.
	 */
	private int pageNo=1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both views are inflated once and kept in fields, so the fragment reuses them each time
		// its view is recreated.
		if (null == view)
		{
			view=inflater.inflate(R.layout.layout_recycleview, null);
		}
		if (v==null)
		{
			v=View.inflate(getActivity(), R.layout.fragment_mine, null);
		}
		ViewGroup vg= (ViewGroup) view.getParent();
		// A View can have only one parent, so the cached root is detached from its old container
		// before it is returned and attached again.
		if (null != vg)
		{
			vg.removeView(view);
		}

		this.instance=this;
		waitDialog=new WaitDialog(getActivity());

		pullToRefreshStaggeredGridView=(PullToRefreshStaggeredGridView)view.findViewById(R.id.layout_linear_staggeredgridview);

		pullToRefreshStaggeredGridView.setPullRefreshEnabled(true);
		pullToRefreshStaggeredGridView.setPullLoadEnabled(true);
		pullToRefreshStaggeredGridView.setOnRefreshListener(this);
		staggeredGridView = pullToRefreshStaggeredGridView.getRefreshableView();
		// The grid is kept with the cached root, so the header is added only on the first pass;
		// without this check it would be added again each time.
		if (0 == staggeredGridView.getHeaderViewsCount())
		{
			staggeredGridView.addHeaderView(v);
		}

		ll_blank= (LinearLayout) v.findViewById(R.id.ll_blank_mine);
		tv_blank= (TextView) v.findViewById(R.id.tv_blank_mine);

		collectBut=(Button)v.findViewById(R.id.fragment_mine_but_collection);
		collectBut.setOnClickListener(this);
		projectBut=(Button)v.findViewById(R.id.fragment_mine_but_project);
		projectBut.setOnClickListener(this);
		
		v_project=v.findViewById(R.id.v_project_mine_but);
		v_collection=v.findViewById(R.id.v_collection_mine_but);
		
		v.findViewById(R.id.fragment_mine_image_head);
		fansText=(TextView) v.findViewById(R.id.fragment_mine_text_fans);
		fansText.setOnClickListener(this);
		nickNameText=(TextView)v.findViewById(R.id.fragment_mine_text_nickname);
		headView=(ImageView)v.findViewById(R.id.fragment_mine_image_head);
		headView.setOnClickListener(this);
		v.findViewById(R.id.fragment_mine_button_setting).setOnClickListener(this);
		// A fresh list and adapter are built on every view creation, so items loaded before are
		// dropped and the shown tab loads again from page 1.
		datas = new ArrayList<Cate>();
		adapter=new StaggeredGridAdapter(getActivity(), datas);
		staggeredGridView.setAdapter(adapter);
		staggeredGridView.setOnItemClickListener(this);

		initData();
		return view;
	}

	/**
	 * 加载数据
	 */
	private void initData() {
		waitDialog.showWaittingDialog();
		
		pageNo=1;
		if (type==0)
			getAllThreadByUid();
		else
			getCollectByUid();

		// The profile request runs alongside the list request, and both callbacks dismiss the same
		// wait dialog.
		DC.getInstance().getHomepageInfo(AppConfig.userInfo.getUid()
				, new Callback<BaseBean<Designer>>()
				{


					public void onResponse(Call<BaseBean<Designer>> arg0,
							Response<BaseBean<Designer>> response) {
						Log.e("getHomepageInfo",response.toString());
						waitDialog.dismissWaittingDialog();//关闭加载框
						// After the fragment is detached getActivity() is null, so the callback
						// stops before it builds Toasts or loads images with it.
						if (null == getActivity()) return;
						
						if (response.isSuccessful())
							{
								if (1 == response.body().getStatus())
								{
									//获取成功
									designer=response.body().getData();
									Picasso.with(getActivity()).load(response.body().getData().getAvatar())
											.memoryPolicy(MemoryPolicy.NO_CACHE)
											.into(headView);
									nickNameText.setText(response.body().getData().getNickname());
									// With 12 followers and 3 followed users the label reads
									// "12粉丝|3关注".
									fansText.setText(response.body().getData().getFollower()+"粉丝|"+response.body().getData().getFollowing()+"关注");
								}
								else
								{
									Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
								}
							}
						else
							{
								Toast.makeText(getActivity(), "获取资源失败", Toast.LENGTH_SHORT).show();
							}

					}
					
					public void onFailure(Call<BaseBean<Designer>> arg0,
							Throwable throwable) {
						waitDialog.dismissWaittingDialog();
						Log.e(TAG,"getHomepageInfo出错返回="+throwable.toString());
						
					}
					
				}
		);
	}
	
	//uid 作者id page 页码 （必要）
	private void getCollectByUid() {
		// The placeholder text is set before the request so the empty view is ready whichever way
		// the response turns out.
		tv_blank.setText("分享作品，分享自己对设计的见解");

		waitDialog.showWaittingDialog();
		
		DC.getInstance().getCollectByUid(AppConfig.userInfo.getUid(),pageNo, new Callback<BaseBean<List<Cate>>>() {

			@Override
			public void onFailure(Call<BaseBean<List<Cate>>> arg0, Throwable throwable) {
				// Stepping back lets the next pull-up ask for the same page again; a pull-up from
				// 2 to 3 that fails leaves pageNo at 2, so the next pull-up requests 3 once more.
				pageNo--;
				// Both completion calls are made because either a pull-down or a pull-up may have
				// started this request.
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
				waitDialog.dismissWaittingDialog();
				Log.e("getCollectByUid",throwable.toString());
				// The placeholder shows only when nothing has loaded, so a failed pull-up leaves
				// the items already shown in place.
				ll_blank.setVisibility(datas.size()==0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onResponse(Call<BaseBean<List<Cate>>> arg0,
					Response<BaseBean<List<Cate>>> response) {
				Log.e("getCollectByUid",response.toString());
				
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();

				waitDialog.dismissWaittingDialog();
				if (null == getActivity()) return;
				
				if (response.isSuccessful())
				{
					// A status of 1 in the body marks success; the page is appended to whatever
					// datas already holds.
					if (1 == response.body().getStatus())
					{
						//获取成功
						datas.addAll(response.body().getData());
						adapter.notifyDataSetChanged();
						if (datas.size()==0)
						{
							ll_blank.setVisibility(View.VISIBLE);
						}else
						{
							ll_blank.setVisibility(View.GONE);
						}
					}
					else
					{
						Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
						ll_blank.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					// An unsuccessful HTTP response undoes the page step the same way the
					// network-failure path does.
					pageNo--;
					Toast.makeText(getActivity(), "获取资源失败", Toast.LENGTH_SHORT).show();
					ll_blank.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Same flow as getCollectByUid but for the type 0 tab; its callbacks handle pageNo, the
	 * refresh indicators and the placeholder in the same way.
	 */
	private void getAllThreadByUid() {
		tv_blank.setText("分享作品，分享自己对设计的见解");

		waitDialog.showWaittingDialog();
		
		DC.getInstance().getAllThreadByUid(AppConfig.userInfo.getUid(), pageNo, new Callback<BaseBean<List<Cate>>>() {

			public void onFailure(Call<BaseBean<List<Cate>>> arg0, Throwable throwable) {
				pageNo--;
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
				waitDialog.dismissWaittingDialog();
				Log.e("getAllThreadByUid",throwable.toString());
				ll_blank.setVisibility(datas.size()==0 ? View.VISIBLE : View.GONE);
			}

			public void onResponse(Call<BaseBean<List<Cate>>> arg0,
					Response<BaseBean<List<Cate>>> response) {
				Log.e("getAllThreadByUid",response.toString());
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();

				waitDialog.dismissWaittingDialog();
				if (null == getActivity()) return;
				
				if (response.isSuccessful())
				{
					if (1 == response.body().getStatus())
					{
						//获取成功
						datas.addAll(response.body().getData());
						adapter.notifyDataSetChanged();
						if (datas.size()==0)
						{
							ll_blank.setVisibility(View.VISIBLE);
						}else
						{
							ll_blank.setVisibility(View.GONE);
						}
					}
					else
					{
						Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
						ll_blank.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					pageNo--;
					Toast.makeText(getActivity(), "获取资源失败", Toast.LENGTH_SHORT).show();
					ll_blank.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * A single switch serves every header control; each case uses the id of the view that was
	 * tapped.
	 */
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.fragment_mine_button_setting:
				Intent setIntent=new Intent(getActivity(),SettingActivity.class);
				startActivity(setIntent);
				break;
			case R.id.fragment_mine_image_head:
			{
				Intent userInfoIntent=new Intent(getActivity(),UserInfoActivity.class);
				userInfoIntent.putExtra(UserInfoActivity.User_Info_Activity_Designer,designer);
				startActivity(userInfoIntent);
			}
				break;
			case R.id.fragment_mine_text_fans:
				{
					Intent fansIntent=new Intent(getActivity(),FansActivity.class);
					fansIntent.putExtra(FansActivity.Fans_Activity_Uid,AppConfig.userInfo.getUid());
					startActivity(fansIntent);
				}
				break;
			// Switching tabs resets to page 1 and clears datas before the request so the two tabs'
			// items never mix, then marks the chosen button with the first colour and its
			// indicator view as visible.
			case R.id.fragment_mine_but_project:			type=0;			pageNo=1;			datas.clear();				adapter.notifyDataSetChanged();			getAllThreadByUid();
				projectBut.setTextColor(0xff4295fb);
				collectBut.setTextColor(0xff666666);
				v_project.setVisibility(View.VISIBLE);
				v_collection.setVisibility(View.INVISIBLE);
			break;			
			// Mirror of the project case: sets type 1, reloads collections from page 1 and moves
			// the highlight and indicator to the collection button.
			case R.id.fragment_mine_but_collection: 		type=1;		pageNo=1;			datas.clear();				adapter.notifyDataSetChanged();			getCollectByUid();
				collectBut.setTextColor(0xff4295fb);
				projectBut.setTextColor(0xff666666);
				v_collection.setVisibility(View.VISIBLE);
				v_project.setVisibility(View.INVISIBLE);
			break;
		}
	}


	private Designer designer;


	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position 0 is the header view
		if (position == 0) return;
		Intent i=new Intent(getActivity(),DetailActivity.class);
		// Subtracting one skips the header, so tapping position 3 opens datas.get(2).
		i.putExtra(DetailActivity.Detail_Tid, datas.get(position-1).getTid());
		startActivity(i);
	}
	

	
	/**
	 * 用新的头像文件重新设置头像
	 * */
	public void setImageView(File file, Bitmap bitmap)
	{
		// The avatar is reloaded from the local file without the memory cache, so a new file at
		// the same path still shows the new image; the bitmap argument is not read.
		Picasso.with(getActivity()).load(file).memoryPolicy(MemoryPolicy.NO_CACHE).into(headView);
	}

	LinearLayout ll_blank;

	TextView tv_blank;

	@Override
	public void onResume() {
		
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause so that StatService
		// pairs the start and end of the visit.
		StatService.onPageStart(getActivity(), "page-首页我的");

	}
	@Override
	public void onPause() {

		super.onPause();
		StatService.onPageEnd(getActivity(), "page-首页我的");
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<StaggeredGridView> refreshView) {


		// Clearing and notifying before the request empties the grid at once, so the first page is
		// not appended after the old items.
		pageNo=1;
		datas.clear();
		adapter.notifyDataSetChanged();
		if (type==0)
		getAllThreadByUid();
		else getCollectByUid();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<StaggeredGridView> refreshView) {

		// The step happens before the request, so the loaders send the new page; their failure
		// paths undo it.
		pageNo++;
		if (type==0)
		getAllThreadByUid();
		else getCollectByUid();
	}
}
