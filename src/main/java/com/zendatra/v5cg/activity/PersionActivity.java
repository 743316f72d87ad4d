/*
 * Shows a paged two-column grid of designers with pull-to-refresh in both directions. The page
 * field, the datas list shared with PersionGridAdapter and initData work together. Pull-down
 * restarts at page 1 with an empty list, pull-up asks for the next page, and each response either
 * appends its rows or takes page back by one. A login and register bar is shown only when
 * AppConfig.isLogin is false. Tapping a grid cell opens PersionPageActivity with that designer's
 * uid.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.PersionGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Designer2;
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

public class PersionActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<GridView> {


    private PullToRefreshGridView pullToRefreshGridView;
    private GridView grideView;
    private PersionGridAdapter adapter;
    /**
     * Shared with PersionGridAdapter by reference. Grid positions index straight into it.
     */
    private List<Designer2> datas;
    /**
     * 1-based number of the page last requested. Pull-down resets it to 1; pull-up increments it
     * before fetching, and a load that fails takes it back.
     */
    private int page = 1;
    private Button loginBut, registBut;
    private LinearLayout loginBar;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_persion);
        pullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.activity_persion_grid);
        pullToRefreshGridView.setOnRefreshListener(this);
        // Both directions are on. Pull-up goes to onPullUpToRefresh and pull-down goes to
        // onPullDownToRefresh.
        pullToRefreshGridView.setPullLoadEnabled(true);
        pullToRefreshGridView.setPullRefreshEnabled(true);
        grideView = pullToRefreshGridView.getRefreshableView();
        // Two columns, with 10 pixels of spacing in each direction.
        grideView.setNumColumns(2);
        grideView.setVerticalSpacing(10);
        grideView.setHorizontalSpacing(10);
        grideView.setOnItemClickListener(this);

        loginBut = (Button) findViewById(R.id.activity_persion_linear_button_login);
        loginBut.setOnClickListener(this);
        registBut = (Button) findViewById(R.id.activity_persion_linear_button_regist);
        registBut.setOnClickListener(this);
        loginBar = (LinearLayout) findViewById(R.id.activity_persion_linear_login_bar);

        // Checked once, in onCreate. onResume does not look at it again.
        if (AppConfig.isLogin) {
            loginBar.setVisibility(View.GONE);
        } else {
            loginBar.setVisibility(View.VISIBLE);
        }


        datas = new ArrayList<>();
        adapter = new PersionGridAdapter(this, datas);
        grideView.setAdapter(adapter);


        waitDialog = new WaitDialog(this);
        initData();
    }

    private void initData() {
        waitDialog.showWaittingDialog();
        // The page number is sent as text. For example, page 3 is sent as "3".
        DC.getInstance().getDesgnerList("" + page, new Callback<BaseBean<List<Designer2>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Designer2>>> call, Response<BaseBean<List<Designer2>>> response) {
                Log.e("getDesgnerList", response.toString());
                // Both completion calls run whichever gesture started the load, so neither
                // indicator stays spinning.
                pullToRefreshGridView.onPullDownRefreshComplete();
                pullToRefreshGridView.onPullUpRefreshComplete();
                waitDialog.dismissWaittingDialog();
                if (response.isSuccessful()) {

                    if (1 == response.body().getStatus()) {
                        // An empty page undoes the increment. For example, a pull-up from 3 asks
                        // for 4; an empty reply sets page back to 3, so the next pull-up asks for
                        // 4 again.
                        if (response.body().getData().size() == 0) {
                            page--;
                            ToastUtil.showToast(PersionActivity.this, "没有更多人物了");
                        } else {
                            datas.addAll(response.body().getData());
                        }

                        // Runs for both the empty and the non-empty result.
                        adapter.notifyDataSetChanged();
                    } else {
                        // A status other than 1 also takes page back and shows the server's info
                        // text.
                        page--;
                        Toast.makeText(PersionActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    page--;
                    Toast.makeText(PersionActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseBean<List<Designer2>>> call, Throwable throwable) {
                // Failure also decrements, with no toast. After a failed pull-down, page goes from
                // 1 to 0, and the next pull-up asks for page 1.
                page--;
                waitDialog.dismissWaittingDialog();
                pullToRefreshGridView.onPullDownRefreshComplete();
                pullToRefreshGridView.onPullUpRefreshComplete();
                Log.e("getDesgnerList", throwable.toString());
            }
        });
    }

    /**
     * 返回
     *
     * @param v
     */
    public void clickBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only the login and register button ids are handled. Other views do nothing.
        switch (v.getId()) {
            case R.id.activity_persion_linear_button_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.activity_persion_linear_button_regist:
                startActivity(new Intent(this, RegistActivity.class));
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PersionPageActivity.class);
        // position lines up with datas because the adapter shows that same list in order.
        intent.putExtra(PersionPageActivity.Persion_Page_Uid, datas.get(position).getUid());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        page = 1;
        // The list is cleared before the request, and the grid is told at once.
        datas.clear();
        adapter.notifyDataSetChanged();
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Incremented before the request; an empty response or a failed load undoes it.
        page++;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-设计师牛人-人物");

    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-设计师牛人-人物");

    }
}
