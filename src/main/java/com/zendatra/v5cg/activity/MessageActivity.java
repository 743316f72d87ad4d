/*
 * Shows the logged-in user's system messages in a list. onCreate connects a MessageAdapter to a
 * shared message list and calls initData. initData requests messages for AppConfig.userInfo's uid
 * with a second argument of 1. Only a response with status 1 adds the returned messages to the
 * list and refreshes the adapter. A wait dialog covers the request and both callbacks dismiss it.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.MessageAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Message;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageActivity extends Activity {


    private ListView listView;
    /**
     * Shared with MessageAdapter by reference, so it is filled in place and the adapter is
     * notified.
     */
    private List<Message> messages;
    private MessageAdapter adapter;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        listView = (ListView) findViewById(R.id.activity_message_listview);
        messages = new ArrayList<>();
        adapter = new MessageAdapter(this, messages);
        listView.setAdapter(adapter);
        waitDialog = new WaitDialog(this);

        initData();
    }


    private void initData() {
        waitDialog.showWaittingDialog();
        // Reads AppConfig.userInfo directly, so this screen expects a user to be logged in when it
        // opens.
        DC.getInstance().getSysMsg(AppConfig.userInfo.getUid(), 1, new Callback<BaseBean<List<Message>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Message>>> call, Response<BaseBean<List<Message>>> response) {
                Log.e("getSysMsg", response.toString());
                waitDialog.dismissWaittingDialog();
                if (response.isSuccessful()) {

                    // A status other than 1 shows no toast and leaves the list as it was.
                    if (1 == response.body().getStatus()) {
                        // Appends rather than replaces. initData runs once from onCreate, so each
                        // opening starts from an empty list.
                        messages.addAll(response.body().getData());
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(MessageActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<BaseBean<List<Message>>> call, Throwable throwable) {
                waitDialog.dismissWaittingDialog();

                // Network or parsing failure. The list stays empty.
                Toast.makeText(MessageActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
                Log.e("getSysMsg", throwable.toString());
            }
        });
    }

    public void clickBack(View v) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "page-消息详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-消息详情");

    }
}
