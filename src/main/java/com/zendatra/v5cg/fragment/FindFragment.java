/*
 * Runs the discover screen: a pull-to-refresh staggered grid of works under a header view that
 * holds a rotating banner, two recommended designers with follow buttons, and two tabs for two
 * thread lists. onCreateView builds or reuses the views and calls initData, which starts three
 * asynchronous requests (designers, one page for the current tab, banners) whose callbacks fill
 * the shared fields and views. Pages are drawn at random without repeats by nextRadomPage, which
 * keeps its history in showPageList and totalPage. A tab switch or pull-down resets totalPage to
 * -1, clears the grid and loads again, while pull-up appends one more page. Every loaded page and
 * every EventBus list is appended to datas, which the adapter shows and the item click reads.
 */
package com.zendatra.v5cg.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.AppConfig;
import com.zendatra.v5cg.MainActivity;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.DetailActivity;
import com.zendatra.v5cg.activity.PersionActivity;
import com.zendatra.v5cg.activity.PersionPageActivity;
import com.zendatra.v5cg.activity.SearchActivity;
import com.zendatra.v5cg.activity.WebViewActivity;
import com.zendatra.v5cg.adapter.StaggeredGridAdapter;
import com.zendatra.v5cg.bean.BannerBean;
import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.CateList;
import com.zendatra.v5cg.bean.Designer2;
import com.zendatra.v5cg.dialog.ChooseFindDialogActivity;
import com.zendatra.v5cg.model.DC;
import com.zendatra.v5cg.model.HttpRequestVolley;
import com.zendatra.v5cg.pulltorefre.PullToRefreshBase;
import com.zendatra.v5cg.pulltorefre.PullToRefreshStaggeredGridView;
import com.zendatra.v5cg.utils.Logger;
import com.zendatra.v5cg.utils.ToastUtil;
import com.zendatra.v5cg.widget.GoodAtView;
import com.zendatra.v5cg.widget.ImageCycleViewUIL;
import com.zendatra.v5cg.widget.StaggeredGridView;
import com.zendatra.v5cg.widget.WaitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<StaggeredGridView> {
    String TAG = FindFragment.class.getSimpleName();

    LinearLayout ll_find;
    /**
     * view is the root layout returned to the host and v is the grid header. Both are inflated
     * once and kept, so a later onCreateView reuses them instead of building new ones.
     */
    private View view, v;
    private TextView titleBut;
    private StaggeredGridView staggeredGridView;
    private PullToRefreshStaggeredGridView pullToRefreshStaggeredGridView;
    private Button essenceBut, hotBut;
    private ImageCycleViewUIL mAdView;
    /**
     * Titles for the banner images, kept at the same index as the matching entry in banners so
     * that a click position can read both lists.
     */
    private ArrayList<String> mImageName = null;
    private TextView nickNameView1, nickNameView2, fansView1, fansView2;
    private ImageView headView1, headView2;
    private ImageButton ib_attention1, ib_attention2;
    private GoodAtView goodAtView1, goodAtView2;
    private Context context;
    private List<BannerBean> banners;
    /**
     * The single list shown by the adapter. The page loaders and the EventBus handler append to
     * it, and a tab switch or pull-down clears it.
     */
    private List<Cate> datas;
    private StaggeredGridAdapter adapter;
    /**
     * Follow state of the two recommended designers. It is set from the server's followed field
     * and flipped locally after each successful toggleFollow.
     */
    private boolean attention1, attention2;

    private Designer2 designer1, designer2;
    private WaitDialog waitDialog;

    /**
     * The last page number drawn by nextRadomPage. A value of -1 means no page was left to draw.
     */
    private int pageNo = 1;
    int type = 0;// 0代表精华，1代表最热
    int digestType = 0;//精华
    int hotType = 1;//最热
    /**
     * Page numbers already requested in the current round. nextRadomPage only draws numbers that
     * are not in this list, and a failed request removes its number again.
     */
    List<Integer> showPageList = new ArrayList<>();
    /**
     * -1 means a new round: nextRadomPage then assumes 3 pages and clears showPageList. After each
     * non-empty page the server's total_page replaces it.
     */
    int totalPage = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call so the grid keeps its state when the fragment's view is
        // created again.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_find, null);
        }
        titleBut = (TextView) view.findViewById(R.id.layout_find_but_title);
        titleBut.setText("发现");
        ll_find = (LinearLayout) view.findViewById(R.id.ll_find_title);
        ll_find.setOnClickListener(this);

        if (v == null) {
            v = View.inflate(getActivity(), R.layout.fragment_find, null);
        }
        // A reused view can still be attached to the container of an earlier call, and it has to
        // be detached before it is returned again.
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            //这个view已经有父布局了，移除
            p.removeView(view);
        }

        v_find_icon = view.findViewById(R.id.v_find_icon);

        // Both pull directions are enabled: pull-down restarts the current tab and pull-up appends
        // another random page, through the two listener methods at the end of the class.
        pullToRefreshStaggeredGridView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.layout_linear_staggeredgridview);
        pullToRefreshStaggeredGridView.setPullRefreshEnabled(true);
        pullToRefreshStaggeredGridView.setPullLoadEnabled(true);
        pullToRefreshStaggeredGridView.setOnRefreshListener(this);
        staggeredGridView = pullToRefreshStaggeredGridView.getRefreshableView();

        //避免重复添加header
        if (staggeredGridView.getHeaderViewsCount() == 0) {
            staggeredGridView.addHeaderView(v);
        }

        v_essence = v.findViewById(R.id.v_essence_find_but);
        v_hot = v.findViewById(R.id.v_hot_find_but);
        headView1 = (ImageView) v.findViewById(R.id.fragment_find_image_head1);
        headView1.setOnClickListener(this);
        nickNameView1 = (TextView) v.findViewById(R.id.fragment_find_text_nicknameg1);
        fansView1 = (TextView) v.findViewById(R.id.fragment_find_text_fans1);
        headView2 = (ImageView) v.findViewById(R.id.fragment_find_image_head2);
        headView2.setOnClickListener(this);
        nickNameView1.setOnClickListener(this);
        nickNameView2 = (TextView) v.findViewById(R.id.fragment_find_text_nicknameg2);
        nickNameView2.setOnClickListener(this);
        fansView2 = (TextView) v.findViewById(R.id.fragment_find_text_fans2);
        goodAtView1 = (GoodAtView) v.findViewById(R.id.fragment_find_goodat1);
        goodAtView2 = (GoodAtView) v.findViewById(R.id.fragment_find_goodat2);
        essenceBut = (Button) v.findViewById(R.id.fragment_find_but_essence);
        essenceBut.setOnClickListener(this);

        hotBut = (Button) v.findViewById(R.id.fragment_find_but_hot);
        hotBut.setOnClickListener(this);

        view.findViewById(R.id.fragment_find_but_search).setOnClickListener(this);
        ib_attention1 = (ImageButton) v.findViewById(R.id.fragment_find_but_attention1);
        ib_attention1.setOnClickListener(this);
        ib_attention2 = (ImageButton) v.findViewById(R.id.fragment_find_but_attention2);
        ib_attention2.setOnClickListener(this);
        v.findViewById(R.id.fragment_find_text_more).setOnClickListener(this);

        mAdView = (ImageCycleViewUIL) v.findViewById(R.id.fragment_find_banner);

        // context is kept for the toasts and requests that the asynchronous callbacks make later.
        context = getActivity();
        waitDialog = new WaitDialog(context);

        // 注册EventBus事件. onCreateView may run again for this instance, and only onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // A fresh list and adapter are made on every onCreateView, so earlier items are dropped
        // and initData loads them again.
        datas = new ArrayList<Cate>();
        adapter = new StaggeredGridAdapter(getActivity(), datas);
        staggeredGridView.setAdapter(adapter);

        staggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) return; // the header opens nothing
                Intent i = new Intent(getActivity(), DetailActivity.class);
                // Grid positions count the header as 0, so item positions are shifted by one; for
                // example, position 3 opens datas.get(2).
                i.putExtra(DetailActivity.Detail_Tid, datas.get(position - 1).getTid());
                startActivity(i);
            }
        });

        banners = new ArrayList<BannerBean>();
        // Four entries are set before any banner data arrives. A successful getBanner clears them
        // and refills the list one title per banner.
        mImageName = new ArrayList<String>();
        mImageName.add("0");
        mImageName.add("1");
        mImageName.add("2");
        mImageName.add("3");
        // 数据下载
        initData();
        return view;
    }

    private void initData() {
        // The designer request, the page request and the banner request below are all
        // asynchronous. Their callbacks can arrive in any order and each one only touches its own
        // views and fields.
        DC.getInstance().getRecomendedDesigner(new Callback<BaseBean<List<Designer2>>>() {
            @Override
            public void onResponse(Call<BaseBean<List<Designer2>>> call, Response<BaseBean<List<Designer2>>> response) {

                if (response.isSuccessful()) {
                    // A status of 1 means success. Any other status shows the server's info text
                    // as a toast.
                    if (1 == response.body().getStatus()) {
                        // The designer header is filled only when at least two designers come
                        // back; with fewer, both slots keep their previous content and
                        // designer1/designer2 may stay null.
                        if (response.body().getData().size() >= 2) {
                            designer1 = response.body().getData().get(0);
                            ImageLoader.getInstance().displayImage(designer1.getAvatar(), headView1);
                            nickNameView1.setText(designer1.getUsername());
                            fansView1.setText(designer1.getFollower() + "粉丝");
                            // 关注
                            if (designer1.getFollowed().equals("1")) {
                                // A followed value of "1" means the user already follows this
                                // designer, and it picks the filled follow icon.
                                attention1 = true;
                                ib_attention1.setImageResource(R.drawable.ic_attention2);
                            } else {
                                attention1 = false;
                                ib_attention1.setImageResource(R.drawable.ic_attention);
                            }

                            designer2 = response.body().getData().get(1);
                            nickNameView2.setText(designer2.getUsername());
                            fansView2.setText(designer2.getFollower() + "粉丝");
                            // 关注
                            if (designer2.getFollowed().equals("1")) {
                                ib_attention2.setImageResource(R.drawable.ic_attention2);
                                attention2 = true;
                            } else {
                                ib_attention2.setImageResource(R.drawable.ic_attention);
                                attention2 = false;
                            }

                            // 动态添加控件
                            try {

                                // good_at is a comma-separated string, and each part becomes one
                                // tag in the GoodAtView; for example, "UI,插画" gives the two tags
                                // "UI" and "插画". Any exception in this block is logged, and the
                                // fill continues with the second avatar below.
                                String goodAt0 = designer1.getGood_at();
                                String goodAt1 = designer2.getGood_at();
                                Log.e(TAG, "兴趣爱好goodAt0=" + goodAt0 + ",----goodAt1=" + goodAt1);
                                List<String> list0 = new ArrayList<String>();
                                List<String> list1 = new ArrayList<String>();
                                String[] tempGoodAt0 = goodAt0.split(",");
                                String[] tempGoodAt1 = goodAt1.split(",");
                                for (int i = 0; i < tempGoodAt0.length; i++) {
                                    list0.add(tempGoodAt0[i]);
                                }
                                for (int i = 0; i < tempGoodAt1.length; i++) {
                                    list1.add(tempGoodAt1[i]);
                                }
                                //为空就不占位置
                                if (list0.size() > 0) {
                                    goodAtView1.setVisibility(View.VISIBLE);
                                    goodAtView1.setData(list0, R.drawable.shape_click_bg, R.color.gray);
                                } else {
                                    goodAtView1.setVisibility(View.GONE);
                                }
                                if (list1.size() > 0) {
                                    goodAtView2.setVisibility(View.VISIBLE);
                                    goodAtView2.setData(list1, R.drawable.shape_click_bg, R.color.gray);
                                } else {
                                    goodAtView2.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "动态添加控件出错=" + e);
                            }
                            // The second avatar is loaded after the try block, so it is still
                            // shown when the tag parsing fails.
                            ImageLoader.getInstance().displayImage(designer2.getAvatar(), headView2);

                        }
                    } else {
                        Toast.makeText(context, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "获取资源失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseBean<List<Designer2>>> call, Throwable throwable) {
                Log.e("getRecomendedDesigner onFailure", throwable.toString());
            }
        });

        // Loads a first page only for the current tab, chosen by type.
        if (type == digestType) {
            getDigestThread();
        } else {
            getHotThread();
        }

        getBanner();
    }

    /**
     * Draws a page number from 1 to totalPage that is not yet in showPageList, records it and
     * stores it in pageNo. It returns -1 once showPageList holds totalPage entries. For example,
     * with totalPage 3 and shown pages {2}, a draw of 2 recurses and draws again, while a draw of
     * 3 returns 3 and the list becomes {2, 3}.
     */
    private int nextRadomPage() {
        int pageId = -1;
        if (totalPage == -1) {
            // 刚进来
            totalPage = 3;
            showPageList.clear();
        }
        if (showPageList.size() < totalPage) {
            Random random = new Random();
            // nextInt(totalPage) gives 0 to totalPage-1, and adding 1 maps it to page numbers 1 to
            // totalPage.
            int r = random.nextInt(totalPage) + 1;
            if (showPageList.contains(r))
                pageId = nextRadomPage();
            else {
                pageNo = r;
                showPageList.add(pageNo);
                pageId = pageNo;
            }
        }
        return pageId;
    }

    /**
     * Posts the getBanner action, with the token when a user is stored, and on status 1 replaces
     * banners and mImageName and restarts the image cycle.
     */
    private void getBanner() {//获取发现界面banner Url
        String action="getBanner";

        // The token is sent only when a logged-in user with a non-empty token exists. Otherwise
        // the request goes without it.
        String token = null;
        if (AppConfig.userInfo != null) {
            token = AppConfig.userInfo.getToken();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("ver", "1.0");
        if (!TextUtils.isEmpty(token))
            params.put("token", token);
        HttpRequestVolley.postRequestVolley(context, params, new HttpRequestVolley.HttpVolleyInterface() {

            @Override
            public void onSuccessCallback(String onSuccessResult) {
                Log.e(TAG, "画廊测试请求成功返回=" + onSuccessResult);
                try {
                    JSONObject jsonObject = new JSONObject(onSuccessResult);
                    int status = jsonObject.optInt("status");
                    if (status == 1) {
                        // Both lists are cleared together and refilled in one loop so that banner
                        // i and title i stay paired for onImageClick.
                        banners.clear();
                        mImageName.clear();
                        JSONArray array = jsonObject.optJSONArray("data");
                        // A status of 1 without a data array makes array null here, and the catch
                        // below logs that error.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = (JSONObject) array.get(i);
                            String tid = object.optString("tid");
                            String imageUrl = object.optString("image");
                            String imageName = object.optString("title");
                            String url = object.optString("url");
                            banners.add(new BannerBean(tid, imageUrl, url));
                            mImageName.add(imageName);
                        }

                        // The cycle is started only after new resources are set. onPause and
                        // onDestroy call pauseImageCycle on the same view.
                        mAdView.setImageResources(banners, mImageName, mAdCycleViewListener);
                        // Restarts the automatic cycle over the new images. onPause and onDestroy
                        // call pauseImageCycle to stop it.
                        mAdView.startImageCycle();
                    } else {
                        // A status other than 1 shows the server's info text and leaves the
                        // current banners as they are.
                        String info = jsonObject.optString("info");
                        ToastUtil.showToast(context, info);
                    }

                } catch (Exception e) {
                    Logger.error(TAG, "画廊数据解析出错=" + e);
                }

            }

            @Override
            public void onErrorCallback(String onErrorResult) {
                Log.e(TAG, "画廊测试请求失败返回=" + onErrorResult);
                ToastUtil.showToast(context, "获取资源失败");

            }
        });
    }

    /**
     * Turns banner clicks into navigation and loads the banner images through ImageLoader.
     */
    private ImageCycleViewUIL.ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewUIL.ImageCycleViewListener() {

        @Override
        public void onImageClick(int position, View imageView) {
            String imageUrl = (String) imageView.getTag();
            // A banner with a non-empty tid opens the work detail, unless its tid is "0" and it
            // also has a url; every other banner opens its url in the web view with its title. For
            // example, tid "0" with a url goes to the web view, while tid "0" without a url goes
            // to detail with tid "0".
            String tid = banners.get(position).getTid();
            String url = banners.get(position).getUrl();
            String title = mImageName.get(position);
            // 要么展示tid,要么展示url
            if (tid.length() > 0 && (!tid.equals("0") || url.length() <= 0)) {
                Logger.error(TAG, "地址url= " + imageUrl + ",tid= " + tid);
                // 跳转到相应界面
                Intent i = new Intent(getActivity(), DetailActivity.class);
                i.putExtra(DetailActivity.Detail_Tid, tid);
                startActivity(i);
            } else {
                Intent i = new Intent(getActivity(), WebViewActivity.class);
                i.putExtra(WebViewActivity.TITLE_KEY, title);
                i.putExtra(WebViewActivity.URL_KEY, url);
                startActivity(i);
            }

        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
        }
    };

    /**
     * getHotThread below follows the same steps; only the DC call differs. The wait dialog is
     * shown first and is dismissed on every path, together with both refresh indicators.
     */
    private void getDigestThread() {
        waitDialog.showWaittingDialog();
        // pageNo is overwritten with the drawn page, so it is -1 when the current round is used
        // up.
        pageNo = nextRadomPage();
        if (pageNo == -1) {
            ToastUtil.showToast(context, "没有更多数据了");
            waitDialog.dismissWaittingDialog();
            // Both refresh indicators are closed, because the call may come from a pull-down, a
            // pull-up, a tab click or initData.
            pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
            pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
        } else {
            // The drawn page number is sent as the page to load for this tab.
            DC.getInstance().getDigestThread(pageNo, new Callback<BaseBean<CateList>>() {
                @Override
                public void onResponse(Call<BaseBean<CateList>> call, Response<BaseBean<CateList>> response) {
                    Log.e("getDigestThread", response.toString());
                    // The dialog and the indicators are closed before the body is checked, so an
                    // error status or a failed response still ends the loading state.
                    waitDialog.dismissWaittingDialog();
                    pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                    pullToRefreshStaggeredGridView.onPullUpRefreshComplete();

                    if (response.isSuccessful()) {
                        if (1 == response.body().getStatus()) {

                            // An empty list ends loading with a toast and keeps totalPage
                            // unchanged.
                            if (response.body().getData().getList().size() == 0) {
                                ToastUtil.showToast(context, "没有更多数据了");
                            } else {
                                // The server's page count replaces the assumed 3, which widens or
                                // narrows the range nextRadomPage draws from.
                                totalPage = response.body().getData().getTotal_page();
                                // Pages are appended, so with pull-up the grid keeps growing until
                                // nextRadomPage runs out of page numbers.
                                datas.addAll(response.body().getData().getList());

                                adapter.setDatas(datas);
                            }
                        } else {
                            Toast.makeText(context, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "获取资源失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<CateList>> call, Throwable throwable) {
                    // The page number is removed from showPageList before the toast is shown.
                    Log.e("getDigestThread", throwable.toString());
                    // The failed page may be drawn again by the next pull-up.
                    showPageList.remove(Integer.valueOf(pageNo));
                    Toast.makeText(context, "获取资源失败", Toast.LENGTH_SHORT).show();

                    waitDialog.dismissWaittingDialog();
                    pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                    pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                }
            });
        }
    }

    /**
     * Hot-tab counterpart of getDigestThread: it draws the same random pages, appends to the same
     * datas list and closes the same indicators, and only the DC request differs.
     */
    private void getHotThread() {
        waitDialog.showWaittingDialog();
        pageNo = nextRadomPage();
        if (pageNo == -1) {
            ToastUtil.showToast(context, "没有更多数据了");
            waitDialog.dismissWaittingDialog();
            pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
            pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
        } else {
            // Uses the same pageNo field as the digest loader, so only the current tab's round is
            // tracked at any time.
            DC.getInstance().getHotThread(pageNo, new Callback<BaseBean<CateList>>() {
                @Override
                public void onResponse(Call<BaseBean<CateList>> call, Response<BaseBean<CateList>> response) {

                    waitDialog.dismissWaittingDialog();
                    pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                    pullToRefreshStaggeredGridView.onPullUpRefreshComplete();

                    if (response.isSuccessful()) {
                        if (1 == response.body().getStatus()) {

                            if (response.body().getData().getList().size() == 0) {
                                ToastUtil.showToast(context, "没有更多数据了");
                            } else {
                                totalPage = response.body().getData().getTotal_page();
                                datas.addAll(response.body().getData().getList());

                                adapter.setDatas(datas);
                            }
                        } else {
                            Toast.makeText(context, response.body().getInfo(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "获取资源失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseBean<CateList>> call, Throwable throwable) {
                    // Frees the failed page number so that a later pull-up can draw it again.
                    showPageList.remove(Integer.valueOf(pageNo));
                    Toast.makeText(context, "获取资源失败", Toast.LENGTH_SHORT).show();

                    waitDialog.dismissWaittingDialog();
                    pullToRefreshStaggeredGridView.onPullDownRefreshComplete();
                    pullToRefreshStaggeredGridView.onPullUpRefreshComplete();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each case matches one view id that onCreateView gave this listener. Ids without a case
        // do nothing.
        switch (v.getId()) {
            case R.id.fragment_find_image_head1:
            case R.id.fragment_find_text_nicknameg1:
                // designer1 stays null until the designer request returns at least two entries, so
                // an early tap does nothing.
                if (designer1 != null) {
                    // 跳转到他的个人主页
                    Intent i = new Intent(getActivity(), PersionPageActivity.class);
                    i.putExtra(PersionPageActivity.Persion_Page_Uid, designer1.getUid());
                    startActivity(i);
                }
                break;
            case R.id.fragment_find_text_more:
                // Opens the full people list. It takes no extras.
                startActivity(new Intent(getActivity(), PersionActivity.class));
                break;
            case R.id.fragment_find_but_attention1:// 关注设计师动作
                // Following needs a login: without one only a toast appears, and no request is
                // sent.
                if (AppConfig.isLogin) {
                    addAttention(v, designer1, 1);
                } else
                    ToastUtil.showToast(context, "请先登录");
                break;
            case R.id.fragment_find_image_head2:
            case R.id.fragment_find_text_nicknameg2:
                if (designer2 != null) {
                    // 跳转到他的个人主页
                    Intent i = new Intent(getActivity(), PersionPageActivity.class);
                    i.putExtra(PersionPageActivity.Persion_Page_Uid, designer2.getUid());
                    startActivity(i);
                }
                break;
            case R.id.fragment_find_but_attention2:// 关注设计师动作
                if (AppConfig.isLogin) {
                    addAttention(v, designer2, 2);
                } else
                    ToastUtil.showToast(context, "请先登录");
                break;
            case R.id.fragment_find_but_essence:// 精华
                // The tapped tab gets the first text color and the other tab the second. The
                // underline views below follow the same choice.
                essenceBut.setTextColor(0xFF4295FB);
                hotBut.setTextColor(0xFF999999);
                v_essence.setVisibility(View.VISIBLE);
                v_hot.setVisibility(View.INVISIBLE);

                // -1 starts a new round in nextRadomPage, which clears the shown-page history of
                // the previous tab.
                totalPage = -1;
                type = digestType;
                // 清除数据
                datas.clear();
                // The grid is emptied at once so old items from the other tab do not stay visible
                // while the new page loads.
                adapter.notifyDataSetChanged();
                getDigestThread();
                break;
            case R.id.fragment_find_but_hot:
                hotBut.setTextColor(0xFF4295FB);
                essenceBut.setTextColor(0xFF999999);
                v_hot.setVisibility(View.VISIBLE);
                v_essence.setVisibility(View.INVISIBLE);
                // Same steps as the digest case, with type set to hotType so that pull-down and
                // pull-up load the hot list.
                type = hotType;
                totalPage = -1;
                // 清除数据
                datas.clear();
                adapter.notifyDataSetChanged();
                getHotThread();
                break;

            case R.id.fragment_find_but_search:// 进入搜索界面
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ll_find_title:
                // The icon shows the open state while the chooser is up, and onResume sets it back
                // to the closed state.
                v_find_icon.setBackgroundResource(R.drawable.ic_02_switch);
                String title = titleBut.getText().toString().trim();
                // 打开选择对话框
                Intent intent = new Intent(getActivity(), ChooseFindDialogActivity.class);
                intent.putExtra(ChooseFindDialogActivity.ChooseText, title);
                // Request code 1 is the code that onActivityResult handles. The current title is
                // passed so the chooser knows the present choice.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, for example when the chooser closes without a result, leaves the screen
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                case 1:
                    String chosenItem = data.getStringExtra(ChooseFindDialogActivity.ChooseFindItem);
                    // The host activity is cast to MainActivity, so this fragment expects to be
                    // hosted by it.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // "作品" switches the main screen to fragment 4 and "人物" to fragment 5. Any
                    // other value does nothing.
                    if (chosenItem.equals("作品"))
                        mainActivity.showFragment(4);
                    else if (chosenItem.equals("人物"))
                        mainActivity.showFragment(5);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Here the type parameter shadows the tab field: 1 is the first recommended designer slot, 2
     * is the second. A designer not loaded yet (null) is skipped. It expects AppConfig.userInfo
     * set, because its uid is read directly. The call is reached only through the isLogin checks
     * in onClick.
     */
    private void addAttention(final View v, final Designer2 designer, final int type) {
        if (designer == null) return;

        String action = "toggleFollow";
        Map<String, String> params = new HashMap<String, String>();
        String token = null;
        if (AppConfig.userInfo != null) {
            token = AppConfig.userInfo.getToken();
        }
        params.put("action", action);
        params.put("uid", AppConfig.userInfo.getUid());// 当前登录用户信息
        params.put("followid", designer.getUid());
        // The token is added only when it is non-empty, in the same way as getBanner.
        if (!TextUtils.isEmpty(token))
            params.put("token", token);

        // The request carries no follow direction. The server toggles the follow, and the callback
        // flips the local flag of the matching slot.
        HttpRequestVolley.postRequestVolley(context, params, new HttpRequestVolley.HttpVolleyInterface() {

            @Override
            public void onSuccessCallback(String onSuccessResult) {
                Logger.error(TAG, "关注/取消关注请求成功返回=" + onSuccessResult);

                try {
                    JSONObject jsonObject = new JSONObject(onSuccessResult);
                    int status = jsonObject.optInt("status");
                    // Only status 1 flips the flag and the icon. Any other status leaves both
                    // unchanged and shows no toast.
                    if (status == 1) {

                        // 如果成功了，切换关注状态
                        if (type == 1) {
                            // The toast and icon come from the flag's value before the flip: a
                            // slot that was followed shows the unfollow message and the empty
                            // icon.
                            if (attention1) {// 已关注
                                attention1 = false;
                                ToastUtil.showToast(context, "取消关注成功");
                                ib_attention1.setImageResource(R.drawable.ic_attention);
                            } else {
                                attention1 = true;
                                ToastUtil.showToast(context, "关注成功");
                                ib_attention1.setImageResource(R.drawable.ic_attention2);
                            }
                        } else if (type == 2) {
                            if (attention2) {// 已关注
                                attention2 = false;
                                ToastUtil.showToast(context, "取消关注成功");
                                ib_attention2.setImageResource(R.drawable.ic_attention);
                            } else {
                                attention2 = true;
                                ToastUtil.showToast(context, "关注成功");
                                ib_attention2.setImageResource(R.drawable.ic_attention2);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "关注/取消关注数据解析出错=" + e);
                }
            }

            @Override
            public void onErrorCallback(String onErrorResult) {
                Logger.error(TAG, "关注/取消关注请求出错返回=" + onErrorResult);
                ToastUtil.showToast(context, "获取数据失败");
            }
        });
    }

    // EventBus事件：追加作品数据
    public void onEventMainThread(List<Cate> cateDatas) {
        // EventBus calls this method on the main thread because of its name, so the adapter can be
        // updated here directly.
        Log.e(TAG, "onEventMainThread收到返回值???长度=" + cateDatas.size());
        // Received items are appended to the current tab's list and are not put through
        // nextRadomPage's page history.
        datas.addAll(cateDatas);
        adapter.setDatas(datas);
    }

    /**
     * Icon and tab underline views. They are looked up in onCreateView and used in onClick and
     * onResume.
     */
    View v_find_icon, v_essence, v_hot;

    @Override
    public void onResume() {
        super.onResume();
        // Restores the closed-state icon that the title click changed before it opened the
        // chooser.
        v_find_icon.setBackgroundResource(R.drawable.ic_01_switch);

        // Page statistics are started here and ended in onPause under the same page name, so each
        // visible period is counted once.
        StatService.onPageStart(getActivity(), "page-首页发现");
    }

    @Override
    public void onDestroy() {
        // 注销EventBus消息事件注册
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Stops the banner cycle that getBanner started. onPause also stops it when the screen is
        // left.
        mAdView.pauseImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the banner rotation while the fragment is not visible. It is started again only by
        // a successful getBanner.
        mAdView.pauseImageCycle();

        // Ends the statistics page started in onResume, using the same page name.
        StatService.onPageEnd(getActivity(), "page-首页发现");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        //重新初始化状态，数据请求完数据刷新adapter
        totalPage = -1;
        // 清除数据
        datas.clear();
        // Clearing the list and notifying the adapter before the request empties the grid at once.
        // The reset totalPage makes nextRadomPage start a new round.
        adapter.notifyDataSetChanged();
        Logger.error(TAG, "刷新type=" + type);
        // Reloads only the current tab, chosen by type.
        if (type == digestType) {
            getDigestThread();
        } else {
            getHotThread();
        }

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
        Logger.error(TAG, "加载type=" + type);
        // Appends one more random page of the current tab. Once all pages are used, the loader
        // shows "没有更多数据了" and closes the indicators.
        if (type == digestType) {
            getDigestThread();
        } else if (type == hotType) {
            getHotThread();
        }
    }
}
