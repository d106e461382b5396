/*
 * Builds Retrofit service proxies over OkHttp clients that a static initializer creates once. The
 * initializer makes a plain client and a gzip client, each with a 15-second connect and read
 * timeout. It adds a body-level logging interceptor only when CommonConfig.DEBUG is true.
 * createServiceWithInterceptor pairs the plain client with Gson conversion and RxJava call
 * adapters against API_BASE_URL.
 */
package com.cyralin.meihu.http.retrofit;

import com.cyralin.meihu.constant.CommonConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API请求参数的封装
 */
public class LibraryServiceGenerator {

    private static final String API_BASE_URL = "https://www.baidu.com/";
    private static final String API_BOOKINFO_BASE_URL = "https://www.baidu.com/";


    private static OkHttpClient mClientWithInterceptor;//普通
    private static OkHttpClient mGzipClientWithInterceptor;//带压缩的interceptor
    private static OkHttpClient mSignClientWithInterceptor;
    private static OkHttpClient mDspSignClientWithInterceptor;
    private static OkHttpClient mTokenClientWithInterceptor;

    /**
     * 15 * 1000 = 15000, read as milliseconds by the builders below, so each timeout is 15
     * seconds.
     */
    private static final long mTimeout = 15 * 1000;
    private static final long mSimpleTimeout = 15 * 1000;

    static {

        if (CommonConfig.DEBUG) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // BODY level logs request and response headers and bodies; one instance is shared by
            // both debug clients.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);//包含头 和 body
            mClientWithInterceptor = new OkHttpClient.Builder().connectTimeout(mTimeout, TimeUnit.MILLISECONDS).addInterceptor(logging).readTimeout(mTimeout, TimeUnit.MILLISECONDS).build();
            // Interceptors run in the order they are added, so logging sees each request before
            // GzipInterceptor receives it.
            mGzipClientWithInterceptor = new OkHttpClient.Builder().connectTimeout(mTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(logging)
                    .addInterceptor(new GzipInterceptor())
                    .readTimeout(mTimeout, TimeUnit.MILLISECONDS).build();
        } else {
            mClientWithInterceptor = new OkHttpClient.Builder().connectTimeout(mTimeout, TimeUnit.MILLISECONDS).readTimeout(mTimeout, TimeUnit.MILLISECONDS).build();
            mGzipClientWithInterceptor = new OkHttpClient.Builder().connectTimeout(mTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new GzipInterceptor())
                    .readTimeout(mTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

    /**
     * Builds a new Retrofit on every call, but all services share mClientWithInterceptor and so
     * its connection pool.
     */
    public static <S> S createServiceWithInterceptor(Class<S> serviceClass) {
        // Uses the stock Gson converter, not JsonConverterFactory, so no code or msg reflection
        // happens for these services.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(API_BASE_URL).client(mClientWithInterceptor)//.client包含interceptor
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();

        return retrofit.create(serviceClass);
    }

    /**
     * Callback pair: response gets the parsed result on success, errCode gets a message on
     * failure.
     */
    public interface RequestResponseData<T> {
        /**
         * 请求成功
         *
         * @param t
         */
        void response(T t);

        /**
         * 请求失败
         */
        void errCode(String errorMsg);
    }
}
