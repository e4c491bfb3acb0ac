// Stand-in for ShareSDK (not served): keeps the app context and one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;
import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    static Context context;
    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    public static void initSDK(Context ctx) { context = ctx.getApplicationContext(); }

    public static Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) PLATFORMS.put(name, platform = new Platform(name));
        return platform;
    }
}
