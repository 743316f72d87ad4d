/*
 * Shows a two-column pull-to-refresh grid of designers loaded page by page, under a title bar that
 * opens a chooser activity and a search button. The content view is built and loaded only on the
 * first onCreateView; later calls detach and return the same view, keeping the loaded items and
 * the current page. getData requests the current page and appends the results to datas, pull-down
 * clears and restarts at page 1, and pull-up advances the page, while empty pages and failures
 * step it back. The chooser's result is handed to MainActivity to switch the shown fragment.
 */
package com.zendatra.v5cg.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.MainActivity;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.PersionPageActivity;
import com.zendatra.v5cg.activity.SearchActivity;
import com.zendatra.v5cg.adapter.PersionGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Designer2;
import com.zendatra.v5cg.dialog.ChooseFindDialogActivity;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshGridView;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersionFragment extends Fragment implements PullToRefreshBase.OnRefreshListener<GridView> 
{
	LinearLayout ll_title;
	TextView tv_titleText;
	View headerView;
	ImageButton ib_search;
	private PullToRefreshGridView pullToRefreshGridView;
	private GridView grideView;
	private PersionGridAdapter adapter;
	private List<Designer2> datas;
	private WaitDialog waitDialog;
	Context context;
	String TAG=PersionFragment.class.getSimpleName();
	
	View contentView;
	View v_persion_icon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A cached view still attached to its old container must be removed first, because a View
		// can have only one parent.
		if (null != contentView)
		{
			ViewGroup vg= (ViewGroup) contentView.getParent();
			if (null != vg)
			{
				vg.removeView(contentView);
			}
			
		}else
		{
			contentView=inflater.inflate(R.layout.fragment_persion, null);
			initView();
			initData();
		}
		
		// Listeners are set on every call; they are set on the same cached views, so each one just
		// replaces the last.
		setOnClickListener();
		return contentView;
	}
	
	
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Pull-down restarts from page 1. The adapter is told of the cleared list at once, as the
		// request may fail.
		page=1;
		datas.clear();
		adapter.notifyDataSetChanged();
		getData();
	}




	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// The step happens before getData, so the request asks for the next page; getData's
		// failure and empty-page paths undo it.
		page++;
		getData();
	}




	private void setOnClickListener() {
		
		grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Intent intent = new Intent(context, PersionPageActivity.class);
				// This grid has no header, so the clicked position indexes datas directly.
				intent.putExtra(PersionPageActivity.Persion_Page_Uid, datas.get(position).getUid());
				startActivity(intent);
			}
		});
		
		ib_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, SearchActivity.class));
			}
		});
		ll_title.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The icon switches while the chooser is open; onResume puts back the other
				// drawable when the fragment is shown again.
				v_persion_icon.setBackgroundResource(R.drawable.ic_02_switch);
				
				String title = tv_titleText.getText().toString().trim();
				
				Intent intent = new Intent(getActivity(), ChooseFindDialogActivity.class);
				intent.putExtra(ChooseFindDialogActivity.ChooseText, title);
				// The current title is passed to the chooser, and request code 1 is the case
				// matched in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}
	
	private void initData()
	{
		// The host activity is stored once and reused later by the adapter, the wait dialog, the
		// Toasts and the item-click intents.
		context  = getActivity();
		datas=new ArrayList<Designer2>();
		
		adapter=new PersionGridAdapter(context, datas);
		grideView.setAdapter(adapter);
		
		waitDialog = new WaitDialog(context);
		getData();
	}




	private void initView() {
		
		ll_title = (LinearLayout) contentView.findViewById(R.id.ll_title_persionFragment);
		tv_titleText = (TextView) contentView.findViewById(R.id.tv_titleText_persionFragment);
		tv_titleText.setText("人物");
		
		v_persion_icon = contentView.findViewById(R.id.v_persion_icon);
		
		ib_search = (ImageButton) contentView.findViewById(R.id.fragment_find_but_search);
		
		pullToRefreshGridView=(PullToRefreshGridView) contentView.findViewById(R.id.gv_persion_persionFragment);
		pullToRefreshGridView.setOnRefreshListener(this);
		pullToRefreshGridView.setPullLoadEnabled(true);
		pullToRefreshGridView.setPullRefreshEnabled(true);
		grideView = pullToRefreshGridView.getRefreshableView();
		// Two columns with 10 pixels between rows and columns.
		grideView.setNumColumns(2);
		grideView.setVerticalSpacing(10);
		grideView.setHorizontalSpacing(10);
		
		
	}

	/**
	 * One-based page of the latest request; it starts at 1 and is never lowered by a pull-down,
	 * which sets it back to 1.
	 */
	private int page=1;

	private void getData() {
		waitDialog.showWaittingDialog();
		DC.getInstance().getDesgnerList(page+"",new Callback<BaseBean<List<Designer2>>>() {
			public void onResponse(Call<BaseBean<List<Designer2>>> arg0,
					Response<BaseBean<List<Designer2>>> response) {
				Log.e("getDesgnerList", response.toString());

				pullToRefreshGridView.onPullDownRefreshComplete();
				pullToRefreshGridView.onPullUpRefreshComplete();

				waitDialog.dismissWaittingDialog();
				if (response.isSuccessful())
				{
					if (1==response.body().getStatus())
					{
						// An empty page means no more designers; stepping back lets the next
						// pull-up ask for the same number again, so an empty page 4 leaves page at
						// 3 and the next pull-up asks for 4.
						if (response.body().getData().size()==0)
						{
							page--;
							ToastUtil.showToast(context, "没有更多人物了");
						}else
						{
							datas.addAll(response.body().getData());
						}
						// The adapter is notified in both branches so the grid always reflects
						// datas after a successful response.
						adapter.notifyDataSetChanged();
					}else
					{
						page--;
						ToastUtil.showToast(context, response.body().getInfo());
					}
				}else
				{
					page--;
					ToastUtil.showToast(context, "获取资源失败");
				}
				
			}
			@Override
			public void onFailure(Call<BaseBean<List<Designer2>>> arg0,
					Throwable throwable) {
				Log.e("getDesgnerList", throwable.toString());
				// The failed page is asked for again on the next pull-up.
				page--;
				waitDialog.dismissWaittingDialog();

				pullToRefreshGridView.onPullDownRefreshComplete();
				pullToRefreshGridView.onPullUpRefreshComplete();
			}
		});
	}

	@Override
	public void onResume() {
		
		super.onResume();
		
		v_persion_icon.setBackgroundResource(R.drawable.ic_01_switch);
		StatService.onPageStart(getActivity(), "page-发现-人物");

	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "page-发现-人物");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent comes back when the chooser closes without setting a result, so nothing is
		// switched.
		if (null == data)
		{
			return;
		}
		switch (requestCode)
		{
		case 1:
			String chosenItem = data.getStringExtra(ChooseFindDialogActivity.ChooseFindItem);
			
			MainActivity mainAc = (MainActivity) getActivity();
			
			// The choice is compared with two fixed labels and mapped to the indexes 4 and 1
			// passed to MainActivity.showFragment; any other choice switches nothing.
			if (chosenItem.equals("作品"))
			{
				mainAc.showFragment(4);
			
			}else  if (chosenItem.equals("发现"))
			{
				mainAc.showFragment(1);
			}
			break;

		default:
			break;
		}
	}
}
