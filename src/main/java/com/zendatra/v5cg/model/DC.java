/*
 * Client-side gateway to the app's HTTP API, built as a lazily created singleton. Each request
 * method builds a new Retrofit instance with a Gson converter against the IP base URL, creates an
 * HttpService proxy, makes one call and enqueues it, so the caller's Callback receives the parsed
 * BaseBean result asynchronously instead of a return value. Most methods first read the current
 * session token from AppConfig.userInfo and leave it null when no user is stored. Every request
 * carries a fixed action string naming the server operation; feedBack puts it in its multipart
 * form. Nothing is cached between calls, so a change to IP affects every request built afterward.
 */
package com.zendatra.v5cg.model;

import com.zendatra.v5cg.AppConfig;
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

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DC {

    /**
     * 单例对象
     */
    private static volatile DC dc;


    /**
     * Base URL for every request except qrLogin, and also the prefix of HttpRequestVolley's POST
     * endpoint. It is public and mutable, so reassigning it redirects all requests built
     * afterward. Retrofit's builder rejects a base URL that does not end in a slash.
     */
    public String IP = "https://www.site.example/";


    /**
     * 构造函数
     */
    private DC() {

    }

    /**
     * 单例 方法
     *
     * @return 返回的单例对象
     */
    public static DC getInstance() {
        // Double-checked locking: the outer null check skips the lock once the instance exists,
        // and the inner check inside the lock stops two threads that both saw null from creating
        // two instances. Because the field is volatile, a thread that sees it non-null also sees a
        // fully constructed object.
        if (null == dc) {
            synchronized (DC.class) {
                if (null == dc) {
                    dc = new DC();
                }
            }
        }
        return dc;
    }

    /**
     * Registration request that forwards the form values with the action "register" and the fixed
     * platform value "android". No session token is read or sent.
     */
    public void regist(String username, String password, String email, String captcha, String nickname, String imei, String mac, String android_id, String channel, Callback<BaseBean<String>> callback) {
        // A fresh Retrofit and service proxy are built on every call, and the Gson converter
        // parses the response body into the BaseBean type that the callback declares. The other
        // request methods repeat this pattern.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.regist("register", username, password, email, captcha, nickname, "android", imei, mac, android_id, channel);
        // Returns at once; success or failure arrives later through the callback.
        call.enqueue(callback);
    }

    /**
     * Requests a captcha for username. Unlike the other calls, the action string "getCaptcha" is
     * the last argument, after type.
     */
    public void vCode(String username, String type, Callback<BaseBean<String>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.vCode(username, type, "getCaptcha");
        call.enqueue(callback);
    }

    /**
     * Same login request as login, but sent to the caller-supplied url as the base instead of IP.
     * url must therefore be a complete base ending in a slash, or the Retrofit builder throws.
     */
    public void qrLogin(String url, String username, String password, String longitude, String latitude, String imei, String mac, String android_id, String channel, Callback<BaseBean<Object>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<Object>> call = service.login("login", username, password, longitude, latitude, imei, mac, android_id, channel);
        call.enqueue(callback);
    }

    /**
     * Sends credentials, coordinates and device identifiers with the action "login" and no token.
     * The payload is typed as Object, so callers must inspect or convert it themselves.
     */
    public void login(String username, String password, String longitude, String latitude, String imei, String mac, String android_id, String channel, Callback<BaseBean<Object>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<Object>> call = service.login("login", username, password, longitude, latitude, imei, mac, android_id, channel);
        call.enqueue(callback);
    }

    public void getRecomendedDesigner(Callback<BaseBean<List<Designer2>>> callback) {
        // Stays null unless a user is stored in AppConfig.userInfo. It is read on every call, so a
        // change of stored user between calls applies to the next request.
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Designer2>>> call = service.getRecomendedDesigner("getRecomendedDesigner", token);
        call.enqueue(callback);
    }

    /**
     * Fetches banner entries as a plain list of strings, sending only the action and the token.
     */
    public void getBanner(Callback<BaseBean<List<String>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<String>>> call = service.getBanner("getBanner", token);
        call.enqueue(callback);
    }

    /**
     * Converts the int page number to its decimal string, so 2 becomes "2". The trailing "1.0"
     * argument is a constant sent with every call of this method.
     */
    public void getDigestThread(int pageNo, Callback<BaseBean<CateList>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<CateList>> call = service.getDigestThread("getDigestThread", "" + pageNo, token, "1.0");
        call.enqueue(callback);
    }

    /**
     * Same request shape as getDigestThread, including the constant "1.0"; only the action
     * "getHotThread" differs.
     */
    public void getHotThread(int pageNo, Callback<BaseBean<CateList>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<CateList>> call = service.getHotThread("getHotThread", "" + pageNo, token, "1.0");
        call.enqueue(callback);
    }

    /**
     * Toggles a praise with the action "togglePraise". The service receives uid before tid, the
     * reverse of this method's parameter order, so callers still pass tid first.
     */
    public void doPraise(String tid,String uid,Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.doPraise("togglePraise",uid,tid, token);
        call.enqueue(callback);
    }

    /**
     * Reuses the service's doPraise call with the action "toggleCollect", so both toggles share
     * one request shape and only the action string selects the operation. uid is again passed
     * before tid.
     */
    public void toggleCollect(String tid,String uid,Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.doPraise("toggleCollect",uid, tid,token);
        call.enqueue(callback);
    }

    /**
     * The page number already arrives as a String here and is forwarded unchanged, unlike the
     * methods that take an int page.
     */
    public void getDesgnerList(String pageNo, Callback<BaseBean<List<Designer2>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Designer2>>> call = service.getDesgnerList("getDesignerList",pageNo,token);
        call.enqueue(callback);
    }

    /**
     * Loads a single thread by tid and parses the payload into Works.
     */
    public void getThreadDetail(String tid,Callback<BaseBean<Works>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<Works>> call = service.getThreadDetail("getThreadDetail", tid,token);
        call.enqueue(callback);
    }

    /**
     * Parses the profile for uid into Designer2, whereas getHomepageInfo parses into Designer.
     */
    public void getPersonalInfo(String uid,Callback<BaseBean<Designer2>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<Designer2>> call = service.getPersonalInfo("getPersonalInfo", uid,token);
        call.enqueue(callback);
    }

    /**
     * Pages through the threads of one uid. The int page is converted to a string, so pageno 1 is
     * sent as "1", followed by the token.
     */
    public void getAllThreadByUid(String uid, int pageno, Callback<BaseBean<List<Cate>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Cate>>> call = service.getAllThreadByUid("getAllThreadByUid", uid,"" + pageno,token);
        call.enqueue(callback);
    }

    /**
     * order is forwarded unchanged, before the page string and the token.
     */
    public void getAllThread(String order, int pageno, Callback<BaseBean<List<Cate>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Cate>>> call = service.getAllThread("getAllThread",order,"" + pageno,token);
        call.enqueue(callback);
    }


    /**
     * Same uid, page string and token shape as getAllThreadByUid, with the action
     * "getPushedContent".
     */
    public void getPushedContent(String uid, int pageno, Callback<BaseBean<List<Cate>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Cate>>> call = service.getPushedContent("getPushedContent", uid,"" + pageno,token);
        call.enqueue(callback);
    }

    /**
     * Same shape as getAllThreadByUid, with the action "getCollectByUid".
     */
    public void getCollectByUid(String uid, int pageno, Callback<BaseBean<List<Cate>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Cate>>> call = service.getCollectByUid("getCollectByUid",uid,"" + pageno,token);
        call.enqueue(callback);
    }

    /**
     * Pages the messages for uid into a list of Message items, with the same argument order as the
     * thread listings.
     */
    public void getSysMsg(String uid, int pageno, Callback<BaseBean<List<Message>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Message>>> call = service.getSysMsg("getSysMsg", uid,"" + pageno,token);
        call.enqueue(callback);
    }


    /**
     * getFollower and getFollowing differ only in their action string, and both parse a list of
     * Designer2.
     */
    public void getFollower(String uid, int pageno, Callback<BaseBean<List<Designer2>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Designer2>>> call = service.getFollower("getFollower", uid,"" + pageno,token);
        call.enqueue(callback);
    }

    /**
     * Mirror of getFollower using the action "getFollowing".
     */
    public void getFollowing(String uid, int pageno, Callback<BaseBean<List<Designer2>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Designer2>>> call = service.getFollowing("getFollowing", uid,"" + pageno,token);
        call.enqueue(callback);
    }

    /**
     * Sends goodat as one string together with uid. The payload is a String status value.
     */
    public void editSkills(String uid,String goodat,Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.editSkills("editSkills", uid,goodat,token);
        call.enqueue(callback);
    }


    /**
     * Same shape as editSkills, with signature in place of goodat.
     */
    public void editSignature(String uid,String signature,Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.editSignature("editSignature", uid,signature,token);
        call.enqueue(callback);
    }

    /**
     * The service argument order differs from this method's: token comes before nickname, which is
     * passed last. Any reordering of either signature must be mirrored in the other.
     */
    public void editPersonalInfo(String uid, String gender, String resideprovince, String residecity, String goodat, String company, String occupation,String nickname,Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.editPersonalInfo("editPersonalInfo", uid,gender,resideprovince,residecity,goodat,company,occupation,token,nickname);
        call.enqueue(callback);
    }

    /**
     * bigavatar is sent as a string value, not as a file upload; feedBack is the only multipart
     * request here.
     */
    public void changeHead(String uid, String bigavatar, Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.changeHead("changeHead",uid,bigavatar,token);
        call.enqueue(callback);
    }

    /**
     * Loads homepage data for uid and parses it into Designer, not Designer2.
     */
    public void getHomepageInfo(String uid, Callback<BaseBean<Designer>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<Designer>> call = service.getHomepageInfo("getHomepageInfo", uid,token);
        call.enqueue(callback);
    }



    /**
     * Posts content with pid and sendid under the action "doComment", with the token last.
     */
    public void doComment(String pid, String sendid, String content,Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.doComment("doComment",pid,sendid,content,token);
        call.enqueue(callback);
    }

    /**
     * Here the token comes before tid and the page string comes last, so pageNo 4 is sent as "4"
     * after tid.
     */
    public void getCommentsByThreadId(String tid,int pageNo,Callback<BaseBean<List<Comment>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Comment>>> call = service.getCommentsByThreadId("getCommentsByThreadId",token,tid,pageNo + "");
        call.enqueue(callback);
    }

    /**
     * Fetches the full list of Type items, sending only the action and the token.
     */
    public void getAllCate(Callback<BaseBean<List<Type>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Type>>> call = service.getAllCate("getAllCate",token);
        call.enqueue(callback);
    }

    /**
     * cates travels as a single string, and the token comes before uid in the service call.
     */
    public void selectCate(String uid, String cates, Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.selectCate("selectCate",token,uid,cates);
        call.enqueue(callback);
    }

    /**
     * Toggles following between uid and followid, with the token last.
     */
    public void toggleFollow(String uid,String followid,Callback<BaseBean<String>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<String>> call = service.toggleFollow("toggleFollow",uid,followid,token);
        call.enqueue(callback);
    }


    /**
     * Passes uid, tid, the page string and the token, in that order.
     */
    public void getAllThreadByUidExceptTid(String uid, String tid, int pageNo, Callback<BaseBean<List<Cate>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Cate>>> call = service.getAllThreadByUidExceptTid("getAllThreadByUidExceptTid",uid,tid,pageNo + "",token);
        call.enqueue(callback);
    }

    /**
     * Passes searchkey, order and the page string, with the token last.
     */
    public void searchThread(String searchkey, String order, int pageNo, Callback<BaseBean<List<Cate>>> callback) {
        String token = null;
        if (null != AppConfig.userInfo) {
            token = AppConfig.userInfo.getToken();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<List<Cate>>> call = service.searchThread("searchThread",searchkey,order,pageNo + "",token);
        call.enqueue(callback);
    }

    /**
     * Sends feedback as multipart form data rather than separate parameters, so image files travel
     * in the same request. No session token is attached.
     */
    public void feedBack(String uid,String content,String contact,String imei,String resolution,String brand,String android_sdk,String version,List<String> image,Callback<BaseBean<String>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);

        // The fixed fields action=opinion and platform=android are added alongside the caller's
        // values.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action","opinion")
                .addFormDataPart("uid",uid)
                .addFormDataPart("content",content)
                .addFormDataPart("contact", contact)
                .addFormDataPart("imei",imei)
                .addFormDataPart("resolution",resolution)
                .addFormDataPart("brand",brand)
                .addFormDataPart("platform", "android")
                .addFormDataPart("android_sdk",android_sdk)
                .addFormDataPart("version",version);
        // A null or empty list sends only the text fields.
        if(null != image) {
            for (String filepath : image) {
                File file = new File(filepath);
                // 两个参数，第一个表示MediaType，即文件类型
                RequestBody imageBody = RequestBody.create(MediaType.parse(mimeType(filepath)), file);
                // Each image becomes a repeated "files[]" part named after its file name, so
                // /sdcard/a.png is uploaded with the filename a.png.
                builder.addFormDataPart("files[]", file.getName(), imageBody);
            }
        }
        // The built body is split back into its parts, and the service receives them as a list.
        List<MultipartBody.Part> parts = builder.build().parts();
        Call<BaseBean<String>> call = service.feedBack(parts);
        call.enqueue(callback);
    }

    /**
     * Sends version, package and channel with the action "update" and no token, and parses the
     * payload into AppUpdate.UpdateData.
     */
    public void updateApp(String version,String apk_package,String channel,Callback<BaseBean<AppUpdate.UpdateData>> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(IP)
                .addConverterFactory(GsonConverterFactory.create())// 使用Gson数据转换器
                .build();
        HttpService service = retrofit.create(HttpService.class);
        Call<BaseBean<AppUpdate.UpdateData>> call = service.updateApp("update",version,apk_package,channel);
        call.enqueue(callback);
    }

    /**
     * Maps a path's extension to an image MIME type, comparing case-insensitively and falling back
     * to image/jpeg. For example, "shot.PNG" gives ".png" and so "image/png", while "scan.jpeg"
     * and a name without a dot both fall back to "image/jpeg".
     */
    public String mimeType(String file) {
        // Uses the last dot, so "a.b.gif" gives ".gif". A dot only in a directory name yields a
        // suffix such as ".d/x", which matches nothing and falls back to the default.
        int index = file.lastIndexOf(".");
        String end = index < 0 ? "" : file.substring(index);
        end = end.toLowerCase();
        if(end.equals(".jpg")) {
            return "image/jpeg";
        } else if(end.equals(".png")) {
            return "image/png";
        } else if(end.equals(".gif")) {
            return "image/gif";
        } else {
            return "image/jpeg";
        }
    }


}
