/*
 * Shows the comments of a thread and posts a new one. The thread id used for loading comes from
 * the intent extra "tip", and the id used for posting comes from "pip". Only the first page of
 * comments is fetched. A successful post sets result code 99 and finishes. Tapping a commenter in
 * the adapter calls onClickCallback, which opens that sender's PersionPageActivity.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.CommentAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Comment;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.widget.WaitDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends Activity implements View.OnClickListener,CommentAdapter.AdapterClickListener {
    /**
     * Intent extra key for the id that loadData sends to getCommentsByThreadId; getStringExtra
     * returns null when the caller did not put it.
     */
    public static String Comment_Activity_Tip="tip";
    /**
     * Intent extra key for the id that onClick sends to doComment when posting.
     */
    public static String Comment_Activity_Pip="pip";
    private ListView listView;
    private EditText editText;
    private Button button;
    private List<Comment> comments;
    private CommentAdapter commentAdapter;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        listView = (ListView) findViewById(R.id.activity_comment_list);
        editText = (EditText) findViewById(R.id.activity_comment_edit);
        button = (Button) findViewById(R.id.activity_comment_button);
        button.setOnClickListener(this);
        waitDialog =new WaitDialog(this);
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(this, comments, this);
        listView.setAdapter(commentAdapter);

        loadData();
    }

    private void loadData() {
        waitDialog.showWaittingDialog();
        String tid = getIntent().getStringExtra(Comment_Activity_Tip);
        // The page argument is fixed at 1, so later pages are never requested.
        DC.getInstance().getCommentsByThreadId(tid, 1, new Callback<BaseBean<List<Comment>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Comment>>> call, Response<BaseBean<List<Comment>>> response) {
                Log.e("getDesgnerList", response.toString());
                waitDialog.dismissWaittingDialog();
                if (response.isSuccessful()) {
                    // A status other than 1 is ignored without any message, and the list stays
                    // empty.
                    if (1 == response.body().getStatus()) {
                        comments.addAll(response.body().getData());
                        commentAdapter.notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(CommentActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Comment>>> call, Throwable throwable) {
                waitDialog.dismissWaittingDialog();
                Log.e("getDesgnerList", throwable.toString());
            }
        });
    }

    public void clickBack(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        String comment = editText.getText().toString();
        // Blocks empty input only; text made of spaces still passes and is posted.
        if (comment!=null&&!comment.isEmpty()) {
            waitDialog.showWaittingDialog();
            String pid = getIntent().getStringExtra(Comment_Activity_Pip);
            // AppConfig.userInfo must be set, because the poster's uid is read from it here.
            DC.getInstance().doComment(pid,AppConfig.userInfo.getUid(),comment, new Callback<BaseBean<String>>() {
                @Override
                public void onResponse(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                    Log.e("getDesgnerList", response.toString());
                    waitDialog.dismissWaittingDialog();
                    if (response.isSuccessful()) {
                        // A status other than 1 only dismisses the dialog; the screen stays open
                        // with the text intact, so the user can post again.
                        if (1 == response.body().getStatus()) {
                            Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                            Intent intent=new Intent();
                            // Result code 99 with an empty intent lets the caller's
                            // onActivityResult tell that a comment was added.
                            setResult(99,intent);
                            finish();
                        }
                    }else{
                        Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<String>> call, Throwable throwable) {
                    waitDialog.dismissWaittingDialog();
                    Toast.makeText(CommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
                    Log.e("getDesgnerList", throwable.toString());
                }
            });
        } else {
            Toast.makeText(this, "请输入评论", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClickCallback(int position) {
        // The position from the adapter indexes the same comments list the adapter displays.
        Intent intent = new Intent(this, PersionPageActivity.class);
        intent.putExtra(PersionPageActivity.Persion_Page_Uid, comments.get(position).getSender_id());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name has to match the one given to onPageEnd in onPause.
        StatService.onPageStart(this, "page-评论页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "page-评论页");
    }
}
