/*
 * Lets the user choose categories to follow. DC.getAllCate fills the types list, which is shared
 * with TypeAdapter. Tapping a cell toggles that type's select flag, and clickSure joins the
 * selected fids with commas and sends them with the logged-in uid through DC.selectCate. The
 * activity finishes when the save succeeds. The wait dialog is shown before each request and
 * dismissed in both its success and failure paths.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.TypeAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Type;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttentionTypeActivity extends Activity implements AdapterView.OnItemClickListener {
    private GridView grideView;
    /**
     * The same list instance is held by the adapter, so it is changed in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<Type> types;
    private TypeAdapter typeAdapter;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_type);
        grideView = (GridView) findViewById(R.id.activity_attention_type_gride);
        // Created before the adapter, because the adapter keeps this reference.
        types = new ArrayList<>();
        typeAdapter = new TypeAdapter(this, types);
        grideView.setAdapter(typeAdapter);
        grideView.setOnItemClickListener(this);

        waitDialog = new WaitDialog(this);
        initData();
    }

    private void initData() {
        waitDialog.showWaittingDialog();
        DC.getInstance().getAllCate(new Callback<BaseBean<List<Type>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Type>>> call, Response<BaseBean<List<Type>>> response) {
                Log.e("login", response.toString());
                waitDialog.dismissWaittingDialog();
                // isSuccessful means an HTTP 2xx reply; within it, status 1 in the body marks
                // success, and any other status shows the server's info text.
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        // Appends to the list; initData runs only from onCreate, so entries are
                        // not loaded twice.
                        types.addAll(response.body().getData());
                        typeAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(AttentionTypeActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AttentionTypeActivity.this, "获取类型失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Type>>> call, Throwable throwable) {
                waitDialog.dismissWaittingDialog();
                Toast.makeText(AttentionTypeActivity.this, "获取类型失败", Toast.LENGTH_SHORT).show();
                Log.e("login", throwable.toString());
            }
        });
    }

    public void clickBack(View v) {
        finish();
    }

    public void clickSure(View v) {
        String t = getSelectType();
        // getSelectType returns "" when no type is selected, so no request is sent.
        if (t.isEmpty()) {
            Toast.makeText(this, "您没有选择类型", Toast.LENGTH_SHORT).show();
        } else {
            waitDialog.showWaittingDialog();
            // AppConfig.userInfo must already be set here, since its uid is read for both the log
            // and the request.
            Log.e("selectCate","uid==="+ AppConfig.userInfo.getUid()+" ;selfect==="+t);
            DC.getInstance().selectCate(AppConfig.userInfo.getUid(), t, new Callback<BaseBean<String>>() {
                @Override
                public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                    // This null check guards only the log line; the success branch below reads the
                    // body again.
                    if (response.body() != null) {
                        Log.e("selectCate", String.valueOf(response.body().getInfo()));
                    }
                    waitDialog.dismissWaittingDialog();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {
                            Toast.makeText(AttentionTypeActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            // Finishes without setting a result, so the caller gets the default
                            // result code.
                            finish();
                        } else {
                            Toast.makeText(AttentionTypeActivity.this, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AttentionTypeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<String>> call, Throwable throwable) {
                    waitDialog.dismissWaittingDialog();
                    Toast.makeText(AttentionTypeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    Log.e("login", throwable.toString());
                }
            });
        }

    }

    /**
     * Example: with the fids 3 and 7 selected the builder holds "3,7,", and the trailing comma is
     * cut to give "3,7". With nothing selected the result is "".
     */
    private String getSelectType() {
        StringBuilder sb = new StringBuilder();
        for (Type t : types) {
            if (t.isSelect()) {
                sb.append(t.getFid()).append(",");
            }
        }
        return sb.length()>0?sb.substring(0, sb.length() - 1):sb.toString();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the selection of the tapped type; the position is used as a direct index into
        // types.
        if (types.get(position).isSelect()) {
            types.get(position).setSelect(false);
        } else {
            types.get(position).setSelect(true);
        }
        // Redraws the grid so that the new selection state shows.
        typeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-关注分类");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-关注分类");
    }
}
