/*
 * Gives optimization tests a prepared phone on top of the logged-in base. Before each test the
 * installed-apps provider is registered, the app's cache folder is emptied and shared-storage read
 * and write permissions are granted. A local receiver also starts collecting two task and score
 * broadcasts into a list. Tests then add apps with install, fill those apps' shared-storage cache
 * folders with cacheFile, and ask heard whether a matching broadcast arrived.
 */
package com.zc.jxcrtech.android.main.optimization;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.x91tec.appshelf.components.InstalledAppsProvider;
import com.zc.jxcrtech.android.main.account.CoinTestBase;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A logged-in phone with storage access, user apps, their cache files and the local broadcasts heard. */
public abstract class SafetyTestBase extends CoinTestBase {
    protected final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered in setUpPhone, in arrival order; JUnit builds a new test
     * instance per test method, so the list starts empty each time.
     */
    protected final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUpPhone() {
        InstalledAppsProvider.getInstance().register(app);
        clear(app.getCacheDir()); // what logging in left there
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        // Only these two actions are heard; any other local broadcast never reaches the list.
        IntentFilter filter = new IntentFilter("com.android.action.finish.one.task");
        filter.addAction("com.android.action.evaluate.score");
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    /**
     * Depth-first: a folder's contents are deleted before the folder itself, since File.delete
     * fails on a non-empty folder; the starting folder itself stays.
     */
    private static void clear(File dir) {
        File[] children = dir.listFiles();
        // listFiles gives null for a plain file or an unreadable path, so a file child yields an
        // empty loop and the recursion stops there.
        for (File child : children == null ? new File[0] : children) {
            clear(child);
            child.delete();
        }
    }

    /** A user-installed app whose APK holds these bytes. */
    protected void install(String pkg, String label, String apkContent) throws Exception {
        // The APK goes in the parent of the cache folder, outside it, so the clear in setUpPhone
        // never reaches it.
        File apk = new File(app.getCacheDir().getParentFile(), pkg + ".apk");
        Files.write(apk.toPath(), apkContent.getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A file of size bytes in an installed app's cache folder on shared storage. */
    protected static File cacheFile(String pkg, String name, int size) throws Exception {
        // mkdirs builds the Android/data/<pkg>/cache chain; an existing file is overwritten, e.g.
        // size 2048 gives a file of 2048 zero bytes.
        File file = new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg + "/cache/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    /** The local broadcast with this action and extra value heard so far. */
    protected boolean heard(String action, String key, Object value) {
        // The action is compared first, so extras are read only from intents with the wanted
        // action; the value is matched with equals, so an Integer 5 does not match a Long 5.
        for (Intent intent : broadcasts)
            if (action.equals(intent.getAction()) && value.equals(intent.getExtras().get(key)))
                return true;
        return false;
    }
}
