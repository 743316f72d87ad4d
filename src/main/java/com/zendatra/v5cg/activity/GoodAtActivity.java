/*
 * Shows a fixed list of software names as rows the user can toggle, and saves the chosen ones as
 * skills for the logged-in user. The activity and GoodAtAdapter share one list of Type items.
 * onCreate fills it through initData, each row tap flips one item's selection flag, and clickSure
 * turns the selected names into one comma-joined string for the editSkills call. A response with
 * status 1 closes the screen; any other outcome shows a toast and leaves it open. onResume and
 * onPause record the page visit under one label.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.GoodAtAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Type;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodAtActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView listView;
    /**
     * Backing list handed to GoodAtAdapter by reference. Items are changed in place, so the
     * adapter must be notified after every change.
     */
    private List<Type> types;
    private GoodAtAdapter goodAtAdapter;
    private WaitDialog waitDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_at);
        listView = (ListView) findViewById(R.id.activity_good_at_listview);
        types = new ArrayList<>();
        // The adapter gets the same list instance, so names that initData adds later appear once
        // notifyDataSetChanged runs.
        goodAtAdapter = new GoodAtAdapter(this, types);
        listView.setAdapter(goodAtAdapter);
        listView.setOnItemClickListener(this);
        waitDialog = new WaitDialog(this);
        // Must run after the adapter is set, because initData fills the shared list and then
        // notifies that adapter.
        initData();
    }

    /**
     * Row order follows this array, so a tapped row's position is the same as its index here.
     */
    private String[] names = {"3D-Coat", "3DEqualizer", "3ds Max", "After Effects", "Arnold", "AutoCAD", "Backburner",
            "BodyPaint 3D", "CINEMA 4D", "Composite", "CrazyBump", "CryENGINE", "Dreamweaver", "Flash", "FumeFX", "Fusion", "Hair Farm",
            "HDR Light Studio", "HDR Shop", "Houdini", "Illustrator", "InDesign", "Inventor", "KeyShot", "KRAKATOA", "MARI", "Marmoset Toolbag",
            "Massive", "MatchMover", "Maxwell Render", "Maya", "mocha", "MODO", "MotionBuilder", "Mudbox", "NUKE", "PFTrack", "Photoshop",
            "Pixel Bender", "Premiere Pro", "PTGui", "RealFlow", "Red Giant Suites", "RenderMan", "Revit", "Rhino", "Sculptris", "Shave and a Haircut",
            "Silo", "SketchBook", "Smoke", "Softimage", "SolidWorks", "Stitcher", "Substance Designer", "SyFlex", "SynthEyes", "Toon Boom Harmony", "TopoGun",
            "UDK", "Unity", "UVLayout", "V-Ray", "Vue", "Wacom", "XNA", "ZBrush", "其它", "办公软件", "啥都不懂"};

    private void initData() {
        for (int i = 0; i < names.length; i++) {
            // One Type per name, in array order. Each call to initData appends a full set, so
            // calling it twice would list every name twice.
            types.add(new Type("0", names[i]));
        }
        goodAtAdapter.notifyDataSetChanged();
    }

    /**
     * 返回
     *
     * @param v
     */
    public void clickBack(View v) {
        finish();
    }

    /**
     * 确定
     *
     * @param v
     */
    public void clickSure(View v) {
        String selectCate = getSelectType();
        // getSelectType returns an empty string when no row is selected, so no request is sent.
        if (selectCate.isEmpty()) {
            Toast.makeText(this, "您没有选择类型", Toast.LENGTH_SHORT).show();
        } else {
            // Shown before the request. Both onResponse and onFailure dismiss it.
            waitDialog.showWaittingDialog();
            Log.e("selectCate", "uid===" + AppConfig.userInfo.getUid() + " ;selfect===" + selectCate);
            DC.getInstance().editSkills(AppConfig.userInfo.getUid(), selectCate, new Callback<BaseBean<String>>() {
                @Override
                public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                    // This null check guards only the log line below.
                    if (response.body() != null) {
                        Log.e("selectCate", response.body().getInfo());
                    }
                    waitDialog.dismissWaittingDialog();
                    if (response.isSuccessful()) {

                        // Status 1 means saved and closes the screen. Any other status shows the
                        // server's info text and keeps the current selection.
                        if (response.body().getStatus() == 1) {
                            Toast.makeText(GoodAtActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(GoodAtActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(GoodAtActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<BaseBean<String>> call, Throwable throwable) {
                    waitDialog.dismissWaittingDialog();
                    Toast.makeText(GoodAtActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    Log.e("login", throwable.toString());
                }
            });
        }
    }

    /**
     * Walks the list in display order, so names come out in array order whatever order they were
     * tapped in.
     */
    private String getSelectType() {
        StringBuilder sb = new StringBuilder();
        for (Type t : types) {
            if (t.isSelect()) {
                sb.append(t.getName()).append(",");
            }
        }
        // Drops the trailing comma. For example, selecting Maya and ZBrush builds "Maya,ZBrush,"
        // and returns "Maya,ZBrush". With nothing selected, the empty builder returns "".
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the flag on the tapped row. There is no limit on how many rows can be selected at
        // once.
        types.get(position).setSelect(!types.get(position).isSelect());
        goodAtAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-关注分类2");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same label as onResume so each page start has a matching end.
        StatService.onPageEnd(this, "page-关注分类2");

    }
}
