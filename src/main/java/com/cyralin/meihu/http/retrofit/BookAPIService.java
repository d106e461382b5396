/*
 * Declares one Retrofit multipart POST to a URL given per call: a file part plus timestamp, token
 * and sign text parts, answered with an UpImageBean.
 */
package com.cyralin.meihu.http.retrofit;

import com.cyralin.meihu.bean.UpImageBean;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface BookAPIService {

    @Multipart
    @POST
    Call<UpImageBean> upImagePic(@Url String url, @Part MultipartBody.Part file, @Part("timestamp") RequestBody timestamp, @Part("token") RequestBody token, @Part("sign") RequestBody sign);

}
