/*
 * Shows a three-page introduction in a ViewPager and then leaves for MainActivity. onCreate
 * inflates the pages, hands them to MyPagerAdapter and wires two ways out: tapping anywhere on the
 * third page, or tapping its text view. Both call toMainActivity. It stores false under the
 * ISGUIDE key, starts MainActivity and finishes this screen.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.MainActivity;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.MyPagerAdapter;
import com.zendatra.v5cg.utils.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity {


    /**
     * Preference key for a boolean flag. toMainActivity writes false under it.
     */
    public static String ISGUIDE = "ISGUIDE";//用来保存是否已经进入过主页的字符串
    MyPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View view1, view2, view3;
    private List<View> viewList;
    TextView tv_into;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView inflates the pages and looks up tv_into, and both initData and
        // setOnClickListener use them.
        initView(savedInstanceState);
        initData();
        setOnClickListener();
    }

    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.vp_guidePage);
        getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(this);
        // Inflated without a parent. MyPagerAdapter receives the views in initData.
        view1 = lf.inflate(R.layout.view_guide1, null);
        view2 = lf.inflate(R.layout.view_guide2, null);
        view3 = lf.inflate(R.layout.view_guide3, null);
        tv_into = (TextView) view3.findViewById(R.id.tv_into_guide3);
        // Makes the whole third page clickable, not only tv_into.
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toMainActivity();//进入主页
            }
        });
    }

    protected void initData() {
        viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        pagerAdapter = new MyPagerAdapter(viewList);
        // The pager shows pages in list order: view1, view2, then view3.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 转向主页面
     */
    private void toMainActivity() {
        //保存用户错过了引导界面
        BaseUtil.saveBooleanData(this, GuidePageActivity.ISGUIDE, false);
        // finish() takes the guide off the back stack, so Back from MainActivity does not return
        // here.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    protected void setOnClickListener() {
        tv_into.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toMainActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-引导页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-引导页");

    }
}
