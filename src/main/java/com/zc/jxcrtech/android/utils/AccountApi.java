/*
 * Turns each screen's server call into an RxJava Observable from ApiService. Every method gathers
 * its arguments into a JSON object through data(), and encode() adds the signed-in account id and
 * token. encode() then encrypts the object with JiaMi, and the result goes out as the data field
 * next to secure = "1". The login calls also save the returned token into SessionManager, where
 * encode() reads it on the next request, so login must succeed before calls that need the token.
 */
package com.zc.jxcrtech.android.utils;

import android.text.TextUtils;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.api.ApiService;
import com.zc.jxcrtech.android.component.AppContext;
import com.zc.jxcrtech.android.config.AppConfig;
import com.zc.jxcrtech.android.entries.AppInfo;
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
import com.zc.jxcrtech.android.session.SessionManager;
import com.zc.jxcrtech.android.upgrade.VersionCheckResp;
import com.zc.jxcrtech.android.util.JiaMi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.Observable;
import rx.functions.Action1;

/**
 * The server calls of the screens. Each sends its arguments as a JSON object, encrypted by encode(),
 * in the form field data with secure = "1" (paths and keys: api.ApiService, stubs/server/PROTOCOL.md).
 */
public class AccountApi {
    /**
     * Sent as the secure field with every request, marking the data field as encrypted.
     */
    private static final String SECURE = "1";
    /** Key used before the server has handed one out (the same default as SharedPreferencesUtil). */
    private static final String DEFAULT_KEY = "DEFAULT_PASSKEY_PLACEHOLDER";

    /** Keeps the session token that a login reply carries. */
    private static final Action1<LoginResponse> KEEP_TOKEN = new Action1<LoginResponse>() {
        // Runs in doOnNext, so the token is stored before any subscriber sees the reply.
        @Override
        public void call(LoginResponse response) {
            // Only a passed reply with status 0 and a non-empty token replaces the stored token;
            // any other reply leaves the previous token as it was.
            if (response != null && response.isPass() && response.getStatus() == 0 && !TextUtils.isEmpty(response.getToken())) {
                SessionManager.getInstance().setToken(response.getToken());
            }
        }
    };

    /**
     * Looked up on every call, so each request uses whatever service AppContext holds at that
     * moment.
     */
    private static ApiService api() {
        return AppContext.getApi();
    }

    /** Adds the signed-in user's id and token to params and encrypts it with the device key. */
    public static String encode(JSONObject params) {
        // The session and token are read anew for each request, so logging in or out affects the
        // very next call.
        UserSession session = UserSession.getInstance(InstalledAppsProvider.getAppContext());
        String token = SessionManager.getInstance().getToken();
        try {
            // Both conditions must hold; otherwise the request goes out without accountId and
            // token at all.
            if (session.isLoggedIn() && token != null) {
                // These puts change the caller's JSONObject and overwrite any accountId or token
                // keys it already had.
                params.put("accountId", session.getAccountId());
                params.put("token", token);
            }
        } catch (JSONException e) {
            // A failed put, such as one with a NaN number, becomes an unchecked exception thrown
            // to the caller.
            throw new IllegalArgumentException(e);
        }
        // The key is read on each call and falls back to DEFAULT_KEY when AppConfig.encryptKey is
        // null or empty. A null result from JiaMi is passed on as the data value.
        return JiaMi.Encrypt(TextUtils.isEmpty(AppConfig.encryptKey) ? DEFAULT_KEY : AppConfig.encryptKey, params.toString());
    }

    /** encode() of the given key/value pairs. */
    private static String data(Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            // Arguments alternate key, value: data("page", 2) gives {"page":2}. An odd count
            // throws ArrayIndexOutOfBoundsException, and a non-String key throws
            // ClassCastException.
            for (int i = 0; i < pairs.length; i += 2) {
                // org.json removes a key whose value is null, so a null argument is simply missing
                // from the sent JSON.
                params.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // data() with no pairs still sends an object, holding only the account id and token when
        // logged in.
        return encode(params);
    }

    public static Observable<DeviceResponse> registerDevice(String appName, String channel, String packageName,
                                                            String deviceId, int netType, String imsi) {
        return api().registerDevice(data("appName", appName, "channel", channel, "packageName", packageName,
                "deviceId", deviceId, "netType", netType, "imsi", imsi), SECURE);
    }

    /** type 1: secret is the password; type 2: secret is a token of the account. */
    public static Observable<LoginResponse> login(String accountNum, String secret, int type) {
        // The secret always travels under the key "password", whichever type is given.
        return api().login(data("accountNum", accountNum, "password", secret, "type", type), SECURE).doOnNext(KEEP_TOKEN);
    }

    /** actionType 1 = log in (creating the account when new). */
    public static Observable<LoginResponse> thirdPartyLogin(String openId, String nickName, String headImage,
                                                            int platformType, int actionType) {
        return api().thirdPartyLogin(data("openId", openId, "nickName", nickName, "headImage", headImage,
                "platformType", platformType, "actionType", actionType), SECURE).doOnNext(KEEP_TOKEN);
    }

    /** actionType 2 = bind the platform account to the signed-in user. */
    public static Observable<LoginResponse> bindThirdAccount(String openId, String nickName, String headImage,
                                                             int platformType, int actionType) {
        // Same endpoint as thirdPartyLogin, but without KEEP_TOKEN, so binding never replaces the
        // current session token.
        return api().thirdPartyLogin(data("openId", openId, "nickName", nickName, "headImage", headImage,
                "platformType", platformType, "actionType", actionType), SECURE);
    }

    public static Observable<ThirdAccountListResponse> getThirdAccounts() {
        return api().getThirdAccounts(data(), SECURE);
    }

    public static Observable<RegisterResponse> register(String userName, String password, String phone, String code) {
        // The phone number is sent under the key "mobile", as in the other phone calls.
        return api().register(data("userName", userName, "password", password, "mobile", phone, "code", code), SECURE);
    }

    public static Observable<ValidatePhoneResponse> validatePhone(String phone, int type) {
        return api().validatePhone(data("mobile", phone, "type", type), SECURE);
    }

    public static Observable<SendCodeResponse> sendCode(String phone, int type) {
        return api().sendCode(data("mobile", phone, "type", type), SECURE);
    }

    public static Observable<SendCodeResponse> sendValidateCode(String phone, int type) {
        // Sends exactly the same request as sendCode.
        return sendCode(phone, type);
    }

    public static Observable<CheckCodeResponse> checkValidateCode(String phone, String code, int type) {
        return api().checkValidateCode(data("mobile", phone, "code", code, "type", type), SECURE);
    }

    public static Observable<ResetPasswordResponse> resetPassword(String mobile, String code, int userId, String password,
                                                                  String confirmPassword, int type) {
        return api().resetPassword(data("mobile", mobile, "code", code, "userId", userId, "password", password,
                "confirmPassword", confirmPassword, "type", type), SECURE);
    }

    public static Observable<ModifyPasswordResponse> modifyPassword(int userId, String oldPassword, String newPassword,
                                                                    String confirmPassword, int type) {
        return api().modifyPassword(data("userId", userId, "oldPassword", oldPassword, "newPassword", newPassword,
                "confirmPassword", confirmPassword, "type", type), SECURE);
    }

    public static Observable<ModifyPhoneResponse> modifyPhone(String phone, String code, int userId, String password, int mode) {
        return api().modifyPhone(data("mobile", phone, "code", code, "userId", userId, "password", password,
                "mode", mode), SECURE);
    }

    public static Observable<ModifyEmailResponse> modifyEmail(String email) {
        return api().modifyEmail(data("email", email), SECURE);
    }

    public static Observable<TaskListResponse> getTaskList() {
        return api().getTaskList(data(), SECURE);
    }

    /** The task list read for the task ids (same call as getTaskList). */
    public static Observable<CreateTaskResponse> getCreateTasks() {
        return api().getCreateTasks(data(), SECURE);
    }

    public static Observable<CommonResponse> finishTask(String taskKey) {
        return api().finishTask(data("taskKey", taskKey), SECURE);
    }

    public static Observable<CommonResponse> finishTask(String taskKey, String targetId) {
        // Same as the one-argument form, plus a targetId key.
        return api().finishTask(data("taskKey", taskKey, "targetId", targetId), SECURE);
    }

    public static Observable<LuckDrawResponse> luckDraw() {
        return api().luckDraw(data(), SECURE);
    }

    /** type 0 all, 1 income, 2 expense; page from 1. */
    public static Observable<CoinListResponse> getCoinList(int type, int page) {
        return api().getCoinList(data("type", type, "page", page), SECURE);
    }

    public static Observable<SignListResponse> getSignList() {
        return api().getSignList(data(), SECURE);
    }

    public static Observable<SignListResponse> sign() {
        return api().sign(data(), SECURE);
    }

    public static Observable<GradeResponse> getGradeInfo() {
        return api().getGradeInfo(data(), SECURE);
    }

    public static Observable<GradeResponse> getUserGrade() {
        // Sends exactly the same request as getGradeInfo.
        return getGradeInfo();
    }

    public static Observable<GradeListResponse> getGradeList() {
        return api().getGradeList(data(), SECURE);
    }

    public static Observable<MessageListResponse> getMessageList() {
        return api().getMessageList(data(), SECURE);
    }

    /** ids: comma separated message ids. */
    public static Observable<MessageListResponse> readMessages(String ids, int isForce) {
        return api().readMessages(data("ids", ids, "isForce", isForce), SECURE);
    }

    public static Observable<GoodsResponse> getGoods() {
        return api().getGoods(data(), SECURE);
    }

    public static Observable<GoodsListResponse> getGoodsList(int page) {
        return api().getGoodsList(data("page", page), SECURE);
    }

    public static Observable<GoodsDetailResponse> getGoodsDetail(int goodsId) {
        return api().getGoodsDetail(data("goodsId", goodsId), SECURE);
    }

    public static Observable<ExchangeResponse> exchange(int goodsId) {
        return api().exchange(data("goodsId", goodsId), SECURE);
    }

    public static Observable<ExchangeRecordResponse> getExchangeRecords(int page) {
        return api().getExchangeRecords(data("page", page), SECURE);
    }

    public static Observable<AppRecommendResponse> getRecommendApps(int start, int count, int type) {
        return api().getRecommendApps(data("start", start, "count", count, "type", type), SECURE);
    }

    public static Observable<AppDetailResponse> getAppDetail(long appId) {
        return api().getAppDetail(data("appId", appId), SECURE);
    }

    public static Observable<AppDownloadUrlResponse> getDownloadUrl(AppInfo appInfo) {
        // The keys are spelled exactly as written here (packege, appname); changing their spelling
        // changes what is sent.
        return api().getDownloadUrl(data("id", appInfo.id, "appname", appInfo.appname, "packege", appInfo.packege,
                "version", appInfo.version), SECURE);
    }

    public static Observable<CommitReportResponse> commitReport(String packageName, String appName, String version,
                                                                String fromWhere, String reason, String phone,
                                                                String contact, String fileHash) {
        // fromWhere travels under the key "source".
        return api().commitReport(data("packege", packageName, "appname", appName, "version", version,
                "source", fromWhere, "reason", reason, "phone", phone, "contact", contact, "fileHash", fileHash), SECURE);
    }

    public static Observable<ReportSourceResponse> getReportSources() {
        return api().getReportSources(data(), SECURE);
    }

    /** Uploads the APK of a reported app. */
    public static Observable<CommonResponse> uploadReportApk(String packageName, String fileHash, File apk) {
        // Only packege and fileHash go inside the encrypted data part; the APK is attached as its
        // own octet-stream part named after the file.
        return api().uploadReportApk(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("data", data("packege", packageName, "fileHash", fileHash))
                .addFormDataPart("secure", SECURE)
                .addFormDataPart("file", apk.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), apk))
                .build());
    }

    /** apps: [{filemd5, packege, version}]; the reply lists the ones known to be malicious. */
    public static Observable<VirusesResponse> checkViruses(JSONArray apps) {
        // The array is nested as the value of "apps" inside the JSON object before encryption.
        return api().checkViruses(data("apps", apps), SECURE);
    }

    public static Observable<NewsLabelResponse> getNewsLabels() {
        return api().getNewsLabels(data(), SECURE);
    }

    public static Observable<NewsInfoResponse> getNewsList(int typeId, int page, int size) {
        return api().getNewsList(data("typeId", typeId, "page", page, "size", size), SECURE);
    }

    public static Observable<NewsInfoResponse> getRelatedNews(int typeId, int count, int excludeId) {
        return api().getRelatedNews(data("typeId", typeId, "count", count, "excludeId", excludeId), SECURE);
    }

    /** type 1 browse, 2 praise. */
    public static Observable<PraiseAndBrowseResponse> addPraiseAndBrowse(int newsId, int type) {
        return api().addPraiseAndBrowse(data("newsId", newsId, "type", type), SECURE);
    }

    public static Observable<MessageResponse> commitFeedback(String content, String contentType, String picturePath) {
        // A null picturePath leaves the picture key out, because of how data() handles null
        // values.
        return api().commitFeedback(data("content", content, "contentType", contentType, "picture", picturePath), SECURE);
    }

    public static Observable<VersionCheckResp> checkVersion(String version) {
        return api().checkVersion(data("version", version), SECURE);
    }

    public static Observable<ActiveFlowResponse> queryActiveFlow(String phone) {
        return api().queryActiveFlow(data("mobile", phone), SECURE);
    }

    public static Observable<ActiveFlowResponse> receiveActiveFlow(String phone) {
        return api().receiveActiveFlow(data("mobile", phone), SECURE);
    }
}
