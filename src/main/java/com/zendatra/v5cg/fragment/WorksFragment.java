/*
 * Lists works in a pull-to-refresh staggered grid, page by page, under a header row of four sort
 * buttons. Every load goes through getAllThread, which asks DC for the current order and pageNo
 * and appends the returned Cate items to datas, the list the adapter displays. Sort clicks,
 * pull-down and each view creation reset to page 1 before loading, while pull-up moves to the next
 * page; a failed or empty answer steps pageNo back. The title row opens a chooser activity, and
 * its result tells MainActivity which other fragment to show.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.MainActivity;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.PersionActivity;
import com.zendatra.v5cg.activity.SearchActivity;
import com.zendatra.v5cg.adapter.StaggeredGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.CateList;
import com.zendatra.v5cg.dialog.ChooseFindDialogActivity;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshStaggeredGridView;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.StaggeredGridView;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One object serves as both the click listener for all buttons and the refresh listener for the
 * grid, so both kinds of input end in the same paging state.
 */
public class WorksFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView>{

    private StaggeredGridAdapter adapter;
    private List<Cate> datas;
    private Context context;
    private View view;


    private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;
    private StaggeredGridView staggeredGridView;

    /**
     * One-based page of the latest request; it rises before a pull-up load and drops again when
     * that load fails or is empty. If even page 1 comes back empty it falls to 0, and the next
     * pull-up then asks for page 1 again.
     */
    private int pageNo=1;
    /**
     * Sort key sent with every request; the default matches the first header button, whose click
     * sets this same value.
     */
    private String order="dateline";
    private WaitDialog waitDialog;

    private View headerView;
    private Button normalBut,flowBut,parseBut,commentBut;
    private Button lastBut;
    private TextView titleBut;
    private View normalV,flowV,parseV,commentV;

    /**
     * Both lists are filled in the same order, so index i pairs a sort button with its underline
     * view, and these indexes are the positions that onClick passes on.
     */
    private List<Button> sortButtons;
    private List<View> v_indexs;
    View v_find_icon;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view and header are inflated once and kept in fields, so a later onCreateView
        // call reuses them instead of rebuilding the layout.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_find, null);
            waitDialog=new WaitDialog(getActivity());
        }
        if(headerView==null){
            headerView=View.inflate(getActivity(), R.layout.fragment_works, null);
            normalV=headerView.findViewById(R.id.v_normal_works_but);
            flowV=headerView.findViewById(R.id.v_flow_works_but);
            parseV=headerView.findViewById(R.id.v_parse_works_but);
            commentV=headerView.findViewById(R.id.v_comment_works_but);

            normalBut=(Button)headerView.findViewById(R.id.fragment_works_but_normal);
            lastBut=normalBut;
            normalBut.setOnClickListener(this);

            flowBut=(Button)headerView.findViewById(R.id.fragment_works_but_flow);
            flowBut.setOnClickListener(this);

            parseBut=(Button)headerView.findViewById(R.id.fragment_works_but_parse);
            parseBut.setOnClickListener(this);

            commentBut=(Button)headerView.findViewById(R.id.fragment_works_but_comment);
            commentBut.setOnClickListener(this);

            sortButtons = new ArrayList<Button>();
            sortButtons.add(normalBut);
            sortButtons.add(flowBut);
            sortButtons.add(parseBut);
            sortButtons.add(commentBut);
            v_indexs = new ArrayList<View>();
            v_indexs.add(normalV);
            v_indexs.add(flowV);
            v_indexs.add(parseV);
            v_indexs.add(commentV);

        }

        ll_find = (LinearLayout) view.findViewById(R.id.ll_find_title);
        ll_find.setOnClickListener(this);
        v_find_icon=view.findViewById(R.id.v_find_icon);
        titleBut = (TextView)view.findViewById(R.id.layout_find_but_title);
        titleBut.setText("作品");
        // A reused root may still be attached to the container from an earlier call, and Android
        // will not add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null){
            parent.removeView(view);
        }

        view.findViewById(R.id.fragment_find_but_search).setOnClickListener(this);

        pullToRefreshStaggeredGridView=(PullToRefreshStaggeredGridView)view.findViewById(R.id.layout_linear_staggeredgridview);
        pullToRefreshStaggeredGridView.setPullLoadEnabled(true);
        pullToRefreshStaggeredGridView.setOnRefreshListener(this);
        staggeredGridView=pullToRefreshStaggeredGridView.getRefreshableView();
        // Only the first call adds the header; because the header takes grid position 0, every
        // item position is shifted by one.
        if(staggeredGridView.getHeaderViewsCount()==0)
            staggeredGridView.addHeaderView(headerView);
        context=getActivity();
        // A fresh list and adapter are built on every onCreateView, but order keeps its value, so
        // the reload below fetches the last requested sort from page 1.
        datas=new ArrayList<Cate>();

        adapter=new StaggeredGridAdapter(getActivity(), datas);
        staggeredGridView.setAdapter(adapter);
        staggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) return; // the header opens nothing
                // 跳转作品的详细页面
                Intent i = new Intent(getActivity(), DetailActivity.class);
                // The header offset is undone here, so grid position 3 reads datas index 2.
                i.putExtra(DetailActivity.Detail_Tid, datas.get(position-1).getTid());
                startActivity(i);
            }
        });

        View contentView = View.inflate(getActivity(), R.layout.popview_find, null);
        contentView.findViewById(R.id.popview_find_but_works).setOnClickListener(this);
        contentView.findViewById(R.id.popview_find_but_find).setOnClickListener(this);
        initData();
        return view;
    }

    private void initData() {
        pageNo=1;
        getAllThread();
    }

    /**
     * 按当前排序和页码获取作品列表
     */
    private void getAllThread() {
        waitDialog.showWaittingDialog();
        // Callers clear datas before a fresh load, so notifying here empties the grid while the
        // request runs.
        adapter.notifyDataSetChanged();
        DC.getInstance().getAllThread(order,pageNo, new Callback<BaseBean<List<Cate>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Cate>>> call, Response<BaseBean<List<Cate>>> response) {
                Log.e("getAllThread", response.toString());
                waitDialog.dismissWaittingDialog();
                // Both completions are called because the callback cannot tell whether a
                // pull-down, a pull-up or a sort button started this load.
                pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                if (response.isSuccessful()){
                    // Status 1 counts as success; any other status shows the server's info text
                    // and undoes the page step.
                    if (1==response.body().getStatus()){
                        // An empty page leaves the list unchanged and only shows a toast; the page
                        // is stepped back, so the next pull-up asks for it again.
                        if (response.body().getData().size()==0){
                            pageNo--;
                            ToastUtil.showToast(context, "没有更多数据了");
                        }else {
                            // New items go after those of earlier pages, which is why every fresh
                            // load clears datas beforehand.
                            datas.addAll(response.body().getData());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        pageNo--;
                        Toast.makeText(context, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // HTTP errors also undo the page step; for example, a pull-up from page 2 that
                    // gets a server error leaves pageNo at 2.
                    pageNo--;
                    Toast.makeText(context, "获取资源失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseBean<List<Cate>>> call, Throwable t) {
                waitDialog.dismissWaittingDialog();
                pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                Log.e("getAllThread", t.toString());
                // The failed page is asked for again on the next pull-up.
                pageNo--;
                Toast.makeText(context, "获取资源失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getHotThread() {
        DC.getInstance().getHotThread(1,new Callback<BaseBean<CateList>>() {
            @Override
            public void onResponse(Call<BaseBean<CateList>> call, Response<BaseBean<CateList>> response) {

                if (response.isSuccessful()){
                    if (1==response.body().getStatus()){
                        datas.clear();
                        datas.addAll(response.body().getData().getList());
                        adapter.notifyDataSetChanged();
                    } else
                        Toast.makeText(getActivity(), response.body().getInfo(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "获取资源失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<BaseBean<CateList>> call, Throwable t) {
                Toast.makeText(getActivity(), "获取资源失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    LinearLayout ll_find;

    public void onClick(View v) {
        // Each sort button passes the server's sort key together with its index in sortButtons.
        switch (v.getId()) {
            case R.id.fragment_find_text_more:
                //跳转个人中心
                startActivity(new Intent(getActivity(), PersionActivity.class));
                break;
            case R.id.fragment_find_but_search:
                //跳转搜索主页
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.fragment_works_but_normal:
                updateUIDatas("dateline",0);
                break;
            case R.id.fragment_works_but_flow:
                updateUIDatas("views",1);
                break;
            case R.id.fragment_works_but_parse:
                updateUIDatas("recommend_add",2);
                break;
            case R.id.fragment_works_but_comment:
                updateUIDatas("replies",3);
                break;
            case R.id.ll_find_title:
                // The icon changes while the chooser is open, and onResume restores the first icon
                // when the fragment shows again.
                v_find_icon.setBackgroundResource(R.drawable.ic_02_switch);
                String title=titleBut.getText().toString().trim();
                Intent intent=new Intent(getActivity(),ChooseFindDialogActivity.class);
                intent.putExtra(ChooseFindDialogActivity.ChooseText,title);
                // Request code 1 is the value onActivityResult matches before it reads the chosen
                // item.
                startActivityForResult(intent,1);
                break;
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        // A pull-down always restarts from page 1 of the current order and drops all earlier
        // pages.
        pageNo=1;
        datas.clear();
        getAllThread();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        // Pull-up asks for the page after the current one: pageNo 2 becomes 3, and if page 3 fails
        // or is empty the callback sets it back to 2.
        pageNo++;
        getAllThread();
    }

    //切换排序方式，从第一页重新加载
    private void updateUIDatas(String tag,int position){
        // The order is set and datas cleared before getAllThread, so the request uses the new key
        // and the grid never mixes results of two sorts. The highlight changes at once, without
        // waiting for the response.
        order=tag;
        datas.clear();
        pageNo=1;
        getAllThread();
        updateTextColor(position);
    }

    private void updateTextColor(int position) {
        // Only one pair ends up highlighted: for position 2 the parse button turns blue, is
        // selected and shows its underline, while the other three turn grey and hide their
        // underlines.
        for (int i = 0; i < sortButtons.size(); i++) {
            Button button = sortButtons.get(i);
            View view=v_indexs.get(i);
            if (position == i) {
                button.setTextColor(0xff4095fb);
                button.setSelected(true);
                view.setVisibility(View.VISIBLE);
            } else {
                button.setTextColor(0xffaaaaaa);
                button.setSelected(false);
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data there is nothing to act on, so this fragment stays in place.
        if (data == null)
            return;
        switch (requestCode) {
            case 1:
                String chosenItem=data.getStringExtra(ChooseFindDialogActivity.ChooseFindItem);
                MainActivity mainActivity=(MainActivity)getActivity();
                // Only these two strings switch fragments; any other choice leaves this fragment
                // showing.
                if(chosenItem.equals("发现"))
                    mainActivity.showFragment(1);
                else if(chosenItem.equals("人物"))
                    mainActivity.showFragment(5);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This undoes the icon change made when the chooser was opened from the title row.
        v_find_icon.setBackgroundResource(R.drawable.ic_01_switch);
        // The page name must match the one in onPause so the statistics service can pair the start
        // and end of the visit.
        StatService.onPageStart(getActivity(), "page-发现-作品");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "page-发现-作品");
    }
}
