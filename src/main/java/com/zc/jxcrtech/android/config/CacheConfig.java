/*
 * Type 1 gives 10L << 20 = 10 MiB, and any other type gets 100 MiB and the image folder. cacheDir
 * creates its folder under the app cache dir on each call. The memory cache takes an eighth of the
 * heap limit, so a 256 MiB limit gives 32 MiB.
 */
package com.zc.jxcrtech.android.config;

import com.x91tec.appshelf.components.InstalledAppsProvider;

import java.io.File;

/** Cache sizes and folders: type 1 = HTTP (OkHttp), 2 = images (Glide). */
public class CacheConfig {
    public static long cacheSize(int type) {
        return type == 1 ? 10L << 20 : 100L << 20;
    }

    public static String cacheDir(int type) {
        File dir = new File(InstalledAppsProvider.getAppContext().getCacheDir(), type == 1 ? "http" : "image");
        dir.mkdirs();
        return dir.getPath();
    }

    public static int memoryCacheSize() {
        return (int) (Runtime.getRuntime().maxMemory() / 8);
    }
}
