/*
 * Declares the app's server API for Retrofit: each method becomes an HTTP POST to the single path
 * HTTP_URL, and the returned Call sends nothing until it is executed or enqueued. Every method
 * except feedBack is form-encoded and sends each argument as its named @Field; a null argument
 * leaves that field out of the body. feedBack instead posts multipart parts that the caller
 * builds. Because all calls share one path, requests differ only by their body fields, and most
 * methods take the action value first. Replies are read into BaseBean wrapping a payload type
 * chosen per method, so the Retrofit instance needs a converter able to build BaseBean. IDs, page
 * numbers and tokens are all passed as strings.
 */
package com.zendatra.v5cg.model;

import com.zendatra.v5cg.bean.BaseBean;
import com.zendatra.v5cg.bean.Cate;
import com.zendatra.v5cg.bean.CateList;
import com.zendatra.v5cg.bean.Comment;
import com.zendatra.v5cg.bean.Designer;
import com.zendatra.v5cg.bean.Designer2;
import com.zendatra.v5cg.bean.Message;
import com.zendatra.v5cg.bean.Type;
import com.zendatra.v5cg.bean.Works;
import com.zendatra.v5cg.utils.AppUpdate;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 请求服务
 */

public interface HttpService {

    /**
     * Interface fields are implicitly public static final. When this value is given to Retrofit as
     * the base URL it must keep its trailing slash, because Retrofit rejects a base URL without
     * one; HTTP_URL then resolves to the api/service.php path under this host.
     */
    public static final String IP = "https://www.cgportal.example/";
    public static final String HTTP_URL = "api/service.php";

    /**
     * 用户账号注册
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> regist(@Field("action") String action,
                                  @Field("username") String username,
                                  @Field("password") String password,
                                  @Field("email") String email,
                                  @Field("captcha") String captcha,
                                  @Field("nickname") String nickname,
                                  @Field("source") String source,
                                  @Field("imei") String imei,
                                  @Field("mac") String mac,
                                  @Field("android_id") String android_id,
                                  @Field("channel") String channel
    );

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> vCode(@Field("username") String username,
                                 @Field("type") String type,
                                 @Field("action") String action);

    /**
     * 反馈意见
     */
    @Multipart
    @POST(HTTP_URL)
    Call<BaseBean<String>> feedBack(@Part List<MultipartBody.Part> params);

    /**
     * 验证验证码
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> checkCaptcha(@Field("action") String action,
                                        @Field("username") String username,
                                        @Field("captcha") String capatch

    );

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> forgetPassword(@Field("action") String action,
                                          @Field("username") String username,
                                          @Field("new_password") String newPassword

    );


    /**
     * 设置选择的分类
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> selectCate(@Field("action") String action,
                                      @Field("token") String token,
                                      @Field("uid") String uid,
                                      @Field("cates") String cates

    );


    /**
     * 推荐设计师
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Designer2>>> getRecomendedDesigner(@Field("action") String action,
                                                          @Field("token") String token);


    /**
     * 认证大咖榜
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Designer2>>> getDesgnerList(@Field("action") String action,
                                                   @Field("pageNo") String pageNo,
                                                   @Field("token") String token);


    /**
     * 推送作品
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Cate>>> getPushedContent(@Field("action") String action,
                                                @Field("uid") String uid,
                                                @Field("pageNo") String pageNo,
                                                @Field("token") String token);

    /**
     * 按分类获取内容
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Cate>>> getAllThreadByCate(@Field("action") String action,
                                                  @Field("fid") String fid,
                                                  @Field("order") String order,
                                                  @Field("pageNo") String pageNo,
                                                  @Field("token") String token);


    /**
     * 获取全部作品
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Cate>>> getAllThread(@Field("action") String action,
                                            @Field("order") String order,
                                            @Field("pageNo") String pageNo,
                                            @Field("token") String token);


    /**
     * 获取个人信息
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<Designer2>> getPersonalInfo(@Field("action") String action,
                                              @Field("uid") String uid,
                                              @Field("token") String token);


    /**
     * 获取热帖
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<CateList>> getHotThread(@Field("action") String action,
                                          @Field("pageNo") String pageNo,
                                          @Field("token") String token,
                                          @Field("ver") String version
    );


    /**
     * 获取精帖
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<CateList>> getDigestThread(@Field("action") String action,
                                             @Field("pageNo") String pageNo,
                                             @Field("token") String token,
                                             @Field("ver") String version);


    /**
     * 获取作品详情
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<Works>> getThreadDetail(@Field("action") String action,
                                          @Field("tid") String tid,
                                          @Field("token") String token);


    /**
     * 获取设计作品
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Cate>>> getAllThreadByUid(@Field("action") String action,
                                                 @Field("uid") String uid,
                                                 @Field("pageNo") String pageNo,
                                                 @Field("token") String token);


    /**
     * 获取收藏
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Cate>>> getCollectByUid(@Field("action") String action,
                                               @Field("uid") String uid,
                                               @Field("pageNo") String pageNo,
                                               @Field("token") String token);


    /**
     * 执行收藏
     */

    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> doCollect(@Field("action") String action,
                                     @Field("uid") String uid,
                                     @Field("tid") String tid,
                                     @Field("token") String token);


    /**
     * 取消收藏
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> undoCollect(@Field("action") String action,
                                       @Field("uid") String uid,
                                       @Field("tid") String tid,
                                       @Field("token") String token);


    /**
     * 按用户获取作品，排除指定作品
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Cate>>> getAllThreadByUidExceptTid(@Field("action") String action,
                                                          @Field("uid") String uid,
                                                          @Field("tid") String tid,
                                                          @Field("pageNo") String pageNo,
                                                          @Field("token") String token);


    /**
     * 按作品获取评论
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Comment>>> getCommentsByThreadId(@Field("action") String action,
                                                        @Field("token") String token,
                                                        @Field("tid") String tid,
                                                        @Field("pageNo") String pageNo);


    /**
     * app登录
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<Object>> login(@Field("action") String action,
                                 @Field("username") String userName,
                                 @Field("password") String passWord,
                                 @Field("longitude") String longitude,
                                 @Field("latitude") String latitude,
                                 @Field("imei") String imei,
                                 @Field("mac") String mac,
                                 @Field("android_id") String android_id,
                                 @Field("channel") String channel);

    /**
     * app版本更新
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<AppUpdate.UpdateData>> updateApp(@Field("action") String action,
                                                   @Field("version") String version,
                                                   @Field("apk_package") String apk_package,
                                                   @Field("channel") String channel
    );


    /**
     * 获取个人主页个人信息
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<Designer>> getHomepageInfo(@Field("action") String action,
                                             @Field("uid") String uid,
                                             @Field("token") String token);


    /**
     * 关注
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> doFollow(@Field("action") String action,
                                    @Field("uid") String uid,
                                    @Field("followid") String followid,
                                    @Field("token") String token);


    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> undoFollow(@Field("action") String action,
                                      @Field("uid") String uid,
                                      @Field("followid") String followid,
                                      @Field("token") String token);


    /**
     * 回复帖子
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> doComment(@Field("action") String action,
                                     @Field("pid") String pid,
                                     @Field("sender_id") String sender_id,
                                     @Field("content") String reply,
                                     @Field("token") String token);


    /**
     * 搜索作品
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Cate>>> searchThread(@Field("action") String action,
                                            @Field("key") String searchName,
                                            @Field("order") String order,
                                            @Field("pageNo") String pageNo,
                                            @Field("token") String token);


    /**
     * 我的粉丝
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Designer2>>> getFollower(@Field("action") String action,
                                                @Field("uid") String uid,
                                                @Field("pageNo") String pageNo,
                                                @Field("token") String token);


    /**
     * 我的关注
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Designer2>>> getFollowing(@Field("action") String action,
                                                 @Field("uid") String uid,
                                                 @Field("pageNo") String pageNo,
                                                 @Field("token") String token);


    /**
     * 赞
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> doPraise(@Field("action") String action,
                                    @Field("uid") String uid,
                                    @Field("tid") String tid,
                                    @Field("token") String token);


    /**
     * 取消赞
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> undoPraise(@Field("action") String action,
                                      @Field("uid") String uid,
                                      @Field("tid") String tid,
                                      @Field("token") String token);


    /**
     * 获取系统消息
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Message>>> getSysMsg(@Field("action") String action,
                                            @Field("uid") String uid,
                                            @Field("pageNo") String pageNo,
                                            @Field("token") String token);


    /**
     * 获取横幅广告
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<String>>> getBanner(@Field("action") String action,
                                           @Field("token") String token);


    /**
     * 获取所有的分类
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<List<Type>>> getAllCate(@Field("action") String action,
                                          @Field("token") String token);


    /**
     * 修改头像
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> changeHead(@Field("action") String action,
                                      @Field("uid") String uid,
                                      @Field("avatar") String avata,
                                      @Field("token") String token);


    /**
     * 完善个人信息
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> editPersonalInfo(@Field("action") String action,
                                            @Field("uid") String uid,
                                            @Field("gender") String gender,
                                            @Field("resideprovince") String resideprovince,
                                            @Field("residecity") String residecity,
                                            @Field("good_at") String good_at,
                                            @Field("company") String company,
                                            @Field("occupation") String occupation,
                                            @Field("token") String token,
                                            @Field("nickname") String nickname);


    /**
     * 修改个人签名
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> editSignature(@Field("action") String action,
                                         @Field("uid") String uid,
                                         @Field("signature") String signature,
                                         @Field("token") String token);


    /**
     * 修改关注
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> toggleFollow(@Field("action") String action,
                                        @Field("uid") String uid,
                                        @Field("followid") String followid,
                                        @Field("token") String token);


    /**
     * 修改个人技能
     */
    @FormUrlEncoded
    @POST(HTTP_URL)
    Call<BaseBean<String>> editSkills(@Field("action") String action,
                                      @Field("uid") String uid,
                                      @Field("good_at") String good_at,
                                      @Field("token") String token);

}
