/*
 * Shows one forum thread by its tid: the thread's HTML body in a WebView, an author header,
 * counters, a paged comment list and a horizontal row of the author's other threads. onCreate
 * wires the views and the page scripts, then initData fires the thread-detail request and the
 * first comment page at the same time. The related-threads request runs only after the detail
 * succeeds, because it needs the author and thread ids held in works. works is the shared state
 * that the follow, collect and praise toggles read and flip after each server success, while page
 * and comments drive comment paging through pull-up and the return from the comment screen. A
 * response body status of 1 is treated as success throughout.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.WebView.KQWebViewClient;
import com.zendatra.v5cg.WebView.WebImageScript;
import com.zendatra.v5cg.adapter.CommentAdapter;
import com.zendatra.v5cg.adapter.RecommendAdapter;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.Comment;
import com.zendatra.v5cg.bean.Works;
import com.zendatra.v5cg.dialog.ShareDialog;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.model.HttpRequestVolley;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshScrollView;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.ScrollListView;
import com.zendatra.v5cg.widget.WaitDialog;
import com.zendatra.v5cg.widget.WebViewForScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends Activity implements View.OnClickListener, CommentAdapter.AdapterClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>, WebImageScript.ScriptCallback {

    /**
     * Intent extra key under which the caller passes the thread id; initData reads it with
     * getStringExtra.
     */
    public static String Detail_Tid = "DetailTid";

    String TAG = DetailActivity.class.getSimpleName();
    private String tid;

    /**
     * Thread detail from the last successful getThreadDetail response; null until then, so the
     * click handlers that need it check for null first.
     */
    private Works works;
    private TextView eyeText;
    private TextView goodText;
    private TextView commentText;
    private TextView nickNameText;
    private TextView timeText;
    private TextView titleText;
    private TextView typeText;
    private TextView attentnumText;
    private TextView tv_title;
    private ImageView headImageView;
    private WebViewForScrollView webView;
    private Button morButton;
    private Button collectionBut;
    private Button praiseBut;
    private Button commentBut;
    private ImageButton addAttentButton;
    private ScrollListView scrollListView;
    /**
     * Same list instance the CommentAdapter was built with; it is changed in place (addAll, clear)
     * and then notifyDataSetChanged is called, so assigning a new list here would leave the
     * adapter showing the old one.
     */
    private List<Comment> comments;
    private CommentAdapter commentAdapter;
    private PullToRefreshScrollView pullToRefreshScrollView;
    ScrollView scrollView;
    /**
     * Comment page number sent with each getCommentsByThreadId call; it starts at 1, goes up by
     * one per pull-up and is reset to 1 when the comments are reloaded.
     */
    private int page = 1;
    private ProgressBar progressBar;
    Context context;

    //热门推荐
    private RecyclerView recyclerView;
    private RecommendAdapter recommendAdapter;
    /**
     * Backing list shared with recommendAdapter, kept in place the same way as comments.
     */
    private List<Cate> cates;
    /**
     * Shown in initData and dismissed in both callbacks of the detail request, so it covers the
     * detail load only.
     */
    private WaitDialog waitDialog;
    ShareDialog shareDialog;
    LinearLayout ll_person;


    /**
     * Both are filled only by a successful detail response; the share button passes whatever they
     * hold at that moment, so before the detail arrives they are null.
     */
    String shareUrl;
    String shareText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_detail);
        tv_title = (TextView) findViewById(R.id.tv_title_detail);
        pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.layout_detail_pulltorefresh);
        // Only the pull-up gesture is enabled; it loads more comments in onPullUpToRefresh, while
        // onPullDownToRefresh does nothing.
        pullToRefreshScrollView.setPullLoadEnabled(true);
        pullToRefreshScrollView.setPullRefreshEnabled(false);
        pullToRefreshScrollView.setOnRefreshListener(this);
        collectionBut = (Button) findViewById(R.id.activity_works_detail_but_collection);
        collectionBut.setOnClickListener(this);
        praiseBut = (Button) findViewById(R.id.activity_works_detail_but_praise);
        praiseBut.setOnClickListener(this);
        commentBut = (Button) findViewById(R.id.activity_works_detail_but_comments);
        commentBut.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        scrollView = pullToRefreshScrollView.getRefreshableView();
        // The body layout is inflated and placed inside the refreshable ScrollView so the header,
        // web body, recommendations and comment list all scroll together.
        View v = View.inflate(this,R.layout.activity_works_detail, null);
        scrollView.addView(v);
        scrollView.scrollTo(0, 0);
        findViewById(R.id.layout_detail_but_share).setOnClickListener(this);
        ll_person = (LinearLayout) findViewById(R.id.ll_person_detail);
        ll_person.setOnClickListener(this);

        // These are looked up through the activity rather than through v; because v was attached
        // to the scroll view above, the activity's lookup can reach views in either layout.
        headImageView = (ImageView) findViewById(R.id.activity_works_detail_image_head);
        addAttentButton = (ImageButton) findViewById(R.id.activity_works_detail_but_add_attent);
        addAttentButton.setOnClickListener(this);

        nickNameText = (TextView) findViewById(R.id.activity_works_detail_text_nickname);
        morButton = (Button) v.findViewById(R.id.activity_works_detail_but_more);
        morButton.setOnClickListener(this);


        attentnumText = (TextView) v.findViewById(R.id.activity_works_detail_text_attentnum);
        commentText = (TextView) v.findViewById(R.id.activity_works_detail_text_comment);
        webView = (WebViewForScrollView) v.findViewById(R.id.activity_works_detail_webview_content);
        eyeText = (TextView) v.findViewById(R.id.activity_works_detail_text_eye);
        goodText = (TextView) v.findViewById(R.id.activity_works_detail_text_good);
        timeText = (TextView) v.findViewById(R.id.activity_works_detail_text_time);
        titleText = (TextView) v.findViewById(R.id.activity_works_detail_text_title);
        typeText = (TextView) v.findViewById(R.id.activity_works_detail_text_type);

        scrollListView = (ScrollListView) v.findViewById(R.id.activity_works_detail_comment_list);
        comments = new ArrayList<Comment>();
        commentAdapter = new CommentAdapter(this, comments, this);
        scrollListView.setAdapter(commentAdapter);

        recyclerView = (RecyclerView) v.findViewById(R.id.activity_works_detail_linear_recommend);
        // One span with horizontal orientation gives a single row of recommended threads that
        // scrolls sideways.
        RecyclerView.LayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        context = DetailActivity.this;
        cates = new ArrayList<Cate>();
        recommendAdapter = new RecommendAdapter(this, cates);
        recyclerView.setAdapter(recommendAdapter);

        waitDialog = new WaitDialog(this);

        webView.setVerticalScrollBarEnabled(false);
        // Once the WebView reports it is ready, scripts are installed so image taps come back to
        // this activity's onScriptResult and link clicks come back to the inner callback below.
        webView.onReadyCallback(new WebImageScript.ScriptCallback() {
            @Override
            public void onScriptResult(String result) {
                WebImageScript.instance().installAllWebImageTap(webView, DetailActivity.this);
                WebImageScript.instance().installAllLinkClick(webView, new WebImageScript.ScriptCallback() {
                    @Override
                    public void onScriptResult(String allLinkSrc) {
                        // Links that begin with a slash are relative to the site, so the site root
                        // is put in front; a link such as "/thread/5" becomes the root followed by
                        // "/thread/5", while an absolute link passes through unchanged.
                        if (allLinkSrc.startsWith("/")) {
                            allLinkSrc = "http://www.app.example" + allLinkSrc;
                        }
                        // Link targets open in WebViewActivity rather than replacing the thread
                        // body in this WebView.
                        Intent intent = new Intent(DetailActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.URL_KEY, allLinkSrc);
                        startActivity(intent);
                    }
                });
            }
        });

        initData();
    }

    /**
     * Reads the thread id, shows the wait dialog and starts three independent requests: a Volley
     * request that only logs, the Retrofit thread detail, and the first page of comments. The
     * comment call at the end does not wait for the detail, so the two responses can arrive in
     * either order.
     */
    private void initData() {
        tid = getIntent().getStringExtra(Detail_Tid);
        waitDialog.showWaittingDialog();
        getDataTest(tid);
        DC.getInstance().getThreadDetail(tid, new Callback<BaseBean<Works>>() {

            @Override
            public void onResponse(Call<BaseBean<Works>> call, Response<BaseBean<Works>> response) {
                Log.e("getDesgnerList", response.toString());
                waitDialog.dismissWaittingDialog();
                if (response.isSuccessful()) {
                    if (1 == response.body().getStatus()) {
                        // Stored before the UI is filled because the later toggles and the
                        // related-threads request read its ids and state flags.
                        works = response.body().getData();
						Log.e(TAG,"详情头像地址="+response.body().getData().getImage());
                        // The avatar is loaded asynchronously by ImageLoader into the header image
                        // view.
                        ImageLoader.getInstance().displayImage(response.body().getData().getAvatar(), headImageView);
                        attentnumText.setText("共" + response.body().getData().getReplies() + "条评论");
                        shareUrl = response.body().getData().getUrl();
						Log.e(TAG,"分享链接shareUrl="+shareUrl);
						Log.e(TAG,"分享的网页="+response.body().getData().getContent());
						// Regex matching any tag from '<' to the next '>'; removing all matches
						// leaves only the text of the body for the share summary.
						String regMatchTag = "<[^>]*>";
						String result = response.body().getData().getContent().replaceAll(regMatchTag, "");
						Log.e(TAG,"分享的修改后网页result="+result);
						// Drops the first four characters of the tag-free text, then trims. For
						// "<p>Hi there</p>" the text is "Hi there" and the share text becomes
						// "here"; Math.min keeps the start index in range, so text of three
						// characters or fewer gives an empty string.
						shareText = result.substring(Math.min(4, result.length()), result.length()).trim();
                        commentText.setText(response.body().getData().getReplies());
                        // JavaScript is enabled before loadData so the image-tap and link scripts
                        // can run inside the loaded page.
                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setDefaultTextEncodingName("utf-8");
                        // The body HTML is loaded as data with the charset declared in the MIME
                        // type, so non-ASCII text is decoded as UTF-8.
                        webView.loadData(response.body().getData().getContent(), "text/html; charset=UTF-8", null);
                        webView.setWebViewClient(new KQWebViewClient());
                        webView.setWebChromeClient(new WebChromeClient() {

                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                super.onProgressChanged(view, newProgress);
                                // At 100 percent the bar is hidden and the outer ScrollView is put
                                // back at the top; any lower value updates the bar and keeps it
                                // visible.
                                if (newProgress == 100) {
                                    progressBar.setVisibility(View.GONE);
                                    scrollView.scrollTo(0, 0);
                                } else {
                                    progressBar.setProgress(newProgress);
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                super.onProgressChanged(view, newProgress);
                            }

                            @Override
                            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                                AlertDialog.Builder b = new AlertDialog.Builder(DetailActivity.this);
                                b.setTitle("消息");
                                b.setMessage(message);
                                b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                });
                                b.setCancelable(false);
                                b.create().show();
                                return true;
                            }

                        });
                        // Followed, collected and praised are string flags where only "1" counts
                        // as set; any other value, null included, shows the unset image.
                        if ("1".equals(works.getFollowed())) {
                            addAttentButton.setImageResource(R.drawable.ic_attention4);
                        } else {
                            addAttentButton.setImageResource(R.drawable.ic_attention3);
                        }
                        eyeText.setText(response.body().getData().getViews());
                        goodText.setText(response.body().getData().getRecommend_add());
                        nickNameText.setText(response.body().getData().getAuthor());
                        // Dateline is in seconds; multiplying by 1000 gives the milliseconds that
                        // Date expects, then it is shown as year-month-day. Long.parseLong throws
                        // if the value is not a plain number.
                        timeText.setText(getDateString(Long.parseLong(response.body().getData().getDateline()) * 1000, "yyyy-MM-dd"));
                        titleText.setText(response.body().getData().getSubject());
                        tv_title.setText(response.body().getData().getSubject());
                        typeText.setText(response.body().getData().getForum_name());

                        if ("1".equals(works.getCollected())) {
                            // 0xff4095fb is the highlighted text colour and 0xff626f7e the plain
                            // one; the toggles below use the same pair.
                            collectionBut.setTextColor(0xff4095fb);
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_02comments2);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectionBut.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_02comments);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectionBut.setCompoundDrawables(drawable, null, null, null);
                            collectionBut.setTextColor(0xff626f7e);
                        }
                        if ("1".equals(works.getPraised())) {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_03praise3);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            praiseBut.setCompoundDrawables(drawable, null, null, null);
                            praiseBut.setTextColor(0xff4095fb);
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_03praise);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            praiseBut.setCompoundDrawables(drawable, null, null, null);
                            praiseBut.setTextColor(0xff4095fb);
                            praiseBut.setTextColor(0xff626f7e);
                        }
                        // Runs only here, after works is set, because it sends the author id and
                        // thread id taken from works.
                        getAllThreadByUidExceptTid();
                    } else {
                        // HTTP succeeded but the body status was not 1, so the server's info text
                        // is shown instead.
                        Toast.makeText(DetailActivity.this, response.body().getInfo(),
                                Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(DetailActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<Works>> call, Throwable t) {
                waitDialog.dismissWaittingDialog();
                Log.e("getDesgnerList", t.toString());
                Toast.makeText(DetailActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
            }
        });
        loadComment();
    }

    /**
     * Requests the current page of comments and appends it to the list; nothing is deduplicated,
     * so a caller that wants a fresh list must reset page and clear the list first, as
     * onActivityResult does.
     */
    private void loadComment() {
        DC.getInstance().getCommentsByThreadId(tid, page, new Callback<BaseBean<List<Comment>>>() {

            @Override
            public void onResponse(Call<BaseBean<List<Comment>>> call,
                                   Response<BaseBean<List<Comment>>> response) {
                Log.e("getDesgnerList", response.toString());
                // Both refresh indicators are completed on every outcome so the pull-up footer
                // does not stay in its loading state.
                pullToRefreshScrollView.onPullDownRefreshComplete();
                pullToRefreshScrollView.onPullUpRefreshComplete();
                if (response.isSuccessful()) {
                    if (1 == response.body().getStatus()) {
                        // Appends rather than replaces, so page 2 follows page 1 in the same list.
                        comments.addAll(response.body().getData());
                        commentAdapter.notifyDataSetChanged();
                    }

                } else {
                    Toast.makeText(DetailActivity.this, "获取资源失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Comment>>> call, Throwable t) {
                pullToRefreshScrollView.onPullDownRefreshComplete();
                pullToRefreshScrollView.onPullUpRefreshComplete();
                Log.e("getDesgnerList", t.toString());
            }
        });
    }

    private void getAllThreadByUidExceptTid() {
        // Asks for the author's other threads excluding this one, first page only; the ids are
        // turned into strings by concatenating them with an empty string.
        DC.getInstance().getAllThreadByUidExceptTid("" + works.getAuthorid(), "" + works.getTid(), 1, new Callback<BaseBean<List<Cate>>>() {

            @Override
            public void onResponse(Call<BaseBean<List<Cate>>> call,
                                   Response<BaseBean<List<Cate>>> response) {
                Log.e("getAllThreadByUidExceptTid", response.toString());
                if (response.isSuccessful()) {
                    if (1 == response.body().getStatus()) {
                        // Added in place to the list shared with recommendAdapter; a non-1 status
                        // or unsuccessful response leaves the row empty without a message.
                        cates.addAll(response.body().getData());
                        recommendAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Cate>>> call, Throwable t) {
                // Failure only logs the error together with the request headers; nothing is shown
                // to the user.
                Log.e("getAllThreadByUidExceptTid", t.toString() + ";"
                        + call.request().headers());
            }
        });
    }

    /**
     * 测试请求帖子详情，只打印返回结果
     */
    protected void getDataTest(String tid) {
        // The token stays null when no user is stored and is added to the form only when
        // non-empty, so an anonymous request carries just action and tid.
        String token = null;
        if (AppConfig.userInfo != null) {
            token = AppConfig.userInfo.getToken();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "getThreadDetail");
        params.put("tid", tid);
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }

        // The response of this Volley post is only logged; nothing from it reaches the screen or
        // any field.
        HttpRequestVolley.postRequestVolley(context, params, new HttpRequestVolley.HttpVolleyInterface() {
            @Override
            public void onSuccessCallback(String onSuccessResult) {
                Log.e(TAG, "测试请求成功返回=" + onSuccessResult);
            }

            @Override
            public void onErrorCallback(String onErrorResult) {
                Log.e(TAG, "测试请求失败返回=" + onErrorResult);
            }
        });
    }

    public void clickBack(View v) {
        finish();
    }

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern in the device's default
     * time zone and locale, creating a new formatter on each call.
     */
    public static String getDateString(long when, String model) {
        Date d = new Date(when);
        SimpleDateFormat sdf = new SimpleDateFormat(model);
        return sdf.format(d);
    }


    /**
     * Asks the server to toggle the praise for this thread and, on status 1, flips the local flag:
     * "0" becomes "1" with the highlighted icon, anything else becomes "0" with the plain icon. A
     * logged-in user is required, because the uid is read from AppConfig.userInfo.
     */
    public void doPase() {
        DC.getInstance().doPraise(tid, AppConfig.userInfo.getUid(), new Callback<BaseBean<String>>() {

            @Override
            public void onResponse(Call<BaseBean<String>> call,
                                   Response<BaseBean<String>> response) {
                Log.e("doPraise", response.toString());
                if (response.isSuccessful()) {
                    if (1 == response.body().getStatus()) {
                        if ("0".equals(works.getPraised())) {
                            ToastUtil.showToast(context, "已赞");
                            works.setPraised("1");
                            praiseBut.setTextColor(0xff4095fb);
                            // Bounds have to be set before setCompoundDrawables, which draws a
                            // drawable only within the bounds it already has; the drawable's
                            // minimum size is used.
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_03praise3);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            praiseBut.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            ToastUtil.showToast(context, "已取消赞");
                            works.setPraised("0");
                            praiseBut.setTextColor(0xff626f7e);
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_03praise);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            praiseBut.setCompoundDrawables(drawable, null, null, null);
                        }

                    } else {
                        ToastUtil.showToast(context, response.body().getInfo());

                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                Log.e("doPraise", t + "");
                ToastUtil.showToast(context, "获取数据失败");
            }
        });
    }

    /**
     * Same pattern as praise for the collected flag: the server toggles first, and the local
     * state, colour and icon change only after HTTP success with status 1. A logged-in user is
     * required for the uid.
     */
    public void toggleCollect() {
        DC.getInstance().toggleCollect(tid, AppConfig.userInfo.getUid(), new Callback<BaseBean<String>>() {

            @Override
            public void onResponse(Call<BaseBean<String>> call,
                                   Response<BaseBean<String>> response) {
                Log.e("toggleCollect", response.toString());
                // One condition covers both checks; the else branch shows the server info when
                // HTTP succeeded but status was not 1, and a generic failure text otherwise.
                if (response.isSuccessful() && 1 == response.body().getStatus()) {
                    Drawable drawable;
                    if ("0".equals(works.getCollected())) {
                        ToastUtil.showToast(context, "收藏成功");
                        works.setCollected("1");
                        collectionBut.setTextColor(0xff4095fb);
                        drawable = getResources().getDrawable(R.drawable.ic_02comments2);
                    } else {
                        ToastUtil.showToast(context, "取消收藏成功");
                        works.setCollected("0");
                        collectionBut.setTextColor(0xff626f7e);
                        drawable = getResources().getDrawable(R.drawable.ic_02comments);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    }

                    // Bounds are applied to whichever drawable was chosen above before it is
                    // attached as the button's left compound drawable.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collectionBut.setCompoundDrawables(drawable, null, null, null);
                } else {
                    ToastUtil.showToast(context, response.isSuccessful() ? response.body().getInfo() : "失败");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                Log.e("toggleCollect", t + "");
                ToastUtil.showToast(context, "获取数据失败");

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_works_detail_but_more:// 查看更多热门推荐
                startActivity(new Intent(this, RecommendActivity.class));
                break;

            case R.id.layout_detail_but_share://分享
                // Any earlier share dialog is cancelled first so only one is open; the new one
                // gets the share text and URL as they are now.
                if (shareDialog != null) {
                    shareDialog.cancel();
                }
                shareDialog = new ShareDialog(this, shareText, "我在使用觉色这个APP，你也一起来用吧！", shareUrl, "");
                shareDialog.show();
                break;

            case R.id.ll_person_detail:
                if (works == null) break;
                // Opens the personal page of the thread's author, identified by author id.
                Intent i = new Intent(DetailActivity.this, PersionPageActivity.class);
                i.putExtra(PersionPageActivity.Persion_Page_Uid, works.getAuthorid());
                startActivity(i);
                break;
            case R.id.activity_works_detail_but_add_attent:

                if (!AppConfig.isLogin) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (works == null) break;
                // The tapped ImageButton is captured so the callback can switch its image after
                // the server confirms.
                final ImageButton b = (ImageButton) v;
                DC.getInstance().toggleFollow(AppConfig.userInfo.getUid(),
                        works.getAuthorid(), new Callback<BaseBean<String>>() {
                            @Override
                            public void onResponse(Call<BaseBean<String>> call,
                                                   Response<BaseBean<String>> response) {
                                Log.e("getDesgnerList", response.toString());
                                if (response.isSuccessful()) {
                                    if (1 == response.body().getStatus()) {
                                        // The new state comes from the local flag, not from the
                                        // response: "1" becomes "0" (unfollow), anything else
                                        // becomes "1".
                                        String relation = works.getFollowed();
                                        if ("1".equals(relation)) {
                                            Toast.makeText(DetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                                            works.setFollowed("0");
                                            b.setImageResource(R.drawable.ic_attention3);
                                        } else {
                                            Toast.makeText(DetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                                            works.setFollowed("1");
                                            b.setImageResource(R.drawable.ic_attention4);
                                        }
                                    } else {
                                        Toast.makeText(DetailActivity.this, response.body().getInfo(),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(DetailActivity.this, "失败", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<BaseBean<String>> call, Throwable t) {
                                Log.e("getDesgnerList", t.toString());
                                Toast.makeText(DetailActivity.this, "失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;

            case R.id.activity_works_detail_but_collection:
                if (!AppConfig.isLogin) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                toggleCollect();
               break;

            case R.id.activity_works_detail_but_comments:
                if (!AppConfig.isLogin) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (works == null) break;
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra(CommentActivity.Comment_Activity_Pip, works.getPid());
                intent.putExtra(CommentActivity.Comment_Activity_Tip, works.getTid());
                // Request code 99; onActivityResult reloads the comments whenever the returned
                // Intent is non-null, without checking this code.
                startActivityForResult(intent, 99);
                break;

            case R.id.activity_works_detail_but_praise:
                if (!AppConfig.isLogin) {
                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                    return;
                }
                doPase();
                break;
            default:
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		page++;
		loadComment();
	}

	@Override
	public void onClickCallback(int position) {
		Intent i = new Intent(DetailActivity.this, PersionPageActivity.class);
		i.putExtra(PersionPageActivity.Persion_Page_Uid, comments.get(position).getSender_id());
		startActivity(i);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null result rebuilds the list from page 1: page is reset, the list cleared and the
		// adapter notified before loading, so old rows disappear at once and are not duplicated.
		if (data != null) {
			Log.e(TAG, "获取返回值不为空");
			page = 1;
			comments.clear();
			commentAdapter.notifyDataSetChanged();
			loadComment();
		} else {
			Log.e(TAG, "获取返回值为空");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end events for the statistics SDK are paired in onResume and onPause
		// under the same page name.
		StatService.onPageStart(this, "page-详情页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "page-详情页");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks WebImageScript to drop the callbacks registered for this WebView, which were
		// installed in onCreate with this activity as the image-tap target.
		WebImageScript.instance().removeCallbacks(webView);
	}

	/**
	 * 点击网页中的图片
	 */
	@Override
	public void onScriptResult(final String currentUrl) {
		// Receives the URL of a tapped image in the page. With a non-empty URL it asks the page
		// for all image sources and opens PictureBrowsingActivity with both, so the viewer knows
		// which image was tapped among all of them; a null or empty URL only shows a toast.
		Log.d("onScriptResult", currentUrl);
		if (null != currentUrl && currentUrl.length() >= 1) {
			WebImageScript.instance().allImageSrc(webView, new WebImageScript.ScriptCallback() {

				@Override
				public void onScriptResult(String allImageSrc) {
					Intent intent = new Intent(DetailActivity.this,
							PictureBrowsingActivity.class);
					intent.putExtra("currentImage", currentUrl);
					intent.putExtra("allImageSrc", allImageSrc);
					startActivity(intent);
				}
			});
		} else {
			Toast.makeText(this, "图片地址获取失败", Toast.LENGTH_LONG).show();
		}
	}
}
