// Stand-in for ShareSDK's Platform (not served). No social service: the account a user is signed into on a
// platform is held in memory (signIn); authorize() copies it into the local PlatformDb, or cancels when there
// is none. share() hands the text to the platform's client app when it is installed.
package cn.sharesdk.framework;

import android.content.Intent;
import android.content.pm.PackageManager;
import java.util.HashMap;
import java.util.Map;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    private static final int ACTION_AUTHORIZING = 1, ACTION_USER_INFOR = 8, ACTION_SHARE = 9;
    private static final Map<String, String[]> ACCOUNTS = new HashMap<>();

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) { this.name = name; }

    /** Signs the user into a platform (userId null signs out). */
    public static void signIn(String name, String userId, String userName, String icon) {
        if (userId == null) ACCOUNTS.remove(name);
        else ACCOUNTS.put(name, new String[]{userId, userName, icon});
    }

    private String clientPackage() {
        switch (name) {
            case "Wechat": case "WechatMoments": return "com.tencent.mm";
            case "QQ": return "com.tencent.mobileqq";
            default: return "com.sina.weibo";
        }
    }

    public boolean isClientValid() {
        try {
            ShareSDK.context.getPackageManager().getPackageInfo(clientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setPlatformActionListener(PlatformActionListener l) { listener = l; }

    public void share(ShareParams sp) {
        if (!isClientValid()) {
            if (listener != null) listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " client not installed"));
            return;
        }
        String link = sp.shareType == SHARE_WEBPAGE ? sp.url : sp.titleUrl;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(clientPackage())
                .putExtra(Intent.EXTRA_SUBJECT, sp.title)
                .putExtra(Intent.EXTRA_TEXT, link == null ? sp.text : sp.text + " " + link)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ShareSDK.context.startActivity(send);
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public void authorize() {
        String[] account = ACCOUNTS.get(name);
        if (account == null) {
            if (listener != null) listener.onCancel(this, ACTION_AUTHORIZING);
            return;
        }
        db.userId = account[0]; db.userName = account[1]; db.userIcon = account[2];
        if (listener != null) listener.onComplete(this, ACTION_AUTHORIZING, new HashMap<String, Object>());
    }

    /** Reports the authorized user's profile; does nothing while not authorized. */
    public void showUser(String account) {
        if (db.userId == null || listener == null) return;
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.userId); res.put("nickname", db.userName); res.put("icon", db.userIcon);
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public PlatformDb getDb() { return db; }

    /**
     * removeCookie is ignored here, while in ShareSDK passing true also clears the platform's web
     * cookies.
     */
    public void removeAccount(boolean removeCookie) { db.userId = db.userName = db.userIcon = null; }

    public static class ShareParams {
        private int shareType;
        private String title, text, url, titleUrl;

        public void setShareType(int shareType) { this.shareType = shareType; }
        public void setTitle(String title) { this.title = title; }
        public void setText(String text) { this.text = text; }
        public void setUrl(String url) { this.url = url; }
        public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
    }
}
