/*
 * Wraps one Retrofit ApiService behind a single lazily created instance. Each public method builds
 * the matching request Observable and hands it, with the caller's subscriber, to toSubscribe,
 * which starts it and returns the Subscription. The OkHttp client and Retrofit setup are built
 * once in the private constructor, so every call shares the same timeouts, interceptor and
 * converter. Callers should keep the returned Subscription and unsubscribe when their screen goes
 * away; otherwise the subscriber still gets its result on the main thread.
 */
package com.cyralin.meihu.http;

import com.cyralin.meihu.bean.BaseInfo;
import com.cyralin.meihu.bean.BookDetailInfo;
import com.cyralin.meihu.bean.BookSectionListInfo;
import com.cyralin.meihu.bean.CityInfoBean;
import com.cyralin.meihu.bean.CollectListInfo;
import com.cyralin.meihu.bean.EmptyBean;
import com.cyralin.meihu.bean.ReadDetailInfo;
import com.cyralin.meihu.bean.ReadHistoryInfo;
import com.cyralin.meihu.bean.RecommendListInfo;
import com.cyralin.meihu.bean.SearchInfo;
import com.cyralin.meihu.bean.SmsInfo;
import com.cyralin.meihu.bean.TagsBean;
import com.cyralin.meihu.bean.UserInfo;
import com.cyralin.meihu.bean.UserMessageListInfo;
import com.cyralin.meihu.bean.UserTags;
import com.cyralin.meihu.constant.CommonConfig;
import com.cyralin.meihu.constant.HttpConstant;
import com.cyralin.meihu.utils.AppParamUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求: every call goes through CommonParamsInterceptor (common params, sign, x-ua) and
 * JsonConverterFactory, runs on the io scheduler and delivers its result to the subscriber on
 * the main thread. Novel calls carry the "dftoutiao" header, which moves them to the novel host.
 */
public class HYNetManager {

    /**
     * 15 000 ms, that is 15 s, used for both the connect and the read timeout.
     */
    private static final long TIMEOUT = 15 * 1000;

    /**
     * volatile, so the double-checked lock in getInstance never hands out a half-built manager.
     */
    private static volatile HYNetManager instance;

    private final ApiService mApiService;

    private HYNetManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .addInterceptor(new CommonParamsInterceptor())
                .build();
        // Every relative path in ApiService is resolved against this base URL. The paths start
        // without a slash, because a leading slash would replace any path part of the base URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(CommonConfig.host("http://user.example/"))
                .client(client)
                .addConverterFactory(JsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        // create builds a proxy that reads the annotations below. A method that Retrofit rejects
        // throws when it is first called, not here.
        mApiService = retrofit.create(ApiService.class);
    }

    public static HYNetManager getInstance() {
        if (instance == null) {
            synchronized (HYNetManager.class) {
                if (instance == null) {
                    instance = new HYNetManager();
                }
            }
        }
        return instance;
    }

    private <T extends BaseInfo> Subscription toSubscribe(Observable<T> observable, BaseSubscriber<T> subscriber) {
        // The request runs on subscription, so subscribeOn moves the blocking network call to the
        // io pool. observeOn then delivers onNext, onError and onCompleted on the main thread. The
        // public method itself starts the request; the caller does not.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /** 发送短信验证码 */
    public Subscription preSmsSSend(String phone, BaseSubscriber<SmsInfo> subscriber) {
        return toSubscribe(mApiService.preSmsSSend(phone), subscriber);
    }

    /** 短信验证码登录; a null ime is left out */
    public Subscription loginMeiHu(String phone, String smsCode, String ime, BaseSubscriber<UserInfo> subscriber) {
        return toSubscribe(mApiService.loginMeiHu(phone, smsCode, ime), subscriber);
    }

    /**
     * 退出登录. The caller clears the stored account right after this call, before the
     * interceptor runs, so the token is taken now and sent as a field.
     */
    public Subscription appLogout(BaseSubscriber<EmptyBean> subscriber) {
        return toSubscribe(mApiService.appLogout(AppParamUtil.getUserToken()), subscriber);
    }

    /** 最新的用户信息 */
    public Subscription getUserInfo(String latestTs, BaseSubscriber<UserInfo> subscriber) {
        return toSubscribe(mApiService.getUserInfo(latestTs), subscriber);
    }

    /** 修改用户信息 */
    public Subscription updateUserInfo(String userName, String headPic, String sex, String birthday, String provinceCode, String cityCode, BaseSubscriber<UserInfo> subscriber) {
        return toSubscribe(mApiService.updateUserInfo(userName, headPic, sex, birthday, provinceCode, cityCode), subscriber);
    }

    /** 用户的阅读偏好 */
    public Subscription getUserTags(BaseSubscriber<UserTags> subscriber) {
        // The empty string only fills the placeholder field that form encoding needs, because
        // Retrofit rejects a form-encoded method that has no @Field.
        return toSubscribe(mApiService.getUserTags(""), subscriber);
    }

    /** 保存性别和阅读偏好, tagIds comma-separated */
    public Subscription setUserTags(String sex, String tagIds, BaseSubscriber<EmptyBean> subscriber) {
        return toSubscribe(mApiService.setUserTags(sex, tagIds), subscriber);
    }

    /** 全部偏好标签 */
    public Subscription getTags(String type, BaseSubscriber<TagsBean> subscriber) {
        return toSubscribe(mApiService.getTags(type), subscriber);
    }

    /** 城市列表 */
    public Subscription getCityList(BaseSubscriber<CityInfoBean> subscriber) {
        // Uses the same placeholder field as getUserTags.
        return toSubscribe(mApiService.getCityList(""), subscriber);
    }

    /** 意见反馈 */
    public Subscription requsetFeedBack(String content, BaseSubscriber<EmptyBean> subscriber) {
        return toSubscribe(mApiService.requsetFeedBack(content), subscriber);
    }

    /** 书架列表 */
    public Subscription getCollectList(String page, String size, BaseSubscriber<CollectListInfo> subscriber) {
        return toSubscribe(mApiService.getCollectList(page, size), subscriber);
    }

    /** 加入书架 */
    public Subscription addBook(String bookId, BaseSubscriber<EmptyBean> subscriber) {
        return toSubscribe(mApiService.addBook(bookId), subscriber);
    }

    /** 移出书架 */
    public Subscription deleteBookcase(String userReadId, BaseSubscriber<EmptyBean> subscriber) {
        // userReadId goes out as the bookid form field of home/bookcase/delete.
        return toSubscribe(mApiService.deleteBookcase(userReadId), subscriber);
    }

    /** 阅读历史 */
    public Subscription readHistory(String page, String size, BaseSubscriber<ReadHistoryInfo> subscriber) {
        return toSubscribe(mApiService.readHistory(page, size), subscriber);
    }

    /** 删除阅读历史 */
    public Subscription deleteHistory(String userReadId, BaseSubscriber<EmptyBean> subscriber) {
        // As in deleteBookcase, userReadId is sent under the bookid field name.
        return toSubscribe(mApiService.deleteHistory(userReadId), subscriber);
    }

    /** 上报阅读到的章节 */
    public Subscription upPushOpenSectionLog(String bookid, String chapterid, String chapterno, BaseSubscriber<EmptyBean> subscriber) {
        return toSubscribe(mApiService.upPushOpenSectionLog(bookid, chapterid, chapterno), subscriber);
    }

    /** 书籍详情 */
    public Subscription getBookDetail(String bookId, BaseSubscriber<BookDetailInfo> subscriber) {
        return toSubscribe(mApiService.getBookDetail(bookId), subscriber);
    }

    /** 章节列表, one page */
    public Subscription getChaptersList(String bookId, String page, String size, String order, BaseSubscriber<BookSectionListInfo> subscriber) {
        // All four values become query parameters of a GET, and each is sent as the string the
        // caller passes.
        return toSubscribe(mApiService.getChaptersList(bookId, page, size, order), subscriber);
    }

    /** 章节内容, key is the chapter's rowkey */
    public Subscription getReadDetail(String key, BaseSubscriber<ReadDetailInfo> subscriber) {
        return toSubscribe(mApiService.getReadDetail(key), subscriber);
    }

    /** 推荐书籍 */
    public Subscription getRecommendList(BaseSubscriber<RecommendListInfo> subscriber) {
        // Takes no parameters, so the request carries only the header plus whatever the
        // interceptor adds.
        return toSubscribe(mApiService.getRecommendList(), subscriber);
    }

    /** 搜索 */
    public Subscription search(String page, String size, String keyword, BaseSubscriber<SearchInfo> subscriber) {
        return toSubscribe(mApiService.search(page, size, keyword), subscriber);
    }

    /** 消息中心列表, msgtype MessagePersenter.MSGTYPEA_NOTICE or MSGTYPEA_MESSAGE */
    public Subscription getMessageList(String page, String size, String msgtype, BaseSubscriber<UserMessageListInfo> subscriber) {
        return toSubscribe(mApiService.getMessageList(page, size, msgtype), subscriber);
    }

    /** 消息标记已读; index -1 marks every message of the type, msgtype 0 both types */
    public Subscription setMessageRead(String index, String msgtype, BaseSubscriber<EmptyBean> subscriber) {
        return toSubscribe(mApiService.setMessageRead(index, msgtype), subscriber);
    }

    /**
     * Endpoints under the user host; a form without parameters sends the "empty" field, which
     * CommonParamsInterceptor drops.
     */
    interface ApiService {

        @FormUrlEncoded
        @POST("home/sms/send")
        Observable<SmsInfo> preSmsSSend(@Field("mobile") String mobile);

        @FormUrlEncoded
        @POST("home/user/login")
        Observable<UserInfo> loginMeiHu(@Field("mobile") String mobile, @Field("smscode") String smscode, @Field("ime") String ime);

        @FormUrlEncoded
        @POST("home/user/logout")
        Observable<EmptyBean> appLogout(@Field("token") String token);

        @FormUrlEncoded
        @POST("home/user/info")
        Observable<UserInfo> getUserInfo(@Field("latest_ts") String latestTs);

        @FormUrlEncoded
        @POST("home/user/update")
        Observable<UserInfo> updateUserInfo(@Field("nickname") String nickname, @Field("headpic") String headpic, @Field("sex") String sex,
                                            @Field("birthday") String birthday, @Field("province_id") String provinceId, @Field("city_id") String cityId);

        @FormUrlEncoded
        @POST("home/user/tags")
        Observable<UserTags> getUserTags(@Field(HttpConstant.FIELD_EMPTY) String empty);

        @FormUrlEncoded
        @POST("home/user/settags")
        Observable<EmptyBean> setUserTags(@Field("sex") String sex, @Field("tagids") String tagids);

        @FormUrlEncoded
        @POST("home/tags/list")
        Observable<TagsBean> getTags(@Field("type") String type);

        @FormUrlEncoded
        @POST("home/city/list")
        Observable<CityInfoBean> getCityList(@Field(HttpConstant.FIELD_EMPTY) String empty);

        @FormUrlEncoded
        @POST("home/feedback/add")
        Observable<EmptyBean> requsetFeedBack(@Field("content") String content);

        @FormUrlEncoded
        @POST("home/bookcase/list")
        Observable<CollectListInfo> getCollectList(@Field("page") String page, @Field("size") String size);

        @FormUrlEncoded
        @POST("home/bookcase/add")
        Observable<EmptyBean> addBook(@Field("bookid") String bookid);

        @FormUrlEncoded
        @POST("home/bookcase/delete")
        Observable<EmptyBean> deleteBookcase(@Field("bookid") String bookid);

        @FormUrlEncoded
        @POST("home/history/list")
        Observable<ReadHistoryInfo> readHistory(@Field("page") String page, @Field("size") String size);

        @FormUrlEncoded
        @POST("home/history/delete")
        Observable<EmptyBean> deleteHistory(@Field("bookid") String bookid);

        @FormUrlEncoded
        @POST("home/history/add")
        Observable<EmptyBean> upPushOpenSectionLog(@Field("bookid") String bookid, @Field("chapterid") String chapterid, @Field("chapterno") String chapterno);

        @FormUrlEncoded
        @POST("home/message/list")
        Observable<UserMessageListInfo> getMessageList(@Field("page") String page, @Field("size") String size, @Field("msgtype") String msgtype);

        @FormUrlEncoded
        @POST("home/message/read")
        Observable<EmptyBean> setMessageRead(@Field("index") String index, @Field("msgtype") String msgtype);

        @Headers(HttpConstant.HEADER + ": dftoutiao")
        @GET("home/book/detail")
        Observable<BookDetailInfo> getBookDetail(@Query("bookid") String bookid);

        @Headers(HttpConstant.HEADER + ": dftoutiao")
        @GET("home/book/chapters")
        Observable<BookSectionListInfo> getChaptersList(@Query("bookid") String bookid, @Query("page") String page, @Query("size") String size, @Query("order") String order);

        @Headers(HttpConstant.HEADER + ": dftoutiao")
        @GET("home/book/read")
        Observable<ReadDetailInfo> getReadDetail(@Query("key") String key);

        @Headers(HttpConstant.HEADER + ": dftoutiao")
        @GET("home/book/recommend")
        Observable<RecommendListInfo> getRecommendList();

        @Headers(HttpConstant.HEADER + ": dftoutiao")
        @FormUrlEncoded
        @POST("home/book/search")
        Observable<SearchInfo> search(@Field("page") String page, @Field("size") String size, @Field("keyword") String keyword);
    }
}
