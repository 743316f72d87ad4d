/*
 * Shows the user's pushed content feed as either a plain list or a staggered grid. Both views read
 * the same datas list through their own adapters. Pull-down on either view resets to page 1 and
 * clears the list, and pull-up moves to the next page; both then call loadData, which asks DC for
 * that page and appends the result. The page is stepped back when a request brings nothing. A
 * button swaps which view is visible, and a tap on an item opens DetailActivity. The scan icon
 * starts CaptureActivity, and a matching scan result leads to ScanLoginActivity.
 */
package com.zendatra.v5cg.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.Zxing.CaptureActivity;
import com.zendatra.v5cg.activity.AttentionTypeActivity;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.ScanLoginActivity;
import com.zendatra.v5cg.adapter.HomeAdapter;
import com.zendatra.v5cg.adapter.StaggeredGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshListView;
import com.zendatra.v5cg.pulltorefre.PullToRefreshStaggeredGridView;
import com.zendatra.v5cg.utils.Logger;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.StaggeredGridView;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    String TAG = HomeFragment.class.getSimpleName();
    private View view;
    private ListView listView;
    private HomeAdapter homeAdapter;
    private StaggeredGridAdapter staggeredGridAdapter;
    private List<Cate> datas;
    private PullToRefreshListView mPullListView;
    private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;
    private StaggeredGridView staggeredGridView;
    /**
     * Flipped by each tap on the change button: true once the list has been made visible, false
     * once the grid has.
     */
    private Boolean isList = false;
    /**
     * Page number of the next request. It starts at 1 and can fall to 0 after a failed first page,
     * in which case the next pull-up asks for page 1 again.
     */
    private int page = 1;
    private WaitDialog waitDialog;
    RelativeLayout rl_blank_home;
    ImageView iv_scan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once and then reused. The code below still rebuilds datas
        // and both adapters and reloads page 1 on every call.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, null);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        final ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        rl_blank_home = (RelativeLayout) view.findViewById(R.id.rl_blank_home);
        iv_scan = (ImageView) view.findViewById(R.id.iv_scan_home);

        mPullListView = (PullToRefreshListView) view.findViewById(R.id.fragment_home_list);
        mPullListView.setOnRefreshListener(this);
        pullToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.fragment_home_staggered);
        pullToRefreshStaggeredGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                page = 1;
                datas.clear();
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                page++;
                loadData();
            }
        });
        pullToRefreshStaggeredGridView.setPullLoadEnabled(true);
        pullToRefreshStaggeredGridView.setScrollLoadEnabled(false);
        staggeredGridView = pullToRefreshStaggeredGridView.getRefreshableView();
        view.findViewById(R.id.fragment_home_but_change).setOnClickListener(this);
        view.findViewById(R.id.fragment_home_but_add).setOnClickListener(this);

        // One list backs both adapters, so every clear or addAll on datas must be followed by
        // notifying both adapters.
        datas = new ArrayList<Cate>();
        homeAdapter = new HomeAdapter(getActivity(), datas);
        staggeredGridAdapter = new StaggeredGridAdapter(getActivity(), datas);
        staggeredGridView.setAdapter(staggeredGridAdapter);
        staggeredGridView.setOnItemClickListener(this);
        mPullListView.setPullLoadEnabled(true);
        mPullListView.setScrollLoadEnabled(false);
        listView = mPullListView.getRefreshableView();
        listView.setAdapter(homeAdapter);

        listView.setOnItemClickListener(this);
        // The wait dialog must exist before initData runs, because loadData shows it at once.
        waitDialog = new WaitDialog(getActivity());
        initData();

        iv_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent, 100);
            }
        });
        return view;
    }

    private void initData() {
        page = 1;
        datas.clear();
        loadData();
    }

    private void loadData() {
        waitDialog.showWaittingDialog();
        // A pull-down has just emptied datas; both views must know before the next layout or tap.
        homeAdapter.notifyDataSetChanged();
        staggeredGridAdapter.notifyDataSetChanged();
        // AppConfig.userInfo must already be set. The uid and the current page select which
        // content is fetched.
        DC.getInstance().getPushedContent(AppConfig.userInfo.getUid(), page, new Callback<BaseBean<List<Cate>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Cate>>> call, Response<BaseBean<List<Cate>>> response) {
                Log.e("getPushedContent", response.toString());
                waitDialog.dismissWaittingDialog();
                // The pull-down and pull-up indicators of both views are reset whatever the
                // outcome, since either view may have started the request.
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                // Returns here if the fragment was detached while the request was pending, because
                // getActivity is then null for the toasts and views below. The indicators have
                // already been reset by this point.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        //成功获取
                        if (response.body().getData().size() == 0) {
                            // The page is stepped back, so the next pull-up asks for it again.
                            page--;
                            ToastUtil.showToast(getActivity(), "没有更多数据了");
                        } else {
                            datas.addAll(response.body().getData());
                            homeAdapter.notifyDataSetChanged();
                            staggeredGridAdapter.notifyDataSetChanged();
                        }
                        // The blank placeholder shows only when nothing is loaded at all, for
                        // example when a pull-down's page 1 comes back empty. A later empty page
                        // keeps the existing items visible.
                        if (datas.size() == 0) {
                            rl_blank_home.setVisibility(View.VISIBLE);
                        } else {
                            rl_blank_home.setVisibility(View.GONE);
                        }
                    } else {
                        // A status other than 1 shows the server's info text, leaves datas
                        // untouched and steps the page back.
                        page--;
                        Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An HTTP error also steps the page back. For example, after a pull-up from
                    // page 2 to 3, page returns to 2.
                    page--;
                    Toast.makeText(getActivity(), "获取内容失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Cate>>> call, Throwable throwable) {
                waitDialog.dismissWaittingDialog();
                // On failure the indicators are reset and the page is stepped back, so the next
                // pull-up asks for the failed page again. datas keeps whatever it held, which is
                // empty after a pull-down.
                page--;
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
                pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "获取内容失败", Toast.LENGTH_SHORT).show();
                Log.e("login", throwable.toString());
            }
        });


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), DetailActivity.class);
        // position indexes datas directly, because both views show the same list in the same
        // order.
        intent.putExtra(DetailActivity.Detail_Tid, datas.get(position).getTid());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fragment_home_but_change) {
            // Hides whichever view is showing and shows the other one; isList then flips to match.
            if (isList) {
                mPullListView.setVisibility(View.GONE);
                pullToRefreshStaggeredGridView.setVisibility(View.VISIBLE);
                ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_03_list));

            } else {
                mPullListView.setVisibility(View.VISIBLE);
                pullToRefreshStaggeredGridView.setVisibility(View.GONE);
                ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.ic_02_list));
            }

            isList = !isList;
        } else if (v.getId() == R.id.fragment_home_but_add) {
            startActivity(new Intent(getActivity(), AttentionTypeActivity.class));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Mirrors the grid's listener: page resets to 1 and datas is cleared before loading.
        page = 1;
        datas.clear();
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with page 2 loaded, a pull-up requests page 3. If page 3 is empty or fails,
        // page goes back to 2.
        page++;
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored. resultCode is never checked, so any returned
        // Intent is handled.
        if (data == null) {
            return;
        }
        //处理扫描结果
        switch (requestCode) {
            case 100:
                String result = data.getStringExtra("result");
                Logger.error(TAG, "扫描结果= " + result);
                // Only text containing v5cg is treated as a login link and passed to
                // ScanLoginActivity; any other scan result is shown as a toast.
                if (!TextUtils.isEmpty(result) && result.contains("v5cg")) {
                    Intent intent = new Intent(getActivity(), ScanLoginActivity.class);
                    intent.putExtra(ScanLoginActivity.LOGIN_URL, result);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), result);
                }

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same page name, so StatService can pair them into one page visit.
        StatService.onPageStart(getActivity(), "page-首页");  //统计Pager
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "page-首页");  //统计Pager
    }
}
