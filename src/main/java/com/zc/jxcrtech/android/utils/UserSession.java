/*
 * Holds the signed-in user's profile, login credential and per-user display flags in the
 * "user_session" file, through one lazily created instance per process. Setters go through put(),
 * which picks the typed editor method from the value's runtime class and commits with apply().
 * Many public methods are other names that forward to one getter or setter, so each value lives
 * under one key. clear() removes only the keys in USER_KEYS, so the reminder and display flags,
 * the task tips and the praise dates stay after logout.
 */
package com.zc.jxcrtech.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's session and profile, and per-user flags, kept in SharedPreferences.
 * One key per value; the other names callers use delegate to it.
 */
public class UserSession {
    /** Keys that belong to the signed-in user; clear() removes them and nothing else. */
    private static final String[] USER_KEYS = {"loggedIn", "guest", "thirdPartyLogin", "loginTime", "loginToken",
            "openId", "platformType", "accountId", "accountNum", "nickName", "headImage", "mobile", "email",
            "birthDate", "sex", "grade", "password", "address", "messageCount", "totalJXCurrency"};
    /**
     * Created on the first getInstance call and kept for the life of the process; the only state
     * it holds is the prefs handle.
     */
    private static UserSession instance;
    private final SharedPreferences prefs;

    private UserSession(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    /**
     * The branch is picked by runtime type: put("sex", 1) boxes to Integer and uses putInt. A null
     * value fails every instanceof test and reaches the String branch, and any other type, such as
     * Double, fails the String cast with ClassCastException.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply() makes the new value readable by the getters at once and writes the file in the
        // background.
        editor.apply();
    }

    private String str(String key) {
        // String getters read "" rather than null when a key is unset or has been cleared.
        return prefs.getString(key, "");
    }

    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        // Keys missing from USER_KEYS survive this: messageRemind, showEventEntry,
        // showFestivalDialog, taskTip… and praise…. A new per-user key must be listed there, or it
        // will outlive logout.
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public void clearUserInfo() {
        clear();
    }

    public boolean isLoggedIn() {
        // Reads false before the first login and after clear().
        return prefs.getBoolean("loggedIn", false);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void setLoggedIn(boolean loggedIn) {
        put("loggedIn", loggedIn);
    }

    /** A guest is signed in without a bound phone number. */
    public void setGuest(boolean guest) {
        put("guest", guest);
    }

    public boolean isThirdPartyLogin() {
        return prefs.getBoolean("thirdPartyLogin", false);
    }

    public void setThirdPartyLogin(boolean thirdPartyLogin) {
        put("thirdPartyLogin", thirdPartyLogin);
    }

    public long getLoginTime() {
        return prefs.getLong("loginTime", 0);
    }

    public void setLoginTime(long loginTime) {
        put("loginTime", loginTime);
    }

    /** The credential for login type 2. */
    public String getLoginToken() {
        // Reads "" when no credential is stored; getToken and setToken use this same "loginToken"
        // key.
        return str("loginToken");
    }

    public void setLoginToken(String loginToken) {
        put("loginToken", loginToken);
    }

    /** The session token sent in the "token" header (see session.SessionManager): the login credential. */
    public String getToken() {
        return getLoginToken();
    }

    public void setToken(String token) {
        setLoginToken(token);
    }

    public String getOpenId() {
        return str("openId");
    }

    public void setOpenId(String openId) {
        put("openId", openId);
    }

    public int getPlatformType() {
        // Reads 0 when no platform type is stored.
        return prefs.getInt("platformType", 0);
    }

    public void setPlatformType(int platformType) {
        put("platformType", platformType);
    }

    /** Getui client id of this device; kept across sign-outs. */
    public void setClientId(String clientId) {
        put("clientId", clientId);
    }

    public int getAccountId() {
        // Reads 0 when no account is stored, for example after clear(); getUserId returns the same
        // value.
        return prefs.getInt("accountId", 0);
    }

    public int getUserId() {
        return getAccountId();
    }

    public void setAccountId(int accountId) {
        put("accountId", accountId);
    }

    public String getAccountNum() {
        return str("accountNum");
    }

    public void setAccountNum(String accountNum) {
        put("accountNum", accountNum);
    }

    public String getNickName() {
        return str("nickName");
    }

    public String getNickname() {
        return getNickName();
    }

    public String getUserName() {
        return getNickName();
    }

    public void setNickName(String nickName) {
        put("nickName", nickName);
    }

    public String getHeadImage() {
        return str("headImage");
    }

    public String getAvatarUrl() {
        return getHeadImage();
    }

    public void setHeadImage(String headImage) {
        put("headImage", headImage);
    }

    public void setAvatar(String avatar) {
        setHeadImage(avatar);
    }

    public String getMobile() {
        return str("mobile");
    }

    public String getPhone() {
        return getMobile();
    }

    public void setMobile(String mobile) {
        put("mobile", mobile);
    }

    public void setPhone(String phone) {
        setMobile(phone);
    }

    public String getEmail() {
        return str("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public void saveEmail(String email) {
        setEmail(email);
    }

    public String getBirthday() {
        return str("birthDate");
    }

    public void setBirthDate(String birthDate) {
        put("birthDate", birthDate);
    }

    public void setBirthday(String birthday) {
        setBirthDate(birthday);
    }

    /** 1 male, 2 female, 0 unknown. */
    public int getSex() {
        return prefs.getInt("sex", 0);
    }

    public int getGender() {
        return getSex();
    }

    public void setSex(int sex) {
        put("sex", sex);
    }

    public int getGrade() {
        return prefs.getInt("grade", 0);
    }

    public int getGradeLevel() {
        return getGrade();
    }

    public void setGrade(int grade) {
        put("grade", grade);
    }

    public String getPassword() {
        return str("password");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getAddress() {
        return str("address");
    }

    public void setAddress(String address) {
        put("address", address);
    }

    public int getUnreadMessageCount() {
        return prefs.getInt("messageCount", 0);
    }

    public int getUnreadCount() {
        return getUnreadMessageCount();
    }

    public boolean hasUnreadMessage() {
        // True only for a count above 0.
        return getUnreadMessageCount() > 0;
    }

    public void setUnreadMessageCount(int count) {
        put("messageCount", count);
    }

    public void setMessageCount(int count) {
        setUnreadMessageCount(count);
    }

    public int getTotalJXCurrency() {
        // Reads 0 when no total is stored, and again after clear().
        return prefs.getInt("totalJXCurrency", 0);
    }

    public void setTotalJXCurrency(int total) {
        put("totalJXCurrency", total);
    }

    public boolean isMessageRemind() {
        // Defaults to true, so reminders stay on until turned off. The key is not in USER_KEYS, so
        // the choice survives logout.
        return prefs.getBoolean("messageRemind", true);
    }

    public void setMessageRemind(boolean remind) {
        put("messageRemind", remind);
    }

    public boolean isShowEventEntry() {
        // Defaults to true until set false, and is kept across logout.
        return prefs.getBoolean("showEventEntry", true);
    }

    public void setShowEventEntry(boolean show) {
        put("showEventEntry", show);
    }

    public boolean isShowFestivalDialog() {
        // Defaults to true until set false, and is kept across logout.
        return prefs.getBoolean("showFestivalDialog", true);
    }

    public void setShowFestivalDialog(boolean show) {
        put("showFestivalDialog", show);
    }

    /** One-time tip per task type. */
    public boolean isTaskDialogPending(int task) {
        // The key is built by appending the task number, so task 3 reads "taskTip3". It stays true
        // until set false, and clear() never removes it.
        return prefs.getBoolean("taskTip" + task, true);
    }

    public boolean shouldShowTaskTip(int task) {
        return isTaskDialogPending(task);
    }

    public void setTaskDialogPending(int task, boolean pending) {
        put("taskTip" + task, pending);
    }

    public void setShowTaskTip(int task, boolean show) {
        setTaskDialogPending(task, show);
    }

    /** The day (formatted) the news was last praised, "" if never. */
    public String getPraiseDate(int newsId) {
        // The key is built by appending the news id, so news 42 reads "praise42"; these keys are
        // not in USER_KEYS and survive clear().
        return str("praise" + newsId);
    }

    public void setPraiseDate(int newsId, String date) {
        put("praise" + newsId, date);
    }
}
