/*
 * Lists threads in a pull-to-refresh staggered grid, fetched page by page from DC.getAllThread
 * under a sort type that four buttons switch between. pageNo and datas are shared state. A
 * pull-down or a type change resets to page 1 and clears the list, while a pull-up advances the
 * page, and any failed load takes the page back. Clicking an item opens DetailActivity with that
 * thread's tid. onResume and onPause report page start and end to Baidu StatService.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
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

public class RecommendActivity extends Activity implements PullToRefreshBase.OnRefreshListener<StaggeredGridView>, View.OnClickListener{

    private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;
    private StaggeredGridView staggeredGridView;
    /**
     * The same list object is handed to the adapter, so changing it and then calling
     * notifyDataSetChanged refreshes the grid.
     */
    private List<Cate> datas;
    private StaggeredGridAdapter adapter;
    private int pageNo = 1;
    /**
     * Sort key sent with every request; the four buttons set "dateline", "views", "recommend_add"
     * or "replies".
     */
    private String type = "dateline";

    /**
     * lastBut holds the highlighted button so the next choice can dim it.
     */
    private Button normalBut, flowBut, parseBut, commentBut, lastBut;

    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recommend);

        pullToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.activity_recommend_staggered);
        pullToRefreshStaggeredGridView.setPullLoadEnabled(true);
        pullToRefreshStaggeredGridView.setPullRefreshEnabled(true);
        pullToRefreshStaggeredGridView.setOnRefreshListener(this);
        staggeredGridView = pullToRefreshStaggeredGridView.getRefreshableView();

        normalBut = (Button)findViewById(R.id.activity_recommend_but_normal);
        // Starts on the normal button to match the default type "dateline".
        lastBut = normalBut;
        normalBut.setOnClickListener(this);
        flowBut = (Button)findViewById(R.id.activity_recommend_but_flow);
        flowBut.setOnClickListener(this);
        parseBut = (Button)findViewById(R.id.activity_recommend_but_parse);
        parseBut.setOnClickListener(this);
        commentBut = (Button)findViewById(R.id.activity_recommend_but_comment);
        commentBut.setOnClickListener(this);

        waitDialog = new WaitDialog(this);

        datas = new ArrayList<>();

        adapter = new StaggeredGridAdapter(this, datas);
        staggeredGridView.setAdapter(adapter);

        staggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(RecommendActivity.this, DetailActivity.class);
                // The clicked position is used directly as an index into datas.
                intent.putExtra(DetailActivity.Detail_Tid, datas.get(position).getTid());
                startActivity(intent);
            }
        });



        loadData();
    }

    public void loadData(){
        waitDialog.showWaittingDialog();
        // Refreshing before the request lets a list that was just cleared show empty while
        // loading.
        adapter.notifyDataSetChanged();
        DC.getInstance().getAllThread(type, pageNo, new Callback<BaseBean<List<Cate>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Cate>>> call, Response<BaseBean<List<Cate>>> response) {
                Log.e("searchThread", response.toString());
                // Both completions are called because the same callback serves pull-down and
                // pull-up.
                pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                waitDialog.dismissWaittingDialog();
                if(response.isSuccessful()){
                    // Only status 1 appends data. Any other status in a successful response
                    // only takes the page number back and shows no message.
                    if(1 == response.body().getStatus()){
                        datas.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                    }else{
                        pageNo--;
                    }
                }else{
                    // A non-successful HTTP response also takes the page number back.
                    pageNo--;
                    Toast.makeText(RecommendActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Cate>>> call, Throwable t) {
                // If page 1 fails, pageNo drops to 0, so the next pull-up requests page 1 again.
                pageNo--;
                waitDialog.dismissWaittingDialog();
                pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                Toast.makeText(RecommendActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
                Log.e("searchThread", t.toString());
            }
        });
    }

    public void clickBack(View v){
        finish();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        // A pull-down always restarts at page 1 with an empty list under the current type.
        pageNo = 1;
        datas.clear();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        // The page number is advanced before the request is made; a failed load takes it back.
        pageNo++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Each case clears the list, sets its type, restarts at page 1 and loads, then dims
            // the previously highlighted button and highlights this one. Clicking the already
            // highlighted button dims it and highlights it again, so it ends highlighted.
            case R.id.activity_recommend_but_normal:
                datas.clear();
                type = "dateline";
                pageNo = 1;
                loadData();

                lastBut.setTextColor(0xffAAAAAA);
                normalBut.setTextColor(0xff4095FB);
                lastBut = normalBut;
                break;
            case R.id.activity_recommend_but_flow:
                type = "views";
                pageNo = 1;
                datas.clear();
                loadData();

                lastBut.setTextColor(0xffAAAAAA);
                flowBut.setTextColor(0xff4095FB);
                lastBut = flowBut;
                break;
            case R.id.activity_recommend_but_parse:
                type = "recommend_add";
                pageNo = 1;
                datas.clear();
                loadData();

                lastBut.setTextColor(0xffAAAAAA);
                parseBut.setTextColor(0xff4095FB);
                lastBut = parseBut;
                break;
            case R.id.activity_recommend_but_comment:
                type = "replies";
                pageNo = 1;
                datas.clear();
                loadData();

                lastBut.setTextColor(0xffAAAAAA);
                commentBut.setTextColor(0xff4095FB);
                lastBut = commentBut;
                break;
            default:
                break;
        }
    }

    protected void onResume() {
        super.onResume();
        // Starts and ends Baidu page tracking under the same page name, so visible time is counted
        // between onResume and onPause.
        StatService.onPageStart(this, "page-精彩推荐");
    }

    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-精彩推荐");
    }
}
