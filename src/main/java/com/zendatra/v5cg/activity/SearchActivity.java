/*
 * Runs a keyword search and shows the results, page by page, in a pull-to-refresh staggered grid.
 * A search starts from the search button or the keyboard's search action through clickSearch,
 * which stores the keyword, resets paging and clears the list. Pull-down and pull-up then repeat
 * the same keyword through search. The result list `datas` is shared by the grid adapter, the
 * network callback and item clicks. Each response appends to that list and ends both pull states.
 * A tapped result opens its detail screen by thread id.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.SearchListAdapter;
import com.zendatra.v5cg.adapter.StaggeredGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshStaggeredGridView;
import com.zendatra.v5cg.widget.StaggeredGridView;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener<StaggeredGridView> {
String TAG=SearchActivity.class.getSimpleName();
	/**
	 * 1-based page index sent with every request. A pull-down resets it to 1 and a pull-up
	 * advances it by one; a failed load takes it back.
	 */
	private int pageNo=1;
	private StaggeredGridAdapter adapter;
	private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;
	private StaggeredGridView staggeredGridView;
	private	EditText editText;
	private WaitDialog waitDialog;
	private List<Cate> datas;
		private List<String> historyData;
SearchListAdapter listAdapter;
	ListView listView;
		/**
		 * Last keyword that passed the empty check in clickSearch. The pull handlers reuse it, so
		 * text typed after a search has no effect on paging until the next submit.
		 */
		private String key;
		@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		editText=(EditText)findViewById(R.id.activity_search_edit);
		pullToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView)findViewById(R.id.activity_search_staggered);
		pullToRefreshStaggeredGridView.setPullLoadEnabled(true);
		pullToRefreshStaggeredGridView.setPullRefreshEnabled(true);
		pullToRefreshStaggeredGridView.setOnRefreshListener(this);
		staggeredGridView = pullToRefreshStaggeredGridView.getRefreshableView();
		waitDialog=new WaitDialog(this);
		datas=new ArrayList<Cate>();
		adapter=new StaggeredGridAdapter(this,datas);
		staggeredGridView.setAdapter(adapter);
		staggeredGridView.setOnItemClickListener(this);
listView=(ListView)findViewById(R.id.lv_search);
	historyData=new ArrayList<>();
	// Fills the history list with five generated strings. Nothing else in this class adds to or
	// reads from it.
	for(int i=0;i<5;i++){
		historyData.add("第"+"一项"+i);
	}
		listAdapter=new SearchListAdapter(this,historyData);
		listView.setAdapter(listAdapter);
			editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean flag = false;
					// Returns true only for the search action, so the editor keeps its default
					// handling for every other action.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// Passes a null view because clickSearch never reads its argument.
						clickSearch(null);
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						flag = true;
					}
					return flag;
				}
			});
	}

	/**
	 * Shows the wait dialog and sends one request for page `pageNo` with the given key and the
	 * fixed "dateline" argument. Results are appended to `datas`, never replaced, so callers that
	 * start a new search must clear the list and reset `pageNo` first. The early notify redraws an
	 * already cleared list as empty while the request runs.
	 */
	public void search(String key){
	waitDialog.showWaittingDialog();
	adapter.notifyDataSetChanged();
	DC.getInstance().searchThread(key,"dateline",pageNo,new Callback<BaseBean<List<Cate>>>() {
		@Override
		public void onResponse(Call<BaseBean<List<Cate>>> call, Response<BaseBean<List<Cate>>> response) {
			Log.e("searchThread",response.toString());
			waitDialog.dismissWaittingDialog();
			// Both pull states are completed on every response, because this callback can't tell
			// whether a pull-down or a pull-up started the request.
			pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
			pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
			if(response.isSuccessful()){
				// Only status 1 counts as a result. Any other status on a successful HTTP response
				// only takes the page number back and shows no message.
				if(1==response.body().getStatus()){
					// An empty page shows the "no results" toast but keeps `pageNo`, unlike the
					// failure branches.
					if(response.body().getData().size()<1){
						Toast.makeText(SearchActivity.this,"呜呜！没找到结果",Toast.LENGTH_SHORT).show();
					}else{
						datas.addAll(response.body().getData());
						adapter.notifyDataSetChanged();
					}

				}else{
					pageNo--;
				}
			}else{
				// Takes back the page that failed. For example, a pull-up moves 2 to 3; if that
				// load fails, pageNo returns to 2 and the next pull-up asks for 3 again.
				pageNo--;
				Toast.makeText(SearchActivity.this,"搜索失败",Toast.LENGTH_SHORT).show();
			}
		}
		@Override
		public void onFailure(Call<BaseBean<List<Cate>>> call, Throwable t) {
			pageNo--;
			waitDialog.dismissWaittingDialog();
			pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
			pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
			Toast.makeText(SearchActivity.this,"搜索失败",Toast.LENGTH_SHORT).show();
			Log.e("searchThread",t.toString());
		}
	});
}
	public void clickBack(View v){
		finish();
	}
	public void clickSearch(View v){
		String key=editText.getText().toString();
		// An empty box only shows the "enter a keyword" toast. The stored key, page and list are
		// left unchanged.
		if(key==null||key.isEmpty()){
			Toast.makeText(this,"请输入关键字",Toast.LENGTH_SHORT).show();
			return;
		}
	this.key=key;
	pageNo=1;
datas.clear();
		search(key);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		// Starts over from page 1 with an empty list, so the first page is not shown twice.
		pageNo=1;
		datas.clear();
		search(key);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
		// The page is advanced before the request. If the load fails, search moves it back.
		pageNo++;
		search(key);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.e(TAG,"点击item,position="+position);
		Intent intent = new Intent(this, DetailActivity.class);
		// The position indexes `datas` directly, which works because the grid adapter is built on
		// that same list.
		intent.putExtra(DetailActivity.Detail_Tid,datas.get(position).getTid());
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end use the same label, so the statistics service can pair the two
		// calls around each visible period.
		StatService.onPageStart(this,"page-搜索界面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"page-搜索界面");
	}
}
