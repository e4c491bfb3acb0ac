/*
 * Declares the Retrofit endpoints of the server. Each method maps to a POST path relative to the
 * client's base URL and returns an rx Observable of the parsed reply type, so the request runs
 * when the Observable is subscribed. Nearly all are form posts with the same two fields, so
 * callers build the data string and secure flag first, and the calls differ only in path and reply
 * type. The APK upload is the one multipart call; it sends a prebuilt MultipartBody as the body,
 * which is why it has no FormUrlEncoded or Field parameters.
 */
package com.zc.jxcrtech.android.api;

import com.zc.jxcrtech.android.entries.CommonResponse;
import com.zc.jxcrtech.android.main.account.entries.ActiveFlowResponse;
import com.zc.jxcrtech.android.main.account.entries.ExchangeRecordResponse;
import com.zc.jxcrtech.android.main.account.entries.ExchangeResponse;
import com.zc.jxcrtech.android.main.account.entries.GoodsDetailResponse;
import com.zc.jxcrtech.android.main.account.entries.GoodsListResponse;
import com.zc.jxcrtech.android.main.account.entries.GoodsResponse;
import com.zc.jxcrtech.android.main.account.entries.LuckDrawResponse;
import com.zc.jxcrtech.android.main.account.events.CheckCodeResponse;
import com.zc.jxcrtech.android.main.account.events.CoinListResponse;
import com.zc.jxcrtech.android.main.account.events.CreateTaskResponse;
import com.zc.jxcrtech.android.main.account.events.GradeListResponse;
import com.zc.jxcrtech.android.main.account.events.GradeResponse;
import com.zc.jxcrtech.android.main.account.events.LoginResponse;
import com.zc.jxcrtech.android.main.account.events.MessageListResponse;
import com.zc.jxcrtech.android.main.account.events.ModifyEmailResponse;
import com.zc.jxcrtech.android.main.account.events.ModifyPasswordResponse;
import com.zc.jxcrtech.android.main.account.events.ModifyPhoneResponse;
import com.zc.jxcrtech.android.main.account.events.RegisterResponse;
import com.zc.jxcrtech.android.main.account.events.ResetPasswordResponse;
import com.zc.jxcrtech.android.main.account.events.SendCodeResponse;
import com.zc.jxcrtech.android.main.account.events.SignListResponse;
import com.zc.jxcrtech.android.main.account.events.TaskListResponse;
import com.zc.jxcrtech.android.main.account.events.ThirdAccountListResponse;
import com.zc.jxcrtech.android.main.account.events.ValidatePhoneResponse;
import com.zc.jxcrtech.android.main.antivirus.entries.VirusesResponse;
import com.zc.jxcrtech.android.main.app.entries.AppDetailResponse;
import com.zc.jxcrtech.android.main.app.entries.AppDownloadUrlResponse;
import com.zc.jxcrtech.android.main.app.entries.AppRecommendResponse;
import com.zc.jxcrtech.android.main.home.events.DeviceResponse;
import com.zc.jxcrtech.android.main.home.events.MessageResponse;
import com.zc.jxcrtech.android.main.information.entries.NewsInfoResponse;
import com.zc.jxcrtech.android.main.information.entries.NewsLabelResponse;
import com.zc.jxcrtech.android.main.information.entries.PraiseAndBrowseResponse;
import com.zc.jxcrtech.android.main.report.entries.CommitReportResponse;
import com.zc.jxcrtech.android.main.report.entries.ReportSourceResponse;
import com.zc.jxcrtech.android.upgrade.VersionCheckResp;

import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The app's server API. Every call posts the form fields data (JSON, encrypted by
 * utils.AccountApi.encode when secure is "1") and secure; the JSON keys are those AccountApi puts.
 * See stubs/server/PROTOCOL.md.
 */
public interface ApiService {

    /**
     * Retrofit requires FormUrlEncoded for any Field parameter, and a Field whose value is null is
     * left out of the form rather than sent empty.
     */
    @FormUrlEncoded @POST("device/register.do")
    Observable<DeviceResponse> registerDevice(@Field("data") String data, @Field("secure") String secure);

    /**
     * Password login and the third-party login below share LoginResponse, so one handler can read
     * both replies.
     */
    @FormUrlEncoded @POST("account/login.do")
    Observable<LoginResponse> login(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/third.do")
    Observable<LoginResponse> thirdPartyLogin(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/thirdList.do")
    Observable<ThirdAccountListResponse> getThirdAccounts(@Field("data") String data, @Field("secure") String secure);

    /**
     * Registration and the phone and code calls after it each have their own reply type, so a
     * change in one reply's shape does not touch the others.
     */
    @FormUrlEncoded @POST("account/register.do")
    Observable<RegisterResponse> register(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/validatePhone.do")
    Observable<ValidatePhoneResponse> validatePhone(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/sendCode.do")
    Observable<SendCodeResponse> sendCode(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/checkCode.do")
    Observable<CheckCodeResponse> checkValidateCode(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/resetPassword.do")
    Observable<ResetPasswordResponse> resetPassword(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/modifyPassword.do")
    Observable<ModifyPasswordResponse> modifyPassword(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/modifyPhone.do")
    Observable<ModifyPhoneResponse> modifyPhone(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("account/modifyEmail.do")
    Observable<ModifyEmailResponse> modifyEmail(@Field("data") String data, @Field("secure") String secure);

    /**
     * This method and getCreateTasks post to the same path, task/list.do. The same reply is parsed
     * into TaskListResponse here and into CreateTaskResponse there, so both types must match what
     * that path returns.
     */
    @FormUrlEncoded @POST("task/list.do")
    Observable<TaskListResponse> getTaskList(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("task/list.do")
    Observable<CreateTaskResponse> getCreateTasks(@Field("data") String data, @Field("secure") String secure);

    /**
     * Task completion parses into the shared CommonResponse rather than a type of its own.
     */
    @FormUrlEncoded @POST("task/finish.do")
    Observable<CommonResponse> finishTask(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("luck/draw.do")
    Observable<LuckDrawResponse> luckDraw(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("coin/list.do")
    Observable<CoinListResponse> getCoinList(@Field("data") String data, @Field("secure") String secure);

    /**
     * Both sign/list.do and sign/sign.do parse into SignListResponse, so a sign call can be
     * handled by the same code that reads the list.
     */
    @FormUrlEncoded @POST("sign/list.do")
    Observable<SignListResponse> getSignList(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("sign/sign.do")
    Observable<SignListResponse> sign(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("grade/info.do")
    Observable<GradeResponse> getGradeInfo(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("grade/list.do")
    Observable<GradeListResponse> getGradeList(@Field("data") String data, @Field("secure") String secure);

    /**
     * Reading messages also parses into MessageListResponse, the same type as the listing.
     */
    @FormUrlEncoded @POST("message/list.do")
    Observable<MessageListResponse> getMessageList(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("message/read.do")
    Observable<MessageListResponse> readMessages(@Field("data") String data, @Field("secure") String secure);

    /**
     * goods/index.do and goods/list.do return different types, GoodsResponse and
     * GoodsListResponse, so the two paths cannot be swapped without changing the reply type.
     */
    @FormUrlEncoded @POST("goods/index.do")
    Observable<GoodsResponse> getGoods(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("goods/list.do")
    Observable<GoodsListResponse> getGoodsList(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("goods/detail.do")
    Observable<GoodsDetailResponse> getGoodsDetail(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("goods/exchange.do")
    Observable<ExchangeResponse> exchange(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("goods/records.do")
    Observable<ExchangeRecordResponse> getExchangeRecords(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("app/recommend.do")
    Observable<AppRecommendResponse> getRecommendApps(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("app/detail.do")
    Observable<AppDetailResponse> getAppDetail(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("app/downloadUrl.do")
    Observable<AppDownloadUrlResponse> getDownloadUrl(@Field("data") String data, @Field("secure") String secure);

    /**
     * commitReport and getReportSources are form posts; the APK itself goes through
     * uploadReportApk, whose body must already hold the data, secure and file parts.
     */
    @FormUrlEncoded @POST("report/commit.do")
    Observable<CommitReportResponse> commitReport(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("report/sources.do")
    Observable<ReportSourceResponse> getReportSources(@Field("data") String data, @Field("secure") String secure);

    /** Multipart parts: data, secure, file (the APK). */
    @POST("report/upload.do")
    Observable<CommonResponse> uploadReportApk(@Body MultipartBody body);

    /**
     * Virus checking is a form post like the rest, and its verdicts parse into VirusesResponse.
     */
    @FormUrlEncoded @POST("virus/check.do")
    Observable<VirusesResponse> checkViruses(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("news/labels.do")
    Observable<NewsLabelResponse> getNewsLabels(@Field("data") String data, @Field("secure") String secure);

    /**
     * The news list and related-news calls share NewsInfoResponse, so the same list code can show
     * either.
     */
    @FormUrlEncoded @POST("news/list.do")
    Observable<NewsInfoResponse> getNewsList(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("news/related.do")
    Observable<NewsInfoResponse> getRelatedNews(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("news/praise.do")
    Observable<PraiseAndBrowseResponse> addPraiseAndBrowse(@Field("data") String data, @Field("secure") String secure);

    /**
     * Feedback replies parse into MessageResponse from the home events package, not into
     * CommonResponse.
     */
    @FormUrlEncoded @POST("feedback/commit.do")
    Observable<MessageResponse> commitFeedback(@Field("data") String data, @Field("secure") String secure);

    /**
     * The reply is a VersionCheckResp, and VersionVO extends it, so the old-style reply type is
     * also accepted wherever this type is expected.
     */
    @FormUrlEncoded @POST("version/check.do")
    Observable<VersionCheckResp> checkVersion(@Field("data") String data, @Field("secure") String secure);

    /**
     * Querying and receiving the active flow both parse into ActiveFlowResponse.
     */
    @FormUrlEncoded @POST("flow/query.do")
    Observable<ActiveFlowResponse> queryActiveFlow(@Field("data") String data, @Field("secure") String secure);

    @FormUrlEncoded @POST("flow/receive.do")
    Observable<ActiveFlowResponse> receiveActiveFlow(@Field("data") String data, @Field("secure") String secure);
}
