/*
 * Shows one user's profile page: a header with avatar, nickname, follower and following counts,
 * signature and good-at tags, above a pull-to-refresh staggered grid that lists either that user's
 * works or their collections. onCreate reads the uid from the intent extra keyed by
 * Persion_Page_Uid and finishes at once when it is null or empty; otherwise initData requests the
 * works list and the profile header together. The fields type (0 works, 1 collections) and pageNo
 * are shared by every request: tab clicks and pull-down reset pageNo to 1 and clear datas before
 * reloading, while pull-up raises pageNo and appends. Each list callback returns early when type
 * no longer matches the list it fetched, so a late answer for the other tab does not land in
 * datas.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.StaggeredGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.Designer;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshStaggeredGridView;
import com.zendatra.v5cg.widget.GoodAtView;
import com.zendatra.v5cg.widget.StaggeredGridView;
import com.zendatra.v5cg.widget.WaitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人主页 activity
 */
public class PersionPageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView> {
	/**
	 * Intent extra key that callers use to pass the uid of the user to show.
	 */
	public static String Persion_Page_Uid = "PersionPageUid";
	private String TAG = com.zendatra.v5cg.activity.PersionPageActivity.class.getSimpleName();

	private ImageButton shareBut;
	private Button collectBut;
	private Button projectBut;

	private StaggeredGridView staggeredGridView;
	private ImageView headImage;
	private TextView nickNameView;
	private StaggeredGridAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in onCreate, so every change to it must be
	 * followed by notifyDataSetChanged for the grid to show it.
	 */
	private List<Cate> datas;
	private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;
	GoodAtView goodAtView;

	private TextView fansView;
	private TextView signatureText;
	private String uid;//被查看用户的uid
	private WaitDialog waitDialog;
	private View rootView;
	private int type = 0;//0,项目，1,收藏列表
	LinearLayout ll_blank;
	TextView tv_blank;
	Context context;
	/**
	 * 1-based page number of the current list. Pull-up raises it before the request, and a failed
	 * call, an unsuccessful HTTP response or a refusal lowers it again, so the next pull-up asks
	 * for the same page.
	 */
	private int pageNo = 1;

	private View v_project;
	private View v_collect;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recycleview);
		
		pullToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.layout_linear_staggeredgridview);
		pullToRefreshStaggeredGridView.setPullRefreshEnabled(true);
		pullToRefreshStaggeredGridView.setPullLoadEnabled(true);
		pullToRefreshStaggeredGridView.setOnRefreshListener(this);
		staggeredGridView = pullToRefreshStaggeredGridView.getRefreshableView();

		// The profile header is inflated separately and added as a grid header, so it scrolls with
		// the works and takes grid position 0, which shifts every item position by one.
		rootView = View.inflate(PersionPageActivity.this, R.layout.activity_persion_page, null);
		staggeredGridView.addHeaderView(rootView);

		goodAtView = (GoodAtView) rootView.findViewById(R.id.goodAtView_persionPage);
		ll_blank = (LinearLayout) rootView.findViewById(R.id.ll_blank_persion_page);
		tv_blank = (TextView) rootView.findViewById(R.id.tv_blank_persion_page);

		collectBut = (Button) rootView.findViewById(R.id.activity_persion_page_but_collect);
		collectBut.setOnClickListener(this);
		projectBut = (Button) rootView.findViewById(R.id.activity_persion_page_but_project);
		projectBut.setOnClickListener(this);
		shareBut = (ImageButton) rootView.findViewById(R.id.activity_persion_page_button_share);
		shareBut.setOnClickListener(this);
		headImage = (ImageView) rootView.findViewById(R.id.activity_persion_page_image_head);

		v_project = rootView.findViewById(R.id.v_project_persion_page);
		v_collect = rootView.findViewById(R.id.v_collect_persion_page);

		staggeredGridView.setOnItemClickListener(PersionPageActivity.this);

		fansView = (TextView) rootView.findViewById(R.id.activity_persion_page_text_fans);
		fansView.setOnClickListener(this);
		nickNameView = (TextView) rootView.findViewById(R.id.activity_persion_page_text_nickname);
		signatureText = (TextView) rootView.findViewById(R.id.activity_persion_page_text_nature);
		waitDialog = new WaitDialog(PersionPageActivity.this);
		context = PersionPageActivity.this;
		datas = new ArrayList<Cate>();
		adapter = new StaggeredGridAdapter(PersionPageActivity.this, datas);
		staggeredGridView.setAdapter(adapter);

		// A missing or empty uid shows a toast and closes the page without sending any request.
		uid = getIntent().getStringExtra(Persion_Page_Uid);
		if (uid == null || uid.isEmpty()) {
			Toast.makeText(PersionPageActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			initData();
		}
	}

	private void initData() {
		waitDialog.showWaittingDialog();

		// type starts at 0, so the first list loaded is the works list; the profile request runs
		// alongside it and both share the one wait dialog.
		getAllThreadByUid();
		DC.getInstance().getHomepageInfo(uid, new Callback<BaseBean<Designer>>() {
			@Override
			public void onResponse(Call<BaseBean<Designer>> call, Response<BaseBean<Designer>> response) {
				Log.e(TAG, "获取用户数据返回=" + response.toString());
				waitDialog.dismissWaittingDialog();
				if (response.isSuccessful()) {//服务返回成功
					if (1 == response.body().getStatus()) {
						ImageLoader.getInstance().displayImage(response.body().getData().getAvatar(), headImage);

						String nickName = response.body().getData().getNickname();
						// Falls back to the username when the nickname is null or empty.
						if (nickName == null || nickName.length() < 1)
							nickName = response.body().getData().getUsername();
						nickNameView.setText(nickName);
						
						// For example, 12 followers and 3 following give "12粉丝|3关注".
						fansView.setText(response.body().getData().getFollower() + "粉丝|" + response.body().getData().getFollowing() + "关注");
						signatureText.setText(response.body().getData().getSignature());
						// If getGood_at returns null, list.size() throws, the exception is logged,
						// and the tag view keeps whatever it showed before.
						try{
							List<String> list = response.body().getData().getGood_at();
							for(int i=0;i<list.size();i++){
								Log.e(TAG,"所有数据="+list.get(i));
							}
							// Tags are set only when the list is non-empty, so an empty list
							// leaves the tag view as the layout defines it.
							if(list.size()>0)
								goodAtView.setData(list,-1,R.color.white);
						}catch(Exception e){
							Log.e(TAG,"设置兴趣出错="+e);
						}
					} else {
						Toast.makeText(PersionPageActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(PersionPageActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
				}
			}

			// On a network failure only the dialog closes; the header keeps its layout defaults
			// and no toast is shown.
			@Override
			public void onFailure(Call<BaseBean<Designer>> call, Throwable throwable) {
				waitDialog.dismissWaittingDialog();
				Log.e("getDesgnerList", throwable.toString());
			}
		});
	}

	private void getCollectByUid() {
		adapter.notifyDataSetChanged();
		// The blank view's text is set before the request so the empty-state message matches the
		// collections list.
		tv_blank.setText("TA还没有收藏任何作品");
		waitDialog.showWaittingDialog();
		DC.getInstance().getCollectByUid(uid, pageNo, new Callback<BaseBean<List<Cate>>>() {
			@Override
			public void onResponse(Call<BaseBean<List<Cate>>> call, Response<BaseBean<List<Cate>>> response) {
				Log.e("getCollectByUid", response.toString());
				// A response arriving after the user switched to the works tab is dropped, leaving
				// the refresh indicators and dialog to that tab's own request.
				if (type != 1) return;//已切换到作品
				// Both indicators are finished because this request may have come from a
				// pull-down, a pull-up or a tab click.
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
				waitDialog.dismissWaittingDialog();
				if (response.isSuccessful()) {//服务返回成功
					if (1 == response.body().getStatus()) {//请求成功
						// Appends rather than replaces: callers clear datas before asking for page
						// 1, so page 1 starts empty and later pages extend it.
						datas.addAll(response.body().getData());
						adapter.notifyDataSetChanged();
						// The blank view shows only when the whole list is empty; for example, an
						// empty page 3 after two full pages leaves it hidden.
						if(datas.size()==0)
							ll_blank.setVisibility(View.VISIBLE);
						else
							ll_blank.setVisibility(View.GONE);
					} else {//请求失败
						// Undoes the pull-up increment so the next pull-up asks for the same page
						// again; for example, a refused page 3 returns pageNo to 2.
						pageNo--;
						Toast.makeText(PersionPageActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
						ll_blank.setVisibility(View.VISIBLE);
					}
				} else {//服务返回失败
					pageNo--;
					Toast.makeText(PersionPageActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<BaseBean<List<Cate>>> call, Throwable throwable) {
				// Same tab guard as onResponse, so a failure for a list no longer on screen
				// neither changes pageNo nor shows the blank view.
				if (type != 1) return;
				pageNo--;
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
				waitDialog.dismissWaittingDialog();
				Log.e("getCollectByUid", throwable.toString());
				ll_blank.setVisibility(View.VISIBLE);
			}
		});
	}

	private void getAllThreadByUid() {
		adapter.notifyDataSetChanged();
		// Mirrors getCollectByUid for the works list, with its own empty-state text and a guard on
		// type 0.
		tv_blank.setText("TA还没有发表任何作品");
		waitDialog.showWaittingDialog();
		DC.getInstance().getAllThreadByUid(uid, pageNo , new Callback<BaseBean<List<Cate>>>() {
			@Override
			public void onResponse(Call<BaseBean<List<Cate>>> call, Response<BaseBean<List<Cate>>> response) {
				Log.e("getAllThreadByUid", response.toString());
				// Dropped when the user has since switched to the collections tab.
				if (type != 0) return;//已切换到收藏
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
				waitDialog.dismissWaittingDialog();
				if (response.isSuccessful()) {//服务返回成功
					if (1 == response.body().getStatus()) {//请求成功
						datas.addAll(response.body().getData());
						adapter.notifyDataSetChanged();
						if(datas.size()==0)
							ll_blank.setVisibility(View.VISIBLE);
						else
							ll_blank.setVisibility(View.GONE);
					} else {//请求失败
						pageNo--;
						Toast.makeText(PersionPageActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
						ll_blank.setVisibility(View.VISIBLE);
					}
				} else {
					// Unlike the refusal branch above, an unsuccessful HTTP response leaves the
					// blank view as it was.
					pageNo--;
					Toast.makeText(PersionPageActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Call<BaseBean<List<Cate>>> call, Throwable throwable) {
				if (type != 0) return;
				pageNo--;
				waitDialog.dismissWaittingDialog();
				pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
				pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
				Log.e("getAllThreadByUid", throwable.toString());
				ll_blank.setVisibility(View.VISIBLE);
			}
		});
	}

	
	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void clickBack(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//查看作者粉丝
		case R.id.activity_persion_page_text_fans:
			Intent fansIntent = new Intent(PersionPageActivity.this, FansActivity.class);
			fansIntent.putExtra(FansActivity.Fans_Activity_Uid, uid);
			startActivity(fansIntent);
			break;
		case R.id.activity_persion_page_but_project://作品
			// pageNo, type and datas are reset before the request starts, so the callbacks' type
			// guard discards any answer still pending for the other tab and page 1 lands in an
			// empty list.
			pageNo = 1;
			type = 0;
			datas.clear();
			adapter.notifyDataSetChanged();
			getAllThreadByUid();
			// Highlights the chosen tab's text and underline indicator and dims the other tab's.
			projectBut.setTextColor(0xff4295fb);
			collectBut.setTextColor(0xff666666);
			v_project.setVisibility(View.VISIBLE);
			v_collect.setVisibility(View.GONE);
			break;
		case R.id.activity_persion_page_but_collect://收藏
			pageNo = 1;
			type = 1;
			datas.clear();
			adapter.notifyDataSetChanged();
			getCollectByUid();
			collectBut.setTextColor(0xff4295fb);
			projectBut.setTextColor(0xff666666);
			v_collect.setVisibility(View.VISIBLE);
			v_project.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid position 1 maps to datas index 0 because the header occupies position 0.
		if (position == 0) return; // the header opens nothing
		Intent i = new Intent(PersionPageActivity.this, DetailActivity.class);
		i.putExtra(DetailActivity.Detail_Tid, datas.get(position-1).getTid());
		startActivity(i);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name so the statistics service records how
		// long this page is visible.
		StatService.onPageStart(PersionPageActivity.this, "page-个人主页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(PersionPageActivity.this, "page-个人主页");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		// Pull-down reloads page 1 of whichever list the current type selects.
		pageNo = 1;
		datas.clear();
		adapter.notifyDataSetChanged();
		if(type == 0){
			getAllThreadByUid();
		}else{
			getCollectByUid();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		// Pull-up asks for the next page of the current list; the request callbacks lower pageNo
		// again if that page cannot be loaded.
		pageNo ++;
		if(type == 0){
			getAllThreadByUid();
		}else{
			getCollectByUid();
		}
	}
}
