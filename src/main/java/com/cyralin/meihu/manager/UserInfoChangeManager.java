/*
 * Uploads a profile image as a multipart POST with Retrofit and hands the result to the caller's
 * callback. The request carries the image under form field "img", plus the timestamp, the user
 * token, and a signature. The signature wraps "timestamp" plus the time between two copies of the
 * token, Base64-encodes it without line wrapping, and then takes the MD5. The call is enqueued, so
 * the callback runs asynchronously.
 */
package com.cyralin.meihu.manager;

import android.util.Base64;

import com.cyralin.meihu.bean.UpImageBean;
import com.cyralin.meihu.constant.CommonConfig;
import com.cyralin.meihu.http.retrofit.BookAPIService;
import com.cyralin.meihu.http.retrofit.LibraryServiceGenerator;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.Md5;
import com.cyralin.meihu.utils.TimeJudgeUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;

public class UserInfoChangeManager {

    public static void upPic(File file, Callback<UpImageBean> callback){
        RequestBody imgFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part requestImgPart = MultipartBody.Part.createFormData("img", file.getName(), imgFile);
        String time = TimeJudgeUtils.getTime();
        // E.g. token T and time 100 give "Ttimestamp100T" before encoding.
        String sign = AppParamUtil.getUserToken() + "timestamp" + time + AppParamUtil.getUserToken();
        RequestBody timestamp = RequestBody.create(MediaType.parse("multipart/form-data"), time);
        RequestBody token = RequestBody.create(MediaType.parse("multipart/form-data"), AppParamUtil.getUserToken());
        sign = Base64.encodeToString(sign.getBytes(), Base64.NO_WRAP).replaceAll("\r\n","");
        RequestBody signs = RequestBody.create(MediaType.parse("multipart/form-data"), Md5.md5(sign));
        BookAPIService apiService = LibraryServiceGenerator.createServiceWithInterceptor(BookAPIService.class);
        Call<UpImageBean> call = apiService.upImagePic(CommonConfig.host("http://user.upload.example/home/upload/img"),
                requestImgPart, timestamp, token, signs);
        call.enqueue(callback);
    }
}
