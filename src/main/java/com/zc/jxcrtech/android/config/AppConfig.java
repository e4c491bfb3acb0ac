/*
 * Global mutable values with no locking. The ints read 0 and the strings null until registration,
 * login or ConfigLoader assign them, so code that reads them earlier sees those defaults.
 */
package com.zc.jxcrtech.android.config;

/** Process-wide values: the server address (ConfigLoader) and what device registration and login set. */
public class AppConfig {
    /** Base URL of the server, ends with "/"; read from R.string.server_url by ConfigLoader.load(). */
    public static String BASE_URL;
    public static final String AVATAR_FILE_NAME = "avatar";
    public static String encryptKey;
    public static int deviceId;
    public static int isLock;
    public static int isShow;
    public static int isRoot;
    public static int accountId;
    public static int userFlag;
    /** Id of the "downloadApp" task, sent with the share link. */
    public static int downloadTaskId;
    /** The user's coin balance as last read from the server. */
    public static int jxCurrency;
    public static int sessionCount;
}
