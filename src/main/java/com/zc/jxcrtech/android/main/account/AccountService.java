/*
 * Retrofit endpoints for the profile: uploadIcon posts a ready-built multipart body, and
 * updateUserInfo posts the data and secure form fields. Both return a Call that the caller
 * executes.
 */
package com.zc.jxcrtech.android.main.account;

import com.zc.jxcrtech.android.entries.BaseResp;
import com.zc.jxcrtech.android.main.account.events.UploadImageResponse;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Profile calls of the user info screen (form/multipart fields data and secure as in ApiService). */
public interface AccountService {

    /** Parts: data (encoded {imgExt}), secure, file. */
    @POST("account/uploadIcon.do")
    Call<UploadImageResponse> uploadIcon(@Body MultipartBody body);

    /**
     * The reply carries only the BaseResp fields.
     */
    @FormUrlEncoded @POST("account/updateInfo.do")
    Call<BaseResp> updateUserInfo(@Field("data") String data, @Field("secure") String secure);
}
