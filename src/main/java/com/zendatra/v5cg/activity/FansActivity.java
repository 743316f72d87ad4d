/*
 * Shows a grid of designers who either follow, or are followed by, the user whose uid arrives in
 * the Fans_Activity_Uid intent extra. Both tabs share one datas list and one adapter: getFans and
 * getAttention each set the blank-view text, show the wait dialog and request page 1 from DC. On
 * success they replace the list's contents in place and show the blank view only when the list is
 * empty. onClick swaps the toggle background and reloads, and it uses lastView to ignore taps on
 * the tab that is already active. StatService page tracking is paired across onResume and onPause.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.PersionGridAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Designer2;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FansActivity extends Activity implements View.OnClickListener {
private WaitDialog waitDialog;
    LinearLayout ll_blank;
    TextView tv_blank;
    private GridView grideView;
    private LinearLayout linearLayout;
    /**
     * The last tab button that onClick acted on; it stays null while the initial fans tab is
     * showing.
     */
    private View lastView;
    private PersionGridAdapter adapter;
    private List<Designer2> datas;
    private String uid;
    /**
     * Intent extra key for the uid. getStringExtra returns null when the key is absent, and that
     * null uid is then passed to both requests.
     */
    public static String Fans_Activity_Uid="FansActivityUid";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        findViewById(R.id.activity_fans_but_attention).setOnClickListener(this);
        findViewById(R.id.activity_fans_but_fans).setOnClickListener(this);
        grideView = (GridView) findViewById(R.id.activity_fans_grid);
        linearLayout = (LinearLayout) findViewById(R.id.activity_fans_but_bg);
        ll_blank= (LinearLayout) findViewById(R.id.ll_blank_fans);
        tv_blank= (TextView) findViewById(R.id.tv_blank_fans);
        waitDialog=new WaitDialog(this);
        datas=new ArrayList<>();
        // The adapter holds this same list instance, so the callbacks must clear and refill datas
        // rather than reassign it, or the grid would stop seeing updates.
        adapter=new PersionGridAdapter(this,datas);
        grideView.setAdapter(adapter);


        waitDialog=new WaitDialog(FansActivity.this);

        uid=getIntent().getStringExtra(Fans_Activity_Uid);
        // Loads the fans tab first, which matches the fans-side state that a null lastView stands
        // for.
        getFans();

    }
    public void clickBack(View v){
        finish();
    }
    @Override
    public void onClick(View v) {
        // A repeated tap on the active tab returns here, so no duplicate request is sent.
        if(lastView==v){
            return;
        }
        switch (v.getId()){
            case R.id.activity_fans_but_fans:
                // Fans are already shown on start, so nothing to do before any tab switch
                if(lastView!=null) {
                    linearLayout.setBackgroundResource(R.drawable.ic_change_left);
                    getFans();
                }else return;
                break;
            case R.id.activity_fans_but_attention:
                // This branch runs even on the first tap, because fans is the default tab.
                linearLayout.setBackgroundResource(R.drawable.ic_change_right);
                getAttention();
                break;
        }

        // Recorded only after a real switch; a first tap on fans returns before reaching this
        // line, so lastView stays null.
        lastView=v;
    }

    private void getAttention(){
        // The text is set before the request, so whichever empty state follows shows this tab's
        // message.
        tv_blank.setText("关注设计师牛人，发现更多精彩");
        waitDialog.showWaittingDialog();
        // Only page 1 is requested; there is no further paging.
        DC.getInstance().getFollowing(uid, 1, new Callback<BaseBean<List<Designer2>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Designer2>>> call, Response<BaseBean<List<Designer2>>> response) {
                Log.e("getAllThreadByUid", response.toString());
                waitDialog.dismissWaittingDialog();
                if(response.isSuccessful()) {
                    // Status 1 in the body marks success; any other status toasts the server's
                    // info text and shows the blank view, leaving datas unchanged.
                    if (1 == response.body().getStatus()) {
                        datas.clear();
                        datas.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                        if (datas.size() == 0) {
                            ll_blank.setVisibility(View.VISIBLE);
                        } else {
                            ll_blank.setVisibility(View.GONE);
                        }
                    }
                    else {
                        Toast.makeText(FansActivity.this,response.body().getInfo(),Toast.LENGTH_SHORT).show();
                        ll_blank.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    Toast.makeText(FansActivity.this,"获取资源失败", Toast.LENGTH_SHORT).show();
                    ll_blank.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Designer2>>> call, Throwable t) {
                // A network failure dismisses the dialog and shows the blank view without touching
                // datas.
                waitDialog.dismissWaittingDialog();
                Log.e("getAllThreadByUid",t.toString());
                ll_blank.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getFans(){
        tv_blank.setText("还没人关注您哦~");
        waitDialog.showWaittingDialog();
        // Same flow as getAttention, except that it requests the user's followers.
        DC.getInstance().getFollower(uid, 1, new Callback<BaseBean<List<Designer2>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Designer2>>> call, Response<BaseBean<List<Designer2>>> response) {
                Log.e("getAllThreadByUid", response.toString());
                waitDialog.dismissWaittingDialog();
                if(response.isSuccessful()) {
                    if (1 == response.body().getStatus()) {
                        datas.clear();
                        datas.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                        if (datas.size() == 0) {
                            ll_blank.setVisibility(View.VISIBLE);
                        } else {
                            ll_blank.setVisibility(View.GONE);
                        }
                    }
                    else {
                        Toast.makeText(FansActivity.this,response.body().getInfo(),Toast.LENGTH_SHORT).show();
                        ll_blank.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    Toast.makeText(FansActivity.this,"获取资源失败", Toast.LENGTH_SHORT).show();
                    ll_blank.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Designer2>>> call, Throwable t) {
                waitDialog.dismissWaittingDialog();
                Log.e("getAllThreadByUid",t.toString());
                ll_blank.setVisibility(View.VISIBLE);
            }
        });
    }


	@Override
	protected void onResume() {
		super.onResume();
		// The same label is passed to onPageEnd in onPause so the two tracking calls pair up.
		StatService.onPageStart(this, "page-粉丝页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-粉丝页");
	}
}
