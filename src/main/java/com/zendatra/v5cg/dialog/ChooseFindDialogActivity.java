/*
 * Acts as a picker for one of three fixed categories, stretched to full screen width. The caller
 * passes the current category under ChooseText, and the adapter receives that entry's index. A tap
 * returns the chosen text under ChooseFindItem with result code 1 and closes the activity.
 */
package com.zendatra.v5cg.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.ChooseFindAdapter;
import com.zendatra.v5cg.utils.BaseUtil;

public class ChooseFindDialogActivity extends Activity {
    ListView listView;
    ChooseFindAdapter adapter;
    public static String ChooseFindItem = "ChooseFindItem";
    public static String ChooseText = "ChooseText";
    String[] datas = new String[]{"作品", "发现", "人物"};

    String TAG = ChooseFindDialogActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosefind_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = BaseUtil.getScreenWidth(this);
        getWindow().setAttributes(lp);

        listView = (ListView) findViewById(R.id.lv_chooseDialog);
        initData();
        setOnClickListener();

    }

    private void initData() {
        int positionItem = 0;
        // The ChooseText extra must be present, since equals is called on it. Text matching none
        // of the three entries keeps index 0.
        String positionText = getIntent().getStringExtra(ChooseText);
        if (positionText.equals("作品")) {
            positionItem = 0;
        } else if (positionText.equals("发现")) {
            positionItem = 1;
        } else if (positionText.equals("人物")) {
            positionItem = 2;
        }
        // The adapter receives an index, so the order of datas, this mapping and the switch below
        // must stay in step.
        adapter = new ChooseFindAdapter(this, positionItem, datas);
        listView.setAdapter(adapter);
    }

    private void setOnClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String strResultData = "";
                // Positions map to the same strings as datas; any other position would return an
                // empty string.
                switch (position) {
                    case 0:
                        strResultData = "作品";
                        break;
                    case 1:
                        strResultData = "发现";
                        break;
                    case 2:
                        strResultData = "人物";
                        break;
                }
                Intent intent = new Intent();
                Log.e(TAG, "返回值数据源strResultData=" + strResultData);
                intent.putExtra(ChooseFindItem, strResultData);
                setResult(1, intent);
                finish();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that no view consumes closes the picker without calling setResult, so the
        // caller receives the default cancelled result and no extra.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
