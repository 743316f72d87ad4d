/*
 * Sends plain-string HTTP requests through Volley. POST goes to DC's IP plus "api/api.php" with
 * the caller's map as form fields, and GET goes to any URL given. Both share one lazily created
 * RequestQueue and pass the raw response text to an HttpVolleyInterface. On failure each shows a
 * toast chosen from the error's text and also calls the error callback.
 */
package com.zendatra.v5cg.model;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.listener.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zendatra.v5cg.utils.Logger;
import com.zendatra.v5cg.utils.ToastUtil;

import java.util.Map;

/**
 * HttpRequest
 * <p/>
 * 请求网络类
 */
public class HttpRequestVolley {
    /**
     * Reassigned to the shared queue on every request, so after the first call it holds the same
     * object as requestQueueInstance.
     */
    private static RequestQueue requestQueue;
    private static RequestQueue requestQueueInstance;
    private static String TAG = HttpRequestVolley.class.getSimpleName();
    private static String POST_TAG = "post";
    private static String GET_TAG = "get";
    /**
     * 20,000 ms, or 20 seconds per attempt, used only by the POST retry policy.
     */
    private static int SOCKET_TIMEOUT = 1000 * 20;

    /**
     * Creates the queue on first use from the context of the first caller; contexts passed later
     * are not used for creation.
     */
    private static RequestQueue getRequestQueue(Context context) {
        if (requestQueueInstance == null) {
            requestQueueInstance = Volley.newRequestQueue(context);
        }
        return requestQueueInstance;
    }

    /**
     * post请求网络方法
     * @param context            上下文
     * @param params             post参数
     * @param postsInterface     接口回调
     */
    public static void postRequestVolley(final Context context,final Map<String, String> params, final HttpVolleyInterface postsInterface) {

        requestQueue = getRequestQueue(context);

        // post请求（方法 1 = POST）
        StringRequest stringRequest = new StringRequest(1, DC.getInstance().IP + "api/api.php", new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                postsInterface.onSuccessCallback(response);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                postsInterface.onErrorCallback(error.toString());
                // Errors are told apart by the class name in the error's text: no connection,
                // timeout, or any other failure, each with its own toast. Here the caller's error
                // callback runs before the toast.
                if (error.toString().contains("com.android.volley.NoConnectionError")){
                    ToastUtil.showToast(context, "网络不可用");
                } else if(error.toString().contains("com.android.volley.TimeoutError")){
                    ToastUtil.showToast(context, "连接超时，请稍后重试");
                } else {
                    ToastUtil.showToast(context, "服务器繁忙，请稍后重试");
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Supplies the caller's map as the POST form fields.
                return params;
            }
        };

        // 设置请求的标识
        stringRequest.setTag(POST_TAG);
        // 设置请求超时，重试 1 次，退避倍数 1.0
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0F));
        // 加入到RequestQueue里
        requestQueue.add(stringRequest);
    }


    /**
     * get请求网络方法
     * @param context            上下文
     * @param url                请求接口地址
     * @param isShowDialog       是否显示加载dialog（未使用）
     * @param dialogMsg          dialog文字（未使用）
     * @param httpInterface      接口回调
     */
    public static void getRequestVolley(final Context context, String url,
                                        boolean isShowDialog, String dialogMsg, final HttpVolleyInterface httpInterface) {

        requestQueue = getRequestQueue(context);

        //get请求（方法 0 = GET）
        StringRequest stringRequest = new StringRequest(0, url, new Listener<String>() {
            @Override
            public void onSuccess(String response) {
                // Every successful GET body is logged at error level before it is passed on.
                Logger.error(TAG, "get请求正确返回="  + response );
                httpInterface.onSuccessCallback(response);
            }
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                Logger.error(TAG, "get请求出错返回=" + error);
                // Same error classification as POST, but here the toast is shown before
                // onErrorCallback runs. No retry policy is set on GET, so Volley's default
                // applies.
                if(error.toString().contains("com.android.volley.NoConnectionError")){
                    ToastUtil.showToast(context, "网络不可用");
                } else if(error.toString().contains("com.android.volley.TimeoutError")){
                    ToastUtil.showToast(context, "连接超时，请稍后重试");
                } else {
                    ToastUtil.showToast(context, "服务器繁忙，请稍后重试");
                }
                httpInterface.onErrorCallback(error.toString());
            }
        });
        // 设置请求的标识
        stringRequest.setTag(GET_TAG);
        // 加入到RequestQueue里
        requestQueue.add(stringRequest);
    }

    /**
     * 请求网络回调接口
     */
    public interface HttpVolleyInterface {

        /**
         * Receives the raw response text without parsing.
         */
        void onSuccessCallback(String response);

        /**
         * Receives the error's toString text, the same string used to choose the toast.
         */
        void onErrorCallback(String msg);
    }
}
